<?php
// Stand-in for the app's backend (stub server in stubs/): joins the chosen group.
require __DIR__ . '/db.php';
join_group(param('userid'), param('groepsid'));
answer([['succes' => 'true']]);
