/*
 * Holds one mutable static database name that any code may reassign.
 */
package com.landavia.amigagames;

/**
 * Region options use the same database file as QuizDBHandler; onCreate sets its name.
 */
public class Region {

	public static String DATABASE_NAME = "quiz";
}
