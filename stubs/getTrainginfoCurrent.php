<?php
// Stand-in for the app's backend (stub server in stubs/): the workouts of this week (or the given week) of a group's schedule; none before it starts.
require __DIR__ . '/db.php';
$week = param('week') !== '' ? (int) param('week') : currentWeek(param('ID'));
answer(rows('SELECT w.Week AS week, SUM(o.Tijd) AS tijd, w.Nummer AS nummer FROM Workout w JOIN Groep g ON g.Soort = w.Soort
    JOIN Onderdeel o ON o.WorkoutId = w.ID WHERE g.GroepId = ? AND w.Week = ? GROUP BY w.ID ORDER BY w.Nummer', [param('ID'), $week]));
