/*
 * Robolectric tests for joining training groups: the regional Groningen 5 km path; event groups
 * joined through an existing group, a new group of one's own or a direct sign-up; the help
 * screens; and sign-ups while the server fails. The private helpers find list and spinner entries
 * by their text, wait for the adapters the screens fill in the background, and press the dialog
 * option that picks the way of joining. Results are checked on the screen that opens next and
 * against the group the server records for the user.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import Controllers.Item;
import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {
    private static int groupOf(int user) throws Exception {
        // Reads from the server which group the user is in; getJSONObject(0) throws when the
        // answer is empty.
        return api("getGroepsid.php?userId=" + user).getJSONObject(0).getInt("Trainingsgroep_GroepId");
    }

    private static int position(AdapterView<?> view, String value) {
        waitUntil(() -> view.getAdapter() != null);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            // Item rows are matched by title, and other entries such as spinner strings by their
            // string value; a value that is not listed fails the test.
            if (value.equals(item instanceof Item ? ((Item) item).getTitle() : String.valueOf(item))) {
                return i;
            }
        }
        throw new AssertionError(value + " not listed");
    }

    private static void click(ListView list, String value) {
        int pos = position(list, value);
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    private static Intent joinGroningen(String username) {
        // The user from an earlier try is logged out first, so logIn starts on the Login screen
        // with nobody stored.
        UserController.logout(context());
        logIn(username);
        Select_TrainingsGroep select = open(Select_TrainingsGroep.class);
        AdapterView<?> regio = select.findViewById(R.id.E_Regio);
        AdapterView<?> soort = select.findViewById(R.id.S_Loopsoort);
        regio.setSelection(position(regio, "Groningen"));
        soort.setSelection(position(soort, "5 km"));
        select.aanmelden(null);
        // Only the started intent is returned, so the caller decides whether to open it.
        return started(select);
    }

    private static void pick(Select_event_groep screen, String event, String level, int option) {
        AdapterView<?> niveau = screen.findViewById(R.id.S_niveau);
        niveau.setSelection(position(niveau, level));
        click(screen.findViewById(R.id.L_events), event);
        screen.aanmelden(null);
        // The option index picks the way of joining as these tests use it: 0 signs up directly, 1
        // lists existing groups and 2 makes a group of one's own.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static <T extends Activity> T choose(Select_event_groep screen, String level, int option, Class<T> next) {
        pick(screen, "Stadsloop", level, option);
        return follow(screen, next);
    }

    @Test
    public void firstMemberNamesTheGroupOthersGoHome() throws Exception {
        String first = null;
        Intent next = null;
        // Each try joins with a fresh user, and any answer other than Set_groeps_naam must be
        // HomeActivity; the loop stops at the first user who is sent to name a group.
        for (int tries = 0; tries < 10 && first == null; tries++) {
            String username = newUser("eerste");
            next = joinGroningen(username);
            if (next.getComponent().getClassName().equals(Set_groeps_naam.class.getName())) {
                first = username;
            } else {
                assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
            }
        }
        int group = groupOf(idOf(first));
        Set_groeps_naam naming = open(Set_groeps_naam.class, next);
        // The stored group id must match the server's group for the founder before the name is
        // submitted.
        waitUntil(() -> UserController.getGroepsId(context()) == group);
        String name = "Noorderlopers " + System.nanoTime();
        type(naming, R.id.E_groepsnaam, name);
        naming.maakgroepsnaam(null);
        assertEquals(HomeActivity.class.getName(), started(naming).getComponent().getClassName());
        // HomeActivity may start before the name is stored, so the server is polled; optJSONObject
        // and optString keep an empty answer from throwing while the test waits.
        waitUntil(() -> name.equals(api("getGroepsInfo.php?ID=" + group).optJSONObject(0).optString("Groepsnaam")));

        String second = newUser("tweede");
        assertEquals(HomeActivity.class.getName(), joinGroningen(second).getComponent().getClassName());
        // A later member lands in the same group and goes straight home without naming it.
        assertEquals(group, groupOf(idOf(second)));
    }

    @Test
    public void joinEventGroupThroughExistingGroup() throws Exception {
        String name = "Stadsgroep " + System.nanoTime();
        int maker = idOf(newUser("maker"));
        // Spaces are written as %20 because these calls put the name into the URL unencoded.
        api("groep_aanmaken.php?naam=" + name.replace(" ", "%20") + "&userid=" + maker + "&isevent=1&event=Stadsloop&nivo=Beginner");
        String other = "Andere " + System.nanoTime();
        api("groep_aanmaken.php?naam=" + other.replace(" ", "%20") + "&userid=" + idOf(newUser("ander")) + "&isevent=1&event=Stadsloop&nivo=Beginner");
        String username = newUser("event");
        logIn(username);
        Select_TrainingsGroep select = open(Select_TrainingsGroep.class);
        select.toeventAanmelden(null);
        Select_event_groep events = follow(select, Select_event_groep.class);
        assertEquals(idOf(username), events.getIntent().getIntExtra("userid", -1));

        // Pressing aanmelden before any event is picked only shows the alert and starts nothing.
        events.aanmelden(null);
        assertEquals("Selecteer een event voor u zich ergens voor aanmeld.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(events).getNextStartedActivity());

        Aanmelden_Bij_bestaanden_groep existing = choose(events, "Beginner", 1, Aanmelden_Bij_bestaanden_groep.class);
        click(existing.findViewById(R.id.L_groepen), other);
        // Clicking a second group replaces the first choice, so the user must end up in the
        // maker's group and not in the other one.
        click(existing.findViewById(R.id.L_groepen), name);
        existing.aanmelden(null);
        follow(existing, HomeActivity.class);
        assertEquals(groupOf(maker), groupOf(idOf(username)));
    }

    @Test
    public void signUpThatFailsAtTheBackendKeepsTheUserOnTheScreen() throws Exception {
        String username = newUser("storing");
        logIn(username);
        int me = idOf(username);
        api("groep_aanmaken.php?naam=Bestaand&userid=" + idOf(newUser("maker")) + "&isevent=1&event=Stadsloop&nivo=Beginner");
        Select_TrainingsGroep select = open(Select_TrainingsGroep.class);
        // These waits let the region and kind lists load while the server still answers, before
        // the failing block starts.
        position(select.findViewById(R.id.E_Regio), "Groningen");
        position(select.findViewById(R.id.S_Loopsoort), "5 km");
        Intent event = new Intent().putExtra("userid", me).putExtra("soort", "Stadsloop").putExtra("nivo", "Beginner");
        Select_event_groep events = open(Select_event_groep.class, event);
        Aanmelden_Bij_bestaanden_groep existing = open(Aanmelden_Bij_bestaanden_groep.class, event);
        Eigen_groep_maken own = open(Eigen_groep_maken.class, event);
        List<Activity> screens = new ArrayList<>(List.of(select, events, existing, own));
        // Inside failing every request gets a server error, so each sign-up request below fails.
        failing(() -> {
            // A fifth screen is opened and signed up entirely while requests fail.
            screens.add(open(Select_TrainingsGroep.class));
            ((Select_TrainingsGroep) screens.get(4)).aanmelden(null);
            select.aanmelden(null);
            pick(events, "Stadsloop", "Beginner", 0);
            click(existing.findViewById(R.id.L_groepen), "Bestaand");
            existing.aanmelden(null);
            own.aanmaken(null);
        });
        // No screen may move on, the stored login may not record a group, the server must hold no
        // group for the user, and the latest toast must report the failed group creation.
        for (Activity screen : screens) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        assertFalse(UserController.isGroepslid(context()));
        assertEquals(0, api("getGroepsid.php?userId=" + me).length());
        assertEquals("Groep maken is mislukt.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void makeOwnEventGroup() throws Exception {
        String username = newUser("eigen");
        logIn(username);
        Intent intent = new Intent().putExtra("userid", idOf(username));
        Eigen_groep_maken own = choose(open(Select_event_groep.class, intent), "Gevorderd", 2, Eigen_groep_maken.class);
        String name = "Eigen " + System.nanoTime();
        type(own, R.id.E_naam, name);
        ((CheckBox) own.findViewById(R.id.c_max)).setChecked(true);
        own.aanmaken(null);
        follow(own, HomeActivity.class);
        int group = groupOf(idOf(username));
        // The server must hold the typed name, the event as the kind, the chosen level and an
        // event flag of 1.
        JSONObject info = api("getGroepsInfo.php?ID=" + group).getJSONObject(0);
        assertEquals(name, info.getString("Groepsnaam"));
        assertEquals("Stadsloop", info.getString("Soort_Soort"));
        JSONObject kind = api("getafstand.php?groepsid=" + group).getJSONObject(0);
        assertEquals("Gevorderd", kind.getString("Niveau"));
        assertEquals(1, kind.getInt("IsEvent"));
    }

    @Test
    public void simpleEventSignUpJoinsAGroupOfThatEventAndLevelAndHelpScreensLeadBack() throws Exception {
        String username = newUser("simpel");
        logIn(username);
        Select_event_groep events = open(Select_event_groep.class, new Intent().putExtra("userid", idOf(username)));
        events.showHelp(null);
        niveau_help help = follow(events, niveau_help.class);
        help.back(null);
        // The back button on each help screen starts Select_event_groep again.
        assertEquals(Select_event_groep.class.getName(), started(help).getComponent().getClassName());
        events.showhelpAamlemden(null);
        Help_aanmleden_soorten kinds = follow(events, Help_aanmleden_soorten.class);
        kinds.back(null);
        assertEquals(Select_event_groep.class.getName(), started(kinds).getComponent().getClassName());

        pick(events, "Halve marathon", "Gevorderd", 0);
        String next = started(events).getComponent().getClassName();
        int group = groupOf(idOf(username));
        JSONObject info = api("getGroepsInfo.php?ID=" + group).getJSONObject(0);
        assertEquals("Halve marathon", info.getString("Soort_Soort"));
        // Set_groeps_naam must follow exactly when the user is the group's only member, that is,
        // when the sign-up created the group.
        assertEquals(next.equals(Set_groeps_naam.class.getName()), info.getInt("leden") == 1);
        assertEquals("Gevorderd", api("getafstand.php?groepsid=" + group).getJSONObject(0).getString("Niveau"));
    }
}
