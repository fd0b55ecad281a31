<?php
// Stand-in for the app's backend (stub server in stubs/): the length in weeks of a group's schedule.
require __DIR__ . '/db.php';
answer(rows('SELECT s.Duur FROM Groep g JOIN Soort s ON s.Soort = g.Soort WHERE g.GroepId = ?', [param('ID')]));
