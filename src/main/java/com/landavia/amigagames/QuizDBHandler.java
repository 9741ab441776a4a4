/*
 * Reads quiz rows and region options from a SQLite database that SQLiteAssetHelper ships with the
 * app. getQuestion picks a random row of the Quiz table that matches the caller's where clause. In
 * question mode it also skips the ids in the static shown list and adds the picked id, so that
 * list is shared by every instance until QuizActivity.newGame clears it. The option methods read,
 * delete or append rows named 'region' in the Options table.
 */
package com.landavia.amigagames;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.EmptyStackException;

public class QuizDBHandler extends SQLiteAssetHelper {
	private static final int DATABASE_VERSION = 1;
	/**
	 * Read only in the constructor; QuizActivity.onCreate overwrites it first.
	 */
	public static String DATABASE_NAME = "quiz";
	private static final String TABLE_QUIZ_QUESTIONS = "Quiz";
	private static final String KEY_ID = "id";
	private static final String KEY_QUESTION = "Question";
	private static final String KEY_ANSWER = "Answer";

	public QuizDBHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Ids stored as strings, joined into an id not in list by getQuestion.
	 */
	public static ArrayList<String> shown = new ArrayList<String>();
	
	/**
	 * Returns the value of every 'region' row, or an empty list when there are none.
	 */
	public ArrayList<Integer> getOptions() {
		
			
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "select value from Options where name = 'region'";
        
        ArrayList<Integer> results = new ArrayList<Integer>();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                 int value = cursor.getInt(cursor.getColumnIndex("value"));
                 results.add(value);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return results;
		
	}
	/**
	 * Removes all region rows; call it before saveOption to replace, not add to, the saved set.
	 */
	public void clearOptions() {
		
		
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "delete from Options where name = 'region'";
        db.execSQL(sql);
       
        
  	}
	public void saveOption(int val) {
		
		SQLiteDatabase db = this.getReadableDatabase();
        String sql = "insert into Options (name, value) values ('region', "+val+")";
        db.execSQL(sql);
       
       
        
    }
	

	/**
	 * With whereExclude null and shown holding 4 and 9, the final clause is 1=1 and id not in (4,
	 * 9). Rows come in random order with a limit of 3, and only the first is used.
	 * EmptyStackException signals that no row matched.
	 */
	public QuizQuestions getQuestion(String whereExclude, Boolean answersOnly) {
		// 1. get reference to readable DB

		String where = whereExclude;
		SQLiteDatabase db = this.getReadableDatabase();
		Log.d("AO",(answersOnly) ? "tak" : "nie");
		// answersOnly calls, used for distractor answers, neither exclude nor record shown ids.
		if (!answersOnly && !shown.isEmpty()) {
			boolean first = true;
			StringBuilder joined = new StringBuilder();
		    for ( Object o: shown ) {
		        if ( !first )
		            joined.append( ", " );
		        else
		            first = false;
		        joined.append( o );
		    }
		    if (where == null) 
		    	where = "1=1";
		    where += " and id not in (" + joined + ")";

			Log.d("WHERE",where);
		}
		// 2. build query
		if (where == null) 
	    	where = "1=1"; 
		Cursor cursor = db.query(TABLE_QUIZ_QUESTIONS, // a. table
				new String[] { KEY_ID, KEY_QUESTION, KEY_ANSWER }, // b. column
																	// names
				where, // c. selections
				null, // d. selections args
				null, // e. group by
				null, // f. having
				"RANDOM()", // g. order by
				"3"); // h. limit
		if (cursor != null)
			cursor.moveToFirst();

		if (cursor.getCount() < 1) {
			cursor.close();
			throw new EmptyStackException();
		}
		// The first selected column is id, read as text and parsed to an int.
		Integer qid = Integer.parseInt(cursor.getString(0));
		if (!answersOnly) shown.add(qid+"");
		
		Log.d("ID",qid+"");
		if (qid+"" == "") {
			Log.d("ID","JEZD NULLEM ONO");
		}
		// 3. get the constructor quiz question
		QuizQuestions question = new QuizQuestions(qid, cursor.getString(1),
				cursor.getString(2));
		
		// 4. return quiz question
		cursor.close();
		return question;
	}
}
