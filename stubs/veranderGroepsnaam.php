<?php
// Stand-in for the app's backend (stub server in stubs/): renames a group.
require __DIR__ . '/db.php';
rows('UPDATE Groep SET Groepsnaam = ? WHERE GroepId = ?', [param('naam'), param('ID')]);
answer([['succes' => 'true']]);
