<?php
// Stand-in for the app's backend (stub server in stubs/): the share of the schedule that the user has finished.
require __DIR__ . '/db.php';
answer([['waarde' => progress(param('USERID'))]]);
