/*
 * Shows one training group's details and lets the user rename it. onCreate reads the group id from
 * the Groepsid extra and, unless it is -1, starts GetGroepsInfo, whose result groepsInfo writes
 * into the text views. A rename begins in toonVeranderNaam, which lays the Verander_groeps_naam
 * fragment over the screen. veranderGroepsnaam then sends the encoded name through
 * NieuwGroepsnaam, and when that returns, finisch restarts this activity with the same id so the
 * new name is loaded fresh.
 */
package nl.dravatix.hardloopapp;

import Controllers.ApiConnector;
import Fragments.Verander_groeps_naam;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroepsOverzicht extends FragmentActivity {
private TextView T_groepsNaamGroot,T_groepsNaam,T_GroepsOmschrijving,T_groepsSoort,T_regio,T_actief,T_aantal;
    private String GroepsNaam,regio,actief,Soort;
    private int groepsId;
    private String groepsOomschrijving,naam;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_groeps_overzicht);
        Intent I= getIntent();
        // -1 is both the default and the marker for no group; with it, no request is sent and the
        // views are left as inflated.
        groepsId = I.getIntExtra("Groepsid",-1);

            T_groepsNaamGroot = (TextView) findViewById(R.id.T_groepsNaamGroot);
            T_groepsNaam = (TextView) findViewById(R.id.T_groepsNaam);
            T_GroepsOmschrijving = (TextView) findViewById(R.id.T_omschrijving);
            T_groepsSoort = (TextView) findViewById(R.id.T_soort);
            T_regio = (TextView) findViewById(R.id.T_regio);
            T_actief = (TextView) findViewById(R.id.T_actief);
            T_aantal = (TextView) findViewById(R.id.T_Aantal);

        if(groepsId != -1) {
            new GetGroepsInfo().execute(new ApiConnector(this));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.groeps_overzicht, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void toonVeranderNaam(MenuItem item)
    {
        // getFragmentManager is the platform manager, which matches Verander_groeps_naam's
        // android.app.Fragment base; android.R.id.content places the fragment over the activity's
        // whole content.
        getFragmentManager().beginTransaction().add(android.R.id.content, new Verander_groeps_naam()).commit();
    }

    public void veranderGroepsnaam(View view)
    {
        // Uri.encode makes the name fit inside the query string. The name must be in the field
        // before the task starts, because doInBackground reads naam.
        naam = Uri.encode(((EditText) findViewById(R.id.E_nieuweGroepsnaam)).getText().toString());
        new NieuwGroepsnaam().execute(new ApiConnector(this));
    }
    public void groepsInfo(JSONArray ja)
    {
        if (ja == null) return;
        int i = ja.length();
                try {
                    // Only a result of exactly one row fills the screen; zero or several rows
                    // leave every view unchanged.
                    if (i == 1) {//Checking for success
                        JSONObject json = ja.getJSONObject(0);

                        GroepsNaam = json.getString("Groepsnaam");
                        T_groepsNaamGroot.setText(GroepsNaam);
                        String sourceString = "<b>Teamnaam:</b>"+GroepsNaam;
                        T_groepsNaam.setText(Html.fromHtml(sourceString));

                        Soort = json.getString("Soort_Soort");
                        sourceString = "<b>Team soort: </b>"+ Soort;
                        T_groepsSoort.setText(Html.fromHtml(sourceString));

                        groepsOomschrijving = json.getString("Omschrijving");
                        T_GroepsOmschrijving.setText(groepsOomschrijving);

                        regio = json.getString("Regio");
                        // getString turns a JSON null into the text "null", so a group without a
                        // region shows "Regio: -".
                        if("null".equals(regio))
                        {
                            sourceString = "<b>Regio: - </b>";
                        }
                        else {
                            sourceString = "<b>Regio: </b>"+ regio;
                        }
                        T_regio.setText(Html.fromHtml(sourceString));

                        int aantalleden = json.getInt("leden");

                        // Any IsActief value other than 0 counts as active, so 1 or 2 both show
                        // "Ja".
                        if(json.getInt("IsActief") == 0)
                        {
                            actief = "Nee";
                        }else
                        {
                            actief = "Ja";
                        }

                        // The count is shown against a fixed 3, so 2 members reads "Aantal
                        // teamleden: 2 van de 3".
                        sourceString = "<b>Aantal teamleden: </b>"+ aantalleden
                                +" van de 3";
                        T_aantal.setText(Html.fromHtml(sourceString));
                        sourceString = "<b>Team actief: </b>"+ actief;
                        T_actief.setText(Html.fromHtml(sourceString));

                    }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Starting a new copy and finishing this one reloads the group info and also removes the name
     * fragment.
     */
    public void finisch(){
        Intent intent = new Intent(this,GroepsOverzicht.class);
        intent.putExtra("Groepsid",groepsId);
        startActivity(intent);
        finish();
    }
    private class GetGroepsInfo extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... apiConnector) {

            // get the group info from ApiConnector
            return apiConnector[0]
                    .DoSQL("getGroepsInfo.php?ID=" + groepsId);
        }

        @Override
        protected void onPostExecute(JSONArray product) {

            groepsInfo(product);
        }
    }
    private class NieuwGroepsnaam extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... apiConnector) {

            // change the group name through ApiConnector
            return apiConnector[0]
                    .DoSQL("veranderGroepsnaam.php?ID="+groepsId + "&naam="+naam);
        }
        @Override
        protected void onPostExecute(JSONArray product) {

            // The server's reply is ignored, so the screen reloads whether or not the rename
            // succeeded.
            finisch();
        }
    }
}
