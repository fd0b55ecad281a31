<?php
// Stand-in for the app's backend (stub server in stubs/): the distance, kind and level of a group.
require __DIR__ . '/db.php';
answer(rows('SELECT s.Afstand, g.IsEvent, g.Niveau FROM Groep g JOIN Soort s ON s.Soort = g.Soort WHERE g.GroepId = ?', [param('groepsid')]));
