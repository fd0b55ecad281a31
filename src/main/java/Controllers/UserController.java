/*
 * Keeps the user's session in one private SharedPreferences file. login stores the user id, logout
 * clears it along with the group keys, and the static getters read the values back, returning -1
 * or false when a key is absent. Creating an instance starts a background request for the
 * logged-in user's group. When that request returns, setGID stores GroepsID and GroepsLid and sets
 * the static done flag. The request reads UserId from preferences, so login must have run before
 * the constructor, or the query carries -1.
 */
package Controllers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserController {
//controller class voor de userdata
    private static final String spDocument = String.valueOf(R.string.SP_Document);
    private Context con;
    private Activity ac;
    /**
     * Static, so one flag serves every instance: each constructor resets it, and the end of setGID
     * sets it, even when the JSON could not be read.
     */
    public static boolean done = false;
    public UserController(Context con, Activity ac)
    {
        done = false;
        this.con = con;
        this.ac =ac;

        update();
    }
    public static boolean isGroepslid(Context con)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("GroepsLid",false);
    }
    public  static boolean login(Context con, int id)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("Login",true);
        editor.putInt("UserId",id);
        // commit writes synchronously, so a getUserId call right after login sees the new id; the
        // method returns true whatever commit reports.
        editor.commit();
        return true;
    }
    public static boolean isLogIn(Context con)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
      return sharedPref.getBoolean("Login",false);

    }
    public static int getUserId(Context con)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        return sharedPref.getInt("UserId",-1);
    }
    public static void logout(Context con)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("Login",false);
        // workoutid is left in place, so the saved workout survives a logout.
        editor.remove("UserId");
        editor.remove("GroepsLid");
        editor.remove("GroepsID");
        editor.commit();
    }
    public void setGroepsId(Context con)
    {
        this.con = con;
        // con must be stored before the task starts, because the background task reads this field
        // to look up the user id.
        new GetGroepsID().execute(new ApiConnector(ac));

    }
    private void setGID(JSONArray arr){
        try {
            // An empty result means the user has no group, so GroepsID becomes -1 and GroepsLid
            // false, the same values the getters return when nothing is stored. When several rows
            // come back, only the first is used.
            if (arr.length() != 0) {
                JSONObject json = arr.getJSONObject(0);

                SharedPreferences sharedPref = con.getSharedPreferences(
                        spDocument, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("GroepsID", json.getInt("Trainingsgroep_GroepId"));
                editor.putBoolean("GroepsLid", true);
                editor.commit();
            } else {
                SharedPreferences sharedPref = con.getSharedPreferences(
                        spDocument, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("GroepsID", -1);
                editor.putBoolean("GroepsLid", false);
                editor.commit();
            }
        }catch (NullPointerException e){
            // A null array fails at arr.length() and lands here, so it is stored the same way as
            // an empty result.
            System.out.println("groeps id is 0");
            SharedPreferences sharedPref = con.getSharedPreferences(
                    spDocument, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("GroepsID", -1);
            editor.putBoolean("GroepsLid", false);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        done = true;
    }
    public static int getGroepsId(Context con)
    {
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        return sharedPref.getInt("GroepsID",-1);
    }
    public void update()
    {
        setGroepsId(con);
    }
    public static void saveworkout(int i, Context con){
        SharedPreferences sharedPref = con.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("workoutid",i);
        editor.commit();
    }

    public static int getworkout(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                spDocument, Context.MODE_PRIVATE);
       return sharedPref.getInt("workoutid", -1);
    }

    private class GetGroepsID extends AsyncTask<ApiConnector, Long, JSONArray> {

        @Override
        protected JSONArray doInBackground(ApiConnector... params) {

            // get the group id of the user from ApiConnector
            String input = "getGroepsid.php?userId="+UserController.getUserId(con);
            return params[0].DoSQL(input);
        }

        @Override
        protected void onPostExecute(JSONArray arr) {

            setGID(arr);
        }
    }
}
