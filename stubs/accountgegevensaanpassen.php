<?php
// Stand-in for the app's backend (stub server in stubs/): changes a user's account details.
require __DIR__ . '/db.php';
rows('UPDATE Gebruiker SET Email = ?, Voornaam = ?, Achternaam = ?, Wachtwoord = ? WHERE ID = ?',
    [param('email'), param('voornaam'), param('achternaam'), password_hash(posted('ww'), PASSWORD_DEFAULT), param('ID')]);
answer([['succes' => 'true']]);
