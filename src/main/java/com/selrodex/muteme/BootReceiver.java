/*
 * Restores every stored profile's mute and unmute alarms once the device has booted, since
 * AlarmManager alarms do not survive a reboot. onReceive stores the context and, for the boot
 * broadcast only, calls scheduleAllAlarms. That method reads all profiles through dal, turns each
 * profile's start and end strings into clock times on today's date, and hands them to
 * schedulePendingAlarms, which registers two daily repeating broadcasts per profile.
 */
package com.selrodex.muteme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BootReceiver extends BroadcastReceiver{

	AlarmManager alarmManager, alarmManagerUnMute;
	PendingIntent pendingIntent, pendingIntentUnMute;
	
	Context con;
	
	dal myDB;
	List<profiles> list = new ArrayList<profiles>();

	
	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		// Only the boot-completed action schedules anything; any other action is only logged.
		// getAction() is called directly, so the broadcast must carry an action.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {

			Log.i("muteme", "phone is starting up... Initialising the alarms. 1");
			scheduleAllAlarms();

		} else {

			Log.i("muteme", "phone is starting up... Initialising the alarms. 2");

		}
		

	}

	public void scheduleAllAlarms() {

		//retrive a list of profiles from the database
        myDB = new dal(con);
	    myDB.open();
	    list = myDB.getProfileNames();
	    myDB.close();
		
		//loop over each profile and schedule its mute and unmute alarms.
		Calendar calendar = Calendar.getInstance();
	    // Both calendars are reused for every profile. Each pass overwrites hour, minute, second
	    // and millisecond, so only the date carries over from one iteration to the next.
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    Calendar calendarUnMute = Calendar.getInstance();
	    calendarUnMute.setTimeInMillis(System.currentTimeMillis());
		int listCount = list.size();
		profiles p;
		
		for (int i = 0; i < listCount; i++ ) {

			p = list.get(i);	
			Log.i("muteme", "profileid: " + p.getProfile_Number());
			Log.i("muteme", "profilename: " + p.getProfile_Name());
			Log.i("muteme", "profilestart: " + p.getStart_Time());
			Log.i("muteme", "profileend: " + p.getEnd_Time());
			
		    // Times are stored as "H:M" strings. A value without ':' or with non-numeric parts
		    // throws here and stops the loop for the remaining profiles.
		    String[] stime = p.getStart_Time().split(":");
		    String[] etime = p.getEnd_Time().split(":");
		    int shour = Integer.parseInt(stime[0]);
		    int smin = Integer.parseInt(stime[1]);
		    
		    int ehour = Integer.parseInt(etime[0]);
		    int emin = Integer.parseInt(etime[1]);
	
		    calendar.set(Calendar.HOUR_OF_DAY, shour);
		    calendar.set(Calendar.MINUTE, smin);
		    calendar.set(Calendar.SECOND, 0);
		    calendar.set(Calendar.MILLISECOND, 0);
		    
		    calendarUnMute.set(Calendar.HOUR_OF_DAY, ehour);
		    calendarUnMute.set(Calendar.MINUTE, emin);
		    calendarUnMute.set(Calendar.SECOND, 0);
		    calendarUnMute.set(Calendar.MILLISECOND, 0);
		    
			Log.i("muteme", "profilestart from cal: " + Long.toString(calendar.getTimeInMillis()));
			Log.i("muteme", "profileend from cal: " + Long.toString(calendarUnMute.getTimeInMillis()));


		    int profnum = Integer.parseInt(p.getProfile_Number());
		    // The unmute request code is the profile number plus 10. For example, profile 3 gets 3
		    // for mute and 13 for unmute, which keeps one profile's two PendingIntents apart.
		    int profnumten = profnum + 10;
		    //now we have the times in calenders, schedule these pending alarms.
		    this.schedulePendingAlarms(profnum,profnumten, calendar, calendarUnMute);
		    Log.i("muteme", "Saving profile numbers: mute = "+ profnum + " unmute = " + profnumten);

		
		}

	}

	/**
	 * Registers both alarms for one profile. A time already earlier than now is moved forward by
	 * INTERVAL_DAY (86,400,000 ms): at 20:00, a mute time of 18:00 today becomes 18:00 tomorrow,
	 * while an unmute time of 23:00 stays today. FLAG_CANCEL_CURRENT drops any earlier matching
	 * PendingIntent, so calling this again re-registers the alarms.
	 */
	public void schedulePendingAlarms(int requestcodemute, int requestcodeunmute, Calendar calendar, Calendar calendarUnMute){
		
		   // A time that has already passed today first fires tomorrow, since a trigger in the past
		   // fires at once.
		   long now = System.currentTimeMillis();
		   long mute = calendar.getTimeInMillis() < now ? calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY : calendar.getTimeInMillis();
		   long unmute = calendarUnMute.getTimeInMillis() < now ? calendarUnMute.getTimeInMillis() + AlarmManager.INTERVAL_DAY : calendarUnMute.getTimeInMillis();

		   Log.i("muteme", "scheduling alarm for mute: " + mute);

		   Intent intentAlarm = new Intent(con, AlarmReceiver.class);
		   intentAlarm.putExtra("profile_number", requestcodemute);

		   alarmManager = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		   pendingIntent = PendingIntent.getBroadcast(con, requestcodemute, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

		   // INTERVAL_DAY makes the alarm repeat once a day at the same clock time.
		   alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mute, AlarmManager.INTERVAL_DAY, pendingIntent);
		   
		   Log.i("muteme", "scheduling alarm for UNmute: " + unmute);

		   Intent intentAlarmUnMute = new Intent(con, AlarmReceiverUnMute.class);
		   // The unmute intent also carries the mute number, because AlarmReceiverUnMute uses the
		   // extra as the profile number for its database lookup; only the request code differs.
		   intentAlarmUnMute.putExtra("profile_number", requestcodemute);

		   alarmManagerUnMute = (AlarmManager) con.getSystemService(Context.ALARM_SERVICE);
		   pendingIntentUnMute = PendingIntent.getBroadcast(con, requestcodeunmute, intentAlarmUnMute, PendingIntent.FLAG_CANCEL_CURRENT);

		   alarmManagerUnMute.setRepeating(AlarmManager.RTC_WAKEUP, unmute, AlarmManager.INTERVAL_DAY, pendingIntentUnMute);

 

	}

}
