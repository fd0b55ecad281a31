/*
 * Creates a new group, named by the user, for the event and level passed in by the launching
 * intent. aanmaken reads the name field and checkbox, and GroepAanmaken sends them with the user
 * id to the server. A non-null reply leads to afhandeling, which updates the group id through
 * UserController, stores GroepsLid=true in shared preferences, opens HomeActivity and closes this
 * form.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;

public class Eigen_groep_maken extends Activity {
    private int userid;
    private String niveau,eventnaam,groepsnaam;
    /**
     * Set from the c_max checkbox and sent as isevent=1 or 0.
     */
    private boolean isevent;
    private Context con = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eigen_groep_maken);

        Intent intent = getIntent();
        userid = intent.getIntExtra("userid",-1);
        niveau = intent.getStringExtra("nivo");
        eventnaam = intent.getStringExtra("soort");
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_eigen_groep_maken, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void aanmaken(View view){
        EditText naam = (EditText)findViewById(R.id.E_naam);
        CheckBox e =(CheckBox)findViewById(R.id.c_max);
        // Values are copied on the UI thread so the background task reads fields, not views.
        this.groepsnaam = naam.getText().toString();
        this.isevent = e.isChecked();
        new GroepAanmaken().execute(new ApiConnector(this));

    }

    private class GroepAanmaken extends AsyncTask<ApiConnector,Long,JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql;
            // The two branches differ only in the isevent value; event and level are sent in both.
            if(isevent) {
                sql = "groep_aanmaken.php?naam="+ Uri.encode(groepsnaam) + "&userid=" + userid + "&isevent=1&event=" + Uri.encode(eventnaam) + "&nivo=" + Uri.encode(niveau);
            }
            else {
                sql = "groep_aanmaken.php?naam="+ Uri.encode(groepsnaam) + "&userid=" + userid + "&isevent=0&event=" + Uri.encode(eventnaam) + "&nivo=" + Uri.encode(niveau);
            }
            return   params[0].DoSQL(sql);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            //process the json
            if (jsonArray == null) {
                // A null reply means the request failed; the user stays on this form and can press
                // the button again.
                Toast.makeText(con, "Groep maken is mislukt.", Toast.LENGTH_SHORT).show();
            } else {
                afhandeling();
            }
        }
    }

    /**
     * finish closes the form after HomeActivity is started, so back from there does not return to
     * it.
     */
    private void afhandeling (){
        UserController us = new UserController(this,this);
        us.setGroepsId(this);
        // The file name is the decimal resource id of SP_Document, matching how the join screen
        // builds it.
        SharedPreferences sharedPref = con.getSharedPreferences(String.valueOf(R.string.SP_Document), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("GroepsLid", true);
        editor.commit();
        Intent myIntent = new Intent(this,HomeActivity.class);
        this.startActivity(myIntent);
        finish();
    }
}
