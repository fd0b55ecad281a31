package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lid_geschiedenis_workout extends Activity {

	private int week;
	private int groepsid;
	private int userid;
	private ListView currentWorkouts;
	private ArrayList<String> workouts;
	private TextView t_titel;
	private HashMap<Integer, Boolean> workoutsdone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lid_geschiedenis_workout);
	    Intent intent = getIntent();
	    
	    workouts = new ArrayList<String>();
	    workoutsdone = new HashMap<Integer, Boolean>();
	    
	    week = intent.getIntExtra("week", -1);
	    groepsid = intent.getIntExtra("groepsID", -1);
	    userid = intent.getIntExtra("userid",-1);
	    
	    currentWorkouts = (ListView)findViewById(R.id.L_workouts);
		t_titel = (TextView)findViewById(R.id.T_Titel);
		t_titel.setText("Geschiedenis workout "+Integer.toString(week));
	    new GetCurrentWorkout().execute(new ApiConnector(this));

	    
	    
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lid_geschiedenis_workout, menu);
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
	 * Haalt alle workouts op.
	 * @param jsonArray
	 */
	public void getWorkouts(JSONArray jsonArray){
		if(jsonArray == null) return;
		for(int i = 0; i<jsonArray.length(); i++){
			JSONObject json;
			try {
				json = jsonArray.getJSONObject(i);
				int aantal = json.getInt("aantal");
				for (int x = 0; x<aantal; x++){
					String zin = "Workout "+ (x+1);
					workouts.add(zin);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new WorkoutList().execute(new ApiConnector(this));
	}
	
	
	/**
	 * Maakt een lijst met workouts
	 */
	public void makelist(){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1 , workouts) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				 View view = super.getView(position, convertView, parent); 

					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK); 
					// een hergebruikte rij kan nog groen zijn
					view.setBackgroundColor(Color.TRANSPARENT);
					if(workoutsdone.containsKey(position +1))
					{
						if(workoutsdone.get(position +1))
						{
							view.setBackgroundColor(Color.GREEN);
						}
					}
					
					return view; 
			} 
		};
		currentWorkouts.setAdapter(adapter);
	}
	
	public void makehashlist(JSONArray jsonArray){
		if(jsonArray != null)
		{
			for(int i = 0; i<jsonArray.length(); i++){
				JSONObject json;
				try {
					json = jsonArray.getJSONObject(i);
					int aantal = json.getInt("nummer");
					workoutsdone.put(aantal, true);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		makelist();
	}
	/**
	 * Hier vraagt hij om de workouts op te halen van de groep in de bepaalde weeks waar die in nu staat
	 */
	private class GetCurrentWorkout extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			return params[0].DoSQL("getTrainingsinfoForWeek.php?ID=" + groepsid + "&week=" + week);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			getWorkouts(result);
		}

	}
	
	/**
	 * Hier vraagt hij aan de api hoeveel workouts als afgestempeld staan voor die week.
	 */
	private class WorkoutList extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			String input = "workoutdone.php?USERID="+userid+"&Weeknummer="+week+"&groepsid="+groepsid;
			return params[0].DoSQL(input);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			makehashlist(result);
		}

	}
}
