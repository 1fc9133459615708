/*
 * Opens the app's SQLite file and creates its two tables on first use: info with key and value
 * columns, and data with key, data and timestamp columns. Each table is created in its own try
 * block, so a failure on one does not stop the other. createTable builds the statement from
 * parallel name and type arrays. For example, info produces "CREATE TABLE IF NOT EXISTS info ( key
 * VARCHAR, value VARCHAR );".
 */
package com.ixtelix.mobile.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FulmobSQLOpenHelper extends SQLiteOpenHelper
{
	protected boolean _creating = false;
	
	public FulmobSQLOpenHelper(Context p_context)
	{
		// Raising the version triggers onUpgrade, which empties both tables rather than altering
		// them.
		super(p_context, "dbFulhamMobile.db", null, FulmobConsts.DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase p_db)
	{		
		String[] columnsInfo = {"key","value"};
		String[] typesInfo = {"VARCHAR","VARCHAR"};
		try
		{
			this.createTable(p_db, "info", columnsInfo, typesInfo);
		}
		catch (Exception exc)
		{
			
		}
		
		String[] columnsData = {"key","data","timestamp"};
		String[] typesData = {"VARCHAR","TEXT","VARCHAR"};
		try
		{
			this.createTable(p_db, "data", columnsData, typesData);
		}
		catch (Exception exc)
		{
			
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase p_db, int p_v0, int p_vn)
	{
		if (p_v0 != p_vn)
		{
			// Only rows are deleted; the existing tables and their columns are kept.
			p_db.delete("data", null, null);
			p_db.delete("info", null, null);
		}
	}
	
	protected void createTable(SQLiteDatabase p_db, String p_table, String[] p_columns, String[] p_types) throws Exception
	{
		// Mismatched array lengths are rejected before any SQL is built.
		if (p_columns.length != p_types.length) throw new Exception("createTable: columns and types much match length");
		
		String query = "";
		
		query += "CREATE TABLE IF NOT EXISTS ";
		query += p_table;
		query += " ( ";
		
		int len = p_columns.length;
		for (int i = 0; i < len; i++)
		{
			String ci = p_columns[i];
			String ti = p_types[i];
			
			query += ci + " " + ti;
			if (i < len - 1) query += ", ";
		}
		
		query += " );";
		
		p_db.execSQL(query);
	}	
}
