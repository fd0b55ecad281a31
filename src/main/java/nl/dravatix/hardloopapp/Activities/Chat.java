/*
 * Shows a group's chat messages and lets the user post one. The user and group ids come from the
 * launching intent; Getchat loads the messages in the background and setListView turns each into a
 * ChatRow for ChatAdapter. send reads the input box and posts it through SendTekst, whose
 * completion restarts this activity with the same ids so the messages are fetched again.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.ChatRow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import nl.dravatix.hardloopapp.ChatAdapter;
import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends Activity {
    /**
     * Both default to -1 when the intent lacks them.
     */
    private int userid,groepsid;
    /**
     * Holds the typed text between send and the background request that reads it.
     */
    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Intent intent = getIntent();
        userid = intent.getIntExtra("userid",-1);
        groepsid = intent.getIntExtra("groepsid",-1);

        new Getchat().execute(new ApiConnector(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat, menu);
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

    private class Getchat extends AsyncTask<ApiConnector,Long,JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            String sql = "getChat.php?ID="+groepsid;
            return   params[0].DoSQL(sql);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            //process the json
            setListView(jsonArray);
        }
    }

    /**
     * The user's own messages fill only the third ChatRow field, with empty name and text; other
     * users' messages fill the first two with Username and message. An entry missing a field is
     * skipped.
     */
    public void setListView(JSONArray list) {
        ArrayList<ChatRow> chatbox = new ArrayList<ChatRow>();
        for (int i = 0; i< list.length(); i ++){

            JSONObject json_data = null;
            try {
                json_data = list.getJSONObject(i);
                if (userid == json_data.getInt("UserId")){
                    ChatRow temp = new ChatRow("","",json_data.getString("message"));
                    chatbox.add(temp);
                }
                else {
                    ChatRow temp = new ChatRow(json_data.getString("Username"),json_data.getString("message"),"");
                    chatbox.add(temp);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        makelist(chatbox);
    }

    public void makelist(ArrayList<ChatRow> chatbox){
        ChatAdapter chatAdapter = new ChatAdapter(this,chatbox);
        ListView chatview = (ListView)findViewById(R.id.L_chat);
        chatview.setAdapter(chatAdapter);
    }

    private class SendTekst extends AsyncTask<ApiConnector,Long,JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {
            // The message is URL-encoded so any characters the user types stay inside one
            // parameter; the ids are plain ints.
            String sql = "sendmessage.php?message="+Uri.encode(message)+"&userid="+userid+"&groepsid="+groepsid;
            return   params[0].DoSQL(sql);
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            //process the json
            refresh(jsonArray);
        }
    }

    public void send(View view){
        EditText chattekst = (EditText)findViewById(R.id.E_chatInput);
        message = chattekst.getText().toString();
        new SendTekst().execute(new ApiConnector(this));
    }

    /**
     * Reloads by restarting the activity rather than updating the list; the reply is not
     * inspected, so a null reply also triggers the reload.
     */
    public void refresh(JSONArray jsonn){
        Intent myIntent = new Intent(this, Chat.class);
        myIntent.putExtra("userid",userid);
        myIntent.putExtra("groepsid",groepsid);
        this.startActivity(myIntent);
        // finish removes the old instance so repeated sends do not stack chat screens.
        finish();
    }
}
