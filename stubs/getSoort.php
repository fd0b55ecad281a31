<?php
// Stand-in for the app's backend (stub server in stubs/): the run types of the regular groups.
require __DIR__ . '/db.php';
answer(rows('SELECT Soort AS Soort_Soort FROM Soort WHERE IsEvent = 0 ORDER BY Afstand'));
