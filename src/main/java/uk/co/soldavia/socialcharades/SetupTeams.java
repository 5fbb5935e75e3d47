/*
 * One team's settings screen, reused once per team: the TEAM extra (1 to 4) picks the colour bar,
 * labels, default name and which TEMP_ keys are written. Next saves this team's name and
 * difficulty, then either opens a fresh instance for the following colour or, at the last team,
 * asks whether to start. The number of screens follows the TEMP_NUMBER_OF_TEAMS value stored by
 * the earlier step. saveGameSettings copies every TEMP_ value into its final key after clearing
 * the store, and each screen returns result code 1 up the stack once the game starts.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class SetupTeams extends Activity {
	
	View teamLine;
	TextView teamSettingsLabel;
	TextView teamNameLabel;
	EditText teamNameEdit;
	Spinner difficultySpinner;
	
	/**
	 * Stays 0 when no TEAM extra was passed; then no colour branch matches, the layout's own
	 * labels remain, and saveTeamSettings commits without writing anything.
	 */
	int team = 0;
	/**
	 * These four ids match the TEAM extra values sent by SetupWord and by next.
	 */
	int redTeam = 1;
	int blueTeam = 2;
	int greenTeam = 3;
	int yellowTeam = 4;
	
	// Difficulty Options
	String[] difficultyOptions = {"Easy","Medium","Hard"};
	/**
	 * Indexed by the difficulty spinner position, e.g. "Hard" at position 2 stores 3.
	 */
	int difficultyValues[] = {1, 2, 3};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setup_teams);
		
		// Get team - 1=red, 2=blue, 3=green, 4=yellow
		team = getIntent().getIntExtra("TEAM", 0);
		
		// Find Views
		teamLine = findViewById(R.id.tv_setup_team_line);
		teamSettingsLabel = (TextView)findViewById(R.id.tv_setup_team_settings);
		teamNameLabel = (TextView)findViewById(R.id.tv_setup_team_name);
		teamNameEdit = (EditText)findViewById(R.id.et_setup_team_name);
		difficultySpinner = (Spinner)findViewById(R.id.spn_setup_difficulty);
		
		// Setup Spinner
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, difficultyOptions);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		difficultySpinner.setAdapter(adapter1);
		difficultySpinner.setSelection(0);
		
		// When isProVersion is 0, the difficulty stays locked on Easy, so 1 is always saved.
		if (getResources().getInteger(R.integer.isProVersion) == 0) {
			// Disable difficulty spinner for Lite version
			difficultySpinner.setEnabled(false);
		}
		
		// Modify fields based on team
		if (team == redTeam) {
			teamLine.setBackgroundColor(0xFFFF0000);
			teamSettingsLabel.setText("RED TEAM SETTINGS");
			teamNameLabel.setText("Red Team Name:");
			teamNameEdit.setText("Red Team");
		} else if (team == blueTeam) {
			teamLine.setBackgroundColor(0xFF0000FF);
			teamSettingsLabel.setText("BLUE TEAM SETTINGS");
			teamNameLabel.setText("Blue Team Name:");
			teamNameEdit.setText("Blue Team");
		} else if (team == greenTeam) {
			teamLine.setBackgroundColor(0xFF00FF00);
			teamSettingsLabel.setText("GREEN TEAM SETTINGS");
			teamNameLabel.setText("Green Team Name:");
			teamNameEdit.setText("Green Team");
		} else if (team == yellowTeam) {
			teamLine.setBackgroundColor(0xFFFFFF00);
			teamSettingsLabel.setText("YELLOW TEAM SETTINGS");
			teamNameLabel.setText("Yellow Team Name:");
			teamNameEdit.setText("Yellow Team");
		}
		
		// Disable difficulty in case of kids only
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// An age group of 1 (Kids) hides the difficulty row and forces Easy. When no age group is
		// stored, the default of 3 keeps the row visible.
		if (settings.getInt("TEMP_AGE_GROUP", 3) == 1) {
			View difficulty = findViewById(R.id.ll_setup_difficulty);
			difficulty.setVisibility(View.GONE);
			difficultySpinner.setSelection(0);
		}
	}
	
	/*** save settings ***/
	public void saveTeamSettings() {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor prefEditor = settings.edit();
		
		// Store values
		if (team == redTeam) {
			// A blank name leaves the key untouched, so saveGameSettings falls back to the
			// colour's default name unless a value was stored earlier.
			if (!teamNameEdit.getText().toString().trim().equals(""))
				prefEditor.putString("TEMP_TEAM_NAME_RED", teamNameEdit.getText().toString());
			prefEditor.putInt("TEMP_TEAM_DIFFICULTY_RED", difficultyValues[difficultySpinner.getSelectedItemPosition()]);
		} else if (team == blueTeam) {
			if (!teamNameEdit.getText().toString().trim().equals(""))
				prefEditor.putString("TEMP_TEAM_NAME_BLUE", teamNameEdit.getText().toString());
			prefEditor.putInt("TEMP_TEAM_DIFFICULTY_BLUE", difficultyValues[difficultySpinner.getSelectedItemPosition()]);
		} else if (team == greenTeam) {
			if (!teamNameEdit.getText().toString().trim().equals(""))
				prefEditor.putString("TEMP_TEAM_NAME_GREEN", teamNameEdit.getText().toString());
			prefEditor.putInt("TEMP_TEAM_DIFFICULTY_GREEN", difficultyValues[difficultySpinner.getSelectedItemPosition()]);
		} else if (team == yellowTeam) {
			if (!teamNameEdit.getText().toString().trim().equals(""))
				prefEditor.putString("TEMP_TEAM_NAME_YELLOW", teamNameEdit.getText().toString());
			prefEditor.putInt("TEMP_TEAM_DIFFICULTY_YELLOW", difficultyValues[difficultySpinner.getSelectedItemPosition()]);
		}
		
		// commit writes synchronously, so the next team screen or the final copy sees this team's
		// values.
		prefEditor.commit();
	}
	
	/*** save game settings ***/
	public void saveGameSettings() {
		
		// Every value is read into a local first because the clear below removes all TEMP_ keys
		// when the edit is committed.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Defaults apply to any key an earlier step did not store, e.g. a missing TEMP_GAME_MODE
		// gives 0 and a missing TEMP_WORD_LENGTH gives -1.
		int numberOfTeams = settings.getInt("TEMP_NUMBER_OF_TEAMS", 2);
		int gameMode = settings.getInt("TEMP_GAME_MODE", 0);
		int targetScore = settings.getInt("TEMP_TARGET_SCORE", 50);
		int timeAllocation = settings.getInt("TEMP_TIME_ALLOCATION", 90);
		int ageGroup = settings.getInt("TEMP_AGE_GROUP", 3);
		int wordLength = settings.getInt("TEMP_WORD_LENGTH", -1);
		int redDifficulty = settings.getInt("TEMP_TEAM_DIFFICULTY_RED", 1);
		int blueDifficulty = settings.getInt("TEMP_TEAM_DIFFICULTY_BLUE", 1);
		int greenDifficulty = settings.getInt("TEMP_TEAM_DIFFICULTY_GREEN", 1);
		int yellowDifficulty = settings.getInt("TEMP_TEAM_DIFFICULTY_YELLOW", 1);
		String redName = settings.getString("TEMP_TEAM_NAME_RED", "Red Team");
		String blueName = settings.getString("TEMP_TEAM_NAME_BLUE", "Blue Team");
		String greenName = settings.getString("TEMP_TEAM_NAME_GREEN", "Green Team");
		String yellowName = settings.getString("TEMP_TEAM_NAME_YELLOW", "Yellow Team");
		
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// The clear is applied before the puts on commit, so afterwards only the final keys below
		// and ACTIVE remain.
		prefEditor.clear();
		
		// Commit Values
		prefEditor.putInt("NUMBER_OF_TEAMS", numberOfTeams); //NUMBER_OF_TEAMS
		prefEditor.putInt("GAME_MODE", gameMode); // GAME_MODE
		prefEditor.putInt("TARGET_SCORE", targetScore); // TARGET_SCORE
		prefEditor.putInt("TIME_ALLOCATION", timeAllocation); // TIME_ALLOCATION
		prefEditor.putInt("AGE_GROUP", ageGroup); // AGE_GROUP
		prefEditor.putInt("WORD_LENGTH", wordLength); // WORD_LENGTH
		prefEditor.putInt("TEAM_DIFFICULTY_RED", redDifficulty); // TEAM_DIFFICULTY_RED
		prefEditor.putInt("TEAM_DIFFICULTY_BLUE", blueDifficulty); // TEAM_DIFFICULTY_BLUE
		prefEditor.putInt("TEAM_DIFFICULTY_GREEN", greenDifficulty); // TEAM_DIFFICULTY_GREEN
		prefEditor.putInt("TEAM_DIFFICULTY_YELLOW", yellowDifficulty); // TEAM_DIFFICULTY_YELLOW
		prefEditor.putString("TEAM_NAME_RED", redName); // TEAM_NAME_RED
		prefEditor.putString("TEAM_NAME_BLUE", blueName); // TEAM_NAME_BLUE
		prefEditor.putString("TEAM_NAME_GREEN", greenName); // TEAM_NAME_GREEN
		prefEditor.putString("TEAM_NAME_YELLOW", yellowName); // TEAM_NAME_YELLOW
		
		// Marks a game as in progress; TeamWinActivity sets this back to false.
		prefEditor.putBoolean("ACTIVE", true);
		
		prefEditor.commit();		
	}
	
	/*** Next on - goto next page ***/
	public void next(View view) {
		// This team's values are saved first, both before moving on to the next colour and before
		// the start prompt.
		saveTeamSettings();
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		int numberOfTeams = settings.getInt("TEMP_NUMBER_OF_TEAMS", 2);
		
		// If there are more teams to setup, start next Setup Teams activity
		if (team == redTeam && numberOfTeams > 1) {
			Intent intent = new Intent(this, SetupTeams.class);
			intent.putExtra("TEAM", blueTeam);
			// Screens stack up, each waiting for request code 1 from the one it opened.
			startActivityForResult(intent, 1);
		} else if (team == blueTeam && numberOfTeams > 2) {
			Intent intent = new Intent(this, SetupTeams.class);
			intent.putExtra("TEAM", greenTeam);
			startActivityForResult(intent, 1);
		} else if (team == greenTeam && numberOfTeams > 3) {
			Intent intent = new Intent(this, SetupTeams.class);
			intent.putExtra("TEAM", yellowTeam);
			startActivityForResult(intent, 1);
		} else {
			// Ask to start the game
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so the prompt can only be left through Yes or No.
			builder.setMessage("Ready to start new game?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new SetupTeamsConfirmListener(this))
			       .setNegativeButton("No", new SetupTeamsDismissListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	/*** Activity Callbacks ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 1) { // Next team setup result
	         if(resultCode == 1){ // Game Start
	             // Forwarding result 1 closes every earlier team screen and setup step in turn.
	             setResult(1);
	             finish();
	         }
	    }
	}
}
