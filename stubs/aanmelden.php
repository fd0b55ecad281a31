<?php
// Stand-in for the app's backend (stub server in stubs/): joins a group of a region and run type.
require __DIR__ . '/db.php';
answer(join_or_make(param('USERID'), param('Soort'), param('Regio'), 'Beginner', 0));
