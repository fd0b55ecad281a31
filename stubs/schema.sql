-- Stand-in for the app's backend: the database schema of the stub server in stubs/.
CREATE TABLE Regio (Regio TEXT PRIMARY KEY);
-- A run type (IsEvent 0) or an event with its date (IsEvent 1); Duur is the schedule length in weeks.
CREATE TABLE Soort (Soort TEXT PRIMARY KEY, IsEvent INTEGER NOT NULL, Datum TEXT,
    Afstand INTEGER NOT NULL, Duur INTEGER NOT NULL, Omschrijving TEXT NOT NULL);
CREATE TABLE Niveau (Niveau TEXT PRIMARY KEY);
CREATE TABLE Loopsoort (Soort TEXT PRIMARY KEY);
CREATE TABLE Workout (ID INTEGER PRIMARY KEY, Soort TEXT NOT NULL REFERENCES Soort(Soort),
    Week INTEGER NOT NULL, Nummer INTEGER NOT NULL, UNIQUE (Soort, Week, Nummer));
CREATE TABLE Onderdeel (ID INTEGER PRIMARY KEY, WorkoutId INTEGER NOT NULL REFERENCES Workout(ID),
    Volgorde INTEGER NOT NULL, Tijd INTEGER NOT NULL, Loopsoort TEXT NOT NULL);
CREATE TABLE Gebruiker (ID INTEGER PRIMARY KEY, Username TEXT NOT NULL UNIQUE, Wachtwoord TEXT NOT NULL,
    Voornaam TEXT NOT NULL, Achternaam TEXT NOT NULL, Email TEXT NOT NULL UNIQUE, Foto TEXT NOT NULL DEFAULT '');
-- Startdatum is the first day of week 1 of the group's schedule.
CREATE TABLE Groep (GroepId INTEGER PRIMARY KEY, Groepsnaam TEXT NOT NULL DEFAULT '', Soort TEXT NOT NULL REFERENCES Soort(Soort),
    Regio TEXT, Niveau TEXT NOT NULL, IsEvent INTEGER NOT NULL, Startdatum TEXT NOT NULL);
CREATE TABLE Lid (UserId INTEGER PRIMARY KEY REFERENCES Gebruiker(ID), GroepId INTEGER NOT NULL REFERENCES Groep(GroepId));
CREATE TABLE Bericht (ID INTEGER PRIMARY KEY, GroepId INTEGER NOT NULL, UserId INTEGER NOT NULL, message TEXT NOT NULL);
CREATE TABLE Afgerond (UserId INTEGER NOT NULL, WorkoutId INTEGER NOT NULL, PRIMARY KEY (UserId, WorkoutId));
