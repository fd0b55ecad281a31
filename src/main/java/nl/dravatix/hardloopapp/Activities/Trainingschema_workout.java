/*
 * Lists the workouts of one training week for the current user and marks those already done. The
 * two queries run in a chain. WorkoutList fills workoutsdone, and only then does makehashlist
 * start Aantalworkouts. Aantalworkouts stores the count and durations, then builds the list, so
 * the done set is complete before any row is drawn. Clicking a row opens Workout_overzicht for
 * that workout number.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trainingschema_workout extends FragmentActivity {
    private int weeknummer, groepsid, userid,aantalworkouts;
    private TextView Titel;
    private ListView listview;
    /**
     * Keyed by the 1-based workout number from the reply's "nummer" field.
     */
    private HashMap<Integer, Boolean> workoutsdone;
    /**
     * Keyed by the 0-based row index of the second reply, not by workout number.
     */
    private HashMap<Integer, Integer> tijdworkouts;

    public Trainingschema_workout() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainingschema_workout);
        listview = (ListView) findViewById(R.id.L_workouts);
        workoutsdone = new HashMap<Integer, Boolean>();
        tijdworkouts = new HashMap<Integer ,Integer>();

        Intent intent = getIntent();
        // A missing extra makes the week 0, which is then used in both queries and the title.
        weeknummer = intent.getIntExtra("week", 0);
        groepsid = intent.getIntExtra("groepsID", 0);
        userid = UserController.getUserId(this);

        Titel = (TextView) findViewById(R.id.T_Titel);
        Titel.setText("Trainingsprogramma week " + weeknummer);

        new WorkoutList().execute(new ApiConnector(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trainingschema_workout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private class WorkoutList extends AsyncTask<ApiConnector, Long, JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {

            String input = "workoutdone.php?USERID=" + userid +"&Weeknummer="+ weeknummer+"&groepsid=" + groepsid;
            return params[0].DoSQL(input);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            makehashlist(json);
        }
    }

    private class Aantalworkouts extends AsyncTask<ApiConnector, Long, JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {

            String input = "getTrainginfoCurrent.php?ID=" + groepsid +"&week="+ weeknummer;
            return params[0].DoSQL(input);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            getaantal(json);
        }
    }

    private void getaantal(JSONArray json){
        // Without a reply the list stays empty.
        if(json == null) return;
        // The count is taken before parsing, so a row whose "tijd" fails still gets a list entry.
        aantalworkouts = json.length();
        for(int i = 0; i < json.length(); i++)
        {
            try {
                JSONObject hashmapelem = json.getJSONObject(i);
                // Row i's duration is stored under key i, which makelist reads back for entry i.
                tijdworkouts.put(i, hashmapelem.getInt("tijd"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makelist();
    }

    public void makehashlist(JSONArray jsonArray){
        // A null reply only skips the marking; the second query still starts below.
        if(jsonArray != null)
        {
            for(int i = 0; i < jsonArray.length(); i++)
            {
                try {
                    JSONObject hashmapelem = jsonArray.getJSONObject(i);
                    workoutsdone.put(hashmapelem.getInt("nummer"), true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Starting the count query here, after the loop, makes the green marks depend on the first
        // reply having been stored.
        new Aantalworkouts().execute(new ApiConnector(this));
    }

    public void makelist() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i= 0; i<aantalworkouts; i++) {
            // Row 0 with a duration of 30 gives "Workout 1Duur: 30 minuten". A missing duration
            // prints "null" through String.valueOf.
            list.add("Workout " + (i + 1) + "Duur: " + String.valueOf(tijdworkouts.get(i)) + " minuten");
        }
        final Intent intent = new Intent(this, Workout_overzicht.class);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext() , android.R.layout.simple_list_item_1 ,list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                TextView tv= (TextView) view.findViewById(android.R.id.text1);

                // The colours are set on every bind because convertView may be a reused row.
                tv.setTextColor(Color.BLACK);
                view.setBackgroundColor(Color.TRANSPARENT);
                // completed workouts are shown with a green background
                if(workoutsdone.containsKey(position + 1))
                {
                    if(workoutsdone.get(position + 1))
                    {
                        view.setBackgroundColor(Color.GREEN);
                    }
                }

                return view;
            }
        };



        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // The same shift sends the 1-based workout number, so position 0 opens workout 1.
                intent.putExtra("nummer", position + 1);
                // These keys are "Weeknummer" and "groepsid", not the "week" and "groepsID" read
                // in onCreate.
                intent.putExtra("Weeknummer", weeknummer);
                intent.putExtra("groepsid", groepsid);
                startActivity(intent);

            }
        });
    }

}
