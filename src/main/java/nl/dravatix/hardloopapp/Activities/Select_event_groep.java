package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.Item;
import Controllers.UserController;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import nl.dravatix.hardloopapp.ListAdapter;
import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick one event from the list and a level from the spinner, then choose how to sign
 * up. select tells whether a row is highlighted, and selectedEvent holds that row's "Soort_Soort"
 * text.
 */
public class Select_event_groep extends Activity {
	private int userid;
	private String niveau;
	private String selectedEvent;
	private Spinner spinner;
	private Boolean select;
	private HashMap<Integer,String> schemaId;
	private int positionnb;
	private Context con = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_event_groep);
		schemaId = new HashMap<Integer,String>();
		
		spinner = (Spinner) findViewById(R.id.S_niveau);
		// Stays -1 when the starting intent has no "userid" extra; the value is passed unchanged
		// to the server and to the next screens.
		userid = getIntent().getIntExtra("userid", -1);



		// Must start false so that aanmelden only shows the "select an event" prompt until a row
		// is tapped.
		select = false;
		setniveauSpinner();
		
		// The list is filled when the reply arrives; until then schemaId is empty and the list has
		// no rows.
		new GetEvent().execute(new ApiConnector(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_select_event_groep, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Dit zorgt ervoor dat de datum naar het goede nederlandse formaat wordt omgezet.
	 * In = yyyy-mm-dd 
	 * Out = dd-mm-yyyy
	 * @param datum
	 * @return
	 */
	private String convertdate(String datum){
		// Year is chars 0-3, month chars 5-6 and day everything from char 8 on; the separators at
		// 4 and 7 are skipped, not checked. A string shorter than 8 chars throws
		// StringIndexOutOfBoundsException.
		String jaar = datum.substring(0, 4);
		System.out.println(jaar);
		String maand = datum.substring(5, 7);
		System.out.println(maand);
		String dag = datum.substring(8);
		System.out.println(dag);
		String output = dag+"-"+maand+"-"+jaar;
		return output;
	}

	/**
	 * Dit zorgt ervoor dat de adapters worden aangemaakt van de lijsten en dat ze in de layout ook getoond worden
	 * @param jsonArray
	 */
	private void makeEventList(JSONArray jsonArray){
		// Row 0 is a fixed header, so list row n belongs to schemaId key n-1.
		ArrayList<Item> items = new ArrayList<Item>(); //Dit wordt gebruikt om de lijst van activiteiten te kunnen maken
		items.add(new Item("Evenement", "Datum"));		
		JSONObject json;
		// Without a reply the list stays empty.
		if(jsonArray == null) return;
		for(int i=0;i<jsonArray.length();i++)
		{
			try {
				json = jsonArray.getJSONObject(i);
				// The row n = key + 1 match holds only while each element adds both the map entry
				// and the list row.
				schemaId.put(i, json.getString("Soort_Soort"));
				items.add(new Item(json.getString("Soort_Soort"), convertdate(json.getString("Datum"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ListAdapter adapter = new ListAdapter(this, items);
		ListView listView = (ListView) findViewById(R.id.L_events);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one row can be selected at a time. While select is true, taps on other rows
				// are ignored and only a tap on the same row clears it.
				// de kop is geen event
				if(position == 0) return;
				if(!select){
					view.setBackgroundColor(Color.GREEN);
					select = true;
					// de eerste rij is de kop, dus de index schuift een plek op
					selectedEvent = schemaId.get(position-1);
					positionnb = position;
				}else{
					if(positionnb == position){
						view.getBackground().setAlpha(0);
						select = false;
						// Cleared to "" rather than null; aanmelden checks select, not this value.
						selectedEvent = "";
					}
				}
			}
		});
	}
	/**
	 * hierdoor worden de opties voor het niveau getoond
	 */
	public void setniveauSpinner() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.niveaus, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
	}

	/**
	 * Als men op de knop 'aanmelden druk wordt deze methode aangeroepen'.
	 * @param view
	 */
	public void aanmelden(View view){
		// Without a highlighted row only an OK dialog is shown and nothing is sent.
		if (select) {
			niveau = spinner.getSelectedItem().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Selecteer optie")
			/*
			 * Er wordt gekeken welke optie de gebruiker aanklikt.
			 */
			.setItems(R.array.aanmeldopties, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which is the index in R.array.aanmeldopties, so the order of that array must
					// match cases 0-2.
					switch (which) {

					case 0:
						simpelAanmelden();
						break;
					case 1:
						aanmeldenbijGroep();
						break;
					
					case 2:
						eigengroepMaken();
						break;
					default:
						System.out.println("-------------------------------error keuzse aanmelden bij event--------------------------");
						break;
					}

				}
			});
			// Create the AlertDialog object and show it
			builder.create();
			builder.show();
		} else {
			new AlertDialog.Builder(this).setMessage("Selecteer een event voor u zich ergens voor aanmeld.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					/*
					 * De pop-up dialoog wordt gesloten.
					 */
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	/**
	 * hier wordt ook opgeslagen dat men groepslid is.
	 * @param jsonArray
	 */
	public void aangemeld(JSONArray jsonArray){
		if(jsonArray == null){
			Toast.makeText(this, "Aanmelden is mislukt.", Toast.LENGTH_SHORT).show();
			return;
		}
		UserController us = new UserController(this,this);
		us.setGroepsId(this);
		// The file name is the decimal resource id number, not the string text, so every reader
		// must use the same expression to find "GroepsLid".
		SharedPreferences sharedPref = con.getSharedPreferences(String.valueOf(R.string.SP_Document), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("GroepsLid", true);
			editor.commit();
		
		// Only the last element's "first" counts; an empty reply leads to HomeActivity.
		Boolean first = false;
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						first = jsonObject.getBoolean("first");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			Intent intent ;
			if(first){
				intent = new Intent(this, Set_groeps_naam.class);

			}else{
			
			intent = new Intent(this, HomeActivity.class);}
			startActivity(intent);
			// Finished so that Back does not return to this screen after signing up.
			finish();
	}
	
	/**
	 * Als men zich aanmeld op de traditionele manier gaat deze methode in werking.
	 */
	public void simpelAanmelden(){
		// The level is read again here, at the moment of the choice.
		niveau = spinner.getSelectedItem().toString();
		new AanmeldenEvent().execute(new ApiConnector(this));
	}
	/**
	 * Als men deze knop kiest wordt de aanmeldpagina voor het maken van een eigen groep getoond.
	 */
	public void eigengroepMaken(){
		Intent intent = new Intent(this, Eigen_groep_maken.class);
		intent.putExtra("userid", userid);
		// The event is passed as its "Soort_Soort" text, not as a number.
		intent.putExtra("soort", selectedEvent);
		intent.putExtra("nivo", niveau);
		startActivity(intent);
		finish();
	}
	/**
	 * bij deze stap wordt de mogelijkheid gelaten om je bij een groep aan te melden. 
	 */
	public void aanmeldenbijGroep(){
		Intent intent = new Intent(this, Aanmelden_Bij_bestaanden_groep.class);
		intent.putExtra("userid", userid);
		intent.putExtra("soort", selectedEvent);
		intent.putExtra("nivo", niveau);
		startActivity(intent);
		finish();
	}

	/**
	 * als men op de helpknop drukt wordt er naar een nieuwe pagina gegaan die uitgeeft waar je het best je niveau in kan vinden.
	 * @param view
	 */
	public void showHelp(View view){
		Intent intent = new Intent(this, niveau_help.class);
		startActivity(intent);
	}
	/**
	 * deze methode zorgt ervoor dat als men op de help aanmelden bij een event te stoien er een helpdocument wordt getoont waar je uitleg krijgt
	 * over de verschillende maneieren om je aan te melden voor een event
	 * @param view
	 */
	public void showhelpAamlemden(View view){
		Intent i = new Intent(this, Help_aanmleden_soorten.class);
		startActivity(i);
	}

	/**
	 * Deze class regelt de connectie naar de server, en zorgt voor het ophalen van alle leestende evenementen	 
	 */
	private class GetEvent extends AsyncTask<ApiConnector, Long, JSONArray>{
		@Override
		protected JSONArray doInBackground(ApiConnector... api) {
			String input = "getevents.php";
			return api[0].DoSQL(input);
		}

		@Override
		protected void onPostExecute(JSONArray response){
			makeEventList(response);
		}
	}

	/**
	 * Deze class zorgt voor de connectie met de server, dit zorgt ervoor dat de gebruiker bij een groep kan worden ingeschreven
	 *
	 */
	private class AanmeldenEvent extends AsyncTask<ApiConnector, Long, JSONArray>{
		@Override
		protected JSONArray doInBackground(ApiConnector... api) {
			// The level and event are URL-encoded because they are free text; userid is an int and
			// goes in as is.
			String input = "eventaanmelden.php?USERID="+userid+"&nivo="+Uri.encode(niveau)+"&Soort="+Uri.encode(selectedEvent);
			return  api[0].DoSQL(input);
		}

		@Override
		protected void onPostExecute(JSONArray response){
			aangemeld(response);
		}
	}
}
