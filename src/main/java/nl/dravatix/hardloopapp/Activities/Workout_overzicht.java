/*
 * Shows the parts of one workout as a list. onCreate reads the week, workout number and group id
 * from the launching Intent and sets the title. It then starts Getinfo, which fetches the data off
 * the main thread. Getinfo passes those three values to ApiConnector.DoSQL and hands the returned
 * JSON array to setListView. setListView turns the array into Items and makelist binds them to the
 * list view through a ListAdapter.
 */
package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;
import Controllers.Item;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nl.dravatix.hardloopapp.ListAdapter;
import nl.dravatix.hardloopapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Workout_overzicht extends Activity  {
	private TextView t_Titel;
	private int weeknummer, workoutnummer, groepsId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_overzicht);
		
		Intent i = getIntent();
		// A missing extra falls back to -1, and that value goes into both the title and the query
		// unchanged.
		weeknummer = i.getIntExtra("Weeknummer", -1);
		workoutnummer = i.getIntExtra("nummer", -1);
		groepsId = i.getIntExtra("groepsid", -1);
		
		t_Titel = (TextView) findViewById(R.id.T_Titel);
		t_Titel.setText("Workout " + workoutnummer);
		
		new Getinfo().execute(new ApiConnector(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_workout_overzicht, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}
		
	public void setListView(JSONArray result) {
			// With a null result the list view keeps no adapter and stays empty.
			if (result == null) return;
			ArrayList<Item> Trainingsonderdelen = new ArrayList<Item>();
			// A fixed header row is always first, above the fetched rows.
			Trainingsonderdelen.add(new Item("Loop Tempo", "Tijd"));
			for (int i = 0; i < result.length(); i++) {
				try {
					JSONObject trainingsonderdeel = result.getJSONObject(i);
					// A row with Tijd 30 shows "30 Minuten". A row missing either key lands in the
					// catch and is skipped, so the other rows still show.
					Trainingsonderdelen.add(new Item(trainingsonderdeel.getString("LoopSoorten_Soort"), Integer.toString(trainingsonderdeel.getInt("Tijd")) + " Minuten"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			makelist(Trainingsonderdelen);
		
	}
	public void makelist(ArrayList<Item> items){
		ListAdapter list = new ListAdapter(this, items);
		ListView l = (ListView) findViewById(R.id.L_Trainingsschema);
		l.setAdapter(list);
	}
	private class Getinfo extends AsyncTask <ApiConnector, Long, JSONArray>
	{
		protected JSONArray doInBackground(ApiConnector...dbc)
		{
			// With groepsId 3, workoutnummer 2 and weeknummer 5 this sends
			// "getTrainingsonderdelen.php?ID=3&nummer=2&week=5".
			return dbc[0].DoSQL("getTrainingsonderdelen.php?ID=" + groepsId + "&nummer=" + workoutnummer + "&week=" + weeknummer);
		}
		protected void onPostExecute(JSONArray result)
		{
			// onPostExecute runs on the main thread, where setListView can touch the views.
			setListView(result);
		}
		
	}

}
