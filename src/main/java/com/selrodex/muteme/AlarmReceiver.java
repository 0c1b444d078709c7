/*
 * Handles the daily mute alarm. On each broadcast it reads the profile number from the intent
 * extra, loads that profile from the database through dal, and switches the ringer to silent only
 * when the profile is switched on for the current weekday. The context from onReceive is stored in
 * a field because enabled() opens the database with it, so onReceive must set it before calling
 * enabled().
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

public class AlarmReceiver extends BroadcastReceiver {
	
	Context con; 
	dal myDB;
	

    @Override
    public void onReceive(Context context, Intent intent) {

    	Boolean bToday = false;
    	con = context;
    	
    	
        // BootReceiver puts the profile's number here; when the extra is absent the value defaults
        // to 0, and profile "0" is looked up.
        int prof = intent.getIntExtra("profile_number", 0);

    	//check if today is enabled or disabled. If it is disabled then don't mute the phone, otherwise mute it.
        bToday = enabled(prof);   
        if (bToday){
	        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	        Log.i("muteme", "muting the phone for profile number: " + prof);
	        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
    	
    }
    
    /**
     * Returns the stored flag for today's weekday from the first matching profile row; for
     * example, on a Wednesday it returns getWednesday(). The lookup must return at least one row,
     * since get(0) is read without a check.
     */
    private Boolean enabled( int profile_number) {
    	
    	Log.i("muteme", "checking if the day is enabled." );
    	Boolean isEnabled = false;
    	List<profiles> pendinglist = new ArrayList<profiles>();
    	
	    myDB = new dal(con);
	    myDB.open();
	    pendinglist = myDB.getProfileFromNum(Integer.toString(profile_number));
	    myDB.close();
	    
	    //what day is it?
	    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
  
        // DAY_OF_WEEK is taken in the device's default time zone. The seven cases cover every
        // possible value, so the result is always the stored flag for that day.
        switch(day)
        {
        	case Calendar.SUNDAY:
        		isEnabled = pendinglist.get(0).getSunday();
        		Log.i("muteme", "AlarmReceiver - today is sunday and the state is : " + isEnabled);
        		
        		
        		break;
        		
        	case Calendar.MONDAY:
        		isEnabled = pendinglist.get(0).getMonday();
        		Log.i("muteme", "AlarmReceiver - today is monday and the state is : " + isEnabled);
        	

        		break;
        		
        	case Calendar.TUESDAY:
        		isEnabled = pendinglist.get(0).getTuesday();
        		Log.i("muteme", "AlarmReceiver - today is tuesday and the state is : " + isEnabled);



        		break;
        		
        	case Calendar.WEDNESDAY:
        		isEnabled = pendinglist.get(0).getWednesday();
        		Log.i("muteme", "AlarmReceiver - today is wednesday and the state is : " + isEnabled);



        		break;
        		
        	case Calendar.THURSDAY:
        		isEnabled = pendinglist.get(0).getThursday();
        		Log.i("muteme", "AlarmReceiver - today is thursday and the state is : " + isEnabled);



        		break;
        		
        	case Calendar.FRIDAY:
        		isEnabled = pendinglist.get(0).getFriday();
        		Log.i("muteme", "AlarmReceiver - today is friday and the state is : " + isEnabled);


        		break;
        		
        	case Calendar.SATURDAY:
        		isEnabled = pendinglist.get(0).getSaturday();
        		Log.i("muteme", "AlarmReceiver - today is saturday and the state is : " + isEnabled);


        		break;
        }
	    
    	return isEnabled;
    }


    
}
