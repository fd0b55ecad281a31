/*
 * Main screen reached after login or after joining or creating a group. When the internet extra is
 * false it shows a notice whose OK sends a logged-out user to Login and hides the schedule for a
 * user without a group; otherwise it refreshes user data through UserController and applies the
 * same group check. It then reports a locally stored workout id to the server when a connection
 * exists, and stores a new id when the saveworkout extra asks for it. Button and menu handlers
 * route to group, schedule, profile and login screens.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;

public class HomeActivity extends Activity {
    /**
     * Looked up in onCreate; on the offline path only once the notice is confirmed.
     */
    private TextView trainingsGroep, trainingsSchema;

    private Runnable r;

    /**
     * Copied from UserController before Workoutdone starts, since the background request reads
     * them.
     */
    private int workoutId, userId;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        // Defaults to true, so only an explicit false takes the offline path.
        boolean internet = intent.getBooleanExtra("internet",true);

        if(!internet){
            final Intent loginIntent = new Intent(this, Login.class);
            final Activity activity = this;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage("U heeft geen internet")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            trainingsGroep = (TextView) findViewById(R.id.TrainingsGroep);
                            trainingsSchema = (TextView) findViewById(R.id.TrainingsSchema);

                            // finish ends the activity, but the group check below still runs
                            // within this same click.
                            if (!UserController.isLogIn(activity)) {
                                startActivity(loginIntent);
                                finish();
                            }
                            if(!UserController.isGroepslid(activity)){
                                trainingsGroep.setText("Selecteer trainingsprogramma");
                                trainingsSchema.setVisibility(View.GONE);
                            }
                            dialog.dismiss();

                        }
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();


        }
        else {
            UserController uc = new UserController(this, this);
            uc.update();
            trainingsGroep = (TextView) findViewById(R.id.TrainingsGroep);
            trainingsSchema = (TextView) findViewById(R.id.TrainingsSchema);

            if(!UserController.isGroepslid(this)){
                trainingsGroep.setText("Selecteer trainingsprogramma");
                trainingsSchema.setVisibility(View.GONE);
            }
        }

        // -1 means no stored workout; any other value is an id not yet reported.
        if(UserController.getworkout(this) != -1){
            System.out.println("ik heb een oude workout die ik nog moet opslaan!");
            ApiConnector apiConnector = new ApiConnector(this);
            // Without a connection the id stays stored and is checked again on the next start of
            // this screen.
            if(apiConnector.haveNetworkConnection()){
                System.out.println("Ik heb internet en ga dat nu dus doen");
                workoutId = UserController.getworkout(this);
                userId = UserController.getUserId(this);
                new Workoutdone().execute(new ApiConnector(this));
            }

        }
        // Stored after the pending check above, so this id is not sent during this onCreate.
        boolean saveworkout = intent.getBooleanExtra("saveworkout", false);
        if(saveworkout){
            UserController.saveworkout(intent.getIntExtra("workoutId", -1), this);
            System.out.println("Workout opgeslagen");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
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

    private class Workoutdone extends AsyncTask<ApiConnector,Long,JSONArray>{
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String input = "workoutafgerond.php?USERID="+userId+"&workoutid="+workoutId;

            return params[0].DoSQL(input);
        }

        /**
         * A null result leaves the stored id in place, so the upload is tried again later.
         */
        @Override
        protected void onPostExecute(JSONArray result) {
            // Eenmaal verstuurd hoeft de opgeslagen workout niet opnieuw mee.
            if(result != null){
                UserController.saveworkout(-1, HomeActivity.this);
            }
        }
    }

    /**
     * Group members go to their group with their user id attached; others go to group selection.
     */
    public void trainingsGroep(View view){
        Intent myIntent;
        if(!UserController.isGroepslid(this)) {
            myIntent = new Intent(this, Select_TrainingsGroep.class);
        }
        else{
            myIntent = new Intent(this, TrainingsGroep.class);
            myIntent.putExtra("userid",UserController.getUserId(this));
        }
        this.startActivity(myIntent);
    }

    public void trainingsSchema(View view){
        Intent myIntent = new Intent(this, TraingsSchema.class);
        this.startActivity(myIntent);
    }

    public void logout(MenuItem item){
        UserController.logout(this);
        Intent myIntent = new Intent(this,Login.class);
        this.startActivity(myIntent);
        finish();
    }

    /**
     * Closes this screen after opening Profiel, as logout does after opening Login.
     */
    public void ShowProfiel(MenuItem item){
        Intent myIntent = new Intent(this, Profiel.class);
        this.startActivity(myIntent);
        finish();
    }

}
