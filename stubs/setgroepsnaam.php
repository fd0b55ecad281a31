<?php
// Stand-in for the app's backend (stub server in stubs/): names a new group.
require __DIR__ . '/db.php';
rows('UPDATE Groep SET Groepsnaam = ? WHERE GroepId = ?', [param('groepsnaam'), param('groepsid')]);
answer([['succes' => 'true']]);
