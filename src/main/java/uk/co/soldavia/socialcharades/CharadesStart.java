/*
 * Start screen that sends the player to a new game, to game setup, to a saved game or to the
 * rules. The shared "ACTIVE" preference links these paths. startNewGame writes it along with
 * default settings. onResume reads it into hasActiveGame. That flag decides whether the continue
 * button shows, and whether start and quickStart ask before discarding progress.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

/**
 * This is the starting screen for the app.
 * Social Charades
 *
 */
public class CharadesStart extends Activity {
	/**
	 * Overwritten from the "ACTIVE" preference in every onResume, which runs before any button can
	 * be pressed, so the handlers never see this initial true.
	 */
	boolean hasActiveGame = true;
	
	
	//
	//**********************GAME START**********************
	//

	//Starts the setup activity.
	public void startGeneralSetup(){
		Intent intent = new Intent(getBaseContext(), SetupGeneral.class);
		this.startActivity(intent);
	}
	
	//Starts a new game with default settings.
	public void startNewGame(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    SharedPreferences.Editor prefeditor = prefs.edit();
	    // Clearing first removes every stored key, including team settings from earlier games, so
	    // only the defaults below remain.
	    prefeditor.clear();
	    
	    prefeditor.putInt("NUMBER_OF_TEAMS", 1);
	    prefeditor.putInt("GAME_MODE", 1);
	    prefeditor.putInt("TARGET_SCORE", 25);
		prefeditor.putInt("TIME_ALLOCATION", 90);
		prefeditor.putInt("AGE_GROUP", 3);
		prefeditor.putInt("WORD_LENGTH", -1);
		prefeditor.putInt("TEAM_DIFFICULTY_RED", 1);
		prefeditor.putString("TEAM_NAME_RED", "RED TEAM");
		prefeditor.putBoolean("ACTIVE", true);
		
		// commit writes synchronously, so the settings are stored before MainActivity starts.
		prefeditor.commit();
		
		Intent intent = new Intent(getBaseContext(), MainActivity.class);
		this.startActivity(intent);
	}
	
	//
	//**********************LISTENERS**********************
	//
	

	//Sets the View class for the start screen.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_charades_start);

		// A resource value of 1 hides the upgrade button, and any other value leaves it shown.
		int ispro = getResources().getInteger(R.integer.isProVersion);
		if(ispro == 1){
			View upgradebtn = findViewById(R.id.btn_upgrade);
            upgradebtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		hasActiveGame = preferences.getBoolean("ACTIVE", false);
		
		// Checked on each resume, so coming back here after the preference changes elsewhere
		// updates the continue button.
		if(hasActiveGame){
			View cont = findViewById(R.id.btn_continue);
            cont.setVisibility(View.VISIBLE);
		}
		else{
			View cont = findViewById(R.id.btn_continue);
			cont.setVisibility(View.GONE);
		}
	}
	
	public void continueGame(View v){
		Intent intent = new Intent(this, MainActivity.class);
	    this.startActivity(intent);
	}
	
	public void howToPlay(View v){
		Intent intent = new Intent(this, HowToPlay.class);
	    this.startActivity(intent);
	}
	
	/*This method is called when the Quick Start button is pressed.*/
	public void quickStart(View v){
		// With a game in progress, the user must answer a dialog that can't be cancelled.
		// Otherwise the defaults are applied at once.
		if(hasActiveGame){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage("You will lose previous progress. Start a new game?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new StartDialogConfirmListener(this))
			       .setNegativeButton("No", new StartDialogNeutralListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			startNewGame();
		}
	}
	
	/*This method is called when the Start button is pressed.*/
	public void start(View v){
		// Same confirmation as quickStart, but with no active game this opens the setup screen
		// instead of starting with defaults.
		if(hasActiveGame){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage("You will lose previous progress. Start a new game?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new CharadesStartClickListener(this))
			       .setNegativeButton("No", new StartDialogDismissListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else{
			startGeneralSetup();
		}
	}
	
	public void upgrade(View v){
		// Opens the listing through an ACTION_VIEW intent, handled by whatever app takes the
		// market scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=uk.co.soldavia.socialcharadespro"));
		this.startActivity(intent);
	}
}
