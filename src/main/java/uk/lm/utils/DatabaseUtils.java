package uk.lm.utils;

import android.database.sqlite.SQLiteDatabase;

/**
 * A class full of static utility methods to help with database operations.
 */
public final class DatabaseUtils {

	/**
	 * Exceutes a non-SELECT query on the database
	 */
	public static void executeNonSelectQuery(final SQLiteDatabase p_db, final String p_string) {
		p_db.execSQL(p_string);
	}

	/**
	 * Executes a number of non-SELECT queries on the databse.
	 */
	public static void executeNonSelectQuerys(final SQLiteDatabase p_db, final String p_querys[]) {
		// All statements run in one transaction, so if any throws, none of them are kept.
		p_db.beginTransaction();
		try {
			for (int i = 0; i < p_querys.length; i++) {
				DatabaseUtils.executeNonSelectQuery(p_db, p_querys[i]);
			}
			// Reached only when every statement ran without throwing; without it endTransaction
			// rolls back.
			p_db.setTransactionSuccessful();
		} finally {
			p_db.endTransaction();
		}
	}

}
