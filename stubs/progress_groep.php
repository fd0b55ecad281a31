<?php
// Stand-in for the app's backend (stub server in stubs/): the members' average share of the schedule finished.
require __DIR__ . '/db.php';
$leden = rows('SELECT UserId FROM Lid WHERE GroepId = ?', [param('GROEPID')]);
$som = 0;
foreach ($leden as $lid) $som += progress($lid['UserId']);
answer([['waarde' => $leden ? (int) round($som / count($leden)) : 0]]);
