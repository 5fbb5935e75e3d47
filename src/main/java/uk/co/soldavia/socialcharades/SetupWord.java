/*
 * Second setup step: picks the round time and age group, stores them under TEMP_ keys, and starts
 * the team screens with red. When the team chain reports that the game started with result code 1,
 * this screen forwards the same code and finishes; any other result leaves it open.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SetupWord extends Activity {
	
	Spinner timeSpinner;
	Spinner ageSpinner;
	
	// Time Options
	String[] timeOptions = {"00:30","00:45","01:00","01:30","02:00","02:30","03:00","04:00","05:00"};
	/**
	 * Parallel to timeOptions, in seconds; e.g. position 3 ("01:30") stores 90.
	 */
	int timeValues[] = {30,45,60,90,120,150,180,240,300};
	
	// Age Group Options
	String[] ageOptions = {"Kids","Adults","All Ages (Mixed)"};
	/**
	 * Value 1 (Kids) makes SetupTeams hide the difficulty choice.
	 */
	int ageValues[] = {1, 2, 3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup_word);
		
		// Find Views
		timeSpinner = (Spinner)findViewById(R.id.spn_setup_time_allocation);
		ageSpinner = (Spinner)findViewById(R.id.spn_setup_age_group);
		
		// Setup Spinners
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeOptions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter1);
		// Defaults to 90 seconds.
		timeSpinner.setSelection(3);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ageOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageSpinner.setAdapter(adapter2);
		// Defaults to "All Ages (Mixed)", stored as 3.
		ageSpinner.setSelection(2);
		
		// When isProVersion is 0, the age group stays on the mixed option, so 3 is always saved
		// and the difficulty row stays visible.
		if (getResources().getInteger(R.integer.isProVersion) == 0) {
			// Disabled for Lite Version
			ageSpinner.setEnabled(false);
		}
	}
	
	/*** save settings ***/
	public void saveSettings() {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = settings.edit();
		
		// Store values
		prefEditor.putInt("TEMP_TIME_ALLOCATION", timeValues[timeSpinner.getSelectedItemPosition()]); // TIME_ALLOCATION
		prefEditor.putInt("TEMP_AGE_GROUP", ageValues[ageSpinner.getSelectedItemPosition()]); // AGE_GROUP
		
		// commit writes synchronously, so SetupTeams can read TEMP_AGE_GROUP when it opens.
		prefEditor.commit();
	}
	
	/*** Next on - goto next page ***/
	public void next(View view) {
		// Save Settings
		saveSettings();
		
		Intent intent = new Intent(this, SetupTeams.class);
		// 1 is the red team, the first screen in the team chain.
		intent.putExtra("TEAM", 1);				
		startActivityForResult(intent, 1);
	}
	
	/*** Activity Callbacks ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 1) { // Team setup result
	         if(resultCode == 1){ // Game Start
	             setResult(1);
	             finish();
	         }
	    }
	}
	
}
