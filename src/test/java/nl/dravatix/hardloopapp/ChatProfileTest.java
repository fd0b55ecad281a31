/*
 * Robolectric tests that drive the chat, profile, profile-editing and logout screens through the
 * Flow helpers, then check both the views and what the server returns. Accounts and texts get
 * System.nanoTime suffixes so repeated runs do not collide, and views filled in the background are
 * read only after waitUntil, filled or follow.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import Controllers.UserController;
import nl.dravatix.hardloopapp.Activities.Chat;
import nl.dravatix.hardloopapp.Activities.Login;
import nl.dravatix.hardloopapp.Activities.Profiel;
import nl.dravatix.hardloopapp.Activities.Profiel_bewerken;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatProfileTest {
    @Test
    public void chatShowsOthersWithTheirNameAndOwnMessagesAfterSending() throws Exception {
        int me = member("chatter");
        int group = UserController.getGroepsId(context());
        String other = newUser("buur");
        String hello = "Hallo " + System.nanoTime();
        // The other user's message is posted straight to the server before Chat opens, so it is
        // already in the history the screen loads.
        api("sendmessage.php?message=" + Uri.encode(hello) + "&userid=" + idOf(other) + "&groepsid=" + group);

        Chat chat = open(Chat.class, new Intent().putExtra("userid", me).putExtra("groepsid", group));
        String mine = "Tot morgen " + System.nanoTime();
        type(chat, R.id.E_chatInput, mine);
        // Sending restarts Chat, so the rows are read from the new instance that follow opens with
        // the app's own intent.
        chat.send(null);
        Chat again = follow(chat, Chat.class);
        ListView list = filled(again, R.id.L_chat);

        View hers = null;
        View own = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.T_bericht).equals(hello)) {
                hers = row;
            }
            if (text(row, R.id.T_messagerechts).equals(mine)) {
                own = row;
            }
        }
        // Received messages carry the sender's name and leave the right-hand field empty, while
        // own messages fill only T_messagerechts.
        assertEquals(other, text(hers, R.id.T_chatnaam));
        assertEquals("", text(hers, R.id.T_messagerechts));
        assertEquals("", text(own, R.id.T_chatnaam));
        assertEquals("", text(own, R.id.T_bericht));
    }

    @Test
    public void profileShowsTheUserAndEditingSavesNewDetails() throws Exception {
        // newUser sets voornaam to the given name, achternaam to Test and the email to the
        // username at example.nl, and the expected texts below rely on this.
        String username = newUser("Piet");
        Activity home = logIn(username);
        menu(home, R.id.action_profiel);
        Profiel profile = follow(home, Profiel.class);
        // The profile is filled after the screen opens, so the test waits for the big name before
        // it reads any field.
        waitUntil(() -> ((TextView) profile.findViewById(R.id.T_naam_groot)).length() > 0);
        assertEquals("Piet Test", text(profile, R.id.T_naam_groot));
        assertEquals("Username: " + username, text(profile, R.id.T_usernameKlein));
        assertEquals("Naam: Piet Test", text(profile, R.id.T_naam));
        assertEquals("Email: " + username + "@example.nl", text(profile, R.id.T_email));
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.I_ProfielfotoGroot)).getDrawable();
        // newUser sends an empty foto, so the image must come from the profielicon resource.
        assertEquals(R.drawable.profielicon, shadowOf(photo.getBitmap()).getCreatedFromResId());

        profile.BewerkProfiel(null);
        Profiel_bewerken edit = follow(profile, Profiel_bewerken.class);
        assertEquals("Piet", text(edit, R.id.E_voornaam));
        String email = "nieuw" + System.nanoTime() + "@example.nl";
        type(edit, R.id.E_voornaam, "Pieter");
        type(edit, R.id.E_achternaam, "de Boer");
        type(edit, R.id.E_email, email);
        type(edit, R.id.E_wachtwoord, "nieuw geheim");
        edit.aanmelden(null);
        Profiel changed = follow(edit, Profiel.class);
        waitUntil(() -> ((TextView) changed.findViewById(R.id.T_naam_groot)).length() > 0);
        assertEquals("Pieter de Boer", text(changed, R.id.T_naam_groot));

        // Logging in with the new password proves that it was saved, and the ID this returns is
        // used to read back the stored name and email.
        JSONObject login = api("wwcheck.php?username=" + username, "nieuw geheim").getJSONObject(0);
        assertEquals("true", login.getString("succes"));
        JSONObject info = api("getUserInfo.php?ID=" + login.getInt("ID")).getJSONObject(0);
        assertEquals("Pieter", info.getString("Voornaam"));
        assertEquals("de Boer", info.getString("Achternaam"));
        assertEquals(email, info.getString("Email"));
    }

    @Test
    public void editingWithEmptyFieldOrTakenEmailShowsTheErrorAndSavesNothing() throws Exception {
        String username = newUser("Kees");
        logIn(username);
        String taken = newUser("ander") + "@example.nl";
        Profiel_bewerken edit = open(Profiel_bewerken.class, new Intent()
                .putExtra("voornaam", "Kees").putExtra("achternaam", "Test").putExtra("email", username + "@example.nl"));
        type(edit, R.id.E_email, taken);
        // The password field is still empty, so the field check fails before the taken email is
        // looked at and only the general error shows.
        edit.aanmelden(null);
        assertEquals("U hebt niet alle velden ingevult.", text(edit, R.id.T_ErrorReg));

        type(edit, R.id.E_wachtwoord, "nieuw");
        edit.aanmelden(null);
        TextView error = edit.findViewById(R.id.T_ErrorEmail);
        // The taken email is reported by the server's answer, so its error appears only after the
        // task returns; nothing opens and the stored email stays the same.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("", text(edit, R.id.T_ErrorReg));
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(username + "@example.nl", api("getUserInfo.php?ID=" + idOf(username)).getJSONObject(0).getString("Email"));

        type(edit, R.id.E_email, username + "@example.nl");
        type(edit, R.id.E_achternaam, "Jansen");
        edit.aanmelden(null);
        follow(edit, Profiel.class);
        // The password field still holds nieuw, so the save that passed also set that password,
        // and the ID is looked up with it.
        assertEquals("Jansen", api("getUserInfo.php?ID=" + idOf(username, "nieuw")).getJSONObject(0).getString("Achternaam"));
    }

    @Test
    public void logoutOpensLoginAndForgetsTheUser() {
        Activity home = logIn(newUser("weg"));
        menu(home, R.id.action_uitloggen);
        Login login = follow(home, Login.class);
        // Logout clears the stored login, the user id falls back to -1, and Login stays open
        // instead of forwarding anywhere.
        assertFalse(UserController.isLogIn(context()));
        assertEquals(-1, UserController.getUserId(context()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
