/*
 * Handles the daily unmute alarm. It loads the profile named by the intent extra and puts the
 * ringer back to normal when the profile applies to this run. Unlike the mute side, it first
 * checks whether the profile's end time is earlier than its start time. In that case the unmute
 * alarm fires on the day after the mute began, so the previous weekday's flag decides instead of
 * today's. onReceive stores the context in a field before enabled() uses it to open the database,
 * and checkTimes() compares only the clock times of the two strings.
 */
package com.selrodex.muteme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiverUnMute extends BroadcastReceiver {
	
	/**
	 * Set at the start of each onReceive; enabled() needs it to build the dal helper.
	 */
	Context con; 
	dal myDB;
	

    @Override
    public void onReceive(Context context, Intent intent) {

    	Boolean bToday = false;
    	con = context;
    	
    	
        // BootReceiver puts the profile's mute number here even on the unmute intent, so this is
        // the same number the mute side receives. Without the extra it defaults to 0.
        int prof = intent.getIntExtra("profile_number", 0);
        
    	Log.i("muteme", "muting the phone for profile number: " + prof);

    	//check if the profile applies today. If it does, put the ringer back to normal.
        bToday = enabled(prof);   
        // Only a true result touches the ringer; when the profile does not apply, the current
        // ringer mode is left unchanged.
        if (bToday){
	        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        Log.i("muteme", "un-muting the phone for profile number: " + prof);
	        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        
    }
    
    

    
    /**
     * Decides whether this unmute run belongs to an active profile period. It reads the first
     * matching profile and computes crossesMidnight from its start and end strings. It then takes
     * today's weekday flag, or yesterday's when the period wraps past midnight. Example: start
     * 22:00 and end 06:00, firing on Tuesday morning, gives crossesMidnight true, so getMonday()
     * decides, because the mute began on Monday evening.
     */
    private Boolean enabled( int profile_number) {
    	
    	Log.i("muteme", "checking if the day is enabled." );
    	Boolean isEnabled = false;
    	List<profiles> pendinglist = new ArrayList<profiles>();
    	Boolean endTimeShift = false;
    	
	    myDB = new dal(con);
	    myDB.open();
	    // At least one row must come back, since every later read uses get(0).
	    pendinglist = myDB.getProfileFromNum(Integer.toString(profile_number));
	    myDB.close();
	    
	    //does the start and finish times flick over midnight?
	    Boolean crossesMidnight = checkTimes(pendinglist.get(0).getStart_Time(), pendinglist.get(0).getEnd_Time());
	    
	    //what day is it?
	    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  
        // Each case first takes today's flag, then, when crossesMidnight is true, replaces it with
        // the previous weekday's flag.
        switch(day)
        {
        	// Sunday's previous day is Saturday, so the week wraps around here; each other case
        	// steps back one day, for example Monday uses Sunday.
        	case Calendar.SUNDAY:
        		isEnabled = pendinglist.get(0).getSunday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is sunday and the state is : " + isEnabled);
        		
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		// When the period crosses midnight, the previous day's flag fully replaces
            		// today's value, so today's own flag has no effect on the result.
            		Boolean isPrevEnabled = pendinglist.get(0).getSaturday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}
        		
        		break;
        		
        	case Calendar.MONDAY:
        		isEnabled = pendinglist.get(0).getMonday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is monday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getSunday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}
        		
        		
        		break;
        		
        	case Calendar.TUESDAY:
        		isEnabled = pendinglist.get(0).getTuesday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is tuesday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getMonday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}


        		break;
        		
        	case Calendar.WEDNESDAY:
        		isEnabled = pendinglist.get(0).getWednesday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is wednesday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getTuesday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}

        		break;
        		
        	case Calendar.THURSDAY:
        		isEnabled = pendinglist.get(0).getThursday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is thursday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getWednesday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}


        		break;
        		
        	case Calendar.FRIDAY:
        		isEnabled = pendinglist.get(0).getFriday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is friday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getThursday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}


        		break;
        		
        	case Calendar.SATURDAY:
        		isEnabled = pendinglist.get(0).getSaturday();
        		Log.i("muteme", "AlarmReceiverUnMute - today is saturday and the state is : " + isEnabled);
        		if (crossesMidnight){
        			//end time is less than the start time so we're into a new day.
        			Log.i("muteme", "end time is less than start time so this is the next day.");
        			
            		Boolean isPrevEnabled = pendinglist.get(0).getFriday();
            		if (isPrevEnabled){
            			Log.i("muteme", "previous day was enabled so unmuting the phone");
            			isEnabled = true;
            		}
            		else {
            			Log.i("muteme", "previous day was not enabled so not unmuting the phone");
            			isEnabled = false;
            		}
        			
        		}


        		break;
        }
        
    	// The raw start and end strings that fed checkTimes are logged after the decision has been
    	// made.
    	Log.i("muteme", "the profile start time is: " + pendinglist.get(0).getStart_Time() + " and the finish time is:  " + pendinglist.get(0).getEnd_Time());
        
    	return isEnabled;
    }
    
	/**
	 * Returns true when the end clock time is earlier than the start clock time. Both strings are
	 * split on ':' and their first two parts are parsed as integers, so a value without ':' or
	 * with non-numeric parts throws. The parts are placed on the current date with seconds and
	 * milliseconds set to zero, so only hour and minute are compared. Example: "22:30" to "06:15"
	 * gives true; "09:00" to "17:00" gives false, and equal times also give false.
	 */
	private Boolean checkTimes(String Start, String Finish) {
		//check if the time is "flipping" midnight
		
		//Start
	    String[] stime = Start.split(":");
	    
	    //end
	    String[] etime = Finish.split(":");

	    //parse as an int
	    int shour = Integer.parseInt(stime[0]);
	    int smin = Integer.parseInt(stime[1]);
	    int ehour = Integer.parseInt(etime[0]);
	    int emin = Integer.parseInt(etime[1]);
	    
	    //start time on today's date
	    Calendar calStart = Calendar.getInstance();
	    calStart.setTimeInMillis(System.currentTimeMillis());
	    // HOUR_OF_DAY takes a 24-hour value, so "13" means 1 pm. Calendar is lenient by default,
	    // so an out-of-range value such as 25 rolls over instead of being rejected.
	    calStart.set(Calendar.HOUR_OF_DAY, shour);
	    calStart.set(Calendar.MINUTE, smin);
	    calStart.set(Calendar.SECOND, 0);
	    calStart.set(Calendar.MILLISECOND, 0);

	    //end time on today's date
	    Calendar calEnd = Calendar.getInstance();
	    calEnd.setTimeInMillis(System.currentTimeMillis());
	    calEnd.set(Calendar.HOUR_OF_DAY, ehour);
	    calEnd.set(Calendar.MINUTE, emin);
	    calEnd.set(Calendar.SECOND, 0);
	    calEnd.set(Calendar.MILLISECOND, 0);
		
		return calEnd.getTimeInMillis() < calStart.getTimeInMillis();
	}    
}
