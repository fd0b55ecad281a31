/*
 * Exercises the training schedule screens and a timed run. Media playback is shadowed: before each
 * test every clip lasts 500 ms and every created player is recorded, so tests can check which
 * sound resources played. After each test the clock runs until every player reaches END. runUntil
 * moves the main looper's clock a second at a time, which drives the run's timers, while Flow's
 * waitUntil covers backend-driven waits.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRunTest {
    /**
     * Shared by the create listener and the reading helpers; iteration is also wrapped in
     * synchronized, since a synchronized list does not lock during iteration.
     */
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());

    /** The host's part: each raw clip plays for half a second; the players made are kept. */
    @Before
    public void clips() {
        // MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Lets the last clips end, so that no later task waits behind them. */
    @After
    public void clipsEnded() throws InterruptedException {
        // Fails with "timed out" if some player never reaches END within the runUntil limit.
        runUntil(() -> {
            synchronized (players) {
                return players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END);
            }
        });
    }

    /**
     * Returns a copy of the source resource ids in creation order, so callers never hold the lock
     * while checking it.
     */
    private List<Integer> played() {
        List<Integer> clips = new ArrayList<>();
        synchronized (players) {
            players.forEach(player -> clips.add(player.getSourceResId()));
        }
        return clips;
    }

    /** Lets the run's clock go on, a second at a time, until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each tick, so a condition already true costs no time;
        // the 3000-second limit is 50 simulated minutes.
        for (int second = 0; !condition.getAsBoolean(); second++) {
            if (second > 3000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A short real sleep gives background threads time between simulated seconds.
            Thread.sleep(2);
        }
    }

    private static TraingsSchema schedule(int me) {
        // TrainingsGroep is opened only once the group id is stored, since the schedule button
        // depends on it.
        waitUntil(() -> UserController.getGroepsId(context()) != -1);
        TrainingsGroep group = open(TrainingsGroep.class, new Intent().putExtra("userid", me));
        group.TrainingsProgramma(null);
        return follow(group, TraingsSchema.class);
    }

    @Test
    public void scheduleShowsThisWeekWithFinishedWorkoutsAndEachWorkoutsParts() throws Exception {
        int me = member("schema");
        int group = UserController.getGroepsId(context());
        finishFirstWorkout(me, group);

        TraingsSchema schedule = schedule(me);
        ListView current = filled(schedule, R.id.L_CurrentTraining);
        // The row text must match exactly, including the three spaces before the duration.
        assertEquals("Workout 1   Duur: 5 minuten", current.getAdapter().getItem(0));
        assertTrue(green(current, 0));
        assertFalse(green(current, 1));
        ListView weeks = filled(schedule, R.id.L_Trainingsschema);
        assertEquals("Week 1", weeks.getAdapter().getItem(0));
        // Only one week is listed for a group in its first week.
        assertEquals(1, weeks.getAdapter().getCount());

        shadowOf(weeks).performItemClick(0);
        Trainingschema_workout week = follow(schedule, Trainingschema_workout.class);
        assertEquals("Trainingsprogramma week 1", text(week, R.id.T_Titel));
        ListView workouts = filled(week, R.id.L_workouts);
        // Rows on the week screen join title and duration without spaces, unlike the current-week
        // list.
        assertEquals("Workout 2Duur: 6 minuten", workouts.getAdapter().getItem(1));
        assertTrue(green(workouts, 0));

        shadowOf(workouts).performItemClick(1);
        Workout_overzicht workout = follow(week, Workout_overzicht.class);
        assertEquals("Workout 2", text(workout, R.id.T_Titel));
        ListView rows = filled(workout, R.id.L_Trainingsschema);
        // Workout 2 has four parts; row 1 is a three-minute walk.
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("wandelen", text(rows.getAdapter().getView(1, null, rows), R.id.T_title));
        assertEquals("3 Minuten", text(rows.getAdapter().getView(1, null, rows), R.id.T_tijd));
    }

    @Test
    public void scheduleOfAGroupThatHasNotStartedSaysSoAndGoesHome() throws Exception {
        String username = newUser("later");
        int me = idOf(username);
        // Creates an event group for the new user; the schedule of this group must not be open
        // yet.
        api("groep_aanmaken.php?naam=Later&userid=" + me + "&isevent=1&event=Halve%20marathon&nivo=Beginner");
        logIn(username);
        TraingsSchema schedule = schedule(me);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Het trainingsprogramma wordt beschikbaar vanaf de eerste dag van de eerste trainingsweek",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming the dialog must lead back home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), started(schedule).getComponent().getClassName());
    }

    @Test
    public void todaysTrainingRunsPartByPartWithSpokenCuesAndIsReported() throws Exception {
        int me = member("loop");
        int group = UserController.getGroepsId(context());
        TraingsSchema schedule = schedule(me);
        shadowOf(filled(schedule, R.id.L_CurrentTraining)).performItemClick(0);
        Training training = follow(schedule, Training.class);
        assertEquals("Training 1", text(training, R.id.T_Titel));
        ListView parts = filled(training, R.id.L_trainingoverzict);
        assertEquals("joggen", text(parts.getAdapter().getView(2, null, parts), R.id.T_title));
        // Each try consumes the started intent, so the loop repeats until the parts have loaded
        // and the intent carries afstand 5; the call after it starts the run that is followed.
        waitUntil(() -> {
            training.training(null);
            Intent run = shadowOf(training).getNextStartedActivity();
            return run != null && run.getIntExtra("afstand", -1) == 5;
        });
        training.training(null);
        RunTraining run = follow(training, RunTraining.class);
        assertEquals("Workout 1", text(run, R.id.T_TitelRun));
        assertEquals("Actief onderdeel: wandelen", text(run, R.id.T_OnderdeelNu));
        assertEquals("Volgende onderdeel: joggen", text(run, R.id.T_OnderdeelVolgende));
        // The first part, a two-minute walk, is shown as 2:00 before starting.
        assertEquals("Tijd: 2:00", text(run, R.id.T_timer));

        run.start(null);
        // Thirty simulated seconds bring the timer from 2:00 to 1:30.
        runUntil(() -> text(run, R.id.T_timer).equals("1:30"));
        // A second press pauses: the button goes back to "Start" and twenty more seconds leave the
        // timer at 1:30.
        run.start(null);
        assertEquals("Start", text(run, R.id.B_runStop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("1:30", text(run, R.id.T_timer));
        // A third press resumes, and the run moves on to the jogging part.
        run.start(null);
        runUntil(() -> text(run, R.id.T_OnderdeelNu).equals("Actief onderdeel: joggen"));
        assertEquals("Volgende onderdeel: wandelen", text(run, R.id.T_OnderdeelVolgende));
        // At the end the button reads "Klaar", the backend lists the workout once, and the final
        // clip plays.
        runUntil(() -> text(run, R.id.B_runStop).equals("Klaar"));
        runUntil(() -> api("workoutdone.php?USERID=" + me + "&Weeknummer=1&groepsid=" + group).length() == 1);
        runUntil(() -> played().contains(R.raw.klaar));
        assertTrue(played().containsAll(Arrays.asList(R.raw.startmet, R.raw.twee, R.raw.minuten, R.raw.wandelen,
                R.raw.nog30seconden, R.raw.endangajeoverop, R.raw.een, R.raw.joggen, R.raw.nogdertigsecondetotklaar)));
        // Pressing the button once the run is done goes home.
        run.start(null);
        assertEquals(HomeActivity.class.getName(), started(run).getComponent().getClassName());
    }

    @Test
    public void scheduleScreensStayEmptyWhenTheBackendFailsAndTrainingWaitsForItsParts() throws Exception {
        member("storing");
        List<android.app.Activity> screens = new ArrayList<>();
        failing(() -> {
            // TraingsSchema is opened without extras, unlike the other screens.
            screens.add(open(TraingsSchema.class));
            screens.add(open(Trainingschema_workout.class, new Intent().putExtra("week", 1)));
            screens.add(open(Workout_overzicht.class, new Intent().putExtra("nummer", 1)));
            screens.add(open(Training.class, new Intent().putExtra("nummer", 0)));
        });
        assertNull(((ListView) screens.get(0).findViewById(R.id.L_CurrentTraining)).getAdapter());
        assertNull(((ListView) screens.get(1).findViewById(R.id.L_workouts)).getAdapter());
        assertNull(((ListView) screens.get(2).findViewById(R.id.L_Trainingsschema)).getAdapter());
        ((Training) screens.get(3)).training(null);
        assertNull(shadowOf(screens.get(3)).getNextStartedActivity());
    }

    @Test
    public void leavingARunStopsItsClock() throws Exception {
        member("weg");
        // A one-part run with a single jogging part is enough to start the clock.
        Intent intent = new Intent(context(), RunTraining.class).putExtra("number", 1).putExtra("workoutid", 7)
                .putExtra("tijden", new ArrayList<>(Arrays.asList(1)))
                .putExtra("Soorten", new ArrayList<>(Arrays.asList("joggen")));
        ActivityController<RunTraining> run = Robolectric.buildActivity(RunTraining.class, intent).setup();
        run.get().start(null);
        // The activity is torn down right after starting, so the clock must stop with it.
        run.pause().stop().destroy();
        // The first cue may still play, since it was started before teardown.
        runUntil(() -> played().contains(R.raw.joggen));
        // Two more simulated minutes would finish the part if the clock still ran; the button
        // keeps its running text and the final clip never plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("Stop", text(run.get(), R.id.B_runStop));
        assertFalse(played().contains(R.raw.klaar));
    }

    @Test
    public void unknownRunTypeIsSkippedInTheCuesAndARunEndedOfflineIsSaved() throws Exception {
        member("onbekend");
        // "zwemmen" is not among the part types the run has clips for, so its cue must be skipped
        // while the jogging part still gets its own.
        Intent intent = new Intent().putExtra("number", 1).putExtra("workoutid", 7).putExtra("afstand", 5)
                .putExtra("tijden", new ArrayList<>(Arrays.asList(1, 1)))
                .putExtra("Soorten", new ArrayList<>(Arrays.asList("zwemmen", "joggen")));
        RunTraining run = open(RunTraining.class, intent);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline before starting, so the finished run cannot be sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        run.start(null);
        // Waits until the run itself starts the next activity at its end.
        runUntil(() -> shadowOf(run).peekNextStartedActivity() != null);
        Intent home = shadowOf(run).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("saveworkout", false));
        // The save extras carry workoutid 7, the same extras the home test shows being stored and
        // sent later.
        assertEquals(7, home.getIntExtra("workoutId", -1));
        runUntil(() -> played().contains(R.raw.klaar));
        assertTrue(played().containsAll(Arrays.asList(R.raw.nog30seconden, R.raw.endangajeoverop, R.raw.joggen)));
        // No recorded player has -1 as its source id, so the unknown type produced no clip.
        assertFalse(played().contains(-1));
    }
}
