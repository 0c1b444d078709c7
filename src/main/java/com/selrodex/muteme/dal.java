/*
 * Stores mute profiles in one SQLite table and turns its rows back into profiles objects. A caller
 * builds a dal with a Context and calls open(), which gets a writable database through the inner
 * DbHelper. It then runs the insert, update, delete or read methods and finally calls close().
 * Every query uses ourDatabase, so it must come after open(). Day flags are written as the text of
 * String.valueOf on a Boolean and read back as set only when the text is exactly "true". Times are
 * stored as strings of millisecond counts and returned formatted as HH:mm.
 */
package com.selrodex.muteme;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class dal {
	//variables for use throughout the class.
	public static final String KEY_ROWID = "_id";
	public static final String KEY_PROFILE_NO = "profile_no";
	/**
	 * Shared result list: getProfileNames, getProfile and getProfileFromNum all add to it and
	 * return this same object. Two reads on one dal instance therefore return the rows of both,
	 * and an earlier returned list grows with later reads.
	 */
	List<profiles> profile = new ArrayList<profiles>();
    
	public static final String KEY_PROFILE_NAME = "profile_name";
	public static final String KEY_START_TIME = "start_time";
	public static final String KEY_END_TIME = "end_time";
	public static final String KEY_MONDAY = "monday";
	public static final String KEY_TUESDAY = "tuesday";
	public static final String KEY_WEDNESDAY = "wednesday";
	public static final String KEY_THURSDAY = "thursday";
	public static final String KEY_FRIDAY = "friday";
	public static final String KEY_SATURDAY = "saturday";
	public static final String KEY_SUNDAY = "sunday";
    
    
	private static String DATABASE_NAME = "muteme.db";
	private static String DATABASE_TABLE = "muteme_profiles";
	/**
	 * Passed to DbHelper. Raising it above the version stored on a device makes onUpgrade drop and
	 * recreate the table, discarding the saved profiles.
	 */
	private static int DATABASE_VERSION = 3;
    
	/**
	 * Assigned only in open(); close() and every query dereference it or ourDatabase, so calling
	 * them before open() throws a NullPointerException.
	 */
	private DbHelper ourhelper;
	private final Context ourContext;
	private SQLiteDatabase ourDatabase;
    
	//creates a class that extends the SQLite class
	public class DbHelper extends SQLiteOpenHelper{
        
	/**
	 * Inner class, so it reads the outer static name and version. SQLiteOpenHelper runs onCreate
	 * or onUpgrade on the first getWritableDatabase call, not here.
	 */
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
        
	@Override
	public void onCreate(SQLiteDatabase db) {
			Log.i("muteme", "DAL: no tables, creating them now...");
			// The day columns receive the text "true", "false" or "null" from insertRecord and
			// saveRecord, not numeric booleans. Because profile_name is NOT NULL, a null name
			// cannot be stored.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, profile_name VARCHAR NOT NULL, profile_no INTEGER NULL, monday BOOLEAN NULL, tuesday BOOLEAN NULL, wednesday BOOLEAN NULL, thursday BOOLEAN NULL, friday BOOLEAN NULL, saturday BOOLEAN NULL, sunday BOOLEAN NULL, start_time VARCHAR NULL, end_time VARCHAR NULL);");
			Log.i("LCE ","done creating tables");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("muteme", "DAL: On Upgrade: tables exists, dropping the table.");
		// Upgrades keep no data: the table is dropped and onCreate builds an empty one, whatever
		// oldVersion and newVersion are.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE );
		Log.i("muteme", "DAL: On Upgrade: Finished dropping the table. Creating...");
		onCreate(db);
	}
    
	}
    
	public dal(Context c){
		ourContext = c;
	}
    
	/**
	 * Creates the helper and opens the database, creating or upgrading it if needed. It returns
	 * this so a call can be chained, e.g. new dal(ctx).open().
	 */
	public dal open() throws SQLException{
		Log.i("muteme", "DAL: entered the dal");
		ourhelper = new DbHelper(ourContext);
		Log.i("muteme", "DAL: opening the database....");
		ourDatabase = ourhelper.getWritableDatabase();
		return this;
	}
    
	/**
	 * Closes the database opened through the helper; open() must run again before any further
	 * query.
	 */
	public void close (){
		ourhelper.close();
	}
    
	/**
	 * Overwrites the times and day flags of every row whose profile_name equals profilename. A
	 * name with no row changes nothing and raises no error. A SQLiteException is printed and not
	 * passed on to the caller.
	 */
	public void saveRecord(String profilename,  String starttime,  String endtime,  Boolean Mon,  Boolean tue,  Boolean wed,  Boolean thu,  Boolean fri,  Boolean sat,  Boolean sun){
		
		String sql = "update " + DATABASE_TABLE + " set start_time=? ,end_time=? ,monday=? ,tuesday=? ,wednesday=? ,thursday=? ,friday=? ,saturday=? ,sunday=? where profile_name=?";
		// Values must follow the order of the ? placeholders, with the name last for the where
		// clause. For example, String.valueOf(Boolean.TRUE) gives "true", and a null Boolean gives
		// "null", which the read methods turn into false.
		Object[] args = new Object[]{starttime, endtime, String.valueOf(Mon), String.valueOf(tue), String.valueOf(wed), String.valueOf(thu), String.valueOf(fri), String.valueOf(sat), String.valueOf(sun), profilename};
		
		try{
			ourDatabase.execSQL(sql, args);
			Log.i("muteme", "DAL: Finshed updating profile");
		}catch(SQLiteException ex){
			ex.printStackTrace();
		}
		
	}
    
	/**
	 * Upserts by name. It returns "updated" when checkProfile finds the name and saveRecord runs,
	 * and "inserted" after a new row is added. It returns null if a SQLiteException was caught
	 * before result was set.
	 */
	public String insertRecord(String profilename,  String starttime,  String endtime,  Boolean Mon,  Boolean tue,  Boolean wed,  Boolean thu,  Boolean fri,  Boolean sat,  Boolean sun){
		
		String result = null;
        try 
        {
        	Boolean profileExists = checkProfile(profilename);
        	if (profileExists){
        		saveRecord(profilename,  starttime,  endtime,  Mon,  tue,  wed,  thu,  fri, sat, sun);
        		result = "updated";
        	}
        	else {
        	
        	Log.i("muteme", "DAL: inserting profile");
	        ContentValues cv = new ContentValues();
	        cv.put(KEY_PROFILE_NAME, profilename);
	        cv.put(KEY_START_TIME, starttime);
	        cv.put(KEY_END_TIME, endtime);
	        cv.put(KEY_MONDAY, String.valueOf(Mon));
	        cv.put(KEY_TUESDAY, String.valueOf(tue));
	        cv.put(KEY_WEDNESDAY, String.valueOf(wed));
	        cv.put(KEY_THURSDAY, String.valueOf(thu));
	        cv.put(KEY_FRIDAY, String.valueOf(fri));
	        cv.put(KEY_SATURDAY, String.valueOf(sat));
	        cv.put(KEY_SUNDAY, String.valueOf(sun));
	        
	        // _id comes from AUTOINCREMENT and is not returned here; getMaxRecordID reads the
	        // newest id afterwards.
	        ourDatabase.insert(DATABASE_TABLE, null, cv);
        	
	        Log.i("sarnie","inserted the profile: " + profilename);	
	        result = "inserted";
        	}
        }
        catch (SQLiteException ex){
        	
        	ex.printStackTrace();
        }
        return result;
	}
    
	/**
	 * Removes every row with this exact name; an unknown name deletes nothing. Unlike saveRecord
	 * and insertRecord, there is no exception handling here.
	 */
	public void deleteItem(String profileName){
		ourDatabase.delete(DATABASE_TABLE, "profile_name=?", new String[]{profileName});
		Log.i("muteme", "deleted item from database");
	}
	
	/**
	 * Reads every row, in whatever order SQLite returns them since no ORDER BY is given, into the
	 * shared list. An empty table leaves the list unchanged.
	 */
	@SuppressLint("SimpleDateFormat") public List<profiles> getProfileNames(){
		
		String[] columns = new String[]{KEY_ROWID, KEY_PROFILE_NAME, KEY_START_TIME, KEY_END_TIME, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY};
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
		//we need to know the index of each field so create int's for each 
		int irow = c.getColumnIndex(KEY_ROWID);
		int iProfileName = c.getColumnIndex(KEY_PROFILE_NAME);
		int iStart = c.getColumnIndex(KEY_START_TIME);
		int iEnd = c.getColumnIndex(KEY_END_TIME);
		int iMonday = c.getColumnIndex(KEY_MONDAY);
		int iTuesday = c.getColumnIndex(KEY_TUESDAY);
		int iWednesday = c.getColumnIndex(KEY_WEDNESDAY);
		int iThursday = c.getColumnIndex(KEY_THURSDAY);
		int iFriday = c.getColumnIndex(KEY_FRIDAY);
		int iSaturday = c.getColumnIndex(KEY_SATURDAY);
		int iSunday = c.getColumnIndex(KEY_SUNDAY);
		
		
		//now go through the cursor and build up an arraylist of profile objects
		c.moveToFirst();
		// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never runs.
		while (!c.isAfterLast()){
			String profile_num = c.getString(irow);
			// Both time columns must hold decimal millisecond counts; a null or non-numeric value
			// throws NumberFormatException out of this method.
			long start = Long.parseLong(c.getString(iStart));
			long end = Long.parseLong(c.getString(iEnd));
			
			SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dfe = new SimpleDateFormat("HH:mm");

			// format takes the Long as a Number and renders its clock time in the default time
			// zone; e.g. 3600000 gives "01:00" when the zone is UTC.
			String startd = dfs.format(start);
			String endd = dfe.format(end);
			String mon = c.getString(iMonday);
			String tue = c.getString(iTuesday);
			String wed = c.getString(iWednesday);
			String thu = c.getString(iThursday);
			String fri = c.getString(iFriday);
			String sat = c.getString(iSaturday);
			String sun = c.getString(iSunday);
			
			Boolean bMon, bTue, bWed, bThu, bFri, bSat, bSun;
			bMon = bTue = bWed = bThu = bFri = bSat = bSun = false;
			
			Log.i("muteme","checkbox values:");
			// Only the exact text "true" sets a day; "false" and "null" leave it false. A SQL NULL
			// in the column would make equals() throw here.
			if(mon.equals("true"))
				{bMon = true;Log.i("muteme","mon:" + mon);}
			if(tue.equals("true"))
				{Log.i("muteme","tue:" + tue);bTue = true;}
			if(wed.equals("true"))
				{bWed = true;Log.i("muteme","wed:" + wed);}
			if(thu.equals("true"))
				{Log.i("muteme","thur:" + thu);bThu = true;}
			if(fri.equals("true"))
				{bFri = true;Log.i("muteme","fri:" + fri);}
			if(sat.equals("true"))
				{bSat = true;Log.i("muteme","sat:" + sat);}
			if(sun.equals("true"))
				{bSun = true;Log.i("muteme","sun:" + sun);}
			
			// profile_num is the row's _id as text, the form getProfileFromNum takes as its
			// argument.
			profile.add(new profiles(c.getString(iProfileName), startd, endd, false, bMon, bTue, bWed, bThu, bFri, bSat, bSun, profile_num));
			Log.i("muteme", "profile: " + c.getString(iProfileName));

			c.moveToNext(); //<-- this moved the cursor pointer onto the next position for the next record in the profiles table
		}//end of while loop of records
		c.close(); //this closes the cursor
		Log.i("sarnie","DAL: finished getting the profiles");
		return profile;
	}
	
	/**
	 * Performs the same row-to-profiles conversion as getProfileNames, but only for rows whose
	 * profile_name matches exactly. Matches are appended to the shared list, which is returned
	 * even when no row matches.
	 */
	@SuppressLint("SimpleDateFormat") public List<profiles> getProfile(String ProfileName){
		
		Log.i("muteme","entered getProfile: " + ProfileName);
		String[] columns = new String[]{KEY_ROWID, KEY_PROFILE_NAME, KEY_START_TIME, KEY_END_TIME, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY};
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, "profile_name = ?", new String[]{ProfileName}, null, null, null);
		//we need to know the index of each field so create int's for each 
		int irow = c.getColumnIndex(KEY_ROWID);
		int iProfileName = c.getColumnIndex(KEY_PROFILE_NAME);
		int iStart = c.getColumnIndex(KEY_START_TIME);
		int iEnd = c.getColumnIndex(KEY_END_TIME);
		int iMonday = c.getColumnIndex(KEY_MONDAY);
		int iTuesday = c.getColumnIndex(KEY_TUESDAY);
		int iWednesday = c.getColumnIndex(KEY_WEDNESDAY);
		int iThursday = c.getColumnIndex(KEY_THURSDAY);
		int iFriday = c.getColumnIndex(KEY_FRIDAY);
		int iSaturday = c.getColumnIndex(KEY_SATURDAY);
		int iSunday = c.getColumnIndex(KEY_SUNDAY);
		//now go through the cursor and build up an arraylist of profile objects
		String profile_num="";
		
		c.moveToFirst();
		while (!c.isAfterLast()){
			Log.i("muteme","entered getProfile cursor");
			// Overwritten on each row, so the log after the loop shows the last matching _id, or
			// an empty string when nothing matched.
			profile_num = c.getString(irow);
			long start = Long.parseLong(c.getString(iStart));
			long end = Long.parseLong(c.getString(iEnd));
			
			SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dfe = new SimpleDateFormat("HH:mm");

			String startd = dfs.format(start);
			String endd = dfe.format(end);
			
			String mon = c.getString(iMonday);
			String tue = c.getString(iTuesday);
			String wed = c.getString(iWednesday);
			String thu = c.getString(iThursday);
			String fri = c.getString(iFriday);
			String sat = c.getString(iSaturday);
			String sun = c.getString(iSunday);

			Boolean bMon, bTue, bWed, bThu, bFri, bSat, bSun;
			bMon = bTue = bWed = bThu = bFri = bSat = bSun = false;
				
			Log.i("muteme","checkbox values:");
			if(mon.equals("true"))
				{bMon = true;Log.i("muteme","mon:" + mon);}
			if(tue.equals("true"))
				{Log.i("muteme","tue:" + tue);bTue = true;}
			if(wed.equals("true"))
				{bWed = true;Log.i("muteme","wed:" + wed);}
			if(thu.equals("true"))
				{Log.i("muteme","thur:" + thu);bThu = true;}
			if(fri.equals("true"))
				{bFri = true;Log.i("muteme","fri:" + fri);}
			if(sat.equals("true"))
				{bSat = true;Log.i("muteme","sat:" + sat);}
			if(sun.equals("true"))
				{bSun = true;Log.i("muteme","sun:" + sun);}
			
			profile.add(new profiles(c.getString(iProfileName), startd, endd, false, bMon, bTue, bWed, bThu, bFri, bSat, bSun, profile_num));
			Log.i("muteme", "profile: " + c.getString(iProfileName));
			c.moveToNext(); //<-- this moved the cursor pointer onto the next position for the next record in the profiles table
			
		}//end of while loop of records
		c.close();
		Log.i("sarnie","DAL: finished getting the profiles: profile num = " + profile_num);
		return profile;
	}
	
	/**
	 * Returns true when at least one row has this name. The = comparison uses SQLite's default
	 * BINARY collation, so matching is case-sensitive.
	 */
	public Boolean checkProfile(String ProfileName){
        String[] columns = new String[]{KEY_ROWID, KEY_PROFILE_NAME, KEY_START_TIME, KEY_END_TIME, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY};
        Cursor c = ourDatabase.query(DATABASE_TABLE, columns, "profile_name = ?", new String[]{ProfileName}, null, null, null);
        Boolean hasrecords = false;
        c.moveToFirst();
        while (!c.isAfterLast()){
            hasrecords = true;
            c.moveToNext(); //<-- this moved the cursor pointer onto the next position for the next record in the profiles table
        }
        c.close();
        return hasrecords;
    }
    
    /**
     * Returns true when the table holds any row at all. It walks the rows the same way as
     * checkProfile but with no where clause.
     */
    public Boolean checkAllRecords(){
        String[] columns = new String[]{KEY_ROWID, KEY_PROFILE_NAME, KEY_START_TIME, KEY_END_TIME, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY};
        Cursor c = ourDatabase.query(DATABASE_TABLE, columns, null, null, null, null, null);
        Boolean hasrecords = false;
        c.moveToFirst();
        while (!c.isAfterLast()){
            hasrecords = true;
            c.moveToNext(); //<-- this moved the cursor pointer onto the next position for the next record in the profiles table
        }
        c.close();
        return hasrecords;
    }
    
    
    /**
     * Because AUTOINCREMENT never reuses ids, this returns the _id of the newest surviving row.
     * MAX over an empty table still yields one row holding NULL, which Integer.parseInt rejects,
     * so call it only when checkAllRecords is true.
     */
    public int getMaxRecordID (){
	// The table name is spelled out here instead of using DATABASE_TABLE, so the two must stay in
	// step.
	String sql = "Select max(_id) from muteme_profiles";
	Cursor c = ourDatabase.rawQuery(sql, null);
	int recordID = 0;
    c.moveToFirst();
	while (!c.isAfterLast()){
		recordID = Integer.parseInt(c.getString(0));
		c.moveToNext();
	}
	c.close();
	return recordID;
    }
    
    /**
     * Looks a profile up by _id, given as text like profile_num. SQLite applies the column's
     * integer affinity to the bound text, so "5" matches row 5. At most one row can match, since
     * _id is the primary key.
     */
    @SuppressLint("SimpleDateFormat") 
	public List<profiles> getProfileFromNum(String ProfileNum){
		String[] columns = new String[]{KEY_ROWID, KEY_PROFILE_NAME, KEY_START_TIME, KEY_END_TIME, KEY_MONDAY, KEY_TUESDAY, KEY_WEDNESDAY, KEY_THURSDAY, KEY_FRIDAY, KEY_SATURDAY, KEY_SUNDAY};
		Cursor c = ourDatabase.query(DATABASE_TABLE, columns, "_id = ?", new String[]{ProfileNum}, null, null, null);
		//we need to know the index of each field so create int's for each 
		int irow = c.getColumnIndex(KEY_ROWID);
		int iProfileName = c.getColumnIndex(KEY_PROFILE_NAME);
		int iStart = c.getColumnIndex(KEY_START_TIME);
		int iEnd = c.getColumnIndex(KEY_END_TIME);
		int iMonday = c.getColumnIndex(KEY_MONDAY);
		int iTuesday = c.getColumnIndex(KEY_TUESDAY);
		int iWednesday = c.getColumnIndex(KEY_WEDNESDAY);
		int iThursday = c.getColumnIndex(KEY_THURSDAY);
		int iFriday = c.getColumnIndex(KEY_FRIDAY);
		int iSaturday = c.getColumnIndex(KEY_SATURDAY);
		int iSunday = c.getColumnIndex(KEY_SUNDAY);
		//now go through the cursor and build up an arraylist of profile objects
		String profile_num = "";
		
		c.moveToFirst();
		while (!c.isAfterLast()){
			Log.i("muteme","entered getProfile cursor");
			profile_num = c.getString(irow);
			long start = Long.parseLong(c.getString(iStart));
			long end = Long.parseLong(c.getString(iEnd));
			
			SimpleDateFormat dfs = new SimpleDateFormat("HH:mm");
			SimpleDateFormat dfe = new SimpleDateFormat("HH:mm");

			String startd = dfs.format(start);
			String endd = dfe.format(end);
			
			String mon = c.getString(iMonday);
			String tue = c.getString(iTuesday);
			String wed = c.getString(iWednesday);
			String thu = c.getString(iThursday);
			String fri = c.getString(iFriday);
			String sat = c.getString(iSaturday);
			String sun = c.getString(iSunday);
			
			Boolean bMon, bTue, bWed, bThu, bFri, bSat, bSun;
			bMon = bTue = bWed = bThu = bFri = bSat = bSun = false;
			
			Log.i("muteme","checkbox values:");
			if(mon.equals("true"))
				{bMon = true;Log.i("muteme","mon:" + mon);}
			if(tue.equals("true"))
				{Log.i("muteme","tue:" + tue);bTue = true;}
			if(wed.equals("true"))
				{bWed = true;Log.i("muteme","wed:" + wed);}
			if(thu.equals("true"))
				{Log.i("muteme","thur:" + thu);bThu = true;}
			if(fri.equals("true"))
				{bFri = true;Log.i("muteme","fri:" + fri);}
			if(sat.equals("true"))
				{bSat = true;Log.i("muteme","sat:" + sat);}
			if(sun.equals("true"))
				{bSun = true;Log.i("muteme","sun:" + sun);}
			
			profile.add(new profiles(c.getString(iProfileName), startd, endd, false, bMon, bTue, bWed, bThu, bFri, bSat, bSun, profile_num));
			Log.i("muteme", "profile: " + c.getString(iProfileName));

			c.moveToNext(); //<-- this moved the cursor pointer onto the next position for the next record in the profiles table
		}//end of while loop of records
		c.close();
		Log.i("sarnie","DAL: finished getting the profiles: profile num = " + profile_num);
		return profile;
	}
	
    
}
