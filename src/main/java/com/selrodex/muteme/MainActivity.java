/*
 * Lets the user pick a mute time and an unmute time, then schedules two daily repeating alarms
 * that deliver broadcasts to AlarmReceiver and AlarmReceiverUnMute. The Cancel button disables
 * both receiver components and cancels the alarms. Cancelling and rescheduling rely on the
 * AlarmManager and PendingIntent handles kept in fields, so they reach only alarms set by this
 * activity instance.
 */
package com.selrodex.muteme;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class MainActivity extends Activity {


	Button setalarm, cancel, silent, normal, boot;
	TimePicker timePicker;
	/**
	 * These handles are filled only by scheduleAlarm. Until it has run in this activity instance
	 * they are null, which is why both the cancel handler and scheduleAlarm check them before
	 * cancelling.
	 */
	AlarmManager alarmManager, alarmManagerUnMute;
	PendingIntent pendingIntent, pendingIntentUnMute;
	Context context;
	TimePicker timePickerEndTime;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		
		setContentView(R.layout.activity_main);
		setalarm = (Button) findViewById(R.id.btnSetAlarm);
		cancel = (Button) findViewById(R.id.btnCancel);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePickerEndTime = (TimePicker) findViewById(R.id.timePickerEndTime);

		context = this;
		
		setalarm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				scheduleAlarm();
			}
		});
		
		// Cancel works in two layers. Disabling the receiver components stops them from handling
		// broadcasts even if an alarm still fires, and the cancel calls remove the alarms this
		// instance registered. DONT_KILL_APP keeps the running process alive, and scheduleAlarm
		// turns the components back on.
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//disable the mute and unmute receivers.
	            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
	            PackageManager pm = context.getPackageManager();
	            pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

	            ComponentName receiverUnMute = new ComponentName(context, AlarmReceiverUnMute.class);
	            pm.setComponentEnabledSetting(receiverUnMute,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);


				if (alarmManager!= null) {
					alarmManager.cancel(pendingIntent);
				}
				
				if (alarmManagerUnMute!= null) {
					alarmManagerUnMute.cancel(pendingIntentUnMute);
				}
			}
		});
	}

	/**
	 * Schedules a daily pair of alarms from the two pickers. Both receivers are enabled first,
	 * because the cancel button may have disabled them. Each time is placed on today's date and,
	 * if already past, moved on one day with Calendar.add; for example, at 21:00 a picked mute
	 * time of 08:00 becomes 08:00 tomorrow. Alarms held in the fields are cancelled before the new
	 * ones are registered.
	 */
	public void scheduleAlarm() {

        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);

        ComponentName receiverEnd = new ComponentName(context, AlarmReceiverUnMute.class);
        pm.setComponentEnabledSetting(receiverEnd,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);


		//this gets date for now
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
	    calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    
	    Calendar calendarUnMute = Calendar.getInstance();
	    calendarUnMute.setTimeInMillis(System.currentTimeMillis());
	    calendarUnMute.set(Calendar.HOUR_OF_DAY, timePickerEndTime.getCurrentHour());
	    calendarUnMute.set(Calendar.MINUTE, timePickerEndTime.getCurrentMinute());
	    calendarUnMute.set(Calendar.SECOND, 0);
	    calendarUnMute.set(Calendar.MILLISECOND, 0);
	    // A time that has already passed today first fires tomorrow, since a trigger in the past
	    // fires at once.
	    if (calendar.getTimeInMillis() < System.currentTimeMillis())
	    	calendar.add(Calendar.DATE, 1);
	    if (calendarUnMute.getTimeInMillis() < System.currentTimeMillis())
	    	calendarUnMute.add(Calendar.DATE, 1);
	    
	    //check if there is an alarm then cancel it.
		if (alarmManager!= null) {
			Log.i("muteme", "Alarm exists. cancelling: " + calendar.getTime());
			alarmManager.cancel(pendingIntent);
		}
		
		if (alarmManagerUnMute!= null) {
			Log.i("muteme", "Alarm exists. cancelling: " + calendar.getTime());
			alarmManagerUnMute.cancel(pendingIntentUnMute);
		}

		
		//set the time for the unmute alarm first
		Intent intentAlarmUnMute = new Intent(this, AlarmReceiverUnMute.class);
		alarmManagerUnMute = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Both alarms use request code 0 but target different receiver classes, so their
		// PendingIntents stay distinct. Neither intent carries a profile_number extra, so the
		// receivers fall back to 0 and look up profile "0".
		pendingIntentUnMute = PendingIntent.getBroadcast(this, 0,
			 intentAlarmUnMute, PendingIntent.FLAG_CANCEL_CURRENT);
		// INTERVAL_DAY makes each alarm repeat daily at the picked time.
		alarmManagerUnMute.setRepeating(AlarmManager.RTC_WAKEUP, calendarUnMute.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntentUnMute);

	    //schedule the first mute alarm
	    Intent intentAlarm = new Intent(this, AlarmReceiver.class);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		pendingIntent = PendingIntent.getBroadcast(this, 0,
			 intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

		Toast.makeText(this, "Mute profile set.", Toast.LENGTH_LONG)
				.show();
	    
		Log.i("muteme", "Set the alarm for: " + calendar.getTime());

	}
	
	/**
	 * Defers to the default back behaviour, which finishes the activity; alarms already set stay
	 * registered with AlarmManager.
	 */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

}
