/*
 * Shows a training group's screen: the user's own progress, the group's progress, a numbered
 * member list, and buttons that open related screens. onCreate takes the user id from the Intent
 * and the group id from UserController. Without a group id it shows a blocking error dialog and
 * stops. Otherwise it starts three independent queries, each handled in its own onPostExecute on
 * the main thread. Each progress bar is set by a worker thread that keeps posting a Runnable to
 * mHandler until that Runnable, running on the main thread, clears the volatile flag the loop
 * reads.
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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dravatix.hardloopapp.GroepsOverzicht;
import nl.dravatix.hardloopapp.LidOverzicht;
import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingsGroep extends Activity {


    private int groepsId;
    private ProgressBar P_eigenBar, P_groepsbar;
    private TextView T_voortgang;
    /**
     * Member labels in reply order; ledenIds holds the matching user ids at the same positions.
     */
    private ArrayList<String> leden;
    private ArrayList<Integer> ledenIds;
    /**
     * These are volatile so a worker thread's loop sees the false written by the Runnable on the
     * main thread.
     */
    private volatile Boolean go = true, goGroep = true;
    private int lidProgres,userid,groepsProgres;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that builds
     * the Activity, and posted Runnables run there.
     */
    private Handler mHandler = new Handler();
    private ListView listview;


    public TrainingsGroep() {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainings_groep);
        leden = new ArrayList<String>();
        ledenIds = new ArrayList<Integer>();
        listview = (ListView) findViewById(R.id.L_groepsleden);
        T_voortgang = (TextView) findViewById(R.id.T_eigenVooruitgang);
        P_groepsbar = (ProgressBar) findViewById(R.id.P_groepsvooruitgang);
        P_eigenBar = (ProgressBar) findViewById(R.id.P_eigenvooruitgang);
        // -1 when the extra is missing; no member id is then expected to match it in getLeden.
        userid = getIntent().getIntExtra("userid", -1);


        int id = UserController.getGroepsId(this);
        UserController uc = new UserController(this, this);
        // The update is requested before the group id check, so it runs whether or not the error
        // dialog follows.
        uc.update();
        if(id != -1){
            groepsId = id;
        }
        else {
            LayoutInflater li = LayoutInflater.from(this);
            final View promptsView = li.inflate(R.layout.fragment_error_dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setView(promptsView);

            TextView T_text = (TextView) promptsView.findViewById(R.id.T_text);
            T_text.setText("Er is iets misgegaan tijdens het laden.");

            final Intent intent = new Intent(this, HomeActivity.class);
            // Not cancelable, so the only way out is the button, which opens HomeActivity.
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Oke", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(intent);
                        }
                    });

            alertDialogBuilder.setTitle("Error");
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }



        // All three tasks are started together, and their replies may arrive in any order.
        new GetLidProgress().execute(new ApiConnector(this));
        new GetGroepProgress().execute(new ApiConnector(this));
        new Leden().execute(new ApiConnector(this));










    }

    public void getLeden(JSONArray jsonArray) {
        if (jsonArray == null) return;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject result = jsonArray.getJSONObject(i);
                // Numbering follows the row index, so the first row is labelled "1. " followed by
                // first and last name. A row that fails to parse leaves a gap in the numbers.
                String lid = ((i+1) + ". " + result.getString("Voornaam") + " " + result.getString("Achternaam"));
                // UserId is read first, so a row without it adds neither a label nor an id.
                int lidId = result.getInt("UserId");
                leden.add(lid);
                ledenIds.add(lidId);
                // Only the row whose UserId equals the user id from the Intent changes the
                // heading.
                if (lidId == userid){
                    T_voortgang.setText("Vooruitgang " + result.getString("Voornaam"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list is built once, after all rows are read, even when no row parsed.
        makelist();
    }
    @SuppressWarnings("unchecked")
    public void makelist()
    {
        // One Intent is shared by every click; each click overwrites its extras before starting
        // the activity.
        final Intent intent = new Intent(this, LidOverzicht.class);

        // The labels carry distinct row numbers, so each id the adapter gives equals the label's
        // position.
        final StableArrayAdapter adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_activated_1, leden);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Positions index ledenIds because getLeden fills leden and ledenIds in the
                // same order. An Integer goes in through the Serializable overload.
                intent.putExtra("ID", ledenIds.get(position));
                intent.putExtra("gebruikerid",userid);
                intent.putExtra("groepsid",groepsId);
                startActivity(intent);
            }

        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trainings_groep, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    private class GetLidProgress extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // The query runs off the main thread; userid comes from the Intent, so a missing extra
            // sends -1.
            return params[0].DoSQL("progress_user.php?USERID=" + userid);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            setbar(json);
        }
    }

    private class GetGroepProgress extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // groepsId is set in onCreate before this task is started.
            return params[0].DoSQL("progress_groep.php?GROEPID=" + groepsId);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            setbargroep(json);
        }
    }

    private class Leden extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            return params[0].DoSQL("getGroepsleden.php?ID=" + groepsId);
        }

        @Override
        protected void onPostExecute(JSONArray json) {
            getLeden(json);
        }
    }

    private void setbar(JSONArray json)
    {
        // When the reply has rows, lidProgres keeps the waarde of the last row that parsed.
        JSONObject lidobject = null;
        // On a null reply no thread starts and the bar keeps its layout value.
        if (json == null) return;
        for (int i = 0; i < json.length(); i++) {
            try {
                lidobject = json.getJSONObject(i);
                lidProgres = lidobject.getInt("waarde");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        final Runnable animatieLid = new Runnable()
        {
            public void run()
            {
                P_eigenBar.setProgress(lidProgres);
                // Clearing the flag ends the worker's loop. Posts may already be queued, so this
                // Runnable can run a few more times with the same value.
                go = false;
            }
        };
        // go starts true when the object is built and is not set back to true here.
        new Thread(new Runnable()
        {
            public void run()
            {
                // The loop does nothing else between posts, so it adds Runnables to the main queue
                // until the first one has run.
                while(go)
                {
                    mHandler.post(animatieLid);
                }
            }
        }).start();



    }

    private void setbargroep(JSONArray json)
    {
        JSONObject lidobject = null;
        if (json == null) return;
        for (int i = 0; i < json.length(); i++) {
            try {
                lidobject = json.getJSONObject(i);
                // As in setbar, the last parsed row's waarde is the one shown.
                groepsProgres = lidobject.getInt("waarde");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The group loop has its own flag, so each bar is set whatever the order of the replies.
        goGroep = true;
        final Runnable animatieGroep = new Runnable()
        {
            public void run()
            {
                P_groepsbar.setProgress(groepsProgres);
                goGroep = false;
            }
        };
        // The same post-until-cleared loop as in setbar, driven by goGroep.
        new Thread(new Runnable()
        {
            public void run(){
                while(goGroep)
                {
                    mHandler.post(animatieGroep);
                }
            }
        }).start();



    }

    public void TrainingsProgramma(View view)
    {
        // No extras are passed to the schedule screen.
        Intent intent = new Intent(this, TraingsSchema.class);

        startActivity(intent);
    }

    public void Groepsgegevens(View view)
    {
        Intent intent = new Intent(this, GroepsOverzicht.class);
        // The key here is "Groepsid" with a capital G, which differs from the "groepsid" used in
        // chat and in the member click handler.
        intent.putExtra("Groepsid", groepsId);
        startActivity(intent);
    }

    public void geschiedenis(View view)
    {
        Intent intent = new Intent(this, Groeps_geschiedenis.class);
        intent.putExtra("Groepsid", groepsId);
        startActivity(intent);
    }

    public void postfacebookstatus(View view)
    {
        if(isPackageExisted("com.facebook.katana")){
            String uri = "facebook://facebook.com/notifications";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
        else{
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"));
            startActivity(browserIntent);
        }
    }



    public void chat(View view)
    {
        Intent intent = new Intent(this, Chat.class);
        intent.putExtra("userid", userid);
        intent.putExtra("groepsid", groepsId);
        startActivity(intent);
    }

    /**
     * Scans every installed application's package name and stops at the first exact match. It
     * returns false when none match.
     */
    public boolean isPackageExisted(String targetPackage){
        boolean existed = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)){
                existed = true;
                break;
            }
        }
        return existed;
    }


    private class StableArrayAdapter extends ArrayAdapter<String> {

        /**
         * Labels map to their positions. A duplicate label would keep only its last index.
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
            // The map's Integer is unboxed to the long id; a label missing from the map would fail
            // here.
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }
}
