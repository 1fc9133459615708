/*
 * Key-value storage on SQLite through FulmobSQLOpenHelper, using two tables: info maps a key to a
 * value, and data maps a key to a text body and a timestamp. Public methods wrap protected helpers
 * that catch every exception. Reads return "" for a missing key or a failed database, and writes
 * report a boolean that the public wrappers ignore. The constructor registers an application close
 * listener that calls destroy, so the database is closed when that event arrives.
 */
package com.ixtelix.mobile.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtelix.mobile.application.FulmobApplication;
import com.ixtelix.mobile.application.dispatch.FulmobApplicationEvent;

import java.util.HashMap;
import java.util.Iterator;

import uk.lm.event.Event;
import uk.lm.event.EventListener;

public class FulmobDatabaseManager
{
	protected FulmobSQLOpenHelper _sqlHelper;
	/**
	 * Keyed by event type so that each listener can be removed under the same type it was
	 * registered with.
	 */
	protected HashMap<String, EventListener> _eventListeners;
	protected Context _context;
	protected FulmobApplication _application;
	
	public FulmobDatabaseManager(FulmobApplication p_app)
	{
		_eventListeners = new HashMap<String, EventListener>();
		
		_application = p_app;
		// The listener is registered before the helper is created, so getDispatcher() must already
		// return a dispatcher when this object is constructed.
		createEventListeners();
		create();
	}
	
	public void destroy()
	{
		// After this, reads return "" and writes return false, since each access fails on the null
		// helper and is caught. create() can reopen because it checks for null. The close
		// listener is removed with it.
		destroyEventListeners();
		_sqlHelper.close();
		_sqlHelper = null;
	}
	
	/**
	 * Each pair is written separately with no transaction, so one failed key does not stop the
	 * rest.
	 */
	public void addInfoTableEntrys(HashMap<String, String> p_dict)
	{
		Iterator<String> i = p_dict.keySet().iterator();
		while(i.hasNext())
		{
			String key = i.next();
			
			if (!setConfigValueByKey(key,p_dict.get(key)))
			{
				//if the database failed, do something
			}
		}
	}
	
	public String getInfoTableEntry(String p_key)
	{
		return getConfigValueByKey(p_key);
	}
	
	public void setInfoTableEntry(String p_key, String p_value)
	{
		if (!setConfigValueByKey(p_key,p_value))
		{
			//if the database failed, do something
		}		
	}
	
	public void deleteInfoTableEntry(String p_key)
	{
		if (!deleteConfigValueByKey(p_key))
		{
			//if the database failed, do something
		}
	}
	
	public void addDataTableEntry(String p_key, String p_data, String p_date)
	{
		if (!this.setDataValueByKey(p_key, p_data, p_date))
		{
			//if the database failed, do something
		}
	}
	
	public String getDataTableEntry(String p_key)
	{
		return this.getDataValueByKey(p_key);
	}
	
	/**
	 * Deletes every data row whose key begins with the prefix. For example, "news" removes "news1"
	 * and "newsList". Because the match uses LIKE, % and _ inside the prefix also act as
	 * wildcards.
	 */
	public void clearDataTableEntries(String p_startsWith)
	{
		this.deleteDataValuesByStart(p_startsWith);
	}
	
	protected void createEventListeners()
	{
		EventListener eL = new EventListener()
		{			
			@Override
			public void run(Event event)
			{
				manageApplicationClose((FulmobApplicationEvent)event);
			}
		};
		_application.getDispatcher().addEventListener(FulmobApplicationEvent.EVENT_APPLICATION_CLOSE, eL);
		_eventListeners.put(FulmobApplicationEvent.EVENT_APPLICATION_CLOSE, eL);
	}		
	
	protected void destroyEventListeners()
	{
		Iterator<String> i = _eventListeners.keySet().iterator();
		while(i.hasNext())
		{
			String key = i.next();
			EventListener eL = _eventListeners.get(key);
			_application.getDispatcher().removeEventlistener(key, eL);
			_eventListeners.remove(key);
		}
	}
	
	protected void create()
	{
		// Only builds the helper. SQLiteOpenHelper opens the file, and runs onCreate or onUpgrade
		// if needed, on the first getReadableDatabase or getWritableDatabase call.
		if (_sqlHelper == null)
		{
			_sqlHelper = new FulmobSQLOpenHelper(_application);
		}
	}
	
	protected String getConfigValueByKey(String p_key)
	{
		Cursor c = null;
		String result = null;
		try
		{
			SQLiteDatabase db = _sqlHelper.getReadableDatabase();
			String[] columns = new String[1];
			columns[0] = "value";
			String whereClause = "key = ?";
			
			c = db.query("info", columns, whereClause, new String[] { p_key }, null, null, null);
			
			// When no row matches, moveToFirst returns false and getString throws; the catch turns
			// that into "". A missing key and a database failure therefore look the same to
			// callers.
			c.moveToFirst();
			result = c.getString(0);
		}
		catch (Exception exc)
		{
			result = "";
		}
		finally
		{
			try
			{
				// c is still null if the query itself failed; the inner catch absorbs that.
				c.close();
			}
			catch (Exception exc){}
		}
		return result;
	}
	
	protected boolean getConfigValueExistsByKey(String p_key)
	{
		Cursor c = null;
		try
		{
			SQLiteDatabase db = _sqlHelper.getReadableDatabase();
			String[] columns = new String[1];
			columns[0] = "value";
			String whereClause = "key = ?";
			
			c = db.query("info", columns, whereClause, new String[] { p_key }, null, null, null);
			
			// True only when at least one row has this key.
			return c.moveToFirst();
		}
		catch (Exception exc)
		{
			return false;
		}
		finally
		{
			try
			{
				c.close();
			}
			catch (Exception exc){}
		}
	}
	
	protected boolean setConfigValueByKey(String p_key, String p_value)
	{
		boolean success = true;
		SQLiteDatabase db;
		try
		{
			db = _sqlHelper.getWritableDatabase();
		}
		catch (Exception exc)
		{
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("key",p_key);
		values.put("value", p_value);
		
		try
		{
			// The info table has no unique constraint on key, so a plain insert would add a
			// duplicate row. This check chooses update for existing keys, and update rewrites
			// every row with that key.
			if (this.getConfigValueExistsByKey(p_key))
			{
				db.update("info", values, "key = ?", new String[] { p_key });
			}
			else
			{
				db.insertOrThrow("info", null, values);
			}
		}
		catch (Exception exc)
		{
			success = false;
		}
		
		return success;
	}
	
	protected boolean deleteConfigValueByKey(String p_key)
	{
		boolean success = true;
		SQLiteDatabase db;
		try
		{
			db = _sqlHelper.getWritableDatabase();
		}
		catch (Exception exc)
		{
			return false;
		}
		
		try
		{
			db.delete("info", "key = ?", new String[] { p_key });
		}
		catch (Exception exc)
		{
			success = false;
		}
		
		return success;
	}
	
	protected String getDataValueByKey(String p_key)
	{
		Cursor c = null;
		String result = null;
		try
		{
			SQLiteDatabase db = _sqlHelper.getReadableDatabase();
			String[] columns = new String[1];
			columns[0] = "data";
			String whereClause = "key = ?";
			
			c = db.query("data", columns, whereClause, new String[] { p_key }, null, null, null);
			
			c.moveToFirst();
			result = c.getString(0);
		}
		catch (Exception exc)
		{
			result = "";
		}
		finally
		{
			try
			{
				c.close();
			}
			catch (Exception exc){}
		}
		return result;
	}
	
	protected boolean setDataValueByKey(String p_key, String p_data, String p_date)
	{
		boolean success = true;
		SQLiteDatabase db;
		try
		{
			db = _sqlHelper.getWritableDatabase();
		}
		catch (Exception exc)
		{
			return false;
		}
		
		ContentValues values = new ContentValues();
		values.put("key",p_key);
		values.put("data",p_data);
		values.put("timestamp",p_date);
		
		try
		{
			// Existence is judged from the stored data's length, using the "" that
			// getDataValueByKey returns on a miss.
			if (this.getDataValueByKey(p_key).length() > 0)
			{
				db.update("data", values, "key = ?", new String[] { p_key });
			}
			else
			{
				db.insertOrThrow("data", null, values);
			}
		}
		catch (Exception exc)
		{
			success = false;
		}
		
		return success;
	}
	
	protected boolean deleteDataValuesByStart(String p_startsWith)
	{
		boolean success = true;
		SQLiteDatabase db;
		try
		{
			db = _sqlHelper.getWritableDatabase();
		}
		catch (Exception exc)
		{
			return false;
		}
		
		try
		{
			db.delete("data", "key LIKE ?", new String[] { p_startsWith + "%" });
		}
		catch (Exception exc)
		{
			success = false;
		}
		
		return success;
	}
	
	protected void manageApplicationClose(FulmobApplicationEvent p_event)
	{
		// Runs when the application close event is dispatched and shuts the database down through
		// destroy.
		this.destroy();
	}
}
