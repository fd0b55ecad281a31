/*
 * Shows the logged-in user's profile. onCreate reads the user id from UserController, binds the
 * views and starts Leden, which fetches the user's info through ApiConnector on a background
 * thread. Leden then hands the result to lidInfo on the UI thread. lidInfo fills the labelled text
 * views and the photo, and keeps the first name, last name and email in fields. BewerkProfiel
 * forwards those fields to Profiel_bewerken, so until lidInfo has run it sends nulls.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profiel extends Activity {


	private int userid;

	private TextView username;
	private TextView naam;
	private TextView naam_groot;
	private TextView email;
	private ImageView imageView;
	private Bitmap imageBitmap;
	private String voornaam;
	private String achternaam;
	private String semail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profiel);
		
		// userid must be set before Leden is started, because its doInBackground reads this field.
		userid = UserController.getUserId(this);
		imageView = (ImageView)findViewById(R.id.I_ProfielfotoGroot);
		username = (TextView)findViewById(R.id.T_usernameKlein);
		naam = (TextView)findViewById(R.id.T_naam);
		naam_groot = (TextView)findViewById(R.id.T_naam_groot);
		email = (TextView)findViewById(R.id.T_email);
		new Leden().execute(new ApiConnector(this));
	}
	/**
	 * Hier word alle informatie opgevult voor de user
	 * @param jsonArray
	 */
	public void lidInfo(JSONArray jsonArray){
	
		// Every row writes into the same views and fields, so with several rows the last one is
		// what stays visible and what gets forwarded.
		for(int i = 0; i<jsonArray.length(); i++){
			JSONObject json;
			try {
				json = jsonArray.getJSONObject(i);
				
				// Html.fromHtml renders the <b> part, so only the label appears bold.
				String sourceString = "<b>Username: </b>" + json.getString("Username");
				username.setText(Html.fromHtml(sourceString));
				
				String Snaam =json.getString("Voornaam")+" "+json.getString("Achternaam");
				voornaam = json.getString("Voornaam");
				achternaam = json.getString("Achternaam");
				sourceString = "<b>Naam: </b>" + Snaam;
				naam.setText(Html.fromHtml(sourceString));
				
				naam_groot.setText(Snaam);

				
				sourceString = "<b>Email: </b>" + json.getString("Email");
				semail = json.getString("Email");
				email.setText(Html.fromHtml(sourceString));
				
				
				String image = json.getString("Foto");
				// An empty Foto string means no stored photo, so the bundled profile icon is shown
				// instead of decoding.
				if (!image.equals("")){
					// The photo arrives as URL-safe Base64 text and is decoded back to image
					// bytes.
					byte[] bArray = Base64.decode(image, Base64.URL_SAFE);
					try{ // zet de string om naar image
						imageBitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
					}catch(Exception e){
						System.out.println("error");
						e.printStackTrace();
					}
				}else{
					imageBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.profielicon);
				}
				imageView.setImageBitmap(imageBitmap);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}


		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_profiel, menu);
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

	public void BewerkProfiel(View view){
		Intent intent = new Intent(this, Profiel_bewerken.class);
		
		intent.putExtra("voornaam", voornaam);
		intent.putExtra("achternaam",achternaam);
		intent.putExtra("email", semail);
		startActivity(intent); //Gaat naar de profiel bewerken pagina
		// Finishing here means Profiel_bewerken returns by starting a new Profiel, which fetches
		// the data again.
		finish(); //verwijdert de huidige pagina
		
	}
private class Leden extends AsyncTask<ApiConnector, Long, JSONArray> {

		

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			return  params[0].DoSQL("getUserInfo.php?ID=" + userid);
			}

		@Override
		protected void onPostExecute(JSONArray result) {
			// onPostExecute runs on the UI thread, which lets lidInfo update the views directly.
			lidInfo(result);
		}

	}
}
