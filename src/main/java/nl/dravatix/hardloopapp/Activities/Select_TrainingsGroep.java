/*
 * Signs the user up for a training group. At start, two background requests load region names and
 * run types into two spinners; the results come back in any order, and each fills its own spinner.
 * The sign-up button sends the selected region and run type with the user id. The reply sets a
 * GroepsLid flag in shared preferences, stores the group id through UserController, and opens
 * either Set_groeps_naam or HomeActivity depending on a "first" value. A separate button skips to
 * Select_event_groep with the user id.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Select_TrainingsGroep extends Activity {
    private Spinner E_regio;
    private Spinner S_soort;
    private Context con = this;
    private int userid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__trainings_groep);
        // Read once here, then used in the sign-up query and passed to the event-group screen.
        userid = UserController.getUserId(this);
        (new GetRegio()).execute(new ApiConnector(Select_TrainingsGroep.this));

        (new GetSoort()).execute(new ApiConnector(Select_TrainingsGroep.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select__trainings_groep, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void makeRegioEdit(JSONArray jsonArray)
    {
        // Without a reply the spinner stays empty.
        if(jsonArray == null) return;
        // The array has one slot per row of the reply. A row without "Regio" logs the exception
        // and leaves that slot null.
        String[] regio = new String[jsonArray.length()];
        for(int i = 0;i<jsonArray.length();i++)
        {
            try {
                regio[i] = jsonArray.getJSONObject(i).getString("Regio");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // E_regio is assigned only here, so it stays null until the region reply arrives;
        // aanmelden relies on that to ignore early clicks.
        E_regio = (Spinner)findViewById(R.id.E_Regio);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, regio);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        E_regio.setAdapter(adapter);
    }
    private void makeSpinner(JSONArray jsonArray)
    {
        if(jsonArray == null) return;
        // Same as the region list, but it reads the "Soort_Soort" key into the run-type spinner.
        String[] soorten = new String[jsonArray.length()];
        for(int i = 0;i<jsonArray.length();i++)
        {
            try {
                soorten[i] = jsonArray.getJSONObject(i).getString("Soort_Soort");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        S_soort = (Spinner)findViewById(R.id.S_Loopsoort);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, soorten);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        S_soort.setAdapter(adapter);

    }

    public void aanmelden(View view)
    {
        // An empty region name, or no regions yet, sends nothing.
        if(E_regio != null && !E_regio.getSelectedItem().toString().equals("")) {
            (new Aanmelden()).execute(new ApiConnector(Select_TrainingsGroep.this));
        }
    }
    /**
     * Runs on the UI thread with the sign-up reply. A null reply only shows a toast, and the user
     * stays on this screen.
     */
    public void aangemeld(JSONArray jsonArray)
    {
        if(jsonArray == null){
            Toast.makeText(this, "Aanmelden is mislukt.", Toast.LENGTH_SHORT).show();
            return;
        }
        UserController us = new UserController(this,this);
        us.setGroepsId(this);
        // The preferences file name is the numeric resource id turned into text with
        // String.valueOf, so any code that reads GroepsLid must build the file name the same way.
        SharedPreferences sharedPref = con.getSharedPreferences(String.valueOf(R.string.SP_Document), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("GroepsLid", true);
        editor.commit();
        Boolean first = false;
        // Each object overwrites first, so the last object's value decides. For example,
        // [{first:true},{first:false}] gives false, and an empty array also gives false, which
        // leads to HomeActivity. An object without the key logs the exception and keeps the
        // previous value.
        for(int i = 0;i<jsonArray.length();i++)
        {
            try {
                first = jsonArray.getJSONObject(i).getBoolean("first");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Intent intent = null;
        if(first){
            intent = new Intent(this, Set_groeps_naam.class);
        }else{
            intent = new Intent(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Leaves this screen for event-group selection, passing userid, and finish() takes this screen
     * off the back stack.
     */
    public void toeventAanmelden(View view)
    {
        Intent intent = new Intent(this,Select_event_groep.class);
        intent.putExtra("userid",userid);
        startActivity(intent);
        finish();
    }


    /**
     * Encodes the value for a URL query in UTF-8, so a region or run-type name with spaces or & is
     * sent as one value; for example "Noord Holland" becomes "Noord+Holland".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class GetRegio extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql = "getregio.php";
            return params[0].DoSQL(sql);
        }
        @Override
        protected void onPostExecute(JSONArray arrJson) {
            makeRegioEdit(arrJson);
        }
    }
    private class GetSoort extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql = "getSoort.php";
            return params[0].DoSQL(sql);
        }
        @Override
        protected void onPostExecute(JSONArray arrJson) {
            makeSpinner(arrJson);
        }
    }
    /**
     * Reads both spinner selections at the moment the request runs, encodes them into the query,
     * and passes the reply to aangemeld on the UI thread.
     */
    private class Aanmelden extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String regio = E_regio.getSelectedItem().toString();
            String soort = S_soort.getSelectedItem().toString();
            String sql = "aanmelden.php?USERID="+userid+"&Regio="+encodeParam(regio)+"&Soort="+encodeParam(soort);
            return params[0].DoSQL(sql);
        }
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            aangemeld(jsonArray);
        }
    }
}
