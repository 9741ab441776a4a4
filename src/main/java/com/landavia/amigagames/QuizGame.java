/*
 * Subclass of QuizActivity with its own instance lives count, separate from the static lifes,
 * shown on gameLife with a text label.
 */
package com.landavia.amigagames;

import android.view.View;
import android.widget.TextView;

public class QuizGame extends QuizActivity {

	private int lifes;
	
	public void modifyLifes(int lifes, View v) {
		setLifes(lifes);
		TextView t1 = (TextView) findViewById(R.id.gameLife);
		t1.setText("Życia: "+lifes);
	}

	public int getLifes() {
		return lifes;
	}

	public void setLifes(int lifes) {
		this.lifes = lifes;
	}

}
