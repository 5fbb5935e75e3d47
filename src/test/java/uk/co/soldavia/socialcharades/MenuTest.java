/*
 * Drives the start screen, the multi-page setup (general, word, then one team page per team), the
 * single-page setup, the rules page and the upgrade links under Robolectric. Buttons are found by
 * their exact visible text, and dialogs are answered through the latest AlertDialog the shadow
 * recorded. follow takes the next intent a screen started and builds the target activity from it,
 * so extras pass on as they would on a device. Each step idles the main looper so posted
 * listeners, dialogs and starts have run before the test checks them.
 */
package uk.co.soldavia.socialcharades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs 1, 2, 3, 4, 9 and 10: the start screen, the setup screens and the upgrade links. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Games opened by these tests play sounds, so each source is reported as 100 ms long and
        // ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void click(View view) {
        assertTrue(shadowOf(view).checkedPerformClick());
        // Runs the work the click posted, such as showing a dialog or starting a screen, before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity screen, String buttonText) {
        View root = screen.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any text that contains the words, ignoring case, so looking
        // for Start also finds Quick Start; the filter keeps exact matches, and exactly one must
        // be left.
        root.findViewsWithText(found, buttonText, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((TextView) v).getText().toString().equals(buttonText));
        assertEquals(buttonText, 1, found.size());
        click(found.get(0));
    }

    private static void answer(String message, int button) {
        // Fails unless the most recent dialog asks exactly this question, then presses the given
        // button and lets its handler run.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the given one started, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each screen's starts are
        // read in order and each only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void choose(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void startScreenShowsContinueOnlyWhileAGameIsActive() {
        ActivityController<CharadesStart> controller = Robolectric.buildActivity(CharadesStart.class).setup();
        CharadesStart start = controller.get();
        // No active game at first, so Continue is hidden; Upgrade is shown in this build.
        assertEquals(View.GONE, start.findViewById(R.id.btn_continue).getVisibility());
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_upgrade).getVisibility());

        click(start, "Quick Start");
        // Quick Start marks a game active; pausing and resuming makes the start screen look again
        // and show Continue.
        controller.pause().resume();
        assertEquals(View.VISIBLE, start.findViewById(R.id.btn_continue).getVisibility());
        // Throws away the game started by Quick Start, so follow reads the one started by
        // Continue.
        shadowOf(start).getNextStartedActivity();

        click(start, "Continue");
        assertEquals("RED TEAM", text(follow(start, MainActivity.class), R.id.tv_back_team_turn));
    }

    @Test
    public void quickStartOpensADefaultGame() {
        // Quick Start must wipe old settings, so the stale blue name is removed and red's 9 points
        // become 0.
        prefs.edit().putString("TEAM_NAME_BLUE", "Old").putInt("RED_SCORE", 9).commit();
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        click(start, "Quick Start");
        MainActivity game = follow(start, MainActivity.class);
        assertTrue(prefs.getBoolean("ACTIVE", false));
        // The defaults are one team, mode 1, a 90 second turn and a target of 25.
        assertEquals(1, game.numberOfTeams);
        assertEquals(1, game.gameMode);
        assertEquals(90, game.timeAllocation);
        assertEquals("0 / 25", text(game, R.id.tv_results_red));
        assertEquals(View.GONE, game.findViewById(R.id.tv_score_blue).getVisibility());
        assertFalse(prefs.contains("TEAM_NAME_BLUE"));
    }

    @Test
    public void aNewGameAsksFirstWhileOneIsActive() {
        // With ACTIVE set, both Quick Start and Start ask first; declining starts nothing and
        // keeps red's 9 points.
        prefs.edit().putBoolean("ACTIVE", true).putInt("RED_SCORE", 9).commit();
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        String question = "You will lose previous progress. Start a new game?";
        for (String button : new String[] {"Quick Start", "Start"}) {
            click(start, button);
            answer(question, DialogInterface.BUTTON_NEGATIVE);
            assertNull(shadowOf(start).getNextStartedActivity());
            assertEquals(9, prefs.getInt("RED_SCORE", 0));
        }
        click(start, "Start");
        answer(question, DialogInterface.BUTTON_POSITIVE);
        follow(start, SetupGeneral.class);

        click(start, "Quick Start");
        answer(question, DialogInterface.BUTTON_POSITIVE);
        follow(start, MainActivity.class);
        // Only the confirmed Quick Start is shown resetting the score to 0.
        assertEquals(0, prefs.getInt("RED_SCORE", 0));
    }

    @Test
    public void fullSetupStartsTheGameAndClosesEveryPage() {
        // ACTIVE false, so Start opens setup without asking.
        prefs.edit().putBoolean("ACTIVE", false).commit();
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        click(start, "Start");
        SetupGeneral general = follow(start, SetupGeneral.class);
        assertEquals("Game Mode Locked. Please upgrade for this feature", text(general, R.id.tv_setup_game_mode_description));
        assertFalse(general.findViewById(R.id.spn_setup_game_mode).isEnabled());
        // Spinner positions are not values: position 2 gives 3 teams, the target at position 0
        // gives 10, and the time at position 0 gives 30 seconds.
        choose(general, R.id.spn_setup_num_teams, 2);
        choose(general, R.id.spn_setup_target, 0);
        click(general, "Next");

        SetupWord word = follow(general, SetupWord.class);
        // The age group, game mode and difficulty controls are all locked in this build, so the
        // game gets mode 1 and age group 3.
        assertFalse(word.findViewById(R.id.spn_setup_age_group).isEnabled());
        choose(word, R.id.spn_setup_time_allocation, 0);
        click(word, "Next");

        SetupTeams red = follow(word, SetupTeams.class);
        assertEquals("RED TEAM SETTINGS", text(red, R.id.tv_setup_team_settings));
        assertFalse(red.findViewById(R.id.spn_setup_difficulty).isEnabled());
        ((EditText) red.findViewById(R.id.et_setup_team_name)).setText("Sharks");
        click(red, "Next");
        SetupTeams blue = follow(red, SetupTeams.class);
        assertEquals("Blue Team Name:", text(blue, R.id.tv_setup_team_name));
        ((EditText) blue.findViewById(R.id.et_setup_team_name)).setText("  ");
        click(blue, "Next");
        SetupTeams green = follow(blue, SetupTeams.class);
        assertEquals("Green Team", text(green, R.id.et_setup_team_name));
        click(green, "Next");
        // With three teams the green page is the last one, so Next asks to start instead of
        // opening another page.
        assertNull(shadowOf(green).getNextStartedActivity());

        answer("Ready to start new game?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(green.isFinishing());
        click(green, "Next");
        answer("Ready to start new game?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(green.isFinishing());
        MainActivity game = follow(green, MainActivity.class);
        assertEquals(3, game.numberOfTeams);
        assertEquals(1, game.gameMode);
        assertEquals(10, game.targetScore);
        assertEquals(30, game.timeAllocation);
        assertEquals(3, game.ageGroup);
        assertEquals("Sharks", text(game, R.id.tv_back_team_turn));
        assertEquals("Blue Team:", text(game, R.id.tv_results_name_blue));
        assertTrue(prefs.getBoolean("ACTIVE", false));

        // Each page hands the result code 1 back to the page that asked, which closes too.
        Activity[] chain = {green, blue, red, word, general};
        // Walks back from green to general, handing each page the result code set by the page it
        // started, and checks that the asking page finishes.
        for (int i = 1; i < chain.length; i++) {
            Intent asked = shadowOf(chain[i]).getNextStartedActivityForResult().intent;
            shadowOf(chain[i]).receiveResult(asked, shadowOf(chain[i - 1]).getResultCode(), null);
            assertTrue(chain[i].isFinishing());
        }
    }

    @Test
    public void teamPagesStopAtTheCountAndHideDifficultyForKids() {
        // The TEMP keys stand in for what the earlier pages save: with one team the red page is
        // the last, and age group 1 hides the difficulty choice.
        prefs.edit().putInt("TEMP_NUMBER_OF_TEAMS", 1).putInt("TEMP_AGE_GROUP", 1).commit();
        SetupTeams red = Robolectric.buildActivity(SetupTeams.class,
                new Intent(RuntimeEnvironment.getApplication(), SetupTeams.class).putExtra("TEAM", 1)).setup().get();
        assertEquals(View.GONE, red.findViewById(R.id.ll_setup_difficulty).getVisibility());
        ((EditText) red.findViewById(R.id.et_setup_team_name)).setText("");
        click(red, "Next");
        assertNull(shadowOf(red).getNextStartedActivity());
        answer("Ready to start new game?", DialogInterface.BUTTON_POSITIVE);
        // Confirming saves an empty name as Red Team, copies the age group from TEMP_AGE_GROUP and
        // gives red difficulty 1.
        assertEquals("Red Team", prefs.getString("TEAM_NAME_RED", null));
        assertEquals(1, prefs.getInt("AGE_GROUP", 0));
        assertEquals(1, prefs.getInt("TEAM_DIFFICULTY_RED", 0));
    }

    @Test
    public void singlePageSetupStartsAGameThatPlaysWithItsChoices() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class)).setup().get();
        assertEquals(View.GONE, setup.findViewById(R.id.ll_setup_green).getVisibility());
        // Position 3 gives four teams and shows yellow; position 2 gives three and hides it again.
        choose(setup, R.id.spn_num_teams, 3);
        assertEquals(View.VISIBLE, setup.findViewById(R.id.ll_setup_yellow).getVisibility());
        choose(setup, R.id.spn_num_teams, 2);
        assertEquals(View.GONE, setup.findViewById(R.id.ll_setup_yellow).getVisibility());
        choose(setup, R.id.spn_setup_times, 0);
        ((EditText) setup.findViewById(R.id.et_setup_target)).setText("10");
        ((EditText) setup.findViewById(R.id.et_setup_name_red)).setText("Lions");
        // Start finishes the setup screen and opens the game without asking first.
        click(setup, "Start");
        assertTrue(setup.isFinishing());

        MainActivity game = follow(setup, MainActivity.class);
        assertEquals(3, game.numberOfTeams);
        assertEquals("Lions", text(game, R.id.tv_back_team_turn));
        // The blue name is left as typed by nobody, so the default BLUE TEAM: shows, unlike the
        // blank name on the team page, which becomes Blue Team.
        assertEquals("BLUE TEAM:", text(game, R.id.tv_results_name_blue));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(game.findViewById(R.id.card_back));
        // Times position 0 gives a 30 second turn, and one tick at the target of 10 shows 1 / 10.
        assertEquals("0:30", text(game, R.id.tv_countdown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(game.findViewById(R.id.btn_tick));
        assertEquals("1 / 10", text(game, R.id.tv_results_red));
        game.stopTimer();
    }

    @Test
    public void singlePageSetupWithNoTargetPlaysToTheDefault() {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class)).setup().get();
        ((EditText) setup.findViewById(R.id.et_setup_target)).setText("");
        click(setup, "Start");
        MainActivity game = follow(setup, MainActivity.class);
        // An empty target field gives a target of 50.
        assertEquals("0 / 50", text(game, R.id.tv_results_red));
        game.stopTimer();
    }

    @Test
    public void howToPlayOpensTheRules() {
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        click(start, "How to Play");
        HowToPlay rules = follow(start, HowToPlay.class);
        // The rules screen's content is a single TextView that begins with HOW TO PLAY.
        View page = ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page).getText().toString().startsWith("HOW TO PLAY"));
    }

    @Test
    public void upgradeOpensTheProAppsStorePage() {
        CharadesStart start = Robolectric.setupActivity(CharadesStart.class);
        // Built with no intent extras, the win screen still offers Upgrade.
        TeamWinActivity win = Robolectric.setupActivity(TeamWinActivity.class);
        click(start, "Upgrade");
        click(win, "Upgrade");
        for (Activity screen : new Activity[] {start, win}) {
            Intent store = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // Both screens open the same store page for the pro package through ACTION_VIEW.
            assertEquals("market://details?id=uk.co.soldavia.socialcharadespro", store.getDataString());
        }
    }
}
