<?php
// Stand-in for the app's backend (stub server in stubs/): a group's details.
require __DIR__ . '/db.php';
$groep = rows('SELECT g.Groepsnaam, g.Soort AS Soort_Soort, s.Omschrijving, COALESCE(g.Regio, \'\') AS Regio,
    (SELECT COUNT(*) FROM Lid l WHERE l.GroepId = g.GroepId) AS leden
    FROM Groep g JOIN Soort s ON s.Soort = g.Soort WHERE g.GroepId = ?', [param('ID')]);
foreach ($groep as &$row) $row['IsActief'] = currentWeek(param('ID')) > 0 ? 1 : 0;
answer($groep);
