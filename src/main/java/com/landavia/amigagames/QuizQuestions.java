/*
 * One Quiz row: its id, a drawable name and the answer text, read directly by QuizActivity.
 */
package com.landavia.amigagames;

public class QuizQuestions {

	int question_id;
	String question;
	String answer;

	public QuizQuestions(int question_id, String question, String answer) {
		this.question_id = question_id;
		this.question = question;
		this.answer = answer;
		}
	
	public String getQuestion() {
		return this.question;
	}

}
