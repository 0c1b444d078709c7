/*
 * Lists the saved profiles and handles the New, Edit and Delete buttons for them. Tapping a row
 * records its profile name in SelectedItem. New and Edit put either null or that name in the
 * application's globals and switch to tab 1, whose form reads the name on resume. Delete looks up
 * the profile's number, cancels its mute and unmute alarms, removes its row from the database and
 * then from the adapter. The list is rebuilt from the database on create and on each resume.
 */
package com.selrodex.muteme;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends Activity {
	ListView listview;
	dal myDB;
	profileAdapter profileadapter;
    Button btnEdit;
    Button btnDelete;
	Button btnNew;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	AlarmManager alarmManagerUnMute;
	PendingIntent pendingIntentUnMute;
    List<profiles> list = new ArrayList<profiles>();
    List<profiles> pendinglist = new ArrayList<profiles>();
    /**
     * Name of the tapped profile; the empty string means nothing is selected.
     */
    String SelectedItem = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profilelist);
        SelectedItem = "";
		//assign the buttons here
		btnEdit = (Button) findViewById(R.id.btnEditProfile);
		btnDelete = (Button) findViewById(R.id.btnDeleteProfile);
	    btnNew = (Button) findViewById(R.id.btnNewProfile);
		btnNew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((globals) ProfileActivity.this.getApplication()).SetProfileName(null);
		    	TabHost tabHost = main.self.getTabHost();
		    	tabHost.setCurrentTab(1);
		    }
		});
	
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("muteme", "selected item on edit = " + SelectedItem);
				try
				{
				    if (SelectedItem != "")
				    {
								Log.i("muteme", "setting global variable");
				    	((globals) ProfileActivity.this.getApplication()).SetProfileName(SelectedItem);
				    	TabHost tabHost = main.self.getTabHost();
				    	tabHost.setCurrentTab(1);
				    }
				    else
				    {
					    Toast.makeText(v.getContext(), "Select a profile item first.", Toast.LENGTH_LONG).show();
				    }
				}
				catch (Exception ex)
				{
				}
		    }
		  });

	
		btnDelete.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    try {
		    	
				    if (SelectedItem != "")
				    {
					    // The adapter item is removed from the list view, while the name drives
					    // the database lookup and delete.
					    int position = profileadapter.getSelectedPosition();
						profiles item = profileadapter.getItem(position);
						myDB = new dal(ProfileActivity.this);
						myDB.open();
					    Log.i("muteme", "selected item on delete = " + SelectedItem);
						pendinglist = myDB.getProfile(SelectedItem);
		    			Log.i("muteme", "list size = " + pendinglist.size());
		    			myDB.close();
					    Log.i("muteme", "getting row num");
					    // The profile number is read before the row is deleted, because it is
					    // needed to rebuild the alarm request codes; if the lookup finds no row,
					    // get(0) throws, the catch below logs it, and nothing is deleted.
					    int rowNum = Integer.parseInt(pendinglist.get(0).getProfile_Number());
					    Log.i("muteme", "got the row num: " + rowNum);
					    cancelPendingAlarm(rowNum);
						
					    myDB = new dal(ProfileActivity.this);
						Log.i("muteme", "opening the database from ProfileActivity for deletion");
						myDB.open();
					    myDB.deleteItem(SelectedItem);	
					    myDB.close();
					    // The form tab must not go on editing the deleted profile.
					    if (SelectedItem.equals(((globals) ProfileActivity.this.getApplication()).getProfileName()))
					    	((globals) ProfileActivity.this.getApplication()).SetProfileName(null);
					    Toast.makeText(v.getContext(), "Deleted profile " + SelectedItem + " and cancelled the pending mute.", Toast.LENGTH_LONG).show();
					    profileadapter.remove(item);
					    profileadapter.notifyDataSetChanged();
					    // Selection is cleared so a second Delete press does not act on the
					    // removed name.
					    SelectedItem = "";
				    }
				    else
				    {
					    Toast.makeText(v.getContext(), "Select an item to delete.", Toast.LENGTH_LONG).show();
					    SelectedItem = "";
				    }
				} catch (Exception ex) {
				   Log.i("muteme", "error deleting: " + ex.getMessage());
				}
		    }
		  });


		listview = (ListView) findViewById(R.id.lvProfile);
		populatelist();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
		      int position, long id) {
			profileadapter.setSelectedPosition(position);
			// The row view holds its name TextView as a tag under R.id.tvProfileName, so the name
			// is read without searching the row.
			TextView item = (TextView)view.getTag(R.id.tvProfileName);
		    SelectedItem = item.getText().toString();
		  }
		});
		// Look up the AdView as a resource and load a request.
    	AdView mAdView = (AdView) findViewById(R.id.adView2);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
	}
	

    /**
     * Builds a new adapter from the database every time. SelectedItem is not cleared here, so a
     * name chosen before a resume stays selected, and the new adapter is given its position.
     */
    private void populatelist() {
        myDB = new dal(this);
		Log.i("muteme", "opening the database from ProfileActivity");
		myDB.open();
		Log.i("muteme", "finished opening the database from ProfileActivity. populating the list");
		list = myDB.getProfileNames();
		profileadapter = new profileAdapter(this, 0, list);
		profileadapter.setNotifyOnChange(true);
		// Restores the highlighted row after a rebuild; if the same name appears twice, the last
		// match wins.
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getProfile_Name().equals(SelectedItem))
				profileadapter.setSelectedPosition(i);
		Log.i("muteme", "finished setting the adapter. Assigning the adapter to the listview");
		listview.setAdapter(profileadapter);
		myDB.close();
		profileadapter.notifyDataSetChanged();
	}
	
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	populatelist();
    }
    
    /**
     * Cancels both daily alarms of one profile, using the same scheme as scheduling: mute code is
     * the profile number and unmute code is that number plus 10.
     */
    public void cancelPendingAlarm(int requestcodemute)
    {
    	// For profile 3 this cancels request codes 3 and 13.
    	int requestcodeUnmute = requestcodemute + 10;
		Log.i("muteme", "cancelling pending start alarm...: " + requestcodemute);
		Intent intentAlarm = new Intent(this, AlarmReceiver.class);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Alarms and PendingIntents are matched by receiver class and request code, not by extras,
		// so this finds the alarm set without the profile_number extra.
		pendingIntent = PendingIntent.getBroadcast(this, requestcodemute, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);  //note the requestCode must be unique for each PendingIntent.
		alarmManager.cancel(pendingIntent);
		// Cancelling the PendingIntent as well as the alarm leaves nothing under that request
		// code.
		pendingIntent.cancel();

  		Intent intentAlarmUnMute = new Intent(this, AlarmReceiverUnMute.class);
  		alarmManagerUnMute = (AlarmManager) getSystemService(ALARM_SERVICE);
		pendingIntentUnMute = PendingIntent.getBroadcast(this, requestcodeUnmute, intentAlarmUnMute, PendingIntent.FLAG_CANCEL_CURRENT);  //note the requestCode must be unique for each PendingIntent. so make it unique by adding 10.
		alarmManagerUnMute.cancel(pendingIntentUnMute);
		pendingIntentUnMute.cancel();
	
        Log.i("muteme", "Saving profile numbers: mute = " + requestcodemute + " unmute =" + requestcodeUnmute);
		Log.i("muteme", "Finished cancelling pending alarms");
    
    }
	  
	public void onBackPressed() {
		super.onBackPressed();
	}
}
