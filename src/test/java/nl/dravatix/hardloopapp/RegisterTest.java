/*
 * Registers accounts through the registration screens and checks the result on the backend. fill
 * types all five fields and presses register, then returns the still-open screen. Callers can
 * follow it to the photo step or read its error views. The success test picks a photo through a
 * shadowed content resolver and finishes registration, then reads the stored user back through
 * api.
 */
package nl.dravatix.hardloopapp;

import static nl.dravatix.hardloopapp.Flow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.dravatix.hardloopapp.Activities.Login;
import nl.dravatix.hardloopapp.Activities.Registreren;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Leaves the screen open after the click so callers choose between following the next activity
     * and reading its errors.
     */
    private Registreren fill(String username, String email) {
        Registreren screen = open(Registreren.class);
        type(screen, R.id.E_username, username);
        type(screen, R.id.E_wachtwoord, "geheim");
        type(screen, R.id.E_voornaam, "Sanne");
        type(screen, R.id.E_achternaam, "de Vries");
        type(screen, R.id.E_email, email);
        screen.findViewById(R.id.T_bRegistreren).performClick();
        return screen;
    }

    @Test
    public void newAccountWithPhotoIsMadeAndLoginOpens() throws Exception {
        // The nanoTime suffix keeps the username unique across runs against the shared backend.
        String username = "sanne" + System.nanoTime();
        Reg_Profielfoto photo = follow(fill(username, username + "@example.nl"), Reg_Profielfoto.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 × 200 PNG is encoded in memory and served under a content Uri, so the picked
        // result resolves to real image data.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/foto/1");
        shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        photo.kiesFoto(null);
        Intent choose = shadowOf(photo).getNextStartedActivity();
        // The chooser intent is answered with RESULT_OK and the Uri as its data, as a gallery
        // would.
        shadowOf(photo).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(((ImageView) photo.findViewById(R.id.I_Profielfoto)).getDrawable());
        photo.registreren(null);
        follow(photo, Login.class);

        // Confirms the new credentials work against the backend before reading the user's stored
        // details.
        JSONObject user = api("wwcheck.php?username=" + username, "geheim").getJSONObject(0);
        assertEquals("true", user.getString("succes"));
        JSONObject info = api("getUserInfo.php?ID=" + user.getInt("ID")).getJSONObject(0);
        assertEquals("de Vries", info.getString("Achternaam"));
        // The photo comes back as URL-safe Base64; a decoded width of 96 from a 300-wide source
        // shows it was scaled down before sending.
        byte[] sent = Base64.decode(info.getString("Foto"), Base64.URL_SAFE);
        assertEquals(96, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    public void emptyFieldShowsTheError() {
        // Only the email is left empty; the error is read without waiting, so it must be set
        // during the click itself.
        Registreren screen = fill("sanne" + System.nanoTime(), "");
        assertEquals("U hebt niet alle velden ingevuld.", ((TextView) screen.findViewById(R.id.T_ErrorReg)).getText().toString());
        // No next screen is started when a field is empty.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void takenUsernameOrEmailShowsItsError() {
        // newUser registers an account whose name this test then reuses to force the name clash.
        String taken = newUser("sanne");
        Registreren byName = fill(taken, "ander" + System.nanoTime() + "@example.nl");
        TextView nameError = byName.findViewById(R.id.T_ErrorUsername);
        // Waits for the error to become visible, since uniqueness is checked after the click.
        waitUntil(() -> nameError.getVisibility() == View.VISIBLE);
        assertEquals("De username is niet uniek!", nameError.getText().toString());

        // The taken username is reused in an address of the same form, which this test expects to
        // be registered already.
        Registreren byEmail = fill("ander" + System.nanoTime(), taken + "@example.nl");
        TextView emailError = byEmail.findViewById(R.id.T_ErrorEmail);
        waitUntil(() -> emailError.getVisibility() == View.VISIBLE);
        // The email clash must also keep the user on the registration screen.
        assertEquals(null, shadowOf(byEmail).getNextStartedActivity());
    }
}
