<?php
// Stand-in for the app's backend (stub server in stubs/): the number of workouts in a week of a group's schedule.
require __DIR__ . '/db.php';
answer(rows('SELECT COUNT(*) AS aantal FROM Workout w JOIN Groep g ON g.Soort = w.Soort WHERE g.GroepId = ? AND w.Week = ?', [param('ID'), param('week')]));
