<?php
// Stand-in for the app's backend (stub server in stubs/): adds a chat message.
require __DIR__ . '/db.php';
rows('INSERT INTO Bericht (GroepId, UserId, message) VALUES (?, ?, ?)', [param('groepsid'), param('userid'), param('message')]);
answer([['succes' => 'true']]);
