/*
 * Lets the user join one existing group for a chosen event and level. On creation it reads the
 * user id, level and event name from the launching intent and fetches the matching groups in the
 * background; the reply fills a list where a tap marks one row green. The join button sends the
 * user id and the chosen group id, and a non-null reply leads to afhandeling, which refreshes the
 * group id through UserController, stores GroepsLid in shared preferences and opens HomeActivity.
 * groepID links list positions to server group ids, while select and selectedView track the single
 * current choice.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Aanmelden_Bij_bestaanden_groep extends Activity {
    private int userid;
    private String niveau,eventnaam;
    private Context con = this;
    /**
     * Maps a list position to the GroepId of the group shown there; keys are assigned in the same
     * order names are added, so key n is the nth row of the adapter.
     */
    private HashMap<Integer,Integer> groepID;
    /**
     * True while a row is chosen; aanmelden only sends a request when this is set.
     */
    private Boolean select;
    /**
     * Server id of the chosen group, sent as groepsid; 0 before any tap and -1 after a choice is
     * undone.
     */
    private int selectedGroep;
    /**
     * Row currently highlighted, kept so that choosing another row can clear its background.
     */
    private View selectedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aanmelden__bij_bestaanden_groep);
        select = false;
        selectedGroep = 0;
        groepID = new HashMap<Integer,Integer>();
        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no userid.
        userid = intent.getIntExtra("userid",-1);
        niveau = intent.getStringExtra("nivo");
        eventnaam = intent.getStringExtra("soort");

        // Starts the group lookup; the list is built later on the UI thread in onPostExecute.
        new Getevents().execute(new ApiConnector(this));


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_aanmelden__bij_bestaanden_groep, menu);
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

    private class Getevents extends AsyncTask<ApiConnector,Long,JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // Event name and level are URL-encoded so spaces or ampersands in them cannot split
            // the query string.
            String sql = "geteventlijst.php?event="+Uri.encode(eventnaam)+"&nivo="+Uri.encode(niveau);
            return   params[0].DoSQL(sql);
        }

        /**
         * Runs on the UI thread, so it may build the ListView directly.
         */
        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            //process the json


            setListView(jsonArray);


        }
    }

    private class Aanmelden extends AsyncTask<ApiConnector,Long,JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // Only reached when select is true, so selectedGroep holds the id of the last
            // highlighted row.
            String sql = "aanmelden_speciaal.php?userid="+userid+"&groepsid="+selectedGroep;
            return params[0].DoSQL(sql);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            //process the json
            if (jsonArray == null) {
                // A null reply counts as a failed join; any non-null array, even an empty one,
                // counts as success.
                Toast.makeText(con, "Aanmelden is mislukt.", Toast.LENGTH_SHORT).show();
            } else {
                afhandeling();
            }
        }
    }

    /**
     * A null array returns at once with no dialog and no list. An empty array shows a dialog whose
     * OK opens Select_event_groep, and the empty list is still attached behind it. Each entry's
     * GroepId is stored under the position its name will get; getInt runs before put and add, so
     * an entry missing either field is skipped entirely and positions stay contiguous, e.g. with
     * three entries where the second lacks GroepId, the third becomes position 1.
     */
    public void setListView(JSONArray list) {

        ArrayList<String> groep = new ArrayList<String>();
        if (list == null) return;
        if (list.length() == 0){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Er zijn geen bestaande groepen beschikbaar.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent myIntent = new Intent(Aanmelden_Bij_bestaanden_groep.this, Select_event_groep.class);
                            Aanmelden_Bij_bestaanden_groep.this.startActivity(myIntent);
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
        for (int i = 0; i< list.length(); i ++){

            JSONObject json_data = null;
            try {
                json_data = list.getJSONObject(i);
                String c = json_data.getString("Groepsnaam");
                groepID.put(groep.size(),json_data.getInt("GroepId"));
                groep.add(c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makelist(groep);
    }

    public void makelist(ArrayList<String> groep){
        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_activated_1, groep);
        ListView groeplijst = (ListView)findViewById(R.id.L_groepen);
        groeplijst.setAdapter(adapter);
        groeplijst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // A tap on a different row, or any tap when nothing is chosen, moves the selection
                // there; a second tap on the highlighted row clears it.
                if (select == false || view != selectedView){
                    // een andere groep kiezen haalt de vorige keuze weg
                    if (select) selectedView.getBackground().setAlpha(0);
                    view.setBackgroundColor(Color.GREEN);
                    select = true;
                    // position can index groepID directly because its keys were assigned in
                    // adapter order.
                    selectedGroep =groepID.get(position);
                    selectedView = view;
                }
                else {
                    // Undoing the choice sets select to false, so the join button shows the prompt
                    // rather than sending -1.
                    view.getBackground().setAlpha(0);
                    select = false;
                    selectedGroep = -1;
                }
            }});
    }

    /**
     * Gives each row an id equal to the index of its text in the list passed in, so ids do not
     * change; rows with identical text share the id of the last such row.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Click handler for the join button; without a chosen group it only shows a prompt that the
     * user dismisses.
     */
    public void aanmelden(View view){
        TextView t = (TextView)findViewById(R.id.T_aanmelden);
        if (select){
            new Aanmelden().execute(new ApiConnector(this));
        }
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("Selecteer een groep voor u zich aanmeld.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }

    /**
     * Runs after a successful join: asks UserController to update the group id, writes
     * GroepsLid=true, then opens HomeActivity.
     */
    private void afhandeling (){
        UserController us = new UserController(this,this);
        us.setGroepsId(this);
        // The preferences file name is the decimal resource id of SP_Document, not the string's
        // text, so readers of this flag must build the name the same way.
        SharedPreferences sharedPref = con.getSharedPreferences(String.valueOf(R.string.SP_Document), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("GroepsLid",true);
        // commit writes synchronously, so the flag is stored before HomeActivity is started.
        editor.commit();
        Intent myIntent = new Intent(this, HomeActivity.class);
        this.startActivity(myIntent);
    }
}
