/*
 * Runs sign-up for a new account: five typed fields are checked for emptiness, then the username
 * and then the email are checked against the server one after the other, each in a background
 * request. The field values are copied into this activity's fields on each click, and later steps
 * read them from there: both background tasks, and the final hand-off that passes all five to
 * Reg_Profielfoto. The email request is started only from the username result, so the two checks
 * run in order and never at the same time.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import nl.dravatix.hardloopapp.R;
import nl.dravatix.hardloopapp.Reg_Profielfoto;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Registreren extends Activity {
    /**
     * Kept as a field so the anonymous click listeners can build intents, since `this` inside them
     * is the listener, not the activity.
     */
    private final Context context = this;
    private TextView UsernameError;
    private TextView emailError;
    private TextView registreren;
    private TextView cancel;

    private String username;
    private String wachtwoord;
    private String voornaam;
    private String achternaam;
    private String email;
    boolean answer;
    private ApiConnector con;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One connector is shared by every check started from this screen.
        con = new ApiConnector(this);
        setContentView(R.layout.activity_registreren);
        UsernameError = (TextView)findViewById(R.id.T_ErrorUsername);
        emailError = (TextView)findViewById(R.id.T_ErrorEmail);
        cancel = (TextView)findViewById(R.id.T_Cancel);
        // Both error labels start hidden and become visible only when a server check reports a
        // duplicate.
        UsernameError.setVisibility(View.GONE);
        emailError.setVisibility(View.GONE);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, Login.class);
                startActivity(intent);
            }
        });

        registreren = (TextView)findViewById(R.id.T_bRegistreren);
        registreren.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                registreren(v);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.registreren, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    private void registreren(View view)
    {
        EditText us = (EditText)findViewById(R.id.E_username);
        EditText ww = (EditText)findViewById(R.id.E_wachtwoord);
        EditText vn = (EditText)findViewById(R.id.E_voornaam);
        EditText an = (EditText)findViewById(R.id.E_achternaam);
        EditText em = (EditText)findViewById(R.id.E_email);
        TextView errorTextview = (TextView)findViewById(R.id.T_ErrorReg);

        // Clearing every message first means an error from an earlier attempt does not stay on
        // screen after a new click.
        UsernameError.setVisibility(View.GONE);
        emailError.setVisibility(View.GONE);
        errorTextview.setText("");

        answer = false;
        // Stored in fields, not locals, because UsernameCheck, EmailCheck and emailCheck read them
        // later, after this method has returned.
        username = us.getText().toString();
        wachtwoord = ww.getText().toString();
        voornaam = vn.getText().toString();
        achternaam = an.getText().toString();
        email = em.getText().toString();
        // Only an exactly empty field fails this test, so a field holding just a space counts as
        // filled; one blank field stops here with the general message.
        if(!username.equals("")&&!wachtwoord.equals("")&&!voornaam.equals("")&&!achternaam.equals("")&&!email.equals("")){
            answer = true;
        }
        if(answer)
        {
            if(!username.equals("")){
                new UsernameCheck().execute(con);
            }
        }
        else{
            errorTextview.setText("U hebt niet alle velden ingevuld.");
        }
    }
    /**
     * Called on the UI thread from onPostExecute. An empty array means the name is free, and only
     * then does the email request start, so the two checks never overlap. A null result shows
     * an error message.
     */
    private void usernameCheck(JSONArray jsonArray)
    {
        try{
            int length = jsonArray.length();
            if(length==0){
                new EmailCheck().execute(con);
            }
            else{
                System.out.println(length);
                UsernameError.setVisibility(View.VISIBLE);
                UsernameError.setText("De username is niet uniek!");
            }
        }
        catch(NullPointerException e)
        {
            ((TextView)findViewById(R.id.T_ErrorReg)).setText("Er is iets misgegaan, probeer het opnieuw.");
        }
    }

    /**
     * Runs on the UI thread after EmailCheck. An empty array means the email is unused, and the
     * five values then go to Reg_Profielfoto under the keys us, ww, vn, an and em. A non-empty
     * array shows the email error, and a null reply throws inside the try and shows the general
     * error.
     */
    private void emailCheck(JSONArray jsonArray)
    {
        try{
            int length = jsonArray.length();
            if(length==0){
                Intent intent = new Intent(context, Reg_Profielfoto.class);
                intent.putExtra("us", username);
                intent.putExtra("ww",wachtwoord);
                intent.putExtra("vn",voornaam);
                intent.putExtra("an",achternaam);
                intent.putExtra("em",email);
                startActivity(intent);
            }
            else{
                emailError.setVisibility(View.VISIBLE);
                emailError.setText("Het email adress is al eerder gebruikt. Kies een andere emial andress.");
            }
        }
        catch(NullPointerException e)
        {
            ((TextView)findViewById(R.id.T_ErrorReg)).setText("Er is iets misgegaan, probeer het opnieuw.");
        }
    }


    /**
     * Encodes the value for a URL query in UTF-8 so characters such as space, & or = cannot split
     * the query; for example "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8, so
     * the checked exception is rewrapped as an unchecked one.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * doInBackground runs the server request off the UI thread, and onPostExecute passes the reply
     * back on the UI thread.
     */
    private class UsernameCheck extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql = "usernameCheck.php?username=" + encodeParam(username);
            return params[0].DoSQL(sql);
        }
        @Override
        protected void onPostExecute(JSONArray arrJson) {
            usernameCheck(arrJson);
        }
    }

    /**
     * Started only from usernameCheck, and it reads the email field stored by registreren.
     */
    private class EmailCheck extends AsyncTask<ApiConnector, Long, JSONArray> {
        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql = "emailCheck.php?email=" + encodeParam(email);
            return params[0].DoSQL(sql);
        }

        @Override
        protected void onPostExecute(JSONArray arrJson) {
            emailCheck(arrJson);
        }
    }
}
