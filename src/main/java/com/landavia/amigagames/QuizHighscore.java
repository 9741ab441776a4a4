/*
 * Holds the name and score of one high score row, filled through setNameScore by
 * QuizDBHighscore.getHighscore. It keeps a separate minScore field, and geHighscore returns null.
 */
package com.landavia.amigagames;

import java.util.ArrayList;

public class QuizHighscore {

	private int highscore_id;
	private String name;
	private int score;
	
	private int minScore;
	
	public int getMinScore() {
		return minScore;
	}

	public void setMinScore(int minScore) {
		this.minScore = minScore;
	}

	public void setNameScore(String aname, int ascore) {
		this.name = aname;
		this.score = ascore;
	}
	public int getScore() {
		return score;
		
	}
	public String getName() {
		return name;
		
	}
	public ArrayList<String> geHighscore() {
		return null;

		
	}


}
