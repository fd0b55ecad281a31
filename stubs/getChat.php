<?php
// Stand-in for the app's backend (stub server in stubs/): a group's chat messages.
require __DIR__ . '/db.php';
answer(rows('SELECT b.UserId, g.Username, b.message FROM Bericht b JOIN Gebruiker g ON g.ID = b.UserId WHERE b.GroepId = ? ORDER BY b.ID', [param('ID')]));
