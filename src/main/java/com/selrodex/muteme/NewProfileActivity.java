/*
 * Builds the profile form, where the user names a mute profile, picks its days and a mute and
 * unmute time, then saves it and schedules its daily alarms. The Set Time button opens the
 * start-time dialog, and its callback opens the end-time dialog, so both times are picked in one
 * pass. The picked values live in pHour, pMinute, pHourEnd and pMinuteEnd and are shown as "HH:mm"
 * labels. On save, those labels are parsed back into numbers, written through dal, and then every
 * stored profile is read back and its two alarms are set again. When the screen resumes, it either
 * loads the profile named in the application's globals or resets the form to the current time.
 */
package com.selrodex.muteme;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewProfileActivity extends Activity
{
	dal myDB;
	CheckBox cbMon;
	CheckBox cbTue;
	CheckBox cbWed;
	CheckBox cbThur;
	CheckBox cbFri;
	CheckBox cbSat;
	CheckBox cbSun;
	TextView start;
	TextView end;
	EditText profileName;
	Button setalarm;
	Button settime;
	Button cancel;
	Button normal;
	Button silent;
	Button boot;
  	/**
  	 * Set again on each scheduling pass, so after the loop they refer to the last profile
  	 * scheduled.
  	 */
  	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	AlarmManager alarmManagerUnMute;
	PendingIntent pendingIntentUnMute;
    /**
     * Replaced wholesale by the database's profile list each time scheduleAllAlarms runs.
     */
    List<profiles> list = new ArrayList<profiles>();


    TimePicker timePicker;
    TimePicker timePickerEndTime;
    Context context;
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog; they must stay distinct.
     */
    static final int TIME_DIALOG_ID = 0;
    static final int TIME_DIALOG_ID_2 = 1;
    /**
     * Start and end hour (0-23) and minute (0-59) as picked, feeding updateDisplay and the initial
     * values of the time dialogs.
     */
    private int pHour;
    private int pMinute;
    private int pHourEnd;
    private int pMinuteEnd;
    TimePickerDialog tpStart;
    TimePickerDialog tpEnd;
 	
	// updates the time we display in the TextView
	private void updateDisplay() {
	// saveProfile later splits these labels on ":" and parses both halves, so they must stay in
	// "HH:mm" form.
	start.setText(new StringBuilder().append(pad(pHour))
			.append(":").append(pad(pMinute)));
			
	end.setText(new StringBuilder().append(pad(pHourEnd))
			.append(":").append(pad(pMinuteEnd)));
	}

	/**
	 * Zero-pads a single digit to two characters, e.g. 7 gives "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.newprofile);
        
        // capture our View elements
        cbMon = (CheckBox)findViewById(R.id.cbMonday);
        cbTue = (CheckBox)findViewById(R.id.cbTuesday);
        cbWed = (CheckBox)findViewById(R.id.cbWednesday);
        cbThur = (CheckBox)findViewById(R.id.cbThursday);
        cbFri = (CheckBox)findViewById(R.id.cbFriday);
        cbSat = (CheckBox)findViewById(R.id.cbSaturday);
        cbSun = (CheckBox)findViewById(R.id.cbSunday);
        Log.i("muteme", "setting start and end time labels");
        start = (TextView)findViewById(R.id.tvlblStartTime);
        end = (TextView)findViewById(R.id.tvlblEndTime);
        Log.i("muteme", "finished setting up time labels");
        profileName = (EditText)findViewById(R.id.etProfileName);
        Log.i("muteme", "setting up buttons ");
        setalarm = (Button)findViewById(R.id.btnSetAlarm);
        settime = (Button)findViewById(R.id.btnSetTime);
        Log.i("muteme", "finished setting up buttons");
        // get the current time
	    final Calendar cal = Calendar.getInstance();
		// Start and end both begin at the same current hour and minute until the user picks times.
		pHour = cal.get(Calendar.HOUR_OF_DAY);
		pMinute = cal.get(Calendar.MINUTE);
		pHourEnd = cal.get(Calendar.HOUR_OF_DAY);
		pMinuteEnd = cal.get(Calendar.MINUTE);

		// display the current time
		updateDisplay();
		
	    context = this;

        setalarm.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Whitespace-only names count as blank, so "  " is rejected the same as an empty
	        	// field.
	        	if (profileName.getText().toString().trim().equals(""))
			        Toast.makeText(v.getContext(), "Cannot have a blank profile name", Toast.LENGTH_LONG).show();
	        	else
	        		saveProfile();
			}
		});
		
		settime.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Only the start dialog is opened here; its callback opens the end dialog once a
	        	// start time is set.
	        	showDialog(TIME_DIALOG_ID);
			}
		});
		
		// Look up the AdView as a resource and load a request.
    	AdView mAdView = (AdView) findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
    }
    
    public void scheduleAllAlarms()
    {
		// Reads every stored profile, so each save sets the alarms of all profiles again, not only
		// the one just saved.
		myDB = new dal(this);
	 	myDB.open();
    	list = myDB.getProfileNames();
    	myDB.close();
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    
    	// Both calendars are reused across the loop; each pass overwrites hour, minute, second and
    	// millisecond, so the date stays today.
    	Calendar calendarUnMute = Calendar.getInstance();
	    calendarUnMute.setTimeInMillis(System.currentTimeMillis());

    	int listCount = list.size();
    	profiles p = null;
	    for(int loop = 0; loop < listCount; loop++)
	    {
 			p = list.get(loop);
	        Log.i("muteme","profileid: " + p.getProfile_Number());
        	Log.i("muteme","profilename: " + p.getProfile_Name());
        	Log.i("muteme","profilestart: " + p.getStart_Time());
        	Log.i("muteme","profileend: " + p.getEnd_Time());

	        // Stored times are split on ":" and parsed, e.g. "07:30" gives hour 7 and minute 30.
	        String[] stime = p.getStart_Time().split(":");
        	String[] etime = p.getEnd_Time().split(":");
        
        	int shour = Integer.parseInt(stime[0]);
        	int smin = Integer.parseInt(stime[1]);
        
        	int ehour = Integer.parseInt(etime[0]);
        	int emin = Integer.parseInt(etime[1]);
        
		    // Set the alarm here.
 			calendar.set(Calendar.HOUR_OF_DAY, shour);
	    	calendar.set(Calendar.MINUTE, smin);
 			calendar.set(Calendar.SECOND, 0);
		    calendar.set(Calendar.MILLISECOND, 0);
 
 
 			calendarUnMute.set(Calendar.HOUR_OF_DAY, ehour);
	    	calendarUnMute.set(Calendar.MINUTE, emin);
 			calendarUnMute.set(Calendar.SECOND, 0);
		    calendarUnMute.set(Calendar.MILLISECOND, 0);
        
        	Log.i("muteme","profilestart from cal: " + Long.toString(calendar.getTimeInMillis()));		
        	Log.i("muteme","profileend from cal: " + Long.toString(calendarUnMute.getTimeInMillis()));
        
        	//define a unique number for both mute and unmute schedule settings. mute = profilenum and unmute = profilenum+10. this will allow us to find and cancel pending reminders if the users deletes it from the list.
        	int profnum = Integer.parseInt(p.getProfile_Number());
        	// For profile 3 the mute request code is 3 and the unmute code is 13.
        	int profnumten = profnum + 10;
        
        	schedulePendingAlarms(profnum,profnumten,calendar,calendarUnMute);
        
        	Log.i("muteme", "Saving profile numbers: mute = " + profnum + " unmute = " + profnumten);
        }
    }
    
    /**
     * Registers one daily repeating RTC_WAKEUP alarm for mute and one for unmute. Each
     * PendingIntent is identified by its receiver class together with its request code. A time
     * that has already passed today first fires tomorrow, since a trigger in the past fires at once.
     */
    public void schedulePendingAlarms(int requestcodemute, int requestcodeunmute, Calendar calendar,Calendar calendarUnMute)
	{
		long now = System.currentTimeMillis();
		// Example: at 09:00, a mute time of 07:30 today lies in the past, so the first trigger
		// becomes 07:30 tomorrow, one INTERVAL_DAY (86,400,000 ms) later.
		long mute = calendar.getTimeInMillis() < now ? calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY : calendar.getTimeInMillis();
		long unmute = calendarUnMute.getTimeInMillis() < now ? calendarUnMute.getTimeInMillis() + AlarmManager.INTERVAL_DAY : calendarUnMute.getTimeInMillis();
		// Set the alarm here.
		Log.i("muteme", "scheduling alarm for mute: " + mute);
  
		Intent intentAlarm = new Intent(this, AlarmReceiver.class);
		intentAlarm.putExtra("profile_number", requestcodemute); //assign the profile number to the alarm receiver
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A PendingIntent with the same receiver class and request code matches one set earlier
		// for this profile, so setRepeating replaces that alarm rather than adding a second one.
		pendingIntent = PendingIntent.getBroadcast(this, requestcodemute, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);  //note the requestCode must be unique for each PendingIntent.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mute, AlarmManager.INTERVAL_DAY, pendingIntent);
		
	    Log.i("muteme", "scheduling alarm for UNmute: " + unmute);
	    Intent intentAlarmUnMute = new Intent(this, AlarmReceiverUnMute.class);
	    // The extra carries the profile number, which is the mute code; the unmute request code
	    // only tells the two PendingIntents apart.
	    intentAlarmUnMute.putExtra("profile_number", requestcodemute); //assign the profile number to the alarm receiver
  		alarmManagerUnMute = (AlarmManager) getSystemService(ALARM_SERVICE);
		pendingIntentUnMute = PendingIntent.getBroadcast(this, requestcodeunmute, intentAlarmUnMute, PendingIntent.FLAG_CANCEL_CURRENT);  //note the requestCode must be unique for each PendingIntent. so make it unique by adding 10.
		alarmManagerUnMute.setRepeating(AlarmManager.RTC_WAKEUP, unmute, AlarmManager.INTERVAL_DAY, pendingIntentUnMute);

	}
	
    	
    // the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	    new TimePickerDialog.OnTimeSetListener() {
	        // Chains the end-time dialog right after the start time is set.
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();
			showDialog(TIME_DIALOG_ID_2);
	        }
	    };
    

	private TimePickerDialog.OnTimeSetListener mTimeSetListenerEnd =
	    new TimePickerDialog.OnTimeSetListener() {
	        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	        pHourEnd = hourOfDay;
			pMinuteEnd = minute;
			updateDisplay();
	        }
	    };	    
		
  	/**
  	 * Activity-managed dialogs are built here only the first time an id is shown; later showDialog
  	 * calls reuse the same dialog object.
  	 */
  	@Override
    protected Dialog onCreateDialog(int id) {
	    Dialog d = null;
	    switch (id) {
		    case TIME_DIALOG_ID:
		    // set time picker as current time
		    tpStart = new TimePickerDialog(this, mTimeSetListener,
		    pHour, pMinute, true);
		    tpStart.setMessage(
		    "Enter the time to mute the phone.");
		    d = tpStart;
			break;
		    case TIME_DIALOG_ID_2:
		    tpEnd = new TimePickerDialog(this, mTimeSetListenerEnd,
			pHourEnd, pMinuteEnd, true);
			tpEnd.setMessage(
			"Enter the time to unmute the phone.");
			d = tpEnd;
		    break;
	    }
	    return d;
    }
  	    
    private void saveProfile()
    {
        // Reads the times from the labels, not from pHour and its companions, so a time loaded
        // from the database by populateProfileName is the one saved.
        String[] stime = start.getText().toString().split(":");
        String[] etime = end.getText().toString().split(":");
        
        int shour = Integer.parseInt(stime[0]);
        int smin = Integer.parseInt(stime[1]);
        int ehour = Integer.parseInt(etime[0]);
        int emin = Integer.parseInt(etime[1]);
	    
	    //save profile in calendar to store date and actual time
	    Log.i("muteme", "setting calendar");
	    // Today's date combined with the chosen time; the value is stored as a string of epoch
	    // milliseconds.
	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.set(Calendar.HOUR_OF_DAY, shour);
	    calendar.set(Calendar.MINUTE, smin);
	    calendar.set(Calendar.SECOND, 0);
	    calendar.set(Calendar.MILLISECOND, 0);
	    
    	Log.i("muteme", "setting unmutecalendar");
    	Calendar calendarUnMute = Calendar.getInstance();
	    calendarUnMute.setTimeInMillis(System.currentTimeMillis());
	    calendarUnMute.set(Calendar.HOUR_OF_DAY, ehour);
	    calendarUnMute.set(Calendar.MINUTE, emin);
	    calendarUnMute.set(Calendar.SECOND, 0);
	    calendarUnMute.set(Calendar.MILLISECOND, 0);
	    
	    Log.i("muteme", "setting database");
		myDB = new dal(this);
	 	myDB.open();
		// The toast depends on whether insertRecord returns the string "updated"; any other result
		// is reported as a new profile.
		if (myDB.insertRecord(profileName.getText().toString(), Long.toString(calendar.getTimeInMillis()), Long.toString(calendarUnMute.getTimeInMillis()), cbMon.isChecked(), cbTue.isChecked(), cbWed.isChecked(), cbThur.isChecked(), cbFri.isChecked(), cbSat.isChecked(), cbSun.isChecked()).equals("updated"))
	        Toast.makeText(this, "Profile updated.", Toast.LENGTH_LONG).show();
	    else
			Toast.makeText(this, "Added new profile to your list.", Toast.LENGTH_LONG).show();
		myDB.close();
	    Log.i("muteme", "done setting database");
		
		// The name is cleared and the tab host switches to tab 0 before the alarms are set again.
		profileName.setText("");
    	TabHost tabHost = main.self.getTabHost();
    	tabHost.setCurrentTab(0);
    	
        scheduleAllAlarms();

	}
	    
    /**
     * Fills the form from the profile whose name is held in globals, or resets it to blank and the
     * current time when no name is set.
     */
    private void populateProfileName()
    {
		List<profiles> prof = new ArrayList<profiles>();
    	Log.i("muteme","populating profile name...");
    	if (((globals) this.getApplication()).getProfileName() != null)
    	{
    		String profilename = ((globals) this.getApplication()).getProfileName();
    		profileName.setText(profilename);
    			
            dal myDB = new dal(this);
    		myDB.open();     
    		// Assumes getProfile returns at least one row for the name, since only the first row
    		// is read below.
    		prof = myDB.getProfile(profilename);
    			
	        // Only the labels are set from the stored times; pHour and the other time fields keep
	        // their earlier values.
	        start.setText(prof.get(0).getStart_Time());
	        end.setText(prof.get(0).getEnd_Time());
        	cbMon.setChecked(prof.get(0).getMonday());
        	cbTue.setChecked(prof.get(0).getTuesday());
        	cbWed.setChecked(prof.get(0).getWednesday());
        	cbThur.setChecked(prof.get(0).getThursday());
        	cbFri.setChecked(prof.get(0).getFriday());
        	cbSat.setChecked(prof.get(0).getSaturday());
        	cbSun.setChecked(prof.get(0).getSunday());
    		myDB.close();
		}
		else
		{
	        profileName.setText("");
        	clearChecks();
		    // get the current time
		    final Calendar cal = Calendar.getInstance();
			pHour = cal.get(Calendar.HOUR_OF_DAY);
			pMinute = cal.get(Calendar.MINUTE);
			pHourEnd = cal.get(Calendar.HOUR_OF_DAY);
			pMinuteEnd = cal.get(Calendar.MINUTE);
			// display the current time
			updateDisplay();
		}	
    }
    
    @Override
    protected void onResume() 
    {
    	// Runs whenever the tab is shown again, so edits chosen on the list tab are loaded here.
    	super.onResume();
        myDB = new dal(this);
    	myDB.open();
    	// With no records, any leftover name, checks and times are reset without looking at
    	// globals.
    	Boolean hasrecords = myDB.checkAllRecords();
    	if (hasrecords == true)
    	{
			// Checks are cleared first so days from the previous profile do not remain when the
			// next one is loaded.
			clearChecks();
        	populateProfileName(); //load info in textview from database
    	}
    	else
    	{
	        profileName.setText("");
        	clearChecks();
		    // get the current time
		    final Calendar cal = Calendar.getInstance();
			pHour = cal.get(Calendar.HOUR_OF_DAY);
			pMinute = cal.get(Calendar.MINUTE);
			pHourEnd = cal.get(Calendar.HOUR_OF_DAY);
			pMinuteEnd = cal.get(Calendar.MINUTE);
			// display the current time
			updateDisplay();
    	}
    	myDB.close();
    }
    
    private void clearChecks()
    {
        cbMon.setChecked(false);
        cbTue.setChecked(false);
        cbWed.setChecked(false);
        cbThur.setChecked(false);
        cbFri.setChecked(false);
        cbSat.setChecked(false);
        cbSun.setChecked(false);
    }
    
}
