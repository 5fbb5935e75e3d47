/*
 * First step of a multi-screen setup chain: it collects the team count, game mode and target score
 * and stores them under TEMP_ keys in the default shared preferences, without clearing other keys.
 * Next launches SetupWord for a result. A result code of 1 from that step means the game was
 * started further down the chain, so this activity passes code 1 to its own caller and closes,
 * unwinding the whole chain. Any other result leaves this screen open so the choices can be
 * changed.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

public class SetupGeneral extends Activity {
	
	Spinner teamsSpinner;
	Spinner gameModeSpinner;
	Spinner targetSpinner;
	TextView gameModeDescription;
	AlertDialog dialog;
		
	// Team Options
	String[] teamOptions = {"1 Team","2 Teams","3 Teams","4 Teams"};
	int teamCounts[] = {1,2,3,4};
	
	// Game Mode Options
	String[] gameModeOptions = {"Standard Play","Rapid Play","Time-Challenge"};
	/**
	 * Indexed by the mode spinner's position, e.g. position 0 ("Standard Play") stores 1 and
	 * position 2 ("Time-Challenge") stores 3.
	 */
	int gameModeValues[] = {1, 2, 3, 4};
	
	// Target Options
	String[] targetOptions = {"10","25","50","100","unlimited"};
	/**
	 * Indexed by the target spinner's position; "unlimited" is stored as 9999.
	 */
	int targetValues[] = {10, 25, 50, 100, 9999};
	
	boolean active = true;
	
	/*** startup ***/	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup_general);
		
		// Find Views
		gameModeDescription = (TextView)findViewById(R.id.tv_setup_game_mode_description);
		teamsSpinner = (Spinner)findViewById(R.id.spn_setup_num_teams);
		gameModeSpinner = (Spinner)findViewById(R.id.spn_setup_game_mode);
		targetSpinner = (Spinner)findViewById(R.id.spn_setup_target);
		
		// Setup Spinners
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, teamOptions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teamsSpinner.setAdapter(adapter1);
		// Defaults to two teams.
		teamsSpinner.setSelection(1);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gameModeOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gameModeSpinner.setAdapter(adapter2);
		
		// When the isProVersion resource is 0, the mode spinner stays locked on its first entry,
		// so 1 is always saved as the mode.
		if (getResources().getInteger(R.integer.isProVersion) == 0) {
			// Disabled for Lite Version
			gameModeSpinner.setEnabled(false);
		}
		
		ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, targetOptions);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		targetSpinner.setAdapter(adapter3);
		// Defaults to a target of 25.
		targetSpinner.setSelection(1);
		
		// Dynamic Description
		gameModeSpinner.setOnItemSelectedListener(new SetupGeneralModeSpinnerListener(this));
	}
	
	/*** pause ***/
	@Override
    public void onPause() {
		// Pause/Hide Dialog
		if (dialog != null) {
			// Dismissing on pause keeps an open dialog from being left attached to a window that
			// is going away.
			dialog.dismiss();
		}
        super.onPause();
    }
	
	/*** save settings ***/
	public void saveSettings() {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = settings.edit();
		
		// Store values
		prefEditor.putInt("TEMP_NUMBER_OF_TEAMS", teamCounts[teamsSpinner.getSelectedItemPosition()]); //NUMBER_OF_TEAMS
		prefEditor.putInt("TEMP_GAME_MODE", gameModeValues[gameModeSpinner.getSelectedItemPosition()]); // GAME_MODE
		prefEditor.putInt("TEMP_TARGET_SCORE", targetValues[targetSpinner.getSelectedItemPosition()]); // TARGET_SCORE
		
		// commit writes synchronously, so later setup screens that read these TEMP_ keys see the
		// new values.
		prefEditor.commit();
	}
	
	/*** Next on - goto next page ***/
	public void next(View view) {
		// Save Settings
		saveSettings();
		
		// Launch next Activity
		Intent generalIntent = new Intent(this, SetupWord.class);
		// Request code 1 is the code onActivityResult checks for.
		startActivityForResult(generalIntent, 1);
	}
	
	/*** Activity Callbacks ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Result code 1 is forwarded with the same code, so every earlier screen in the chain
	    // closes in turn.
	    if (requestCode == 1) { // Next setup activity result
	         if(resultCode == 1){ // Game Start
	             setResult(1);
	             finish();
	         }
	    }
	}
}
