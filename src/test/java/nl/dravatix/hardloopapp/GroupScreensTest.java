package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.TrainingsGroep;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    @Test
    public void groupScreenShowsProgressMembersAndOpensMemberAndDetailsWhereTheNameChanges() throws Exception {
        int me = member("groep");
        waitUntil(() -> UserController.getGroepsId(context()) != -1);
        int group = UserController.getGroepsId(context());
        JSONArray workout = api("getTrainingsonderdelen.php?ID=" + group + "&nummer=1&week=1");
        api("workoutafgerond.php?USERID=" + me + "&workoutid=" + workout.getJSONObject(0).getInt("ID"));
        int progress = api("progress_user.php?USERID=" + me).getJSONObject(0).getInt("waarde");

        TrainingsGroep screen = open(TrainingsGroep.class, new Intent().putExtra("userid", me));
        ProgressBar own = screen.findViewById(R.id.P_eigenvooruitgang);
        ProgressBar all = screen.findViewById(R.id.P_groepsvooruitgang);
        waitUntil(() -> own.getProgress() == progress && all.getProgress() == progress && progress > 0);
        assertEquals("Vooruitgang groep", text(screen, R.id.T_eigenVooruitgang));
        ListView members = screen.findViewById(R.id.L_groepsleden);
        waitUntil(() -> members.getAdapter() != null);
        assertEquals("1. groep Test", members.getAdapter().getItem(0));

        shadowOf(members).performItemClick(0);
        LidOverzicht lid = follow(screen, LidOverzicht.class);
        waitUntil(() -> text(lid, R.id.T_naam_groot).equals("groep Test"));
        assertNotNull(((ImageView) lid.findViewById(R.id.I_ProfielfotoGroot)).getDrawable());
        lid.terug(null);
        assertEquals(me, started(lid).getIntExtra("userid", -1));

        screen.postfacebookstatus(null);
        assertEquals("https://www.facebook.com/", started(screen).getDataString());
        screen.Groepsgegevens(null);
        GroepsOverzicht details = follow(screen, GroepsOverzicht.class);
        waitUntil(() -> text(details, R.id.T_Aantal).equals("Aantal teamleden: 1 van de 3"));
        menu(details, R.id.action_groepsnaam);
        waitUntil(() -> details.findViewById(R.id.E_nieuweGroepsnaam) != null);
        type(details, R.id.E_nieuweGroepsnaam, "Rennen & Co");
        ((ViewGroup) details.findViewById(R.id.E_nieuweGroepsnaam).getParent()).getChildAt(1).performClick();
        GroepsOverzicht renamed = follow(details, GroepsOverzicht.class);
        waitUntil(() -> text(renamed, R.id.T_groepsNaamGroot).equals("Rennen & Co"));
    }
}
