<?php
// Stand-in for the app's backend (stub server in stubs/): checks a username and password.
require __DIR__ . '/db.php';
$user = rows('SELECT ID, Wachtwoord FROM Gebruiker WHERE Username = ?', [param('username')]);
if ($user && password_verify(posted('wachtwoord'), $user[0]['Wachtwoord'])) {
    answer([['succes' => 'true', 'ID' => $user[0]['ID']]]);
}
answer([['succes' => 'false']]);
