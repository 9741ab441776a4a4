/*
 * Drives QuizActivity and QuizGame under Robolectric by clicking views as a player would and
 * advancing the main looper clock, which fires the question timer and the 0.7 s answer flash. Each
 * test stores a fresh activity in the activity field, and every helper reads that field. The right
 * answer comes from the last id in QuizDBHandler.shown, looked up in the Quiz table, so answer
 * helpers only work while a question is on screen. The timings assume 11 seconds per question and
 * ten points for each whole second left.
 */
package com.landavia.amigagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

	/**
	 * These are the answer buttons in scan order; a started game must show three distinct texts on
	 * them.
	 */
	private static final int[] ANSWERS = { R.id.button1, R.id.Button02, R.id.Button01 };
	private QuizActivity activity;

	/** Starts the manifest's launcher activity, as the start command does, and prints its screen. */
	@Test
	public void launcherShowsMainScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The activity class built next comes from this manifest-resolved intent, so the check
		// below tests the launcher entry itself.
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start)
				.setup().get();
		assertEquals(QuizActivity.class, activity.getClass());
		ViewGroup main = activity.findViewById(R.id.mainLayout);
		assertNotNull(main);
		// newGame and the table test click these same two child indexes of mainLayout.
		Button play = (Button) main.getChildAt(0);
		Button table = (Button) main.getChildAt(1);
		System.out.println(activity.getTitle() + ": [" + play.getText() + "] [" + table.getText() + "]");
		assertTrue(play.hasOnClickListeners());
		assertTrue(table.hasOnClickListeners());
	}

	@Test
	public void newGameFromButtonAndMenu() {
		newGame();
		assertGameStarted();
		play(false);
		assertEquals("2", text(R.id.gameLife));
		// mitem1 restarts the game from the options menu, and idle(0) runs the work the restart
		// posts.
		activity.onOptionsItemSelected(menu().findItem(R.id.mitem1));
		idle(0);
		assertGameStarted();
		// Only the new game's timer runs: one timeout costs one life.
		idle(11000);
		assertEquals("2", text(R.id.gameLife));
	}

	@Test
	public void rightAnswerScoresSecondsLeftAndAsksNextQuestion() {
		newGame();
		// Three of eleven seconds are gone, leaving eight, so the right answer below scores 8 × 10
		// = 80.
		idle(3000);
		String first = currentQuestion();
		Button right = answer(true);
		right.performClick();
		// A second tap during the flash neither scores nor skips a question.
		right.performClick();
		assertEquals("80", text(R.id.gamePoints));
		assertEquals(R.drawable.odp_on, shadowOf(right.getBackground()).getCreatedFromResId());
		// When the flash ends, the next question is drawn, and its id becomes the last entry of
		// shown.
		idle(700);
		assertNotEquals(first, currentQuestion());
		assertEquals(2, QuizDBHandler.shown.size());
		// A right answer in the last second costs no life when the time runs out during the flash.
		idle(10500);
		answer(true).performClick();
		idle(700);
		assertEquals("3", text(R.id.gameLife));
		assertEquals("11", text(R.id.gameTime));
	}

	@Test
	public void wrongAnswerCostsLifeAndLastEndsGame() {
		newGame();
		Button wrong = answer(false);
		wrong.performClick();
		assertEquals(R.drawable.odp_error, shadowOf(wrong.getBackground()).getCreatedFromResId());
		// A wrong pick also lights the right answer for the length of the flash.
		assertEquals(R.drawable.odp_on, shadowOf(answer(true).getBackground()).getCreatedFromResId());
		assertEquals("2", text(R.id.gameLife));
		idle(700);
		// Two more wrong answers take the remaining two lives and bring up the game-over layout.
		play(false, false);
		assertNotNull(activity.findViewById(R.id.goLayout));
		assertEquals("Wynik: 0", text(R.id.gameScore));
	}

	@Test
	public void timeoutCostsLifeAndLastEndsGame() {
		newGame();
		// One full 11-second timer runs out unanswered, and the next question starts with the time
		// back at 11.
		idle(11000);
		assertEquals("2", text(R.id.gameLife));
		assertEquals("11", text(R.id.gameTime));
		idle(22000);
		assertNotNull(activity.findViewById(R.id.goLayout));
		assertEquals(" 0", text(R.id.gameScore));
	}

	@Test
	public void noQuestionLeftEndsGameInNameEntry() {
		newGame();
		// Two wrong answers leave one life, then four right answers at full time score 4 × 110 =
		// 440 before the six questions run out.
		play(false, false, true, true, true, true);
		assertNotNull(activity.findViewById(R.id.hsLayout));
		assertEquals("Wynik: 440", text(R.id.gameScore));
		// No timer runs on after the last question.
		assertTimerStopped();
	}

	@Test
	public void scoreNotAboveFullTableEndsOnGameOverScreen() {
		newGame();
		QuizDBHighscore db = new QuizDBHighscore(activity);
		// Ten scores of 1000 fill the table, so 110 cannot enter it.
		for (int i = 0; i < 10; i++)
			db.insertHighscore("P" + i, 1000);
		// One right answer at full time scores 110, then three wrong answers spend all three
		// lives.
		play(true, false, false, false);
		assertNotNull(activity.findViewById(R.id.goLayout));
		assertEquals("Wynik: 110", text(R.id.gameScore));
	}

	@Test
	public void saveStoresNamedScoreAndShowsTable() {
		newGame();
		play(true, false, false, false);
		TextView name = activity.findViewById(R.id.inputName);
		name.performClick();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		((ViewGroup) activity.findViewById(R.id.hsLayout)).getChildAt(2).performClick();
		TableLayout table = activity.findViewById(R.id.tabl2);
		assertEquals(0, table.getChildCount());
		((ViewGroup) activity.findViewById(R.id.highscoreTable)).getChildAt(1).performClick();
		idle(0);
		play(true, false, false, false);
		((TextView) activity.findViewById(R.id.inputName)).setText("Ala");
		((ViewGroup) activity.findViewById(R.id.hsLayout)).getChildAt(2).performClick();
		assertRow(0, "1", "Ala", "110");
	}

	@Test
	public void tableShowsTenBestFromButtonAndMenu() {
		start();
		QuizDBHighscore db = new QuizDBHighscore(activity);
		// Eleven scores from 10 to 110 are one more than the table shows, so P1 with 10 must drop
		// out.
		for (int i = 1; i <= 11; i++)
			db.insertHighscore("P" + i, i * 10);
		((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(1).performClick();
		TableLayout table = activity.findViewById(R.id.tabl2);
		assertEquals(10, table.getChildCount());
		Cursor c = db.getHighscoreCursor();
		// Rows must follow the cursor's order, with the name in column 1, the score in column 2
		// and places counted from 1.
		for (int i = 0; c.moveToNext(); i++)
			assertRow(i, "" + (i + 1), c.getString(1), "" + c.getInt(2));
		c.close();
		assertRow(0, "1", "P11", "110");
		assertRow(9, "10", "P2", "20");
		newGame();
		// mitem2 opens the same table from inside a running game.
		activity.onOptionsItemSelected(menu().findItem(R.id.mitem2));
		assertEquals(10, ((TableLayout) activity.findViewById(R.id.tabl2)).getChildCount());
	}

	@Test
	public void backKeyReturnsToMainScreen() {
		newGame();
		play(false, false);
		// Back must be consumed, return to the main layout and cancel the question timer.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(activity.findViewById(R.id.mainLayout));
		assertTimerStopped();
	}

	@Test
	public void regionOptionsAreSavedReadAndCleared() {
		start();
		QuizDBHandler db = new QuizDBHandler(activity);
		db.saveOption(3);
		db.saveOption(5);
		assertEquals(Arrays.asList(3, 5), db.getOptions());
		db.clearOptions();
		assertTrue(db.getOptions().isEmpty());
	}

	@Test
	public void quizGameShowsLifesAndAlert() {
		QuizGame game = Robolectric.buildActivity(QuizGame.class).setup().get();
		activity = game;
		game.newGame();
		idle(0);
		// QuizGame labels its life count, whereas QuizActivity shows a bare number.
		game.modifyLifes(2, null);
		assertEquals("Życia: 2", text(R.id.gameLife));
		assertEquals("11", text(R.id.gameTime));
		game.alertbox("Koniec", "Brak pytań");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Koniec", shadowOf(dialog).getTitle().toString());
		assertEquals("Brak pytań", shadowOf(dialog).getMessage().toString());
		// The neutral button carries the platform cancel string.
		assertEquals(game.getString(android.R.string.cancel),
				dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	private void start() {
		activity = Robolectric.buildActivity(QuizActivity.class).setup().get();
	}

	private void newGame() {
		start();
		((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0).performClick();
		// Runs the work the click posts, so the first question is on screen before the test goes
		// on.
		idle(0);
	}

	private void assertGameStarted() {
		assertEquals("3", text(R.id.gameLife));
		assertEquals("0", text(R.id.gamePoints));
		assertEquals("11", text(R.id.gameTime));
		assertNotNull(((ImageView) activity.findViewById(R.id.questionImage)).getDrawable());
		HashSet<String> shown = new HashSet<String>();
		for (int id : ANSWERS)
			shown.add(text(id));
		assertEquals(3, shown.size());
		assertTrue(shown.contains(rightAnswer()));
	}

	/** Clicks the right or a wrong answer for each entry, each followed by the 0.7 s flash. */
	private void play(boolean... right) {
		for (boolean r : right) {
			answer(r).performClick();
			idle(700);
		}
	}

	/**
	 * Returns the first button whose text matches the right answer (right) or differs from it
	 * (wrong), and fails the test if no button qualifies.
	 */
	private Button answer(boolean right) {
		for (int id : ANSWERS)
			if (text(id).equals(rightAnswer()) == right)
				return activity.findViewById(id);
		throw new AssertionError("no such answer");
	}

	private String currentQuestion() {
		return QuizDBHandler.shown.get(QuizDBHandler.shown.size() - 1);
	}

	private String rightAnswer() {
		// Reads the Answer column for the shown id through a new QuizDBHandler and closes the
		// cursor after one read.
		Cursor c = new QuizDBHandler(activity).getReadableDatabase()
				.rawQuery("select Answer from Quiz where id = ?", new String[] { currentQuestion() });
		c.moveToFirst();
		String answer = c.getString(0);
		c.close();
		return answer;
	}

	private Menu menu() {
		Menu menu = new RoboMenu(activity);
		// onCreateOptionsMenu must fill the RoboMenu and return true.
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	private void assertTimerStopped() {
		idle(0);
		// After due tasks have run, a zero next-task time means nothing, not even the question
		// timer, is still queued on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	private void assertRow(int index, String place, String name, String score) {
		TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.tabl2)).getChildAt(index);
		assertEquals(place, ((TextView) row.getChildAt(0)).getText().toString().trim());
		assertEquals(name, ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals(score, ((TextView) row.getChildAt(2)).getText().toString());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void idle(long millis) {
		// Advances the main looper clock by millis and runs every task that falls due, including
		// tasks posted during the advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
