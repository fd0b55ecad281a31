package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.UserController;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Een pagina die de de individuele trainingsschema (met volgorde), maar ook het groepsschema toont (duur trainingen met plek om details in te zien.) 
 *
 */
public class TraingsSchema extends Activity {
	/**
	 * Shows two lists: the workouts of the current week and one row per week up to the current
	 * week.
	 */
	private ArrayList<String> workouts;
	private ArrayList<String> workoutsLang;
	private int userid;
	private int groepsId;
	private ListView currentWorkouts;
	private ListView workoutsCourse;
	private int weeknummer;
	private HashMap<Integer, Boolean> workoutsdone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traings_schema);
		
		workouts = new ArrayList<String>();
		workoutsLang = new ArrayList<String>();
		currentWorkouts = (ListView) findViewById(R.id.L_CurrentTraining);
		workoutsCourse = (ListView) findViewById(R.id.L_Trainingsschema);
		workoutsdone = new HashMap<Integer, Boolean>();
		//Dit wordt gebruikt voor de speciefieke personal gegevens.
		userid = UserController.getUserId(this);
		
		// -1 means no group id is stored. Then only the error dialog is shown.
		int id = UserController.getGroepsId(this);
		if(id != -1)
			groepsId = id;
		else
		{
			
			//Error Handeling
			LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
			
			View errorDialog = layoutInflaterAndroid.inflate(R.layout.fragment_error_dialog, null);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setView(errorDialog);
			TextView userInput = (TextView)errorDialog.findViewById(R.id.T_text);
			userInput.setText("Er is iets misgegaan tijdens het laden.");
			final Intent intent = new Intent(this, HomeActivity.class);
			// set dialog message
			alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("Oke",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					// Only starts HomeActivity; this screen is not finished.
					startActivity(intent);
				}
			});
			alertDialogBuilder.setTitle("Error");
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show alert

			alertDialog.show();
			return;
		}
		// The steps run in a fixed chain, each starting the next: GetCurrentWorkout, getWorkouts,
		// WorkoutList, makehashlist, makelist, GetDuur, getduur, makelistDuur.
		new GetCurrentWorkout().execute(new ApiConnector(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.traings_schema, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hierdoor vult men de lijst van actuele trainingen.
	 * mocht men nog geen dagen hebben gehad die in het trainingsschema zitten dan wordt een melding getoond en daarna naar de home gegaan
	 * @param jsonArray
	 */
	public void getWorkouts(JSONArray jsonArray){
		JSONObject json;
		if(jsonArray == null) return;
		// weeknummer ends as the "week" of the last element; labels
		// count from 1, so i=0 gives "Workout 1".
		for(int i=0;i<jsonArray.length();i++)
		{
			try {
				json = jsonArray.getJSONObject(i);
				weeknummer = json.getInt("week");
				String zin = "Workout "+(i+1) +"   Duur: " +json.getInt("tijd")+" minuten"; 
				workouts.add(zin);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// With an empty reply weeknummer stays 0, so the message is shown and the rest of the
		// chain does not run.
		if(weeknummer>0){
			new WorkoutList().execute(new ApiConnector(this));

		}else{
			final Intent homeIntent = new Intent(this, HomeActivity.class);
			new AlertDialog.Builder(this).setMessage("Het trainingsprogramma wordt beschikbaar vanaf de eerste dag van de eerste trainingsweek")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startActivity(homeIntent);
					dialog.dismiss();
				}
			}).create().show();
		}
	}

	/**
	 * Dit zorgt ervoor dat de lijst met actuelle workouts met de juiste kleur wordt gemkaakt (groen = voltooid)
	 * ook wordt de nodige informatie aan de volgende pagina mee gegeven
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void makelist(){
		// One Intent is shared by all clicks; each click overwrites its extras.
		final Intent intent = new Intent(this, Training.class);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),
		        android.R.layout.simple_list_item_1, workouts){
			
				public View getView(int position, View convertView, ViewGroup parent) {

				        // Get the Item from ListView
				        View view = super.getView(position, convertView, parent);

				        // Set the text color to black
				        TextView tv = (TextView)view.findViewById(android.R.id.text1);
				        tv.setTextColor(Color.BLACK);
				        view.setBackgroundColor(Color.TRANSPARENT);

				       //Hier wordt gekeken of de workout voltooid is met de juiste kleur. 
				        if(workoutsdone.containsKey(position+1)){
				        	if(workoutsdone.get(position+1)){
				        		view.setBackgroundColor(Color.GREEN);
							}
				        }

				        // Return the view
				        return view;
				    }
			};

		currentWorkouts.setAdapter(arrayAdapter);
		currentWorkouts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				
				// "nummer" here is the 0-based row, while workoutsdone uses 1-based numbers.
				intent.putExtra("nummer", position);
				intent.putExtra("weeknummer", weeknummer);
				startActivity(intent);


			}
		});
		new GetDuur().execute(new ApiConnector(this));


	}

	/**
	 * Vult de lijst met weken tot en met de huidige week.
	 * @param jsonArray
	 */
	public void getduur(JSONArray jsonArray)
	{
		if(jsonArray == null) return;
		for(int i=0;i<jsonArray.length();i++)
		{
			
			try{
				jsonArray.getJSONObject(i);
				
				// Adds weeknummer rows for every element in the reply. For example, weeknummer 3
				// and a 2-element reply give "Week 1" to "Week 3" twice. An empty reply gives no
				// rows.
				for (int x=0;x<weeknummer;x++){
					String zin = "Week " +(x+1);
					workoutsLang.add(zin);
				}
				

			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		makelistDuur();
	}

	/**
	 * laats alle verschillende weken zien met de juiste hoo-van informatie
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void makelistDuur(){

		final Intent intent = new Intent(this, Trainingschema_workout.class);

		StableArrayAdapter adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_activated_1,
				workoutsLang);

		workoutsCourse.setAdapter(adapter);

		workoutsCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Weeks count from 1: row 0 opens week 1.
				intent.putExtra("week", position+1);
				intent.putExtra("groepsID",groepsId);
				startActivity(intent);

			}
		});

	}
	
	/**
	 * Markeert de workouts die gedaan zijn en maakt daarna de lijst.
	 * @param jsonArray
	 */
	public void makehashlist(JSONArray jsonArray)
	{
		
		JSONObject json;
		// With a null reply the list is still built, just with no workout marked done.
		if(jsonArray != null){
			for(int i=0;i<jsonArray.length();i++)
			{
				try {
					json = jsonArray.getJSONObject(i);
					// A repeated "nummer" only sets true again.
					workoutsdone.put(json.getInt("nummer"), true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		makelist();
	}

	/**
	 * Adapter die elk item een vaste id geeft.
	 *
	 */
	private class StableArrayAdapter extends ArrayAdapter<String> {

		/**
		 * Repeated labels keep the index of their last copy, so repeated "Week" rows share one id.
		 */
		HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		public StableArrayAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			for (int i = 0; i < objects.size(); ++i) {
				mIdMap.put(objects.get(i), i);
			}
		}

		@Override
		public long getItemId(int position) {
			String item = getItem(position);
			return mIdMap.get(item);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

	}

	/**
	 * Deze class is voor het kunnen krijgen van informatie die nodig is voor de lijst van workouts.
	 *
	 */
	private class GetDuur extends AsyncTask<ApiConnector, Long, JSONArray>{
		@Override
		protected JSONArray doInBackground(ApiConnector... api) {

			String input = "getLengthe.php?ID="+groepsId;

			return api[0].DoSQL(input);

		}

		@Override
		protected void onPostExecute(JSONArray response){

			getduur(response);

		}

	}
	
	/**
	 * Haalt de workouts van de huidige week op.
	 *
	 */
	private class GetCurrentWorkout extends AsyncTask<ApiConnector, Long, JSONArray>{

		@Override
		protected JSONArray doInBackground(ApiConnector... api) {

			String input = "getTrainginfoCurrent.php?ID="+groepsId;

			return api[0].DoSQL(input);

		}

		@Override
		protected void onPostExecute(JSONArray response){

			getWorkouts(response);

		}

	}
	private class WorkoutList extends AsyncTask<ApiConnector, Long, JSONArray>
	{

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			// weeknummer must already be set by getWorkouts before this runs.
			String input = "workoutdone.php?USERID="+userid+"&Weeknummer="+weeknummer+"&groepsid="+groepsId;
			return params[0].DoSQL(input);
		}
		@Override
		protected void onPostExecute(JSONArray response){

			makehashlist(response);

		}
	}
}
