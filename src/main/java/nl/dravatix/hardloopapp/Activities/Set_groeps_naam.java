package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;

/**
 * Asks for a name for the group the user just joined and sends it to the server.
 */
public class Set_groeps_naam extends Activity {
	private String groepsnaam;
	private int groepsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_groeps_naam);
		UserController us = new UserController(this, this);
		// The group id read in maakgroepsnaam comes from UserController; it is requested here on
		// creation.
		us.setGroepsId(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_set_groeps_naam, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Methode die voor de connectie met de server zorgt en de groepsnaam opslaat. en vervolgenst naar de home gaat.
	 * @param view
	 */
	public void maakgroepsnaam(View view){
		// The name is sent as typed, including when it is empty.
		EditText name = (EditText) findViewById(R.id.E_groepsnaam);
		groepsnaam = name.getText().toString();
		groepsid = UserController.getGroepsId(this);
		// The request is started and the screen moves on right away; the reply is never read.
		new Setgroepsnaam().execute(new ApiConnector(this));
		Intent intent = new Intent(this, HomeActivity.class );
		startActivity(intent );
		finish();
	}

	/**
	 * deze class dient voor de connectie met de server
	 *
	 */
	private class Setgroepsnaam extends AsyncTask<ApiConnector, Long, JSONArray>
	{
		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			// Only the name is encoded; groepsid is an int.
			String input = "setgroepsnaam.php?"+"groepsid="+groepsid + "&groepsnaam="+Uri.encode(groepsnaam); 
			return params[0].DoSQL(input);
		}
	}
}
