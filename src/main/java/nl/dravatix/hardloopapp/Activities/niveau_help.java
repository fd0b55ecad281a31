/*
 * Shows a static layout with an options menu. back opens Select_event_groep and finishes this
 * activity.
 */
package nl.dravatix.hardloopapp.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import nl.dravatix.hardloopapp.R;

public class niveau_help extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_niveau_help);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_niveau_help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action taken.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void back(View v)
	{
		Intent i = new Intent(this, Select_event_groep.class);
		startActivity(i);
        // Finishing drops this screen from the back stack, so pressing back on Select_event_groep
        // does not return here.
        finish();
	}

}
