<?php
// Stand-in for the app's backend (stub server in stubs/): the groups for an event at a level.
require __DIR__ . '/db.php';
answer(rows('SELECT GroepId, Groepsnaam FROM Groep WHERE Soort = ? AND Niveau = ? ORDER BY GroepId', [param('event'), param('nivo')]));
