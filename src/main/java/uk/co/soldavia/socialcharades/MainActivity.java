/*
 * Runs each turn through four card states: idle (child 0, the team's card back), start (words
 * dealt, timer running), playing (time is up, the next answer ends the turn) and results (child
 * 2). setGameState moves the flipper and the state field together and briefly locks the controls.
 * Tick and cross go through onCorrect and onWrong, which set modifier and branch on gameMode to
 * end the turn, to score and redeal, or to score by time used. A java.util.Timer schedules
 * MainTimerTask every second with a Handler built on MainHandlerCallback, and tickSecond counts
 * the turn down. All methods share the score, team and hand fields, which loadPreferences restores
 * once every view has been found.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Runs a game of charades. It deals category words to the active team, counts down the turn,
 * scores ticks and crosses by game mode, and rotates through up to four teams. Game progress is
 * saved to default shared preferences in onPause and onDestroy and restored in onCreate.
 */
public class MainActivity extends Activity implements			
			AnimationDirectionListener{
	
	// ui elements	
	Button showWordButton;
	/**
	 * Slot n pairs word n with category n; up to three slots are shown, depending on difficulty.
	 */
	TextView word1View,word2View,word3View,cat1View,cat2View,cat3View;
	/**
	 * Holds every word and category view and trades places with countdownBigView in
	 * setWordVisible.
	 */
	LinearLayout wordsLayout;
	/**
	 * Score views in the bar show plain totals, results views show "score / target", modifier
	 * views show this turn's gain and name views show "name:".
	 */
	TextView countdownView,countdownBigView,
	redScoreView,blueScoreView,greenScoreView,yellowScoreView,
	redResultsView,blueResultsView,greenResultsView,yellowResultsView,
	redModifierView,blueModifierView,greenModifierView,yellowModifierView,
	redNameView,blueNameView,greenNameView,yellowNameView,
	backTeamTurnView;
	/**
	 * The front and back backgrounds are recoloured per team by updateTeamColours; the results
	 * layout also receives swipe touches.
	 */
	LinearLayout backgroundLayout,cardFrontLayout,cardBackLayout,cardResultsLayout;
	ImageButton tickButton,crossButton;
	/**
	 * Children 0, 1 and 2 are the idle, start/playing and results pages, as mapped in
	 * showCardPage.
	 */
	ViewFlipper cardFlipper;
	
	// game variables
	int gameMode,ageGroup,targetScore,timeAllocation = 90,timeRemaining = 5;
	/**
	 * modifier is the points the next award adds: 1 after a tick, 0 after a cross, or 2 to 6 from
	 * timing in mode 3. modifierTotal sums what the active team gained since the card was turned.
	 * activeTeam runs 1 to 4 for red, blue, green and yellow.
	 */
	int redScore = 0,blueScore=0,greenScore=0,yellowScore=0,modifier = 0,numberOfTeams = 4,		
		modifierTotal = 0,activeTeam = 1,
		redDifficulty,blueDifficulty,greenDifficulty,yellowDifficulty;
	PhraseLength wordLength;
	/**
	 * Created in onCreate and closed in onDestroy; randomWord draws each dealt word for a category
	 * and age group.
	 */
	WordDatabaseHelper wordDatabase;
	String redTeamName,blueTeamName,greenTeamName,yellowTeamName;	
	/**
	 * The current hand, saved and restored so that a restart shows the same words.
	 */
	String activeWord1 = "",activeWord2 = "",activeWord3 = "",
		   activeCat1 = "",activeCat2="",activeCat3="";
	
	// timer
	Timer timer;
	
	// audio
	MediaPlayer mediaPlayer;
	
	// constants
	final int STATE_START = 1,STATE_PLAYING = 2,STATE_IDLE = 3,STATE_RESULTS = 4;
	boolean wordVisible = true;
	/**
	 * Starts idle and is replaced by the saved state in loadPreferences.
	 */
	int gameState = STATE_IDLE;
		
	
	Handler handler = new Handler();	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// request no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// set up content view and ui elements
		setContentView(R.layout.activity_main);
		
		// volume keys control the media stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// buttons
		showWordButton = (Button)findViewById(R.id.btn_show_word);
			
		// title views
		word1View = (TextView)findViewById(R.id.tv_word_1);
		word2View = (TextView)findViewById(R.id.tv_word_2);
		word3View = (TextView)findViewById(R.id.tv_word_3);
		
		cat1View = (TextView)findViewById(R.id.tv_cat_1);
		cat2View = (TextView)findViewById(R.id.tv_cat_2);
		cat3View = (TextView)findViewById(R.id.tv_cat_3);
		
		
		wordsLayout = (LinearLayout)findViewById(R.id.ll_words);
		
		// other views
		countdownView = (TextView)findViewById(R.id.tv_countdown);
		countdownBigView = (TextView)findViewById(R.id.tv_countdown_big);
		redScoreView = (TextView)findViewById(R.id.tv_score_red);
		blueScoreView = (TextView)findViewById(R.id.tv_score_blue);
		greenScoreView = (TextView)findViewById(R.id.tv_score_green);
		yellowScoreView = (TextView)findViewById(R.id.tv_score_yellow);
		redResultsView = (TextView)findViewById(R.id.tv_results_red);
		blueResultsView = (TextView)findViewById(R.id.tv_results_blue);
		greenResultsView = (TextView)findViewById(R.id.tv_results_green);
		yellowResultsView = (TextView)findViewById(R.id.tv_results_yellow);
		redModifierView = (TextView)findViewById(R.id.tv_results_modifier_red);
		blueModifierView = (TextView)findViewById(R.id.tv_results_modifier_blue);
		greenModifierView = (TextView)findViewById(R.id.tv_results_modifier_green);
		yellowModifierView = (TextView)findViewById(R.id.tv_results_modifier_yellow);
		redNameView = (TextView)findViewById(R.id.tv_results_name_red);
	    blueNameView = (TextView)findViewById(R.id.tv_results_name_blue);
	   	greenNameView = (TextView)findViewById(R.id.tv_results_name_green);
	    yellowNameView = (TextView)findViewById(R.id.tv_results_name_yellow);
		backTeamTurnView = (TextView)findViewById(R.id.tv_back_team_turn);
		
		// backgrounds and layouts
		backgroundLayout = (LinearLayout)findViewById(R.id.main_background);
		cardFlipper = (ViewFlipper)findViewById(R.id.card);
		cardBackLayout = (LinearLayout)findViewById(R.id.card_back);
		cardFrontLayout = (LinearLayout)findViewById(R.id.card_front);
		cardResultsLayout = (LinearLayout)findViewById(R.id.card_results);

		// images
		tickButton = (ImageButton)findViewById(R.id.btn_tick);
		crossButton = (ImageButton)findViewById(R.id.btn_cross);	
		
		// fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGIB.TTF");
		// loadPreferences, called below, writes into every view found above, so all of these
		// lookups must stay before it.
		countdownView.setTypeface(font);
		countdownBigView.setTypeface(font);
		
		// load preferences
		loadPreferences();
		
		// create word database
		wordDatabase = new WordDatabaseHelper(MainActivity.this);
		
		// Ads are requested only when the isProVersion integer resource is 0.
		if ( getResources().getInteger(R.integer.isProVersion)==0)
		{
			// create adView
			AdRequest adRequest = new AdRequest();			
			AdView adView = (AdView)findViewById(R.id.adView);
			adView.loadAd(adRequest);
		}
		
		// Swipes on the results card arrive at the AnimationDirectionListener methods; only
		// right2left acts on them.
		SwipeDetector swipeDetector = new SwipeDetector(this);
		cardResultsLayout.setOnTouchListener(swipeDetector);		
	}
	
	
	
	/**
	 * perform animation when card is flipped
	 * @param fromState
	 * @param toState
	 */
	private void animateCardTransition(int fromState,int toState) {
		// The old state is compared with the new one. The listed pairs animate with showNext,
		// which steps one child ahead. START to PLAYING stays on child 1, and every other pair
		// jumps without animation.
		if(fromState == STATE_IDLE && toState == STATE_START) 
		{
	 		// scale card start to play
	 	    cardFlipper.setInAnimation(this, R.drawable.grow_from_middle);	 	
	 	    cardFlipper.setOutAnimation(this, R.drawable.shrink_to_middle); 	    	 	    
	 	    cardFlipper.showNext();	      
		}
		else if(fromState == STATE_START && toState == STATE_RESULTS || 
	 				fromState == STATE_PLAYING && toState == STATE_RESULTS)
	 	{
		 	// slide left
		 	cardFlipper.setInAnimation(this, R.drawable.in_right);		 	
		 	cardFlipper.setOutAnimation(this, R.drawable.out_left);		 		 	
		 	cardFlipper.showNext();	     
		}
		else if(fromState == STATE_RESULTS && toState == STATE_IDLE ) 
	 	{
	 		// slide left
		 	cardFlipper.setInAnimation(this, R.drawable.in_right);		 	
		 	cardFlipper.setOutAnimation(this, R.drawable.out_left);		 		 	
		 	// Results is child 2, so showNext wraps the flipper back to child 0.
		 	cardFlipper.showNext();
	 	}
		else if(fromState == STATE_START && toState == STATE_PLAYING) 
	 	{
			 // no animation
	 	}
		else
		{
			// For example, PLAYING to IDLE or a repeat of the current state jumps straight to the
			// mapped page.
			showCardPage(toState);
		}
	}
	
	private void showCardPage(int gameState) {
		// A state outside the four constants leaves the displayed child unchanged.
		switch( gameState )
		{
		case STATE_IDLE:
			cardFlipper.setDisplayedChild(0);
		break;
		case STATE_START:			
		case STATE_PLAYING:	
			cardFlipper.setDisplayedChild(1);
		break;
		case STATE_RESULTS:
			cardFlipper.setDisplayedChild(2);
		break;
		}
		
	}
	
	/**
	 * load settings from preferences
	 */
	private void loadPreferences() {
		// load preferences
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Names, difficulties, team count defaults and game settings are only read here;
		// savePreferences writes progress fields but not these settings.
		redScore = sharedPrefs.getInt("RED_SCORE", 0);
		blueScore = sharedPrefs.getInt("BLUE_SCORE", 0);
		greenScore = sharedPrefs.getInt("GREEN_SCORE", 0);
		yellowScore = sharedPrefs.getInt("YELLOW_SCORE", 0);
		redTeamName = sharedPrefs.getString("TEAM_NAME_RED", "RED TEAM");
		blueTeamName = sharedPrefs.getString("TEAM_NAME_BLUE", "BLUE TEAM");
		greenTeamName = sharedPrefs.getString("TEAM_NAME_GREEN", "GREEN TEAM");
		yellowTeamName = sharedPrefs.getString("TEAM_NAME_YELLOW", "YELLOW TEAM");
		redNameView.setText( redTeamName + ":" );
		blueNameView.setText( blueTeamName + ":" );
		greenNameView.setText( greenTeamName + ":" );
		yellowNameView.setText( yellowTeamName + ":" );
		redDifficulty = sharedPrefs.getInt("TEAM_DIFFICULTY_RED", 1);
		blueDifficulty = sharedPrefs.getInt("TEAM_DIFFICULTY_BLUE", 1);
		greenDifficulty = sharedPrefs.getInt("TEAM_DIFFICULTY_GREEN", 1);
		yellowDifficulty = sharedPrefs.getInt("TEAM_DIFFICULTY_YELLOW", 1);
		// Defaults to two teams when nothing has been saved.
		numberOfTeams = sharedPrefs.getInt("NUMBER_OF_TEAMS", 2);
		gameMode = sharedPrefs.getInt("GAME_MODE", 1);
		targetScore = sharedPrefs.getInt("TARGET_SCORE", 50);
		timeAllocation = sharedPrefs.getInt("TIME_ALLOCATION", 90);
		ageGroup = sharedPrefs.getInt("AGE_GROUP", 3);
		// -1 is passed on when no length has been stored.
		wordLength = PhraseLength.fromWordCount( sharedPrefs.getInt("WORD_LENGTH", -1) );
		// The TIME_ELAPSED key holds the remaining seconds as saved by savePreferences; it
		// defaults to the full allocation.
		timeRemaining = sharedPrefs.getInt("TIME_ELAPSED", timeAllocation);
		gameState = sharedPrefs.getInt("GAME_STATE",STATE_IDLE);
		activeTeam = sharedPrefs.getInt("ACTIVE_TEAM", 1);
		activeWord1 = sharedPrefs.getString("ACTIVE_WORD_1", "");
		activeWord2 = sharedPrefs.getString("ACTIVE_WORD_2", "");
		activeWord3 = sharedPrefs.getString("ACTIVE_WORD_3", "");
		activeCat1 = sharedPrefs.getString("ACTIVE_CAT_1", "");
		activeCat2 = sharedPrefs.getString("ACTIVE_CAT_2", "");
		activeCat3 = sharedPrefs.getString("ACTIVE_CAT_3", "");
		wordVisible = sharedPrefs.getBoolean("WORD_VISIBLE", true);	
		
		// make sure current values are up to date
		redScoreView.setText(""+redScore);
		blueScoreView.setText(""+blueScore);
		greenScoreView.setText(""+greenScore);
		yellowScoreView.setText(""+yellowScore);
		
		// make sure results are up to date
		redResultsView.setText( ""+redScore + " / " + targetScore);
		blueResultsView.setText( ""+blueScore + " / " + targetScore);
		greenResultsView.setText( ""+greenScore + " / " + targetScore);
		yellowResultsView.setText( ""+yellowScore + " / " + targetScore);
		
		// update teams and modifier
		modifier = sharedPrefs.getInt("MODIFIER", 0);
		modifierTotal = sharedPrefs.getInt("MODIFIER_TOTAL", 0);
		// Needs activeTeam and modifierTotal loaded first, since it shows the saved total on the
		// active team's line.
		updateModifierViews();
		
		
		// The countdown shows the saved second, and startTimer below resumes counting only if the
		// saved state is START with time left.
		updateCountdown(timeRemaining);
		
		// restart timer if it was running
		startTimer();
		
		// activeWords
		word1View.setText(activeWord1);
		word2View.setText(activeWord2);
		word3View.setText(activeWord3);
		cat1View.setText(activeCat1);
		cat2View.setText(activeCat2);
		cat3View.setText(activeCat3);
		
		// show active card
		showCardPage(gameState);
		
		// set word visibility
		setWordVisible(wordVisible);
		
		// select team theme
		updateTeamColours();		
		
		// make sure empty teams are hidden
		hideEmptyTeams();
	}
	
	/**
	 * Writes only progress: scores, remaining time, state, team, modifiers and the current hand.
	 */
	private void savePreferences() {
		// save preferences
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sharedPrefs.edit();    	
       
        // save preferences
        ed.putInt("RED_SCORE", redScore);
        ed.putInt("BLUE_SCORE", blueScore);
        ed.putInt("GREEN_SCORE", greenScore);
        ed.putInt("YELLOW_SCORE", yellowScore);
        ed.putInt("TIME_ELAPSED", timeRemaining);
        ed.putInt("GAME_STATE", gameState);
        ed.putInt("ACTIVE_TEAM", activeTeam);
        ed.putInt("NUMBER_OF_TEAMS", numberOfTeams);
        ed.putInt("MODIFIER", modifier);
        ed.putInt("MODIFIER_TOTAL", modifierTotal);
        ed.putString("ACTIVE_WORD_1", activeWord1);
        ed.putString("ACTIVE_WORD_2", activeWord2);
        ed.putString("ACTIVE_WORD_3", activeWord3);
        ed.putString("ACTIVE_CAT_1", activeCat1);
        ed.putString("ACTIVE_CAT_2", activeCat2);
        ed.putString("ACTIVE_CAT_3", activeCat3);
        ed.putBoolean("WORD_VISIBLE", wordVisible);
        
        // commit writes synchronously, so the state is stored before onPause or onDestroy returns.
        ed.commit();
	}
	
	/**
	 * hide empty teams in game bar
	 * and in results card
	 */
	private void hideEmptyTeams() {
		
		// The checks cascade: with 2 teams both yellow and green are hidden. Views are only hidden
		// here, never shown again.
		if ( numberOfTeams < 4 ) 
		{
			yellowScoreView.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_results_yellow);
			ll.setVisibility(View.GONE);
		}
		
		if ( numberOfTeams < 3 ) 
		{
			greenScoreView.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_results_green);
			ll.setVisibility(View.GONE);
		}
		
		if ( numberOfTeams < 2 ) 
		{
			blueScoreView.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout)findViewById(R.id.ll_results_blue);
			ll.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * time is up: the next tick or cross ends the turn
	 */
	private void timeUp() {
		// The timer has already stopped and the card stays on child 1. PLAYING makes the next
		// answer in mode 2 end the turn instead of redealing, while modes 1 and 3 end the turn
		// anyway.
		setGameState(STATE_PLAYING);
	}

	/**
	 * set new word for all visible categories
	 */
	public void dealWords() { 
		
		// A new deal always reveals the words, even if the player had hidden them.
		setWordVisible(true);
		
		Difficulty difficulty = Difficulty.MEDIUM;
		
		// The active team's stored level picks the difficulty; a team number outside 1 to 4 keeps
		// MEDIUM.
		switch(activeTeam) 
		{
			case 1:
				difficulty = Difficulty.fromLevel(redDifficulty);
				break;
			case 2:
				difficulty = Difficulty.fromLevel(blueDifficulty);
				break;
			case 3:
				difficulty = Difficulty.fromLevel(greenDifficulty);
				break;
			case 4:
				difficulty = Difficulty.fromLevel(yellowDifficulty);
				break;
		}
		
		// this age group always plays easy cards
		if ( ageGroup == 1 ) 
		{
			// Age group 1 overrides each team's setting.
			difficulty = Difficulty.EASY;
		}
		
		// Up to three entries are read from this list, at indexes 0 to 2, for EASY.
		ArrayList<Category> newCategories = Category.pickRandomCategories( ageGroup );
		
		// All slots are hidden first, then revealed by difficulty: EASY shows 3, MEDIUM 2 and HARD
		// 1.
		word1View.setVisibility(View.GONE);
		cat1View.setVisibility(View.GONE);
		word2View.setVisibility(View.GONE);
		cat2View.setVisibility(View.GONE);
		word3View.setVisibility(View.GONE);
		cat3View.setVisibility(View.GONE);
		
		// every difficulty shows the first word
		if ( difficulty == Difficulty.EASY || difficulty == Difficulty.MEDIUM || difficulty == Difficulty.HARD )
		{
			activeCat1 = newCategories.get(0).toString();
			activeWord1 = wordDatabase.randomWord(newCategories.get(0),ageGroup);
			word1View.setVisibility(View.VISIBLE);
			cat1View.setVisibility(View.VISIBLE);
		}
		
		if ( difficulty == Difficulty.EASY || difficulty == Difficulty.MEDIUM )
		{
			activeCat2 = newCategories.get(1).toString();
			activeWord2 = wordDatabase.randomWord( newCategories.get(1),ageGroup);
			word2View.setVisibility(View.VISIBLE);
			cat2View.setVisibility(View.VISIBLE);
		}
		
		if ( difficulty == Difficulty.EASY )
		{
			activeCat3 = newCategories.get(2).toString();
			activeWord3 = wordDatabase.randomWord( newCategories.get(2),ageGroup);
			word3View.setVisibility(View.VISIBLE);
			cat3View.setVisibility(View.VISIBLE);
		}	
		
		// Slots that were not dealt keep their earlier strings; those are set on hidden views and
		// still saved.
		cat1View.setText(activeCat1);
		cat2View.setText(activeCat2);
		cat3View.setText(activeCat3);
		word1View.setText(activeWord1);
		word2View.setText(activeWord2);
		word3View.setText(activeWord3);		
	}	
	
	/**
	 * set game state
	 * disables the card controls for a second to avoid
	 * accidental touch
	 */
	public void setGameState(int newState) {
		
		// Must run before the assignment below, because it reads the old gameState to choose the
		// animation.
		animateCardTransition(gameState,newState);

		gameState = newState;
		
		// Every state change disables the tick, cross and card controls, then posts a runnable
		// chosen by the new state to run after 1000 ms.
		tickButton.setEnabled(false);
		crossButton.setEnabled(false);
		cardBackLayout.setEnabled(false);
		
		cardResultsLayout.setEnabled(false);
		Handler handler = new Handler();
		
		if ( gameState == STATE_IDLE )
			handler.postDelayed(new MainEnableRunnable(this), 1000);
		else if ( gameState == STATE_PLAYING )
			handler.postDelayed(new MainPairEnableRunnable(this), 1000);
		else if ( gameState == STATE_RESULTS )
			handler.postDelayed(new MainResultsEnableRunnable(this), 1000);
		else if ( gameState == STATE_START) 
			handler.postDelayed(new TeamPairEnableRunnable(this), 1000);
		
		
	}
	
	/**
	 * show the change in modifier 
	 * positive or negative from a turn end
	 * @param textView
	 * @param delta
	 */
	public void showModifierDelta(TextView textView,int delta) {
		// All four are cleared so that only one team shows a delta; a delta of 0 leaves the given
		// view blank.
		redModifierView.setText("");
		blueModifierView.setText("");
		greenModifierView.setText("");
		yellowModifierView.setText("");
		
		if ( delta > 0 ) 
		{
			// For example, 3 gives "(+3)" in green; for -2 the number carries its own sign and
			// gives "(-2)" in red.
			textView.setText("(+"+delta+")");
			textView.setTextColor(Color.GREEN);
		}		
		else if ( delta < 0 ) 
		{
			textView.setText("("+delta+")");
			textView.setTextColor(Color.RED);
		}		
	}
	
	/**
	 * show or hide the words
	 */
	public void setWordVisible(boolean visible) {
		// Hiding the words shows the big countdown in their place, and the button label names what
		// the next press will do.
		wordVisible = visible;
		if ( wordVisible ) 
		{
			showWordButton.setText("HIDE");
			wordsLayout.setVisibility(View.VISIBLE);
			countdownBigView.setVisibility(View.GONE);
		}			
		else
		{
			showWordButton.setText("SHOW");
			wordsLayout.setVisibility(View.GONE);
			countdownBigView.setVisibility(View.VISIBLE);
		}			
	}

	/**
	 * called when the tick button is clicked
	 */
	public void onCorrect() {
		// Mode 1 ends the turn with 1 point, mode 2 adds 1 and redeals while the timer runs, and
		// mode 3 scores by time used.
		modifier = 1;
		playSound(R.raw.correct);
		
		if ( gameMode == 1 )
		{
			endTurn();
		}
		if ( gameMode == 2 )
		{
			awardAndDeal();
		}
		if ( gameMode == 3 )
		{
			applyTimeModifier();
		}
		
	}

	/**
	 *  add red score
	 */
	public void addRedScore(int score) {
		// modifierTotal grows across the turn; for example, three ticks in mode 2 show "(+3)".
		redScore += score;
		modifierTotal += score;
		redScoreView.setText(""+redScore);
		redResultsView.setText( ""+redScore + " / " + targetScore);
		showModifierDelta(redModifierView,modifierTotal);
	}

	@Override
	public void right2left(View v) {
		// A swipe on the results card acts like tapping for the next card; it is ignored in every
		// other state.
		if ( gameState == STATE_RESULTS )
			nextCard(null);
	}

	/**
	 * called when the cross button is clicked
	 */
	public void onWrong() {
		// Setting 0 means a cross adds nothing. Modes 1 and 3 end the turn, and mode 2 redeals.
		modifier = 0;
		playSound(R.raw.wrong);
		
		if ( gameMode == 1 )
		{
			endTurnWrong();
		}
		if ( gameMode == 2 )
		{
			penaltyAndDeal();
		}
		if ( gameMode == 3 )
		{
			endTurnWrong();
		}
				
	}

	/**
	 *  add blue score
	 */
	public void addBlueScore(int score) {
		blueScore += score;
		modifierTotal += score;
		blueScoreView.setText(""+blueScore);
		blueResultsView.setText( ""+blueScore + " / " + targetScore);
		showModifierDelta(blueModifierView,modifierTotal);
	}

	/**
	 *  save game state, as the process may be ended after this without onDestroy
	 */
	@Override
	protected void onPause() {
		super.onPause();
		savePreferences();
	}

	/**
	 *  save game state and release resources
	 */
	@Override
	protected void onDestroy() {
		
		// State is saved first, then the timer, player and database are released before the
		// superclass runs.
		savePreferences();						
		
		stopTimer();
		
		if ( mediaPlayer !=null )
			mediaPlayer.release();
		if ( wordDatabase != null )
			wordDatabase.close();
		
		super.onDestroy();
	}

	/**
	 * set the modifier from the time taken, then end the turn
	 */
	public void applyTimeModifier() {
		
		// timeRemaining counts down from timeAllocation, so this difference is the seconds used.
		// With 90 allocated and 70 left, 20 seconds are used and the modifier is 4. More than 60
		// used keeps the 1 set by onCorrect.
		if ( timeAllocation-timeRemaining <= 15 )
			modifier = 6;
		else if ( timeAllocation - timeRemaining <= 30 )
			modifier = 4;
		else if ( timeAllocation - timeRemaining <= 45 )
			modifier = 3;
		else if ( timeAllocation - timeRemaining <= 60 )
			modifier = 2;
					
		// The bands include their upper bound: exactly 15 seconds used gives 6, and 16 gives 4.
		endTurn();
	}

	/**
	 *  add green score
	 */
	public void addGreenScore(int score) {
		greenScore += score;
		modifierTotal += score;
		greenScoreView.setText(""+greenScore);
		greenResultsView.setText( ""+greenScore + " / " + targetScore);
		showModifierDelta(greenModifierView,modifierTotal);
	}

	/**
	 * award, then deal new hand
	 */
	public void awardAndDeal() {
		// Once time is up (PLAYING), the answer scores and ends the turn; before that it scores
		// and deals a fresh hand while the timer keeps running.
		if ( gameState == STATE_PLAYING )
		{
			endTurn();
		}
		else
		{			
			switch(activeTeam) 
			{
				case 1:
					addRedScore(modifier);
				break;
				case 2:
					addBlueScore(modifier);
				break;
				case 3:
					addGreenScore(modifier);
				break;
				case 4:
					addYellowScore(modifier);
				break;
			}
			dealWords();
		}
	}

	/**
	 *  add yellow score
	 */
	public void addYellowScore(int score) {
		yellowScore += score;
		modifierTotal += score;
		yellowScoreView.setText(""+yellowScore);
		yellowResultsView.setText( ""+yellowScore + " / " + targetScore);
		showModifierDelta(yellowModifierView,modifierTotal);
	}

	/**
	 * end turn
	 */
	public void endTurn() {
		// The timer stops before the flip so no further ticks land on the results card. The score
		// is then added to the active team.
		stopTimer();		
		setGameState(STATE_RESULTS);
		
		switch(activeTeam) 
		{
			case 1:
				addRedScore(modifier);
				break;
			case 2:
				addBlueScore(modifier);
				break;
			case 3:
				addGreenScore(modifier);
				break;
			case 4:
				addYellowScore(modifier);
				break;
		}
	}

	public void updateCountdown(int seconds) 
	{
		// For example, 75 seconds gives "1:15" and 9 gives "0:09".
		int minutes = seconds/60;
		seconds = seconds%60;
		countdownView.setText(String.format("%d:%02d", minutes,seconds));
		countdownBigView.setText(String.format("%d:%02d", minutes,seconds));
	}

	/**
	 * deal a new set of words after a wrong answer
	 */
	public void penaltyAndDeal() {
		
		// Mirrors awardAndDeal. Because onWrong sets modifier to 0, the scoring branch adds
		// nothing but still refreshes the modifier display before the redeal.
		if ( gameState == STATE_PLAYING )
		{
			endTurnWrong();
		}
		else
		{
			// apply the current modifier
			switch(activeTeam) 
			{
				case 1:
					addRedScore(modifier);
				break;
				case 2:
					addBlueScore(modifier);
				break;
				case 3:
					addGreenScore(modifier);
				break;
				case 4:
					addYellowScore(modifier);
				break;
			}
			
			// deal new set
			dealWords();
		}	
	}

	public void playSound(int resourceId) 
	{
		// The previous player is released so that only one is held at a time; onDestroy releases
		// the last one.
		if ( mediaPlayer != null )
			mediaPlayer.release();
		
		mediaPlayer = MediaPlayer.create(this, resourceId);
		mediaPlayer.start();
	}

	/**
	 * end turn after a wrong answer
	 */
	public void endTurnWrong() {
		// Same steps as endTurn; reached through onWrong, modifier is 0, so the score is
		// unchanged.
		stopTimer();		
		setGameState(STATE_RESULTS);
		
		switch(activeTeam) 
		{
			case 1:
				addRedScore(modifier);
				break;
			case 2:
				addBlueScore(modifier);
				break;
			case 3:
				addGreenScore(modifier);
				break;
			case 4:
				addYellowScore(modifier);
				break;
		}
	}

	/**
	 * Used on restore to show the saved modifierTotal on the active team's results line.
	 */
	public void updateModifierViews() {
		// update totals
		switch(activeTeam) 
		{
			case 1:
				showModifierDelta(redModifierView,modifierTotal);
			break;
			case 2:
				showModifierDelta(blueModifierView,modifierTotal);
			break;
			case 3:
				showModifierDelta(greenModifierView,modifierTotal);
			break;
			case 4:
				showModifierDelta(yellowModifierView,modifierTotal);
			break;
		}
	}

	/**
	 * move to the next team
	 */
	public void nextTeam() 
	{
		// move to next team
		activeTeam ++;
		
		// wrap around after the last team
		if ( activeTeam > numberOfTeams )
		{
			// For example, with 3 teams, team 3 becomes 4, which exceeds the count, so it wraps to
			// 1.
			activeTeam = 1;
		}
		
		// advance colours
		updateTeamColours();
	}

	public void updateTeamColours() {
		// Only team numbers 1 to 4 change the card; any other value leaves the previous colours.
		switch(activeTeam)
		{
			case 1:
				backTeamTurnView.setText(redTeamName);
				cardBackLayout.setBackgroundResource(R.drawable.card_back_red);
				cardFrontLayout.setBackgroundResource(R.drawable.card_front_red);
			break;
			case 2:
				backTeamTurnView.setText(blueTeamName);
				cardBackLayout.setBackgroundResource(R.drawable.card_back_blue);
				cardFrontLayout.setBackgroundResource(R.drawable.card_front_blue);
			break;
			case 3:
				backTeamTurnView.setText(greenTeamName);
				cardBackLayout.setBackgroundResource(R.drawable.card_back_green);
				cardFrontLayout.setBackgroundResource(R.drawable.card_front_green);
			break;
			case 4:
				backTeamTurnView.setText(yellowTeamName);
				cardBackLayout.setBackgroundResource(R.drawable.card_back_yellow);
				cardFrontLayout.setBackgroundResource(R.drawable.card_front_yellow);
			break;
		}
	}

	/**
	 * called once per second by timer
	 */
	public void tickSecond() 
	{
		// The counter drops, then the display updates. At 0 the timer stops, the state changes and
		// c2 plays; c5 plays at 30, at 10 and at each of the last five seconds.
		timeRemaining--;
    	updateCountdown(timeRemaining);
    	
    	// times up
    	if ( timeRemaining == 0 ) 
    	{
    		stopTimer();
    		timeUp();
    		playSound(R.raw.c2);
    	}	
    	else if ( timeRemaining <= 5 || timeRemaining == 10 || timeRemaining == 30 )
    	{
    		playSound(R.raw.c5);
    	}    		
	}

	@Override
	public void left2right(View v) {
		//Do nothing
	}

	/**
	 * Start the recurring timer using a handler
	 */
	public void startTimer() 
	{    	
    	// Runs only in START with time left, so a restore in any other state starts no timer. The
    	// first tick comes after 1 s, then one every second.
    	if ( gameState == STATE_START && timeRemaining > 0 )
    	{
	    	Handler handler = new Handler(new MainHandlerCallback(this));
	    	timer = new Timer(); 
			timer.schedule(new MainTimerTask(this,handler), 1000L, 1000L);
    	}
	}
	
	public void stopTimer() 
	{    	
		if ( timer != null )
		{
			// cancel stops future runs. The field keeps the cancelled Timer, and startTimer
			// replaces it.
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	public void top2bottom(View v) {
		// Do nothing		
	}

	@Override
	public void bottom2top(View v) {
		// Do nothing 
	}
	
	/**
	 * show next card
	 */
	public void nextCard(View v) { 
						
		// Teams are checked in order, so if red and blue both reach the target, red wins.
		int winningTeam = -1;
				
		if ( redScore >= targetScore )
			winningTeam = 1;
		else if ( blueScore >= targetScore )
			winningTeam = 2;
		else if ( greenScore >= targetScore )
			winningTeam = 3;
		else if ( yellowScore >= targetScore )
			winningTeam = 4;
				
		// there is a winner!
		if ( winningTeam > 0 )
		{
		    // The extras carry all four scores and names plus the team count, whether or not all
		    // four teams played.
		    Intent i = new Intent(this, TeamWinActivity.class);
		    
		    i.putExtra("WINNING_TEAM", winningTeam);
		    i.putExtra("NO_OF_TEAMS", numberOfTeams);
		    i.putExtra("RED_SCORE", redScore);
		    i.putExtra("BLUE_SCORE", blueScore);
		    i.putExtra("GREEN_SCORE", greenScore);
		    i.putExtra("YELLOW_SCORE", yellowScore);
		    i.putExtra("RED_NAME", redTeamName);
		    i.putExtra("BLUE_NAME", blueTeamName);
		    i.putExtra("GREEN_NAME", greenTeamName);
		    i.putExtra("YELLOW_NAME", yellowTeamName);
		    
		    startActivity(i);
		    
		    // Closes this activity once the win screen has been started.
		    finish();
		}
		else
		{
			// With no winner, the team advances before the flip, so the card back shows the next
			// team's name and colour.
			nextTeam();
			
			// flip card
			setGameState(STATE_IDLE);
		}
	}
	
	/**
	 * Show and hide words
	 */
	public void showHideWord(View v) { 
		
		// Flips the current visibility.
		if ( wordVisible )
			setWordVisible(false);
		else
			setWordVisible(true);		
	}

	/**
	 * called when the card is flipped,
	 * starts the timer
	 */
	public void turnOverCard(View v) { 
		// flip card
		setGameState(STATE_START);
		
		// The state is set to START first, because startTimer only runs in START; the hand is then
		// dealt for the new team.
		dealWords();		
		
		// set timer
		modifierTotal = 0;
					
		// Stops any earlier timer so that two never count down at once.
		stopTimer();
		
		// Each turn starts from the full allocation.
		timeRemaining = timeAllocation;
		updateCountdown(timeRemaining);
		
		startTimer();
	}
	
	/**
	 * tick button handler
	 */
	public void correct(View v) {
		// A View-taking wrapper that forwards to onCorrect; wrong does the same for onWrong.
		onCorrect();	
	}
	
	/**
	 * cross button handler
	 */
	public void wrong(View v) {
		onWrong();
	}
	
}
