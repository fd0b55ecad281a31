/*
 * Runs a timed workout built from segments that arrive through the intent as two parallel lists,
 * minutes per segment and the name of each segment. The Start/Stop button starts or cancels a
 * CountDownTimer for the front segment. Each tick updates the clock and plays spoken cues through
 * PlayMedia. When a segment ends it is removed from both lists and the next one starts. After the
 * last segment, the finish is sent to the server when there is a network connection, or passed to
 * HomeActivity to save when there is not. The remaining time and the per-segment cue flags are
 * shared between the timer callbacks and the button handler.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.PlayMedia;
import Controllers.UserController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;

public class RunTraining extends Activity {
    private Context context;
    private Activity con;
    /**
     * Minutes for each segment, at the same index as its name in soort; both lists lose their
     * front entry together each time a segment ends.
     */
    private ArrayList<Integer> tijd;
    private ArrayList<String> soort;
    private int number;
    private TextView B_start;
    private TextView titel;
    private TextView trainingNu;
    private TextView trainingVolgende;
    private TextView timer;
    /**
     * Milliseconds left in the current segment, updated on every tick so that pressing Start after
     * Stop resumes from the same point.
     */
    private long resterendetijd;
    private CountDownTimer timerThread;
    private ArrayList<String> audifiles;
    /**
     * Set once the 30-second reminder has played for the current segment, so it plays only once;
     * onFinish resets it for the next segment.
     */
    private Boolean reminderdone = false;
    /**
     * Set once the start cue for the next segment has played; it is reset in onFinish like
     * reminderdone.
     */
    private Boolean nextdone = false;
    private int workoutId;
    private int userId;
    /**
     * Marks that the first tick has happened; it is never reset, so the opening announcement plays
     * at most once for each instance of this screen.
     */
    private Boolean onetime = false;
    private int afstand;
    private Boolean isEvent;
    private String nivo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_run_training);
        context = this;
        Intent intent= getIntent();
        tijd = intent.getIntegerArrayListExtra("tijden");
        soort = intent.getStringArrayListExtra("Soorten");
        // Missing extras fall back to -1, false or null, and the title then shows "Workout -1".
        number=intent.getIntExtra("number",-1);
        workoutId = intent.getIntExtra("workoutid",-1);
        afstand = intent.getIntExtra("afstand", -1);
        isEvent = intent.getBooleanExtra("isevent", false);
        nivo = intent.getStringExtra("nivo");
        userId = UserController.getUserId(this);
        System.out.println(afstand);
        System.out.println(isEvent);
        System.out.println(nivo);
        con = this;
        B_start = (TextView) findViewById(R.id.B_runStop);
        titel = (TextView)findViewById(R.id.T_TitelRun);
        titel.setText("Workout "+number);
        trainingNu = (TextView)findViewById(R.id.T_OnderdeelNu);
        // Both lists must hold at least one entry, because get(0) here and below would throw on an
        // empty list.
        trainingNu.setText(Html.fromHtml("<b>Actief onderdeel:</b> "+soort.get(0)));
        trainingVolgende = (TextView)findViewById(R.id.T_OnderdeelVolgende);
        if(soort.size()>1){trainingVolgende.setText(Html.fromHtml("<b>Volgende onderdeel:</b> "+soort.get(1)));}
        else {trainingVolgende.setText(Html.fromHtml("<b>Volgende onderdeel:</b> -"));}
        timer = (TextView)findViewById(R.id.T_timer);
        timer.setText(Html.fromHtml("<b>Tijd: </b>"+String.valueOf(tijd.get(0))+":00"));
        // Converts minutes to milliseconds using long arithmetic; for example 5 minutes gives
        // 5*60*1000 = 300000.
        resterendetijd = (tijd.get(0)*60L*1000L);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends the workout.
        if (timerThread != null) timerThread.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_run_training, menu);
        return true;
    }

    /**
     * Each call makes a new timer with a 1-second interval over the given milliseconds and stores
     * it in timerThread so Stop and onDestroy can cancel it. The "start with" cue at the end plays
     * on every call: the first start, each resume after Stop, and each new segment started from
     * onFinish.
     */
    public void startTimer(long timertijd)
    {
        timerThread = new CountDownTimer(timertijd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resterendetijd = millisUntilFinished;
                // Splits the remaining time into hours, minutes and seconds, but only minutes and
                // seconds are shown, without zero padding; for example 125000 ms gives 125 s, then
                // 0 h, 2 min and 5 s, shown as "2:5".
                long secondes = millisUntilFinished/1000;
                int hours = (int) secondes / 3600;
                secondes = secondes - hours * 3600;
                int mins = (int) secondes / 60;
                secondes = secondes - mins * 60;
                timer.setText(String.valueOf(mins)+":"+String.valueOf(secondes));
                // eerste tick: aankondiging bij de laatste training
                if(!onetime){
                    onetime = true;
                    if(soort.get(0).equals("Laatste training")){
                        if(isEvent){
                            if(nivo.equals("Beginner")){
                                int[] soundIDs = {R.raw.vandaagisdegrotedagjegaat,getrunningaudiotijd(afstand),R.raw.kmhardlopensucces};
                                PlayMedia playAudio = new PlayMedia(context, soundIDs);
                                playAudio.execute();
                            }
                            else{
                                int[] soundIDs = {R.raw.prverbeteren,getrunningaudiotijd(afstand),R.raw.km};
                                PlayMedia playAudio = new PlayMedia(context, soundIDs);
                                playAudio.execute();
                            }
                        }
                        else{
                            int[] soundIDs = {R.raw.vandaaggaje,getrunningaudiotijd(afstand),R.raw.kmhardlopensucces};
                            PlayMedia playAudio = new PlayMedia(context, soundIDs);
                            playAudio.execute();
                        }
                    }
                }
                else{
                    // With a segment still to come, two cues can play in the last minute. At 30
                    // seconds or less, one reminder names the current segment and the next
                    // segment's minutes and kind. At 4 seconds or less, a start cue for the next
                    // segment plays. For example, 2 minutes "joggen" followed by 1 minute
                    // "wandelen" plays the reminder at 0:30 using getrunningaudiotijd(1).
                    if(soort.size()>1) {
                        //when there is a next
                        if (secondes <= 30 && mins == 0 && !reminderdone) {
                            reminderdone = true;
                            int[] soundIDs = {R.raw.nog30seconden, getrunningaudiofile(soort.get(0)), R.raw.endangajeoverop, getrunningaudiotijd(tijd.get(1)), R.raw.minuten, getrunningaudiofile(soort.get(1))};
                            PlayMedia playAudio = new PlayMedia(context, soundIDs);
                            playAudio.execute();
                        } else if (secondes <= 4 && mins == 0 && !nextdone) {
                            nextdone = true;
                            int[] soundIDs = {R.raw.startmet, getrunningaudiotijd(tijd.get(1)), R.raw.minuten, getrunningaudiofile(soort.get(1))};
                            PlayMedia playAudio = new PlayMedia(context, soundIDs);
                            playAudio.execute();
                        }
                    }
                    else{
                        // On the final segment only the 30-second warning exists, because there is
                        // no next segment to announce.
                        if (secondes <= 30 && mins == 0 && !reminderdone) {
                            reminderdone = true;
                            int[] soundIDs = {R.raw.nogdertigsecondetotklaar};
                            PlayMedia playAudio = new PlayMedia(context, soundIDs);
                            playAudio.execute();
                        }
                    }

                }
            }
            @Override
            public void onFinish() {
                //remove done
                soort.remove(0);
                // Removes the finished segment from the front of both lists, which came from the
                // intent, so index 0 now refers to the next segment.
                tijd.remove(0);
                // Resets the flags so the cues can play again for the next segment.
                reminderdone = false;
                nextdone=false;

                // Sets up the display and the remaining time for the next segment, then calls
                // startTimer again, which replaces timerThread with a new timer.
                if(tijd.size()>0)
                {
                    timer.setText(Html.fromHtml("<b>Tijd: </b>" + String.valueOf(tijd.get(0))+":00"));
                    trainingNu.setText(Html.fromHtml("<b>Actief onderdeel:</b> " + soort.get(0)));
                    resterendetijd = (tijd.get(0)*60L*1000L);
                    if(soort.size()>1){trainingVolgende.setText(Html.fromHtml("<b>Volgende onderdeel:</b> "+soort.get(1)));}
                    else {trainingVolgende.setText(Html.fromHtml("<b>Volgende onderdeel:</b> -"));}
                    B_start.setText("Stop");
                    startTimer(resterendetijd);
                }
                else
                {
                    int[] soundIDs = {R.raw.klaar};
                    PlayMedia playAudio = new PlayMedia(context, soundIDs);
                    playAudio.execute();
                    // The "Klaar" text is what start() checks to send the user to HomeActivity.
                    B_start.setText("Klaar");
                    timer.setText(Html.fromHtml("<b>Tijd: </b> Klaar"));
                    trainingNu.setText(Html.fromHtml("<b>Actief onderdeel:</b> - "));
                    trainingVolgende.setText(Html.fromHtml("<b>Volgende onderdeel:</b> -"));
                    ApiConnector apiConnector = new ApiConnector(con);
                    // When online, the finish is reported right away. When offline, HomeActivity
                    // receives the workoutId with the saveworkout flag and this screen closes.
                    if(apiConnector.haveNetworkConnection()){
                        (new Workoutdone()).execute(new ApiConnector(con));
                    }
                    else{
                        saveworkoutWithoutIntent();
                    }
                }
            }
        };
        timerThread.start();

       int[] soundIDs = {R.raw.startmet,getrunningaudiotijd(tijd.get(0)),R.raw.minuten, getrunningaudiofile(soort.get(0))};
       PlayMedia playAudio = new PlayMedia(context, soundIDs);
        playAudio.execute();

    }

    /**
     * Matches the segment name exactly and with case, and picks the matching spoken clip. Any
     * other name returns -1, which then goes into the soundIDs array given to PlayMedia.
     */
    private int getrunningaudiofile(String soort)
    {
        if(soort.equals("rustig hardlopen"))
            return R.raw.rustighardlopen;
        else if(soort.equals("wandelen"))
            return R.raw.wandelen;
        else if(soort.equals("snel hardlopen"))
            return R.raw.snelhardlopen;
        else if(soort.equals("joggen"))
            return R.raw.joggen;
        else if(soort.equals("hardlopen op hoog tempo"))
            return R.raw.hardlopenophoogtempo;
        else
            return -1;
    }
    /**
     * Maps a minute count to a spoken number clip. Only 1 to 10 and the listed larger values up to
     * 300 have their own clip; any other value, for example 12 or the -1 default for afstand,
     * returns R.raw.halve.
     */
    private int getrunningaudiotijd(int tijd)
    {

       switch (tijd) {
           case 1:
               return R.raw.een;
           case 2:
               return R.raw.twee;
           case 3:
               return R.raw.drie;
           case 4:
               return R.raw.vier;
           case 5:
               return R.raw.vijf;
           case 6:
               return R.raw.zes;
           case 7:
               return R.raw.seven;
           case 8:
               return R.raw.acht;
           case 9:
               return R.raw.negen;
           case 10:
               return R.raw.tien;
           case 15:
               return R.raw.vijftien;
           case 20:
               return R.raw.twintig;
           case 25:
               return R.raw.vijfentwintig;
           case 30:
               return R.raw.dertig;
           case 35:
               return R.raw.vijfendertig;
           case 40:
               return R.raw.veertig;
           case 45:
               return R.raw.vijfenveertig;
           case 50:
               return R.raw.vijftig;
           case 55:
               return R.raw.vijfenvijftig;
           case 60:
               return R.raw.zestig;
           case 75:
               return R.raw.vijfenzeventig;
           case 90:
               return R.raw.negentig;
           case 105:
               return R.raw.honderdvijf;
           case 120:
               return R.raw.honderdtwintig;
           case 135:
               return R.raw.hondervijfendertig;
           case 150:
               return R.raw.honderdvijftig;
           case 165:
               return R.raw.honderdvijfenzestig;
           case 180:
               return R.raw.honderdtachitg;
           case 210:
               return R.raw.tweehonderdtien;
           case 240:
               return R.raw.tweehonderdveertig;
           case 270:
               return R.raw.tweehonderdzeventig;
           case 300:
               return R.raw.driehonderd;
           default:
               return R.raw.halve;

       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The button's own text holds the state. "Start" resumes from resterendetijd, "Stop" cancels
     * the timer but keeps resterendetijd, and "Klaar", which is only set after the last segment,
     * opens HomeActivity. The Klaar test is a separate if statement, so it runs after the Start
     * and Stop branches.
     */
    public void start(View view)
    {
        if(B_start.getText().equals("Start")){
            startTimer(resterendetijd);
            B_start.setText("Stop");
        }
        else if(B_start.getText().equals("Stop")){
                timerThread.cancel();
                B_start.setText("Start");
            }
            if(B_start.getText().equals("Klaar")){
                Intent intent = new Intent(this,HomeActivity.class);
                startActivity(intent);
            }

    }


    /**
     * Leaves saving the workout to HomeActivity by sending extras, and finish() removes this
     * screen from the back stack.
     */
    private void saveworkoutWithoutIntent()
    {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("saveworkout",true);
        intent.putExtra("workoutId",workoutId);
        startActivity(intent);
        finish();
    }


    /**
     * Has no onPostExecute, so the server's reply is not used and the screen stays showing
     * "Klaar".
     */
    private class Workoutdone extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // userId and workoutId are ints, so they go into the query without encoding.
            String sql = "workoutafgerond.php?USERID="+userId+"&workoutid="+workoutId;
            return params[0].DoSQL(sql);
        }
    }
}
