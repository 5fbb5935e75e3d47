/*
 * End-of-game screen: it reads the winner, four scores, the team count and four names from the
 * launching intent's extras, and marks the stored game as no longer ACTIVE. It shows the winner's
 * name in that team's colour above per-team score lines, and hides the rows for teams beyond the
 * team count. In the pro build the upgrade image is hidden; otherwise tapping it calls upgrade,
 * which opens the store listing.
 */
package uk.co.soldavia.socialcharades;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class TeamWinActivity extends Activity {
	
	int winningTeam;
	int redScore;
	int blueScore;
	int greenScore;
	int yellowScore;
	int teamCount;
	String redName;
	String blueName;
	String greenName;
	String yellowName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_team_win);

		Bundle extras = getIntent().getExtras();
		// Without extras, every field keeps its default: scores 0, names null and team count 0. No
		// winner text is then set, and the blue, green and yellow rows are all hidden.
		if (extras != null) {
			// Bundle.getInt returns 0 for a missing key, so a missing value falls into no case of
			// the switch below.
			winningTeam = extras.getInt("WINNING_TEAM");
			redScore = extras.getInt("RED_SCORE");
			blueScore = extras.getInt("BLUE_SCORE");
			greenScore = extras.getInt("GREEN_SCORE");
			yellowScore = extras.getInt("YELLOW_SCORE");
			teamCount = extras.getInt("NO_OF_TEAMS");
			redName = extras.getString("RED_NAME");
			blueName = extras.getString("BLUE_NAME");
			greenName = extras.getString("GREEN_NAME");
			yellowName = extras.getString("YELLOW_NAME");
		}
		
		SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// Clears the ACTIVE flag that SetupTeams sets when it copies the final settings.
		prefEditor.putBoolean("ACTIVE", false)
				.commit();
		
		TextView resultView = (TextView)findViewById(R.id.tv_win_result);
		resultView.setBackgroundColor(0xFF000000);
		// Team numbers 1 to 4 mean red, blue, green and yellow, matching the TEAM values used
		// during setup; any other value leaves the result text unset.
		switch (winningTeam) {
		case 1:
			resultView.setText(redName + " WIN!!!");
			resultView.setTextColor(0xFFFF0000);
			break;
		case 2:
			resultView.setText(blueName + " WIN!!!");
			resultView.setTextColor(0xFF0000FF);
			break;
		case 3:
			resultView.setText(greenName + " WIN!!!");
			resultView.setTextColor(0xFF00FF00);
			break;
		case 4:
			resultView.setText(yellowName + " WIN!!!");
			resultView.setTextColor(0xFFFFFF00);
			break;
		}
		
		// Find score TextViews
		TextView redScoreText = (TextView)findViewById(R.id.tv_win_score_red);
		TextView blueScoreText = (TextView)findViewById(R.id.tv_win_score_blue);
		TextView greenScoreText = (TextView)findViewById(R.id.tv_win_score_green);
		TextView yellowScoreText = (TextView)findViewById(R.id.tv_win_score_yellow);
		// Find name TextViews
		TextView redNameScoreText = (TextView)findViewById(R.id.tv_win_score_red2);
		TextView blueNameScoreText = (TextView)findViewById(R.id.tv_win_score_blue2);
		TextView greenNameScoreText = (TextView)findViewById(R.id.tv_win_score_green2);
		TextView yellowNameScoreText = (TextView)findViewById(R.id.tv_win_score_yellow2);
		
		// Set text
		redScoreText.setText(redScore + "");
		blueScoreText.setText(blueScore + "");
		greenScoreText.setText(greenScore + "");
		yellowScoreText.setText(yellowScore + "");
		redNameScoreText.setText(redName + ": " + redScore);
		blueNameScoreText.setText(blueName + ": " + blueScore);
		greenNameScoreText.setText(greenName + ": " + greenScore);
		yellowNameScoreText.setText(yellowName + ": " + yellowScore);
		
		// The checks cascade: with 2 teams, yellow and green are hidden and blue stays; with 1
		// team, only red is left.
		if (teamCount < 4) { // 3 or less teams (no yellow)
			yellowScoreText.setVisibility(View.GONE);
			yellowNameScoreText.setVisibility(View.GONE);
		} 
		if (teamCount < 3) { // 2 or less teams (no green)
			greenScoreText.setVisibility(View.GONE);
			greenNameScoreText.setVisibility(View.GONE);
		}
		if (teamCount < 2) { // 1 or less teams (no blue)
			blueScoreText.setVisibility(View.GONE);
			blueNameScoreText.setVisibility(View.GONE);
		}
		
		// Disable upgrade ad
		if (getResources().getInteger(R.integer.isProVersion) == 1) {
			// Hide upgrade ad
			findViewById(R.id.img_win_upgrade).setVisibility(View.GONE);
		}
	}
	
	/*** upgrade onClick - launch google play ***/
	public void upgrade(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A market: URI is opened by whatever app handles store links, here the store page of the
		// pro package.
		intent.setData(Uri.parse("market://details?id=uk.co.soldavia.socialcharadespro")); // Launch google play
		startActivity(intent);
	}
	
}
