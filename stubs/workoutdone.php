<?php
// Stand-in for the app's backend (stub server in stubs/): the workouts of a week that the user has finished.
require __DIR__ . '/db.php';
answer(rows('SELECT w.Nummer AS nummer FROM Afgerond a JOIN Workout w ON w.ID = a.WorkoutId JOIN Groep g ON g.Soort = w.Soort
    WHERE a.UserId = ? AND w.Week = ? AND g.GroepId = ? ORDER BY w.Nummer', [param('USERID'), param('Weeknummer'), param('groepsid')]));
