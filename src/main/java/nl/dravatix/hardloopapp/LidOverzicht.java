/*
 * Shows one member's profile. onCreate reads the member id from the ID extra and starts Leden,
 * whose JSON result lidInfo writes into the username, name and photo views. The gebruikerid extra
 * is kept only to hand back to TrainingsGroep as userid when terug returns there.
 */
package nl.dravatix.hardloopapp;

import Controllers.ApiConnector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import nl.dravatix.hardloopapp.Activities.TrainingsGroep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LidOverzicht extends Activity {
    private TextView naam_groot, username, naam;
    private int userid, gebruikerid;
    private Bitmap imageBitmap;
    private HashMap<Integer,Boolean> workoutsdone;
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lid_overzicht);

        Intent intent = getIntent();
        userid = intent.getIntExtra("ID", -1);
        gebruikerid = intent.getIntExtra("gebruikerid",-1);
        workoutsdone = new HashMap<>();
        imageView = (ImageView) findViewById(R.id.I_ProfielfotoGroot);
        username = (TextView) findViewById(R.id.T_usernameKlein);
        naam = (TextView) findViewById(R.id.T_naam);
        naam_groot = (TextView) findViewById(R.id.T_naam_groot);
        // Without an ID extra the request is skipped and the views stay as inflated.
        if (userid != -1) {
            new Leden().execute(new ApiConnector(this));
        }
    }
    public void lidInfo(JSONArray ja)
    {
        // Each row writes into the same views, so when several rows come back, the last one is
        // what stays on screen.
        for(int i = 0; i < ja.length(); i++) {
            try {
                JSONObject json = ja.getJSONObject(i);
                String sourceString = "<b>Username: </b>" + json.getString("Username");
                username.setText(Html.fromHtml(sourceString));
                String Snaam = json.getString("Voornaam") + " " + json.getString("Achternaam");
                sourceString = "<b>Naam: </b>" + Snaam;
                naam.setText(Html.fromHtml(sourceString));
                naam_groot.setText(Snaam);
                String image = json.getString("Foto");
                // An empty Foto means no picture, so the bundled profielicon is shown instead;
                // otherwise the text is decoded as URL-safe Base64 into image bytes.
                if (!image.equals("")) {
                    byte[] bArray = Base64.decode(image, Base64.URL_SAFE);
                    try {
                        imageBitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
                    } catch (Exception ex) {
                        // If decoding throws, imageBitmap keeps its earlier value, and that
                        // earlier bitmap, or null, is what gets set below.
                        System.out.println("error");
                        ex.printStackTrace();
                    }
                } else {
                    imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profielicon);
                }
                imageView.setImageBitmap(imageBitmap);
            }catch(JSONException e)
            {
                // A missing key stops that row after the views already written, and the loop goes
                // on with the next row.
                e.printStackTrace();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lid_overzicht, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    public void terug(View v)
    {
        // The userid extra carries gebruikerid, the id this screen received, not the member being
        // shown; finish removes this screen so Back does not return to it.
        Intent Al = new Intent(LidOverzicht.this, TrainingsGroep.class);
        Al.putExtra("userid", gebruikerid);
        startActivity(Al);
        finish();
    }
    private class Leden extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... apiConnector) {

            // get the user info from ApiConnector
            return apiConnector[0]
                    .DoSQL("getUserInfo.php?ID="+userid);
        }
        @Override
        protected void onPostExecute(JSONArray ja) {

            lidInfo(ja);
        }
    }
}
