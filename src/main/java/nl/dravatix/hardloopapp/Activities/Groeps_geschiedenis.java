/*
 * Lists the members of one group and opens a member's history on tap. The group id arrives as the
 * Groepsid extra; Leden fetches the members in the background and getLeden builds numbered display
 * names alongside a parallel list of user ids. makelist attaches the names to the ListView and, on
 * a tap, passes the member's id, the group id and the display name to Lid_geschiedenis.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Groeps_geschiedenis extends Activity {
    /**
     * Parallel to ledenIds: index n of both lists describes the same member, so a list position
     * finds its user id.
     */
    private ArrayList<String> leden;
    private int groepsId;
    private ArrayList<Integer> ledenIds;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groeps_geschiedenis);

        // The extra key starts with a capital G; the id is -1 if it is absent.
        groepsId = getIntent().getIntExtra("Groepsid",-1);
        leden = new ArrayList<String>();
        ledenIds = new ArrayList<Integer>();
        listview = (ListView) findViewById(R.id.L_groepsleden);
        new Leden().execute(new ApiConnector(this));



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_groeps_geschiedenis, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    public void getLeden(JSONArray list){
        // A null reply leaves the list empty with no adapter attached.
        if (list == null) return;
        for (int i = 0; i < list.length(); i++) {
            JSONObject json_data = null;
            try {
                json_data = list.getJSONObject(i);
                String voornaam = json_data.getString("Voornaam");
                String achternaam = json_data.getString("Achternaam");
                // The number is the server index plus one, e.g. index 2 shows as "3. " followed by
                // first and last name; a skipped entry leaves a gap in the numbering.
                String lid = (i+1) + ". " + voornaam + " " + achternaam;
                // Read before either add, so an entry missing UserId is left out of both lists and
                // they stay aligned.
                int lidId = json_data.getInt("UserId");
                leden.add(lid);
                ledenIds.add(lidId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makelist();



    }

    public void makelist(){
        // One Intent is reused for every tap; each tap overwrites all three extras before starting
        // it.
        final Intent intent = new Intent(this, Lid_geschiedenis.class);
        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_activated_1, leden);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {


              intent.putExtra("ID", ledenIds.get(position));
                intent.putExtra("groepsid",groepsId);
                intent.putExtra("naam",leden.get(position));
                startActivity(intent);

            }});
    }

    /**
     * Gives each row an id equal to the index of its text in the list passed in; rows with
     * identical text share the id of the last such row.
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

    private class Leden extends AsyncTask<ApiConnector,Long,JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String input = "getGroepsleden.php?ID="+groepsId;

            return params[0].DoSQL(input);
        }
        protected void onPostExecute(JSONArray jsonArray) {
            // nu moet eigenlijk jsonarray naar listview.

           getLeden(jsonArray);
        }
    }

}
