<?php
// Stand-in for the app's backend (stub server in stubs/): the regions.
require __DIR__ . '/db.php';
answer(rows('SELECT Regio FROM Regio ORDER BY Regio'));
