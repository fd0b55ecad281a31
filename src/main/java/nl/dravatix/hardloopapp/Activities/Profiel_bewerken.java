package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Intent;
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

public class Profiel_bewerken extends Activity {

	private EditText e_voornaam;
	private EditText e_achternaam;
	private EditText e_email;
	private EditText e_wachtwoord;
	private TextView emailError;

	private String voornaam;
	private String achternaam;
	private String email;
	private String wachtwoord;

	private int userid;

	private boolean answer;

	private TextView UsernameError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profiel_bewerken);

		userid = UserController.getUserId(this);

		Intent intent = getIntent();

		e_voornaam = (EditText)findViewById(R.id.E_voornaam);
		e_voornaam.setText(intent.getStringExtra("voornaam"));

		e_achternaam = (EditText)findViewById(R.id.E_achternaam);
		e_achternaam.setText(intent.getStringExtra("achternaam"));

		e_email = (EditText)findViewById(R.id.E_email);
		e_email.setText(intent.getStringExtra("email"));

		e_wachtwoord = (EditText)findViewById(R.id.E_wachtwoord);

		emailError = (TextView)findViewById(R.id.T_ErrorEmail);
		emailError.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_profiel_bewerken, menu);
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

	//Maakt een nieuwe intent, dus ga terug naar de profielpagina
	public void terug(View view){
		Intent intent = new Intent(this, Profiel.class); 
		startActivity(intent); //Gaat naar de profiel pagina	
		finish(); //verwijdert de huidige pagina
	}

	/**
	 * Deze functie word aangeroepen als iemand op de knop klikt
	 * hierin word geconroleerd of alle velden ook wel degelijk zijn ingevuld
	 */
	public void aanmelden(View view){



		TextView errorTextview = (TextView)findViewById(R.id.T_ErrorReg);
		emailError.setVisibility(View.GONE);
		errorTextview.setText("");
		answer = false;


		wachtwoord = e_wachtwoord.getText().toString();
		voornaam = e_voornaam.getText().toString();
		achternaam= e_achternaam.getText().toString();
		email =e_email.getText().toString();


		//Kijkt of gebruiker alle velden ingevult heeft headen heeft
		if(!wachtwoord.equals("") && !voornaam.equals("") && !achternaam.equals("")&& !email.equals("")){

			answer = true;

		}

		if(answer){

			new EmailCheck().execute(new ApiConnector(this));



		}else{
			errorTextview.setText("U hebt niet alle velden ingevult.");
		}

	}

	/**
	 * Deze functie controleert de informatie dat terug is gekomen van de API
	 * @param jsonArray het resultaat dat beschikbaar is gemaakt
	 */
	private void emailCheck(JSONArray jsonArray){
		try{

			int length = jsonArray.length();	


			if(length == 0 || email.equals(getIntent().getStringExtra("email"))){
				//Aantal is 0 of het is het eigen adres, het email adres is dus vrij voor deze gebruiker.
				new Gegevens_aanpassen().execute(new ApiConnector(this));

			}else{
				emailError.setVisibility(View.VISIBLE);
				emailError.setText("Het email adress is al eerder gebruikt. Kies een andere emial andress.");
			}
		}catch(NullPointerException e){

		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * En deze gaat terug naar de pagina profiel
	 */
	public void done(){
		Intent intent = new Intent(this, Profiel.class); 
		startActivity(intent); //Gaat naar de profiel pagina
		finish(); //verwijdert de huidige pagina

	}
	/**
	 * Deelt de informatie met de API en past de gegevens van de huidige user aan
	 *
	 */
	private class Gegevens_aanpassen extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "accountgegevensaanpassen.php?"+
					"email="+encode(email)+
					"&voornaam="+encode(voornaam)+
					"&achternaam="+encode(achternaam)+"&ID="+userid;
			return params[0].DoSQL(input, "ww="+encode(wachtwoord));
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			done();
		}

	}


	/**
	 * Een asynchrone taak dat controleert of het gegeven email adres al in gebruik is of niet.
	 *
	 */
	private class EmailCheck extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "emailCheck.php?email="+encode(email);
			return params[0].DoSQL(input);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			emailCheck(result);
		}

	}

}
