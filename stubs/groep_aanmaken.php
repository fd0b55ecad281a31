<?php
// Stand-in for the app's backend (stub server in stubs/): makes an own group for an event and joins it.
require __DIR__ . '/db.php';
join_group(param('userid'), make_group(param('naam'), param('event'), null, param('nivo'), (int) param('isevent')));
answer([['succes' => 'true']]);
