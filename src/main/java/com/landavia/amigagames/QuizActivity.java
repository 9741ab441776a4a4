/*
 * Runs a picture quiz. Each round shows a drawable named by a question row and three shuffled
 * answer buttons, under an 11 s countdown, with three lives per game. newGame resets the state,
 * and reloadQuestions restarts the timer and loads a question. answerCliked either scores the
 * answer by the seconds left or takes a life, flashes the buttons and lets the delayed
 * resetButtons runnable load the next question; a timeout also costs a life. When lives or
 * questions run out, gameOver shows a name-entry screen or a game-over screen, and each layout
 * switch reattaches a banner ad to the new layout.
 */
package com.landavia.amigagames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EmptyStackException;

public class QuizActivity extends Activity {

	/**
	 * Correct answer text of the question on screen; null means clicks are ignored, which holds
	 * between a click and the next loaded question.
	 */
	private String answer;
	/**
	 * Whole seconds since the epoch of the last back press that was handled here.
	 */
	private int currentTime=0;
	/**
	 * Seconds left on the countdown, written by onTick and multiplied by 10 for the score of a
	 * correct answer.
	 */
	public static long time;
	public static int lifes;
	private AdView adView;
	/**
	 * Seconds allowed per question.
	 */
	private static final int DEFAULT_TIME = 11;
	/**
	 * Score of the current game, reset by newGame and read by gameOver and saveHighscore.
	 */
	private static int points;
	/**
	 * Timer of the current question. quizCountdown starts a new one without stopping the old, so
	 * callers that restart early cancel it first.
	 */
	private CountDownTimer countHandle;
	private String lang;
	private String admobID;
	private String clickedButton;
	

	/**
	 * Must run after setContentView, because myLayout is looked up in the layout now shown. Any
	 * earlier banner is destroyed, so only one ad view is alive at a time.
	 */
	private void loadAdmob(int myLayout) {
		if (this.adView != null) {
			this.adView.destroy();
		}
		adView = new AdView(this, AdSize.BANNER, this.admobID);
		adView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		LinearLayout mlayout = (LinearLayout) findViewById(myLayout);
		LinearLayout.LayoutParams adsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
		mlayout.addView(adView, adsParams);
		adView.loadAd(new AdRequest());
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	/**
	 * mitem1 starts a new game and mitem2 shows the high score table; other items go to the
	 * default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.mitem1:
            	newGame();
                break;
            case R.id.mitem2:
            	displayResultList();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Both database helpers pass their static DATABASE_NAME to the superclass constructor, so
		// the name has to be set before any helper is created.
		String dbname = getString(R.string.db_name);
		Region.DATABASE_NAME = dbname;
		QuizDBHandler.DATABASE_NAME = dbname;
		QuizDBHighscore.DATABASE_NAME = dbname;
		
		this.admobID = "YOUR_ADMOB_PUBLISHER_ID";
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		lang = getWindow().getContext().getResources().getConfiguration().locale.getDisplayName();
		this.loadAdmob(R.id.mainLayout);
		
	}

	/**
	 * Cancelling the timer keeps onTick and onFinish from running against a destroyed activity.
	 */
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (countHandle != null)
			countHandle.cancel();
		super.onDestroy();
	}

	/*
	 * Obsluga licznika czasu
	 */
	public void quizCountdown(int sek) {
		// Integer division rounds the remaining time down, so a tick at 10999 ms shows 10.
		countHandle = new CountDownTimer(sek * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
				time = millisUntilFinished / 1000;
				// The game layout may already be replaced, so gameTime is missing; the failed
				// lookup is swallowed.
				try {
					TextView t1 = (TextView) findViewById(R.id.gameTime);
					t1.setText("" + time);
				} catch (NullPointerException e) {
				}
			}

			// A timeout costs one life. The same question stays on screen and only the timer
			// restarts with 11 s. After another layout replaces the game screen, or while an
			// answer flashes (answer is then null), it is dropped.
			public void onFinish() {
				try {
					if (findViewById(R.id.gameLife) == null || answer == null)
						return;
					// With 1 life left, the count drops to 0 and the game ends; with 3 it drops to
					// 2 and a fresh 11 s timer starts.
					int cLifes = lifes;
					cLifes--;
					if (cLifes < 1) {
						gameOver(null);
						// Replaces the labelled score that gameOver just wrote with the bare
						// number.
						TextView tScore = (TextView) findViewById(R.id.gameScore);
						tScore.setText(" " + points);
					} else {
						TextView tLife = (TextView) findViewById(R.id.gameLife);
						tLife.setText("" + cLifes);
						lifes=cLifes;
						// The old timer has already finished, so no cancel is needed before
						// restarting.
						quizCountdown(DEFAULT_TIME);
					}
				} catch (NullPointerException e) {
				}

			}
		}.start();
	}

	private void loadQuestions() {

		QuizDBHandler db = new QuizDBHandler(this);
		QuizQuestions q = null;
		try {
			// Excludes the ids already shown this game and records the new one;
			// EmptyStackException means every question has been asked.
			q = db.getQuestion(null, false);
		} catch (EmptyStackException e) {
			if (countHandle != null)
				countHandle.cancel();
			db.close();
			gameOver(null); // brak wiecej pytań w bazie
			return;
		}
		ImageView myImage = (ImageView) findViewById(R.id.questionImage);

		String resourceString = q.question;
		Log.d("question", "" + resourceString);
		// The question column holds a drawable name, resolved at run time; an unknown name yields
		// id 0.
		myImage.setImageResource(getResources().getIdentifier(resourceString,
				"drawable", getPackageName()));
		answer = q.answer;

		ArrayList<String> answers = new ArrayList<String>();
		answers.add(q.answer);

		// 1st additional answer
		QuizQuestions q2 = db.getQuestion("Answer!='" + q.answer + "'", true);
		answers.add(q2.answer);

		// 2nd additional answer
		QuizQuestions q3 = db.getQuestion("Answer!='" + q.answer
				+ "' AND Answer!='" + q2.answer + "'", true);
		answers.add(q3.answer);

		// Shuffling puts the correct answer on a random button.
		Collections.shuffle(answers);

		Button b1 = (Button) findViewById(R.id.button1);
		b1.setTextColor(Color.BLACK);
		b1.setText(answers.get(0));

		Button b2 = (Button) findViewById(R.id.Button02);
		b2.setTextColor(Color.BLACK);
		b2.setText(answers.get(1));

		Button b3 = (Button) findViewById(R.id.Button01);
		b3.setTextColor(Color.BLACK);
		b3.setText(answers.get(2));

		db.close();
		
	}
	//
	// Metody	
	// 

	public void newGame() {
		
		lifes = 3;
		points = 0;
		setContentView(R.layout.game);
		loadAdmob(R.id.gameBackground);
		TextView tLife = (TextView) findViewById(R.id.gameLife);
		tLife.setText(""+lifes);
		TextView tPoints = (TextView) findViewById(R.id.gamePoints);
		tPoints.setText("0");
		// Clearing the shared id list makes every question available again for the new game.
		QuizDBHandler.shown.clear();
		
		// reloadQuestions cancels the timer of a game left before its end, which would take lives
		// from this one.
		reloadQuestions();
	}
	public void startQuiz(View v) {
		newGame();
	}
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	/**
	 * insertHighscore skips an empty name, so the list appears unchanged in that case. The
	 * keyboard is hidden before the layout switch.
	 */
	public void saveHighscore(View v) {
		QuizDBHighscore db = new QuizDBHighscore(this);
		TextView inputName = (TextView) findViewById(R.id.inputName);
		String enteredName = inputName.getText().toString();
		db.insertHighscore(enteredName, points);
		db.close();
		 InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		displayResultList();
	}

	public void showHighscore(View v) {
		displayResultList();
	}
	// PRZEGRALES
	public void gameOver(View v) {
		/*
		 * Sprawdzenie czy mamy >0 punktow i ew. zapisanie
		 * Wyswietlenie komunikatu, punktacji, przycisku nowa gra
		 */
		QuizDBHighscore db = new QuizDBHighscore(this);
		// minHighscore is 0 while fewer than 10 scores are saved, otherwise the lowest saved
		// score, and the points must be strictly greater. With the lowest at 120, a score of 120
		// goes to game_over and 130 goes to name entry.
		if (db.minHighscore() < points) {
			setContentView(R.layout.highscore_input);
			loadAdmob(R.id.hsLayout);
			final EditText et = (EditText) findViewById(R.id.inputName);
			et.clearFocus();
						
		} else {
			setContentView(R.layout.game_over);
			loadAdmob(R.id.goLayout);
		}
		// Both game-ending layouts must contain gameScore.
		TextView tScore = (TextView) findViewById(R.id.gameScore);
		tScore.setText(getString(R.string.score) + " " + points);
		db.close();
	}

	/**
	 * Restarts the full 11 s timer and loads the next question. With no question left,
	 * loadQuestions cancels that timer and ends the game.
	 */
	private void reloadQuestions() {
		if (countHandle != null)
			countHandle.cancel();
		quizCountdown(DEFAULT_TIME);
		loadQuestions();
	}

	/**
	 * Both branches set notLoad. The next question then comes from the delayed resetButtons
	 * runnable, not from here. answer is cleared, so clicks until that question are ignored.
	 */
	public void answerCliked(View v) {

		if (answer == null)
			return;
		Button b = (Button) v;
		boolean notLoad = false;
		if (b.getText().toString().equals(answer)) {
			b.setTextColor(Color.BLACK);
			flashButton(b.getId(), "odp_on", 700);
			notLoad = true;
			// With 7 s shown, the answer earns 70 points; an answer after the last tick at 0 earns
			// nothing.
			points += (int) (time * 10);

			TextView tPoints = (TextView) findViewById(R.id.gamePoints);
			tPoints.setText("" + points);

		} else {
			b.setTextColor(Color.BLACK);

			// Finds which button holds the correct text so it can be lit; good stays 0 if none
			// matches, and no button is lit then.
			Button b1 = (Button) findViewById(R.id.Button01);
			Button b2 = (Button) findViewById(R.id.Button02);
			Button b3 = (Button) findViewById(R.id.button1);
			int good=0;
			if (b1.getText().toString().equals(answer))
				good=R.id.Button01;
			if (b2.getText().toString().equals(answer))
				good=R.id.Button02;
			if (b3.getText().toString().equals(answer))
				good=R.id.button1;
			flashWrongAnswer(v,b.getId(),good);
			modifyLifes(1);
			notLoad = true;
		}
		answer = null;
		// Cancelling the timer keeps its onFinish from taking another life after the game has
		// ended.
		if (lifes < 1) {
			if (countHandle != null)
				countHandle.cancel();
			gameOver(v);
		} else if (notLoad == false) {
			reloadQuestions();
		}
	}
	public void showKeyboard(View v) {
		  InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			  imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
	 }
	/**
	 * Returns 0 when no resource of that name and type exists in the package.
	 */
	public int getResourceId(Context context, String pVariableName,
			String resType) {
		return context.getResources().getIdentifier(pVariableName, resType,
				context.getPackageName());
	}

	/**
	 * Runs after the flash delay. It restores all three buttons and then loads the next question.
	 * Any failure, such as the buttons being gone after a layout switch, is swallowed.
	 */
	public Runnable resetButtons() {
		return new Runnable() {
			public void run() {
				try {
					Button b;
					b = (Button) findViewById(R.id.button1);
					b.setBackgroundResource(getResourceId(QuizActivity.this,
							"odp_off", "drawable"));
					b = (Button) findViewById(R.id.Button02);
					b.setBackgroundResource(getResourceId(QuizActivity.this,
							"odp_off", "drawable"));
					b = (Button) findViewById(R.id.Button01);
					b.setBackgroundResource(getResourceId(QuizActivity.this,
							"odp_off", "drawable"));
					reloadQuestions();

				} catch (Exception e) {
				}
			}
		};
	}

	public void flashButton(int buttonID, String butGfx, int pause) {

		Button b = (Button) findViewById(buttonID);
		b.setBackgroundResource(getResourceId(this, butGfx, "drawable"));

		// Posting to the button's own queue delays the reset by pause ms on the UI thread.
		b.postDelayed(resetButtons(), pause);
	}

	public void flashWrongAnswer(View v, int buttonID, int goodBtn) {
        // Lights the correct button as well as the wrong one; one reset runnable clears both.
        if (goodBtn != 0) {
        	Button b = (Button) findViewById(goodBtn);
            b.setBackgroundResource(getResourceId(QuizActivity.this, "odp_on", "drawable"));	
        }
		flashButton(buttonID, "odp_error", 700);
		

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			// back key returns to the main screen, at most once per second
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& (int)(System.currentTimeMillis()/1000) - currentTime > 1) {
				currentTime = (int)(System.currentTimeMillis()/1000);
				if (countHandle != null)
					countHandle.cancel();
				setContentView(R.layout.main);
				return true;
			} else
				return super.onKeyDown(keyCode, event);
								
}
	/**
	 * qty is subtracted, so modifyLifes(1) removes one life and updates the shown count.
	 */
	public void modifyLifes(int qty) {
		lifes-=qty;
		TextView tLife = (TextView) findViewById(R.id.gameLife);
		tLife.setText(""+lifes);
	}
	private void displayResultList() {
        setContentView(R.layout.highscore_grid_row);
        loadAdmob(R.id.highscoreTable);
        QuizDBHighscore db = new QuizDBHighscore(this);
        ArrayList<QuizHighscore> myData = db.getHighscore();
	    TableLayout tl = (TableLayout) findViewById(R.id.tabl2);
		int i=1;    
		// The density factor turns dp into pixels: at density 2, 127 dp gives 254 px and 100 dp
		// gives 200 px, and the +0.5 rounds to the nearest pixel.
		float scale = getBaseContext().getResources().getDisplayMetrics().density;   
	    for (QuizHighscore hsRow : myData){
	    	TableRow tr = new TableRow(this);
	    	TextView tv = new TextView(this);
	    	tv.setTextColor(Color.WHITE);
	    	TextView pl = new TextView(this);
	    	// Ranks start at 1 and follow the score-descending order of getHighscore.
	    	pl.setText(i+"      ");
	    	pl.setTextColor(Color.WHITE);
	    	tv.setText(hsRow.getName());
	    	int width= (int) (127 * scale + 0.5f);
	    	int width2 = (int) (100 * scale + 0.5f);
	    	tv.setWidth(width);
	    	TextView tScore = new TextView(this);
	    	tScore.setText(""+hsRow.getScore());
	    	tScore.setTextColor(Color.WHITE);
	    	tScore.setWidth(width2);
	    	tScore.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
	        tr.addView(pl);
	    	tr.addView(tv);
	    	
	    	tr.addView(tScore);
	    	i++;
	    	tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	    }
    }
	

}
