<?php
// Stand-in for the app's backend (stub server in stubs/): a row when the username is taken.
require __DIR__ . '/db.php';
answer(rows('SELECT ID FROM Gebruiker WHERE Username = ?', [param('username')]));
