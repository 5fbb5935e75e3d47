/*
 * Drives the game screen under Robolectric by clicking, swiping and advancing the paused main
 * looper, and then checks what the views, sounds and saved preferences show. Every test starts
 * from the preferences that setUp writes, and may change a few keys before it calls open. Each
 * open builds a fresh MainActivity that reads those preferences, so a turn carries over from one
 * instance to the next only through SharedPreferences. The assertions show the flipper's children:
 * 0 is the card back, 1 is the words card and 2 is the results card. Countdown tests wait in real
 * time through waitForTicks, while the other waits only move the looper's clock.
 */
package uk.co.soldavia.socialcharades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Jobs 5, 6, 7, 8 and 11: the game screen, played through its own views. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * The application's default preferences, which the activity reads on create; tests edit them
     * with commit so the values are written before open runs.
     */
    private SharedPreferences prefs;
    /**
     * Holds every controller that open built, in build order, so tearDown can end them; tests also
     * reach into it by index, so opened.get(1) is the second screen a test opened.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Reports every sound source as 100 ms long with no preparation delay, so the shadow media
        // player accepts the raw resources the game plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // clear drops every key first, so scores, game state and unnamed teams fall back to the
        // game's defaults unless a test writes them.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // What a quick start writes, with two teams.
        prefs.edit().clear().putInt("NUMBER_OF_TEAMS", 2).putInt("GAME_MODE", 1).putInt("TARGET_SCORE", 25)
                .putInt("TIME_ALLOCATION", 90).putInt("AGE_GROUP", 3).putInt("TEAM_DIFFICULTY_RED", 1)
                .putString("TEAM_NAME_RED", "RED TEAM").putBoolean("ACTIVE", true).commit();
    }

    @After
    public void tearDown() {
        // close may already have destroyed some of these, so only screens still alive are paused,
        // stopped and destroyed.
        for (ActivityController<MainActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private MainActivity open() {
        // setup takes the activity through create, start and resume, so the screen is laid out and
        // its listeners are set before a test touches it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        return c.get();
    }

    private void close(MainActivity game) {
        // Matches by identity and leaves the controller in the list; tearDown later skips it
        // because it is already destroyed.
        for (ActivityController<MainActivity> c : opened) {
            if (c.get() == game) {
                c.pause().stop().destroy();
            }
        }
    }

    private static void later(long millis) {
        // Moves only the main looper's simulated clock and runs what falls due, without any real
        // time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity game, int id) {
        // checkedPerformClick throws if the view is not shown or not enabled, and the assertion
        // also fails when no click listener ran.
        assertTrue(shadowOf((View) game.findViewById(id)).checkedPerformClick());
    }

    /** Turns the card over, waits for the controls and returns the words on it. */
    private static List<String> deal(MainActivity game) {
        // Cards do not take taps straight after they appear, as the disabled results card shows,
        // so a second passes before the back is tapped and another before the words are read.
        later(1000);
        click(game, R.id.card_back);
        later(1000);
        List<String> words = new ArrayList<>();
        for (int id : new int[] {R.id.tv_word_1, R.id.tv_word_2, R.id.tv_word_3}) {
            // Lower difficulties hide some word views, so only visible ones count; a hard card at
            // age 3 gives a list of one.
            if (game.findViewById(id).getVisibility() == View.VISIBLE) {
                words.add(text(game, id));
            }
        }
        return words;
    }

    private static int lastSound(MainActivity game) {
        // Returns the raw resource last set on the activity's player, which tells which sound
        // played most recently.
        return shadowOf(game.mediaPlayer).getSourceResId();
    }

    private static void waitForTicks(MainActivity game, String shown) throws InterruptedException {
        // Polls every 50 ms for up to five real seconds and idles the looper each time, so ticks
        // posted by the countdown get to run; on timeout the assertion reports the text that was
        // actually shown.
        long end = System.currentTimeMillis() + 5000;
        while (!text(game, R.id.tv_countdown).equals(shown) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown, text(game, R.id.tv_countdown));
    }

    private static int backColour(MainActivity game) {
        // Returns the drawable the background was inflated from, which shows the team colour, for
        // example card_back_red on red's turn.
        return shadowOf(game.cardBackLayout.getBackground()).getCreatedFromResId();
    }

    @Test
    public void standardTurnScoresAndPassesToTheNextTeam() {
        MainActivity game = open();
        assertEquals(0, game.cardFlipper.getDisplayedChild());
        assertEquals("RED TEAM", text(game, R.id.tv_back_team_turn));
        assertEquals(R.drawable.card_back_red, backColour(game));

        List<String> words = deal(game);
        assertEquals(1, game.cardFlipper.getDisplayedChild());
        assertEquals(3, words.size());
        assertFalse(words.contains(""));
        // A TIME_ALLOCATION of 90 seconds shows as 1:30.
        assertEquals("1:30", text(game, R.id.tv_countdown));

        // The first press hides the words and shows the large countdown; the second press brings
        // the words back.
        click(game, R.id.btn_show_word);
        assertEquals(View.GONE, game.findViewById(R.id.ll_words).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_countdown_big).getVisibility());
        click(game, R.id.btn_show_word);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_words).getVisibility());

        // In mode 1 a single tick ends the turn, so the results card shows the new total over the
        // target and the turn's +1.
        click(game, R.id.btn_tick);
        assertEquals(2, game.cardFlipper.getDisplayedChild());
        assertEquals("1 / 25", text(game, R.id.tv_results_red));
        assertEquals("(+1)", text(game, R.id.tv_results_modifier_red));
        assertEquals(R.raw.correct, lastSound(game));

        // Right after the flip the results card is disabled, so the test waits a second before
        // tapping it.
        assertFalse(game.cardResultsLayout.isEnabled());
        later(1000);
        click(game, R.id.card_results);
        assertEquals(0, game.cardFlipper.getDisplayedChild());
        assertEquals("BLUE TEAM", text(game, R.id.tv_back_team_turn));
        assertEquals(R.drawable.card_back_blue, backColour(game));
        assertEquals(R.drawable.card_front_blue, shadowOf(game.cardFrontLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void crossScoresNothingAndTurnsWrapAfterTheLastTeam() {
        MainActivity game = open();
        // With two teams, green and yellow are hidden and blue is shown.
        assertEquals(View.GONE, game.findViewById(R.id.ll_results_green).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.tv_score_yellow).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_score_blue).getVisibility());
        // Three crossed turns go red, blue and back to red, which shows the order wraps after the
        // last team.
        for (String team : new String[] {"RED TEAM", "BLUE TEAM", "RED TEAM"}) {
            assertEquals(team, text(game, R.id.tv_back_team_turn));
            deal(game);
            click(game, R.id.btn_cross);
            assertEquals(2, game.cardFlipper.getDisplayedChild());
            assertEquals(R.raw.wrong, lastSound(game));
            later(1000);
            click(game, R.id.card_results);
        }
        assertEquals("0 / 25", text(game, R.id.tv_results_red));
        // When a turn scores nothing the modifier text is empty rather than (+0).
        assertEquals("", text(game, R.id.tv_results_modifier_red));
    }

    @Test
    public void rapidPlayDealsAgainUntilTimeIsUp() throws InterruptedException {
        // Mode 2 with a two-second turn: each tick or cross deals a new card, and the turn keeps
        // running until time is up.
        prefs.edit().putInt("GAME_MODE", 2).putInt("TIME_ALLOCATION", 2).commit();
        MainActivity game = open();
        deal(game);
        click(game, R.id.btn_tick);
        click(game, R.id.btn_cross);
        click(game, R.id.btn_tick);
        // After tick, cross and tick the words card is still showing, with 2 points and (+2) for
        // the turn.
        assertEquals(1, game.cardFlipper.getDisplayedChild());
        assertEquals("2", text(game, R.id.tv_score_red));
        assertEquals("(+2)", text(game, R.id.tv_results_modifier_red));

        waitForTicks(game, "0:00");
        assertEquals(R.raw.c2, lastSound(game));
        // At 0:00 the c2 sound plays but the words card stays, and the next answer (a tick here,
        // for 3 points) is what moves the game to results.
        assertEquals(1, game.cardFlipper.getDisplayedChild());
        later(1000);
        click(game, R.id.btn_tick);
        assertEquals(2, game.cardFlipper.getDisplayedChild());
        assertEquals("3 / 25", text(game, R.id.tv_results_red));
    }

    @Test
    public void timeChallengeScoresBySecondsUsed() {
        // Each row gives the seconds left on the clock when the tick lands and the points it
        // earns: 75 or more gives 6, 74 down to 60 gives 4, 45 gives 3, 30 gives 2 and 29 gives 1.
        int[][] leftAndPoints = {{90, 6}, {75, 6}, {74, 4}, {60, 4}, {45, 3}, {30, 2}, {29, 1}};
        for (int[] row : leftAndPoints) {
            // A turn under way, as Continue restores it.
            prefs.edit().putInt("GAME_MODE", 3).putInt("GAME_STATE", 1).putInt("TIME_ELAPSED", row[0])
                    .putInt("RED_SCORE", 0).putInt("MODIFIER_TOTAL", 0).commit();
            // GAME_STATE 1 with a TIME_ELAPSED value opens straight onto a running words card, so
            // the tick can be clicked without dealing; the score and modifier are reset so each
            // row counts from 0.
            MainActivity game = open();
            click(game, R.id.btn_tick);
            assertEquals("seconds left " + row[0], row[1] + " / 25", text(game, R.id.tv_results_red));
            close(game);
        }
        // GAME_MODE is still 3 from the loop, and a cross at 80 seconds left scores 0.
        prefs.edit().putInt("GAME_STATE", 1).putInt("TIME_ELAPSED", 80).putInt("RED_SCORE", 0).commit();
        MainActivity game = open();
        click(game, R.id.btn_cross);
        assertEquals("0 / 25", text(game, R.id.tv_results_red));
    }

    @Test
    public void countdownRunsOnTheRealTimerAndEndsTheTurnAtZero() throws InterruptedException {
        // Standard mode with two seconds: the first tick of the countdown shows 0:01 and plays c5,
        // and 0:00 plays c2 and mirrors onto the big countdown.
        prefs.edit().putInt("TIME_ALLOCATION", 2).commit();
        MainActivity game = open();
        deal(game);
        waitForTicks(game, "0:01");
        assertEquals(R.raw.c5, lastSound(game));
        waitForTicks(game, "0:00");
        assertEquals(R.raw.c2, lastSound(game));
        assertEquals("0:00", text(game, R.id.tv_countdown_big));
        later(1000);
        // After time is up the turn stays on the words card until an answer is given.
        click(game, R.id.btn_tick);
        assertEquals(2, game.cardFlipper.getDisplayedChild());
    }

    @Test
    public void difficultySetsHowManyWordsAreDealt() {
        // Each row gives the difficulty, the age group and the number of words dealt: difficulty 2
        // at age 3 deals 2, difficulty 3 at age 3 deals 1, and difficulty 3 at age 1 deals 3.
        int[][] difficultyAgeAndWords = {{2, 3, 2}, {3, 3, 1}, {3, 1, 3}};
        for (int[] row : difficultyAgeAndWords) {
            prefs.edit().putInt("TEAM_DIFFICULTY_RED", row[0]).putInt("AGE_GROUP", row[1]).putInt("GAME_STATE", 3).commit();
            MainActivity game = open();
            List<String> words = deal(game);
            assertEquals(row[2], words.size());
            // For age group 1, every dealt word must be a row in the Words table whose age is 1.
            if (row[1] == 1) {
                for (String word : words) {
                    Cursor c = game.wordDatabase.getReadableDatabase()
                            .rawQuery("SELECT age FROM Words WHERE word = ?", new String[] {word});
                    assertTrue(c.moveToFirst());
                    assertEquals(word, 1, c.getInt(0));
                    c.close();
                }
            }
            close(game);
        }
    }

    private static void swipe(View v, float fromX, float fromY, float toX, float toY) {
        // Sends a down event and then an up event 100 ms later, with no move in between, so the
        // card sees only where the gesture started and ended.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void swipeOnTheResultsCard() {
        MainActivity game = open();
        deal(game);
        click(game, R.id.btn_tick);
        later(1000);
        // A rightward swipe and both vertical swipes leave the results card showing; only the
        // leftward swipe goes on to the next team.
        swipe(game.cardResultsLayout, 100, 300, 400, 300);
        swipe(game.cardResultsLayout, 200, 100, 200, 400);
        swipe(game.cardResultsLayout, 200, 400, 200, 100);
        assertEquals(2, game.cardFlipper.getDisplayedChild());
        swipe(game.cardResultsLayout, 400, 300, 100, 300);
        assertEquals(0, game.cardFlipper.getDisplayedChild());
        assertEquals("BLUE TEAM", text(game, R.id.tv_back_team_turn));

        deal(game);
        click(game, R.id.btn_tick);
        later(1000);
        // A drag of 30 by 20 pixels counts as a tap and moves on, with the turn wrapping back to
        // red.
        swipe(game.cardResultsLayout, 200, 300, 230, 320);
        assertEquals(0, game.cardFlipper.getDisplayedChild());
        assertEquals("RED TEAM", text(game, R.id.tv_back_team_turn));
    }

    private TeamWinActivity winScreen(MainActivity game) {
        // The game must have started the win screen and be finishing; the win screen is built from
        // that same intent so it gets whatever the intent carries.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(TeamWinActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(game.isFinishing());
        return Robolectric.buildActivity(TeamWinActivity.class, started).setup().get();
    }

    @Test
    public void reachingTheTargetOpensTheWinScreen() {
        // Red starts at 24 against the target of 25, so one tick wins; blue's stored name and
        // score show on the win screen.
        prefs.edit().putInt("RED_SCORE", 24).putString("TEAM_NAME_BLUE", "Owls").putInt("BLUE_SCORE", 7).commit();
        MainActivity game = open();
        deal(game);
        click(game, R.id.btn_tick);
        later(1000);
        click(game, R.id.card_results);
        TeamWinActivity win = winScreen(game);
        assertEquals("RED TEAM WIN!!!", text(win, R.id.tv_win_result));
        assertEquals(0xFFFF0000, ((TextView) win.findViewById(R.id.tv_win_result)).getCurrentTextColor());
        assertEquals("RED TEAM: 25", text(win, R.id.tv_win_score_red2));
        assertEquals("Owls: 7", text(win, R.id.tv_win_score_blue2));
        assertEquals(View.VISIBLE, win.findViewById(R.id.tv_win_score_blue2).getVisibility());
        assertEquals(View.GONE, win.findViewById(R.id.tv_win_score_green2).getVisibility());
        assertEquals(View.GONE, win.findViewById(R.id.tv_win_score_yellow).getVisibility());
        // Winning clears ACTIVE, so the start screen no longer offers Continue.
        assertFalse(prefs.getBoolean("ACTIVE", true));
    }

    @Test
    public void theFirstTeamFromRedToYellowAtTheTargetWins() {
        // Each row holds red, blue, green and yellow scores and the expected winner, numbered 1 to
        // 4. Red wins at 25 although yellow has 30, and blue at 26 wins over green at 25, so the
        // first team in colour order that has reached the target wins, not the highest score.
        int[][] scoresAndWinner = {{25, 0, 0, 30, 1}, {0, 26, 25, 0, 2}, {3, 0, 0, 25, 4}};
        String[] results = {"RED TEAM WIN!!!", "BLUE TEAM WIN!!!", "Wasps WIN!!!"};
        for (int i = 0; i < scoresAndWinner.length; i++) {
            int[] s = scoresAndWinner[i];
            // GAME_STATE 4 opens the game on the results card, so it can be tapped at once.
            prefs.edit().putInt("NUMBER_OF_TEAMS", 4).putString("TEAM_NAME_YELLOW", "Wasps").putInt("GAME_STATE", 4)
                    .putInt("RED_SCORE", s[0]).putInt("BLUE_SCORE", s[1]).putInt("GREEN_SCORE", s[2])
                    .putInt("YELLOW_SCORE", s[3]).commit();
            MainActivity game = open();
            click(game, R.id.card_results);
            TeamWinActivity win = winScreen(game);
            assertEquals(s[4], win.winningTeam);
            assertEquals(results[i], text(win, R.id.tv_win_result));
            assertEquals(View.VISIBLE, win.findViewById(R.id.tv_win_score_yellow2).getVisibility());
            close(game);
        }
    }

    @Test
    public void leavingAndContinuingRestoresTheTurn() throws InterruptedException {
        prefs.edit().putInt("GAME_MODE", 2).commit();
        MainActivity game = open();
        deal(game);
        // Mode 2 deals a new card after the tick, and difficulty 1 shows all three words, so all
        // of them are recorded.
        click(game, R.id.btn_tick);
        List<String> words = new ArrayList<>();
        for (int id : new int[] {R.id.tv_word_1, R.id.tv_word_2, R.id.tv_word_3}) {
            words.add(text(game, id));
        }
        click(game, R.id.btn_show_word);
        // The words are hidden and about a second of real time passes before the screen is
        // destroyed.
        waitForTicks(game, "1:29");
        close(game);

        game = open();
        // The new screen restores the words card, the score, the turn modifier, the same words,
        // the hidden-words state and the clock at 1:29, and the clock keeps ticking from there.
        assertEquals(1, game.cardFlipper.getDisplayedChild());
        assertEquals("1", text(game, R.id.tv_score_red));
        assertEquals("(+1)", text(game, R.id.tv_results_modifier_red));
        assertEquals(words.get(0), text(game, R.id.tv_word_1));
        assertEquals(words.get(2), text(game, R.id.tv_word_3));
        assertEquals(View.GONE, game.findViewById(R.id.ll_words).getVisibility());
        assertEquals("1:29", text(game, R.id.tv_countdown));
        waitForTicks(game, "1:28");
        click(game, R.id.btn_tick);
        assertEquals("(+2)", text(game, R.id.tv_results_modifier_red));

        // The system can end a paused game's process without calling onDestroy.
        opened.get(1).pause().stop();
        assertEquals("(+2)", text(open(), R.id.tv_results_modifier_red));
        // The third screen stays in the list for tearDown; the second is destroyed by hand.
        opened.get(1).destroy();
    }

    @Test
    public void wordsComeFromTheDeckAndRepeatOnlyOnceAllWereDealt() {
        MainActivity game = open();
        WordDatabaseHelper deck = game.wordDatabase;
        // Category 1 at age 1 is taken here as the full movie deck for Category.MOVIE at age 1,
        // against which the draws are checked.
        Cursor rows = deck.getReadableDatabase().rawQuery("SELECT word FROM Words WHERE category = 1 AND age = 1", null);
        Set<String> movies = new HashSet<>();
        while (rows.moveToNext()) {
            movies.add(rows.getString(0));
        }
        rows.close();
        assertTrue(movies.contains("Finding Nemo"));
        // No stored word starts with //, so such lines never become cards.
        Cursor comments = deck.getReadableDatabase().rawQuery("SELECT count(*) FROM Words WHERE word LIKE '//%'", null);
        comments.moveToFirst();
        assertEquals(0, comments.getInt(0));
        comments.close();

        // Clears close-guard errors recorded earlier, so only the draws below are checked.
        ShadowCloseGuard.reset();
        Set<String> dealt = new HashSet<>();
        // Exactly as many draws as the deck holds must all differ and cover the whole deck; only
        // the draw after that may repeat a word.
        for (int i = 0; i < movies.size(); i++) {
            assertTrue(dealt.add(deck.randomWord(Category.MOVIE, 1)));
        }
        assertEquals(movies, dealt);
        assertTrue(movies.contains(deck.randomWord(Category.MOVIE, 1)));
        assertNotEquals("", deck.randomWord(Category.PROVERB, 3));
        // Every draw, the retry included, closes its cursor.
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
    }

    @Test
    public void theFreeBuildAsksTheAdStandInForABanner() {
        MainActivity game = open();
        // The view with id adView is the stub AdView, a TextView whose loadAd sets the text Ad, so
        // this shows the screen asked for a banner.
        assertEquals("Ad", ((TextView) game.findViewById(R.id.adView)).getText().toString());
    }
}
