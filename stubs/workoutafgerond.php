<?php
// Stand-in for the app's backend (stub server in stubs/): records a finished workout.
require __DIR__ . '/db.php';
rows('INSERT OR IGNORE INTO Afgerond (UserId, WorkoutId) VALUES (?, ?)', [param('USERID'), param('workoutid')]);
answer([['succes' => 'true']]);
