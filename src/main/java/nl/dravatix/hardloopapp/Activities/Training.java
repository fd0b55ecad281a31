/*
 * Shows the parts of one training session and starts the run for it. onCreate reads the session
 * index and week from the Intent and takes the group id from UserController. With a group id, it
 * starts two background queries. Getinfo fills the tijd and soort lists and the on-screen list,
 * while Getafstand sets afstand, isevent and nivo. training() then passes all of these to
 * RunTraining, and its guard keeps it from starting until both replies have been applied.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.Item;
import Controllers.UserController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dravatix.hardloopapp.ListAdapter;
import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Training extends Activity {

    private int groepsId,nummer,weeknummer,afstand;
    private TextView titel;
    private Boolean isevent;
    private String nivo;
    /**
     * programma is created in onCreate, but nothing here adds to it or reads it.
     */
    private ArrayList<String> programma,soort;
    private ArrayList<Integer> tijd;
    /**
     * Holds the ID of the last row parsed by setListView, because each row overwrites it.
     */
    private int workoutId;

    public Training()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        Intent intent = getIntent();
        // The incoming value is a zero-based index, so index 2 becomes training 3; a missing extra
        // gives -1 + 1 = 0.
        nummer = intent.getIntExtra("nummer", -1) + 1;
        weeknummer = intent.getIntExtra("weeknummer", -1);

        // The lists exist before any task runs, so training() can test tijd.isEmpty() even when
        // the query fails or has not answered yet.
        programma = new ArrayList<String>();
        tijd = new ArrayList<Integer>();
        soort = new ArrayList<String>();

        titel = (TextView) findViewById(R.id.T_Titel);
        titel.setText("Training " + nummer);

        // If no group id is found, only the error dialog is shown.
        int id = UserController.getGroepsId(this);
        if (id != -1) {
            groepsId = id;
        } else {
            LayoutInflater li = LayoutInflater.from(this);
            final View promptsView = li.inflate(R.layout.fragment_error_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);

            TextView T_text = (TextView) promptsView.findViewById(R.id.T_text);
            T_text.setText("Er is iets misgegaan tijdens het laden.");
            final Intent homeIntent = new Intent(this, HomeActivity.class);
            // The dialog cannot be dismissed with Back; its only way out is the button, which
            // opens HomeActivity.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Oke", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(homeIntent);
                        }
                    });

            alertDialogBuilder.setTitle("Error");
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        // The two tasks run independently and each applies its result in its own onPostExecute.
        // training() starts the run only once both have.
        new Getinfo().execute(new ApiConnector(this));
        new Getafstand().execute(new ApiConnector(this));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_training, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private class Getinfo extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // This runs off the main thread. groepsId, nummer and weeknummer are already set by
            // onCreate before execute() is called.
            return params[0].DoSQL("getTrainingsonderdelen.php?ID=" + groepsId + "&nummer=" +  nummer + "&week=" + weeknummer);
        }

        @Override
        protected void onPostExecute(JSONArray json) {

            // onPostExecute runs on the main thread, so setListView can change the views directly.
            setListView(json);
        }
    }

    private class Getafstand extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            return params[0].DoSQL("getafstand.php?groepsid=" + groepsId);
        }

        @Override
        protected void onPostExecute(JSONArray json) {

            setAfstand(json);
        }
    }

    private void setAfstand(JSONArray json)
    {
        // On a null reply isevent stays null, which keeps training() from starting the run.
        if (json == null) return;
        // Every row overwrites afstand, isevent and nivo, so the last row that parses wins. A row
        // that fails part-way keeps the fields it read before the failing key.
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject afstandresult = json.getJSONObject(i);

                afstand  = afstandresult.getInt("Afstand");
                // Only the value 1 counts as an event; 0, 2 or any other number gives false.
                if(afstandresult.getInt("IsEvent") == 1)
                {
                    isevent = true;
                }
                else
                {
                    isevent = false;
                }
                nivo = afstandresult.getString("Niveau");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setListView(JSONArray jsonArray) {
        if (jsonArray == null) return;
        ArrayList<Item> items = new ArrayList<Item>();
        // The first entry is a fixed header row, so the rows from the reply start at list position
        // 1.
        items.add(new Item("Loop Tempo", "Tijd"));
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject result = jsonArray.getJSONObject(i);
                workoutId =  result.getInt("ID");
                // tijd is added before soort, so a row that has Tijd but lacks LoopSoorten_Soort
                // adds to tijd only.
                tijd.add(result.getInt("Tijd"));
                soort.add(result.getString("LoopSoorten_Soort"));
                // A Tijd of 10, for example, shows as "10 Minuten".
                items.add(new Item(result.getString("LoopSoorten_Soort"), Integer.toString(result.getInt("Tijd")) + " Minuten"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makelist(items);
    }

    public void makelist(ArrayList<Item> list)
    {
        ListAdapter adapter = new ListAdapter(this, list);
        ListView listView = (ListView) findViewById(R.id.L_trainingoverzict);
        listView.setAdapter(adapter);
    }

    /**
     * The View parameter is not read.
     */
    public void training(View view)
    {
        if (tijd.isEmpty() || isevent == null) return;

        Intent newintent  = new Intent(this, RunTraining.class);
        newintent.putExtra("afstand", afstand);
        // isevent is a Boolean object, so it goes in through the Serializable overload.
        newintent.putExtra("isevent",isevent);
        newintent.putExtra("nivo", nivo);
        newintent.putExtra("number", nummer);
        // tijd and soort are ArrayLists, so they travel as Serializable extras, in the order the
        // rows came back.
        newintent.putExtra("tijden", tijd);
        newintent.putExtra("Soorten", soort);
        newintent.putExtra("workoutid", workoutId);
        startActivity(newintent);
    }





    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * put overwrites earlier entries, so duplicate strings map to the index of their last
         * occurrence and share one id.
         */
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
            // The Integer from the map is unboxed and widened to the long id.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
