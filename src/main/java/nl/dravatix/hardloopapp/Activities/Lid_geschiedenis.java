package nl.dravatix.hardloopapp.Activities;

import Controllers.ApiConnector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class Lid_geschiedenis extends Activity {

	private TextView t_titel;
	private int groepsid;
	private int userid;
	private ListView workoutsCourse;
	private ArrayList<String> workouts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lid_geschiedenis);
		
		/*Variabelen declareren*/
		Intent intent = getIntent();
		userid = intent.getIntExtra("ID", -1);
		groepsid = intent.getIntExtra("groepsid", -1);
		String username = intent.getStringExtra("naam");
		workoutsCourse = (ListView)findViewById(R.id.L_groepsleden);
		
		t_titel = (TextView)findViewById(R.id.T_Titelnaam);
		t_titel.setText(username.substring(3));
		
		workouts = new ArrayList<String>();
		new GetDuur().execute(new ApiConnector(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_lid_geschiedenis, menu);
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
	 * Deze functie is het bovenste gedeelte. daar word gekeken om hoellang de looptherapie is.
	 * Na dan word het gekopppeld aan de onderstaande functie.
	 */
	
	public void getduur(JSONArray jsonArray){
		if(jsonArray == null) return;
		for(int i = 0; i<jsonArray.length(); i++){
			JSONObject json;
			try {
				json = jsonArray.getJSONObject(i);
				int duur = json.getInt("Duur");
				for (int x = 0; x<duur; x++){
					String zin = "Week "+ (x+1);
					workouts.add(zin);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		makelistDuur();
	}
	/**
	 * Vult de lijst met weken en opent bij een klik de workouts van die week.
	 */
	public void makelistDuur(){
		
        final Intent intent = new Intent(this, Lid_geschiedenis_workout.class);

        StableArrayAdapter adapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_activated_1, workouts);
		workoutsCourse.setAdapter(adapter);
		
		workoutsCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.putExtra("week", position+1);
				intent.putExtra("groepsID", groepsid);
				intent.putExtra("userid", userid);
				startActivity(intent); //Start de workout geschiedenis pagina
			}
		});

	}
	
	
	private class StableArrayAdapter extends ArrayAdapter<String> {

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
	 * Hier word aan de api gevraagd wat het aantal weken is dat  de looptherapie zal duren.
	 *
	 */
	private class GetDuur extends AsyncTask<ApiConnector, Long, JSONArray> {

		@Override
		protected JSONArray doInBackground(ApiConnector... params) {
			return params[0].DoSQL("getLengthe.php?ID=" + groepsid);
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			getduur(result);
		}

	}
	
}
