/*
 * Single-screen game setup: two spinners pick the team count and round time, and the chosen team
 * count shows or hides the per-team name rows. On start, the chosen values are written to the
 * default shared preferences after everything stored there is cleared, and the main game activity
 * is launched in place of this one. Each spinner position indexes straight into a parallel value
 * array, so every option array and its value array must keep the same length and order.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class SetupActivity extends Activity {

	Spinner teamSpinner;
	Spinner timeSpinner;
	EditText redNameEdit;
	EditText blueNameEdit;
	EditText greenNameEdit;
	EditText yellowNameEdit;
	LinearLayout redLayout;
	LinearLayout blueLayout;
	LinearLayout greenLayout;
	LinearLayout yellowLayout;
	EditText targetEdit;
	
	// Team Options
	String[] teamOptions = {"1 Team","2 Teams","3 Teams","4 Teams"};
	/**
	 * Parallel to teamOptions: the selected spinner position indexes this array, e.g. position 2
	 * ("3 Teams") yields 3.
	 */
	int teamCounts[] = {1,2,3,4};
	
	// Time Options
	String[] timeOptions = {"00:30","00:45","01:00","01:30","02:00","02:30","03:00","04:00","05:00"};
	/**
	 * Parallel to timeOptions, in seconds; e.g. position 3 ("01:30") yields 90.
	 */
	int timeValues[] = {30,45,60,90,120,150,180,240,300};
	
	/**
	 * Shows one extra colour row per team beyond the first, and the red row is never touched here.
	 * Position 1 shows blue only, and position 3 shows blue, green and yellow. Any other position
	 * leaves the rows as they were.
	 */
	public void updateTeamVisibility() {
		if (teamSpinner.getSelectedItemPosition() == 0) {
			blueLayout.setVisibility(View.GONE);
			greenLayout.setVisibility(View.GONE);
			yellowLayout.setVisibility(View.GONE);
		} else if (teamSpinner.getSelectedItemPosition() == 1) {
			blueLayout.setVisibility(View.VISIBLE);
			greenLayout.setVisibility(View.GONE);
			yellowLayout.setVisibility(View.GONE);
		} else if (teamSpinner.getSelectedItemPosition() == 2) {
			blueLayout.setVisibility(View.VISIBLE);
			greenLayout.setVisibility(View.VISIBLE);
			yellowLayout.setVisibility(View.GONE);
		} else if (teamSpinner.getSelectedItemPosition() == 3) {
			blueLayout.setVisibility(View.VISIBLE);
			greenLayout.setVisibility(View.VISIBLE);
			yellowLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup);
		
		// Find Views
		redLayout = (LinearLayout)findViewById(R.id.ll_setup_red);
		blueLayout = (LinearLayout)findViewById(R.id.ll_setup_blue);
		greenLayout = (LinearLayout)findViewById(R.id.ll_setup_green);
		yellowLayout = (LinearLayout)findViewById(R.id.ll_setup_yellow);
		redNameEdit = (EditText)findViewById(R.id.et_setup_name_red);
		blueNameEdit = (EditText)findViewById(R.id.et_setup_name_blue);
		greenNameEdit = (EditText)findViewById(R.id.et_setup_name_green);
		yellowNameEdit = (EditText)findViewById(R.id.et_setup_name_yellow);
		targetEdit = (EditText)findViewById(R.id.et_setup_target);
		teamSpinner = (Spinner)findViewById(R.id.spn_num_teams);
		timeSpinner = (Spinner)findViewById(R.id.spn_setup_times);
		
		// Setup Spinners
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, teamOptions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		teamSpinner.setAdapter(adapter1);
		// Defaults to two teams.
		teamSpinner.setSelection(1);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter2);
		// Defaults to "01:30", stored as 90 seconds.
		timeSpinner.setSelection(3);
		
		// Dynamic form
		updateTeamVisibility();
		teamSpinner.setOnItemSelectedListener(new SetupActivitySpinnerListener(this));
	}
	
	public void startGame(View view) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = settings.edit();
		// Clearing drops every stored key, including names from an earlier game, so a blank name
		// field leaves its key absent rather than stale.
		prefEditor.clear();
		prefEditor.putInt("NUMBER_OF_TEAMS", teamCounts[teamSpinner.getSelectedItemPosition()]);
		prefEditor.putInt("TIME_ALLOCATION", timeValues[timeSpinner.getSelectedItemPosition()]);
		try {
			// Integer.parseInt throws on empty or non-numeric text, and that case is caught below.
			prefEditor.putInt("TARGET_SCORE", Integer.parseInt(targetEdit.getText().toString()));
		} catch (NumberFormatException e) {
			// An empty or unreadable target is left absent, so the game uses its default target.
		}
		// A name that is blank after trimming is not stored; a non-blank name is stored as typed,
		// untrimmed.
		if (!redNameEdit.getText().toString().trim().equals("")) {
			prefEditor.putString("TEAM_NAME_RED", redNameEdit.getText().toString());
		}
		if (!blueNameEdit.getText().toString().trim().equals("")) {
			prefEditor.putString("TEAM_NAME_BLUE", blueNameEdit.getText().toString());
		}
		if (!greenNameEdit.getText().toString().trim().equals("")) {
			prefEditor.putString("TEAM_NAME_GREEN", greenNameEdit.getText().toString());
		}
		if (!yellowNameEdit.getText().toString().trim().equals("")) {
			prefEditor.putString("TEAM_NAME_YELLOW", yellowNameEdit.getText().toString());
		}
		// commit writes synchronously, so the values are stored before the next activity is
		// started.
		prefEditor.commit();
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes this setup screen from the back stack once the game screen is open.
		finish();
	}
	
}
