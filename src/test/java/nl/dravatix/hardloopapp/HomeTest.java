/*
 * Checks where the home screen sends a user and how a workout that ended offline is kept and sent
 * later. The first test compares a user without a group with a group member, both via
 * trainingsGroep. The second turns the shadowed network off and opens home with save extras. It
 * then turns the network back on, reopens home and waits until the backend lists the workout.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.HomeActivity;
import nl.dravatix.hardloopapp.Activities.Select_TrainingsGroep;
import nl.dravatix.hardloopapp.Activities.TrainingsGroep;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void homeSendsUsersWithoutGroupToChooseOneAndMembersToTheirGroup() throws Exception {
        Activity home = logIn(newUser("los"));
        // A user without a group sees the select text and no schedule button.
        assertEquals("Selecteer trainingsprogramma", text(home, R.id.TrainingsGroep));
        assertEquals(View.GONE, home.findViewById(R.id.TrainingsSchema).getVisibility());
        ((HomeActivity) home).trainingsGroep(null);
        assertEquals(Select_TrainingsGroep.class.getName(), started(home).getComponent().getClassName());

        // Logging out first keeps the first user's stored state from mixing with the member's.
        UserController.logout(context());
        int me = member("lid");
        HomeActivity member = open(HomeActivity.class);
        // The click only leads to TrainingsGroep once the stored state marks membership, so it
        // waits for that.
        waitUntil(() -> UserController.isGroepslid(context()));
        member.trainingsGroep(null);
        Intent group = started(member);
        assertEquals(TrainingsGroep.class.getName(), group.getComponent().getClassName());
        assertEquals(me, group.getIntExtra("userid", -1));
    }

    @Test
    public void workoutEndedOfflineIsSavedAndSentWhenHomeOpensWithNetwork() throws Exception {
        int me = member("offline");
        int group = UserController.getGroepsId(context());
        JSONObject workout = api("getTrainingsonderdelen.php?ID=" + group + "&nummer=1&week=1").getJSONObject(0);
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        open(HomeActivity.class, new Intent().putExtra("saveworkout", true).putExtra("workoutId", workout.getInt("ID")));
        // While offline the workout id is kept in local storage instead of being sent.
        assertEquals(workout.getInt("ID"), UserController.getworkout(context()));

        shadowOf(cm).setDefaultNetworkActive(true);
        // A connected Wi-Fi network lets the next home screen send the stored workout.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        open(HomeActivity.class);
        // Exactly one finished workout for week 1 must appear, so the saved one is sent once and
        // not twice.
        waitUntil(() -> api("workoutdone.php?USERID=" + me + "&Weeknummer=1&groepsid=" + group).length() == 1);
        settle();
        // -1 shows the stored workout was cleared after sending.
        assertEquals(-1, UserController.getworkout(context()));
    }
}
