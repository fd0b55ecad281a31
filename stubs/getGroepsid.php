<?php
// Stand-in for the app's backend (stub server in stubs/): the user's training group.
require __DIR__ . '/db.php';
answer(rows('SELECT GroepId AS Trainingsgroep_GroepId FROM Lid WHERE UserId = ?', [param('userId')]));
