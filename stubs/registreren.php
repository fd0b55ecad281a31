<?php
// Stand-in for the app's backend (stub server in stubs/): makes an account unless the username or e-mail is taken.
require __DIR__ . '/db.php';
if (param('username') === '' || rows('SELECT ID FROM Gebruiker WHERE Username = ? OR Email = ?', [param('username'), param('email')])) {
    answer([['succes' => 'false']]);
}
rows('INSERT INTO Gebruiker (Username, Wachtwoord, Voornaam, Achternaam, Email, Foto) VALUES (?, ?, ?, ?, ?, ?)',
    [param('username'), password_hash(posted('wachtwoord'), PASSWORD_DEFAULT), param('voornaam'), param('achternaam'), param('email'), param('foto')]);
answer([['succes' => 'true', 'ID' => (int) $db->lastInsertId()]]);
