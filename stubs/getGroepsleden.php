<?php
// Stand-in for the app's backend (stub server in stubs/): the members of a group.
require __DIR__ . '/db.php';
answer(rows('SELECT g.ID AS UserId, g.Voornaam, g.Achternaam FROM Lid l JOIN Gebruiker g ON g.ID = l.UserId WHERE l.GroepId = ? ORDER BY g.ID', [param('ID')]));
