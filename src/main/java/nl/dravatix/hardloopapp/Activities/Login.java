package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	private String username;
	private String wachtwoord;
	private ApiConnector con;
	private UserController userController;
	private TextView registreren;
	private static final String spDocument = String.valueOf(R.string.SP_Document);
	private TextView loginError;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		con = new ApiConnector(this);
		context = this;

		registreren = (TextView) findViewById(R.id.T_registreren);
		TextView login = (TextView)findViewById(R.id.B_Login);
		loginError = (TextView) findViewById(R.id.T_loginerror);
		//kijk of de gebruiker zich eerder had ingelogt.
		if(UserController.isLogIn(this)){
			//Gebruiker is al ingelogged
			//de gebruiker word doorgestuurd naar de homepage.
			new GetGroepsID().execute(con);
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}


		final Intent intent = new Intent(this, Registreren.class);
		registreren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				startActivity(intent); //Gaat naar de registreer pagina
				finish(); //verwijdert de huidige pagina
			}
		});

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				login(v);
			}
		});



	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Deze functie word geaktiveerd als er wordt geklikt op de login knop
	 * Zorgt er voor dat de gegevens worden opgeslagen en doorgestuurd naar de api
	 * @param view
	 */
	public void login(View view){
		System.out.println("Ik word uitgevoerd. Login gestart");
		EditText us = (EditText)findViewById(R.id.E_username);
		EditText ww = (EditText)findViewById(R.id.E_password);
		username = us.getText().toString(); 
		wachtwoord = ww.getText().toString();
		loginError.setText("");
		//Start een asynchrone taak dat de gebruikersnaam nakijkt.
		//Deze kijkt alleen maar na of de gebruikersnaam voorkomt in de database.
		new UsernameCheck().execute(con);
	}	
	
	/**
	 * Kijkt na JSONARRAY wat is teruggefeurd naar de app
	 * @param jsonArray
	 */
	private void usernameCheck(JSONArray jsonArray){
		try{
			int length = jsonArray.length();	

			if(length > 0){
				//Als dit aantal groter dan 0 is dan komt de gebruikersnaam al voor.
				new WwCheck().execute(con); //Start de login stap 2 controle
			}else{
				setErrorMessage();
			}
		}catch(NullPointerException e){
			setErrorMessage();
		}
	}
	
	/**
	 * Kijkt na of de response heeft gezegt dat de gegevens kloppen
	 * als dit zo is dan word de gebruiker ingelogd m.b.v. userId
	 * @param jsonArray
	 */
	private void loginFinal(JSONArray jsonArray){
		try{

			JSONObject json = jsonArray.getJSONObject(0);
			String succes = json.getString("succes");
			if(succes.equals("true")){
				UserController.login(this,json.getInt("ID"));
				new GetGroepsID().execute(con);
				
			}else{
				setErrorMessage();
			}
		}catch(NullPointerException e){
			setErrorMessage();
		}catch (JSONException e) {
			e.printStackTrace();
			setErrorMessage();
		}
		
	}
	
	private void setGID(JSONArray jsonArray){
		try{

			JSONObject json = jsonArray.getJSONObject(0);
			SharedPreferences sharedPref = getSharedPreferences(
				      spDocument, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("GroepsID", json.getInt("Trainingsgroep_GroepId"));
			editor.putBoolean("GroepsLid", true);
		    editor.commit();
			
		}catch(NullPointerException e){
			SharedPreferences sharedPref = getSharedPreferences(
				      spDocument, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt("GroepsID", -1);
				editor.putBoolean("GroepsLid", false);
			    editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Bij een eerdere login heeft onCreate de homepage al geopend.
		if(isFinishing()) return;
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Een functie dat de error text weergeeft als het fout is gegaan
	 */
	private void setErrorMessage(){
		loginError.setText("Uw gebruikersnaam en of wachtwoord klopt niet");
	}
	
	/**
	 * Een asynchrone taak dat het groepsid van de ingelogde gebruiker ophaalt
	 *
	 */
	private class GetGroepsID extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "getGroepsid.php?userId="+UserController.getUserId(context);
			return params[0].DoSQL(input);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			setGID(result);
		}

	}
	/**
	 * Een asynchrone taak dat controleert of de gebruikersnaam voorkomt in de database
	 *
	 */
	private class UsernameCheck extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "usernameCheck.php?username="+encode(username); 
			return params[0].DoSQL(input);	
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			usernameCheck(result);
		}

	}
	

	/**
	 * Asynchrone taak dat controleert of zowel de gebruikersnaam en wachtwoord in de database staan
	 *
	 */
	
	private class WwCheck extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "wwcheck.php?username="+encode(username);
			return params[0].DoSQL(input, "wachtwoord="+encode(wachtwoord));
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			loginFinal(result);
		}

	}

}
