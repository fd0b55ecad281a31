<?php
// Stand-in for the app's backend (stub server in stubs/): the parts of a workout.
require __DIR__ . '/db.php';
answer(rows('SELECT w.ID, o.Tijd, o.Loopsoort AS LoopSoorten_Soort FROM Workout w JOIN Groep g ON g.Soort = w.Soort
    JOIN Onderdeel o ON o.WorkoutId = w.ID WHERE g.GroepId = ? AND w.Nummer = ? AND w.Week = ? ORDER BY o.Volgorde', [param('ID'), param('nummer'), param('week')]));
