<?php
// Stand-in for the app's backend (stub server in stubs/): the coming events.
require __DIR__ . '/db.php';
answer(rows('SELECT Soort AS Soort_Soort, Datum FROM Soort WHERE IsEvent = 1 AND Datum >= date(\'now\') ORDER BY Datum'));
