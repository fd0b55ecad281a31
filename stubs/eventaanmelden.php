<?php
// Stand-in for the app's backend (stub server in stubs/): joins a group for an event at a level.
require __DIR__ . '/db.php';
answer(join_or_make(param('USERID'), param('Soort'), null, param('nivo'), 1));
