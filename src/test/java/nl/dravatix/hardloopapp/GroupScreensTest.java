/*
 * Drives the group screens end to end under Robolectric, with the expected figures read straight
 * from the backend through api. Each test first makes a member, then opens screens and follows the
 * intents they start. It then polls until the views, filled after the screen opens, show those
 * figures. One test goes from the group screen to member details, chat, sharing and group details
 * with a rename. One opens five screens while the backend fails and expects them to stay empty.
 * One walks the history from the member list down to a single week's workouts.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    /** The member's place in the group's list, as the screens number it. */
    private static int place(int group, int user) throws Exception {
        // The loop has no upper bound and stops at the first entry whose UserId matches; if no
        // entry matches, getJSONObject runs past the end and throws JSONException, which fails the
        // test. The result is zero-based, so the third member gives i = 2.
        JSONArray members = api("getGroepsleden.php?ID=" + group);
        for (int i = 0; ; i++) {
            if (members.getJSONObject(i).getInt("UserId") == user) {
                return i;
            }
        }
    }

    @Test
    public void groupScreenShowsProgressMembersAndOpensMemberAndDetailsWhereTheNameChanges() throws Exception {
        // The group id is read from the app's stored state right after this call, so the test
        // relies on member leaving the new user in a group.
        int me = member("groep");
        int group = UserController.getGroepsId(context());
        // A finished workout makes the member's own progress nonzero, which the progress > 0 check
        // below depends on.
        finishFirstWorkout(me, group);
        // Expected values come from the backend rather than being hard-coded, so the assertions
        // check that the bars show what the backend reports.
        int progress = api("progress_user.php?USERID=" + me).getJSONObject(0).getInt("waarde");
        int average = api("progress_groep.php?GROEPID=" + group).getJSONObject(0).getInt("waarde");
        int place = place(group, me);

        TrainingsGroep screen = open(TrainingsGroep.class, new Intent().putExtra("userid", me));
        ProgressBar own = screen.findViewById(R.id.P_eigenvooruitgang);
        ProgressBar all = screen.findViewById(R.id.P_groepsvooruitgang);
        // Guards against a match that proves nothing, where both the bar and the expected value
        // would be zero.
        assertTrue(progress > 0);
        // Polled rather than asserted at once, since the bars may be set after the screen has
        // opened.
        waitUntil(() -> own.getProgress() == progress);
        waitUntil(() -> all.getProgress() == average);
        assertEquals("Vooruitgang groep", text(screen, R.id.T_eigenVooruitgang));
        ListView members = filled(screen, R.id.L_groepsleden);
        // Rows are numbered from one while place is zero-based: place 0 must read "1. groep Test",
        // the name built from the prefix given to member.
        assertEquals((place + 1) + ". groep Test", members.getAdapter().getItem(place));

        // Clicking the member's own row must start LidOverzicht, which follow picks up from the
        // started intent.
        shadowOf(members).performItemClick(place);
        LidOverzicht lid = follow(screen, LidOverzicht.class);
        waitUntil(() -> text(lid, R.id.T_naam_groot).equals("groep Test"));
        assertNotNull(((ImageView) lid.findViewById(R.id.I_ProfielfotoGroot)).getDrawable());
        lid.terug(null);
        // Going back must carry the same userid extra; the default -1 makes a missing extra fail
        // the match.
        assertEquals(me, started(lid).getIntExtra("userid", -1));

        screen.chat(null);
        Intent chat = started(screen);
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // Chat is expected to receive this group's id under the lower-case key "groepsid".
        assertEquals(group, chat.getIntExtra("groepsid", -1));
        screen.postfacebookstatus(null);
        assertEquals("https://www.facebook.com/", started(screen).getDataString());
        screen.Groepsgegevens(null);
        GroepsOverzicht details = follow(screen, GroepsOverzicht.class);
        // The count is taken from the member list already filled on the group screen, so the
        // details screen must agree with it.
        int count = members.getAdapter().getCount();
        // The fixed "van de 3" tail means the details text always states a limit of three members.
        waitUntil(() -> text(details, R.id.T_Aantal).equals("Aantal teamleden: " + count + " van de 3"));
        // The rename field only exists once the menu action has run, hence the wait before typing.
        menu(details, R.id.action_groepsnaam);
        waitUntil(() -> details.findViewById(R.id.E_nieuweGroepsnaam) != null);
        type(details, R.id.E_nieuweGroepsnaam, "Rennen & Co");
        ((ViewGroup) details.findViewById(R.id.E_nieuweGroepsnaam).getParent()).getChildAt(1).performClick();
        // Saving restarts GroepsOverzicht; the new instance must show the name with its "&"
        // unchanged after the round trip.
        GroepsOverzicht renamed = follow(details, GroepsOverzicht.class);
        waitUntil(() -> text(renamed, R.id.T_groepsNaamGroot).equals("Rennen & Co"));
    }

    @Test
    public void groupScreensStayEmptyWhenTheBackendFails() throws Exception {
        int me = member("storing");
        int group = UserController.getGroepsId(context());
        List<Activity> screens = new ArrayList<>();
        // The screens are created inside the failing block, so every load they start on opening
        // meets the failing backend.
        failing(() -> {
            screens.add(open(TrainingsGroep.class, new Intent().putExtra("userid", me)));
            screens.add(open(GroepsOverzicht.class, new Intent().putExtra("Groepsid", group)));
            screens.add(open(Groeps_geschiedenis.class, new Intent().putExtra("Groepsid", group)));
            // The extra keys differ in case from screen to screen ("Groepsid", "groepsid",
            // "groepsID") and must be passed exactly as written.
            screens.add(open(Lid_geschiedenis.class, new Intent().putExtra("ID", me).putExtra("groepsid", group)
                    .putExtra("naam", "1. storing Test")));
            screens.add(open(Lid_geschiedenis_workout.class, new Intent().putExtra("week", 1)
                    .putExtra("groepsID", group).putExtra("userid", me)));
        });
        // A null adapter shows the list was never given data, not merely given an empty one.
        assertNull(((ListView) screens.get(0).findViewById(R.id.L_groepsleden)).getAdapter());
        // The member count text stays empty instead of showing a partial sentence.
        assertEquals("", text(screens.get(1), R.id.T_Aantal));
        assertNull(((ListView) screens.get(2).findViewById(R.id.L_groepsleden)).getAdapter());
        assertNull(((ListView) screens.get(3).findViewById(R.id.L_groepsleden)).getAdapter());
        assertNull(((ListView) screens.get(4).findViewById(R.id.L_workouts)).getAdapter());
    }

    @Test
    public void historyShowsTheMembersWeeksAndMarksFinishedWorkouts() throws Exception {
        int me = member("loper");
        int group = UserController.getGroepsId(context());
        // Finishing workout 1 of week 1 gives the history a week to list and a row to mark.
        finishFirstWorkout(me, group);

        TrainingsGroep screen = open(TrainingsGroep.class, new Intent().putExtra("userid", me));
        screen.geschiedenis(null);
        Groeps_geschiedenis history = follow(screen, Groeps_geschiedenis.class);
        ListView members = filled(history, R.id.L_groepsleden);
        // The history's member list uses the same order as the group list, so the same place
        // selects this member.
        shadowOf(members).performItemClick(place(group, me));
        Lid_geschiedenis weeks = follow(history, Lid_geschiedenis.class);
        assertEquals("loper Test", text(weeks, R.id.T_Titelnaam));
        ListView weekList = filled(weeks, R.id.L_groepsleden);
        assertEquals("Week 1", weekList.getAdapter().getItem(0));

        shadowOf(weekList).performItemClick(0);
        Lid_geschiedenis_workout done = follow(weeks, Lid_geschiedenis_workout.class);
        assertEquals("Geschiedenis workout 1", text(done, R.id.T_Titel));
        ListView list = filled(done, R.id.L_workouts);
        assertEquals("Workout 1", list.getAdapter().getItem(0));
        // Only the finished first workout is green; the second stays unmarked.
        assertTrue(green(list, 0));
        assertFalse(green(list, 1));
        // Row 0's green view is passed back as the recycled view for row 1, so a transparent
        // result proves the adapter resets the background on reuse.
        View reused = list.getAdapter().getView(0, null, list);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getAdapter().getView(1, reused, list).getBackground()).getColor());
    }
}
