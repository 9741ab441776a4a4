/*
 * Stores a top-10 score table in the same asset database. insertHighscore binds the name and score
 * as arguments, then deletes every row outside the 10 best scores. minHighscore gives the bar a
 * new score must beat, and getHighscore returns the table best first.
 */
package com.landavia.amigagames;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class QuizDBHighscore extends SQLiteAssetHelper {

	private static final int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "quiz";
	private static final String TABLE_HIGHSCORES = "Highscore";
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "name";
	private static final String KEY_SCORE = "score";

	public QuizDBHighscore(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	public void insertHighscore(String name, int score) {
		// A null or empty name stores nothing.
		if (name != null && name.length() > 0) {
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("INSERT INTO Highscore (name, score) VALUES (?, ?) ", new Object[] {name, score});
		// Rows tied at tenth place are cut in whatever order SQLite returns them.
		db.execSQL("DELETE FROM Highscore where id not in (select id from Highscore order by score DESC limit 10)");
		}
	}
	public int minHighscore() {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c2 = db.rawQuery("select count(*) as c from Highscore", null);
		c2.moveToFirst();
		// Below 10 rows any positive score qualifies, so 0 is returned.
		if (c2.getInt(0) < 10) {
			c2.close();
			return 0;
		}
		else {
			Cursor c = db.query(TABLE_HIGHSCORES, new String[] {"min(score)"}, null,null,null,null,null);
			c.moveToFirst();
			int min = c.getInt(0);
			c.close();
			c2.close();
			return min;
		
		}
	}
	public ArrayList<QuizHighscore> getHighscore() {
		ArrayList<QuizHighscore> results = new ArrayList<QuizHighscore>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT id, name, score FROM Highscore where 1=1 ORDER BY score DESC LIMIT 10";
         
        Cursor c = db.rawQuery(sql, null);
         
        // Row order and the limit of 10 come from the query; an empty table gives an empty list.
        if (c != null && c.moveToFirst()) {
               do {
                    String name = c.getString(c.getColumnIndex("name"));
                    int score = c.getInt(c.getColumnIndex("score"));
                    
                    try {
                    	QuizHighscore sc = new QuizHighscore();
                    	sc.setNameScore(name, score);
                    	results.add(sc);
                    } catch (Exception e) {
                    }
               } while (c.moveToNext());
        }
        c.close();
       return results;
	}
	/**
	 * Same query as getHighscore, but the caller owns the cursor and must close it.
	 */
	public Cursor getHighscoreCursor() {
		SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT id, name, score FROM Highscore where 1=1 ORDER BY score DESC LIMIT 10";
         
        return db.rawQuery(sql, null);
	}
		
}
