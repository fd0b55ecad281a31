<?php
// Stand-in for the app's backend (stub server in stubs/): a user's profile.
require __DIR__ . '/db.php';
answer(rows('SELECT Username, Voornaam, Achternaam, Email, Foto FROM Gebruiker WHERE ID = ?', [param('ID')]));
