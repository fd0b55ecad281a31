<?php
// Stand-in for the app's backend: shared database access of the stub server in stubs/.
// The SQLite file is STUB_DB (or stubs/stub.sqlite); it is made from schema.sql and seed.sql when new.
$path = getenv('STUB_DB') ?: __DIR__ . '/stub.sqlite';
$db = new PDO('sqlite:' . $path);
$db->setAttribute(PDO::ATTR_ERRMODE, PDO::ERRMODE_EXCEPTION);
$db->setAttribute(PDO::ATTR_DEFAULT_FETCH_MODE, PDO::FETCH_ASSOC);
$db->setAttribute(PDO::ATTR_STRINGIFY_FETCHES, false);
if (!$db->query("SELECT name FROM sqlite_master WHERE name = 'Gebruiker'")->fetch()) {
    $db->exec(file_get_contents(__DIR__ . '/schema.sql'));
    $db->exec(file_get_contents(__DIR__ . '/seed.sql'));
}

function param($name, $default = '') {
    return isset($_GET[$name]) ? $_GET[$name] : $default;
}

// A password comes in the request body, never in the URL.
function posted($name) {
    return isset($_POST[$name]) ? $_POST[$name] : '';
}

function rows($sql, $values = []) {
    global $db;
    $statement = $db->prepare($sql);
    $statement->execute($values);
    return $statement->fetchAll();
}

function answer($rows) {
    header('Content-Type: application/json');
    echo json_encode(array_values($rows));
    exit;
}

// The week of the group's schedule today, 0 before its start, at most its length.
function currentWeek($groepId) {
    $groep = rows('SELECT g.Startdatum, s.Duur FROM Groep g JOIN Soort s ON s.Soort = g.Soort WHERE g.GroepId = ?', [$groepId]);
    if (!$groep) return 0;
    $days = (int) floor((strtotime(date('Y-m-d')) - strtotime($groep[0]['Startdatum'])) / 86400);
    if ($days < 0) return 0;
    return min((int) floor($days / 7) + 1, (int) $groep[0]['Duur']);
}

// A regular group starts the day it is made; an event group as many weeks before the event as its schedule lasts.
function startdatum($soort) {
    $event = rows('SELECT Datum, Duur FROM Soort WHERE Soort = ? AND IsEvent = 1', [$soort]);
    if (!$event) return date('Y-m-d');
    return date('Y-m-d', strtotime($event[0]['Datum'] . ' -' . (7 * $event[0]['Duur']) . ' days'));
}

function join_group($userId, $groepId) {
    rows('DELETE FROM Lid WHERE UserId = ?', [$userId]);
    rows('INSERT INTO Lid (UserId, GroepId) VALUES (?, ?)', [$userId, $groepId]);
}

function make_group($naam, $soort, $regio, $niveau, $isEvent) {
    global $db;
    rows('INSERT INTO Groep (Groepsnaam, Soort, Regio, Niveau, IsEvent, Startdatum) VALUES (?, ?, ?, ?, ?, ?)',
        [$naam, $soort, $regio, $niveau, $isEvent, startdatum($soort)]);
    return (int) $db->lastInsertId();
}

// Joins an open group (fewer than three members) of the given kind or makes one; the maker is its first member.
function join_or_make($userId, $soort, $regio, $niveau, $isEvent) {
    $open = rows('SELECT g.GroepId FROM Groep g LEFT JOIN Lid l ON l.GroepId = g.GroepId
        WHERE g.Soort = ? AND g.Regio IS ? AND g.Niveau = ? AND g.IsEvent = ?
        AND g.GroepId NOT IN (SELECT GroepId FROM Lid WHERE UserId = ?)
        GROUP BY g.GroepId HAVING COUNT(l.UserId) < 3 ORDER BY g.GroepId LIMIT 1',
        [$soort, $regio, $niveau, $isEvent, $userId]);
    if ($open) {
        join_group($userId, $open[0]['GroepId']);
        return [['first' => false]];
    }
    join_group($userId, make_group('', $soort, $regio, $niveau, $isEvent));
    return [['first' => true]];
}

// Percentage of the group's schedule that the user has finished.
function progress($userId) {
    $done = rows('SELECT COUNT(a.WorkoutId) AS klaar, (SELECT COUNT(*) FROM Workout w2 WHERE w2.Soort = g.Soort) AS totaal
        FROM Lid l JOIN Groep g ON g.GroepId = l.GroepId
        LEFT JOIN Afgerond a ON a.UserId = l.UserId AND a.WorkoutId IN (SELECT ID FROM Workout w WHERE w.Soort = g.Soort)
        WHERE l.UserId = ?', [$userId]);
    if (!$done || !$done[0]['totaal']) return 0;
    return (int) round(100 * $done[0]['klaar'] / $done[0]['totaal']);
}
