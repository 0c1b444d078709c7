/*
 * Hosts two tabs, each embedding an activity through an Intent with its own label and icon. The
 * first is the profile list run by ProfileActivity; the second is the profile options run by
 * NewProfileActivity.
 */
package com.selrodex.muteme;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TabHost;

public class main extends TabActivity {
    private static final String PROFILE_SPEC = "Profile List";
    private static final String PROFILE_OPTIONS_SPEC = "Profile Options";
    TabHost tabHost;
    /**
     * Set in onCreate to the most recently created instance, giving other classes a static route
     * to this tab host activity.
     */
    public static main self;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);
        self = this;
        
        Log.i("muteme","setting the tabs");
        tabHost = getTabHost();
        
        Intent profileIntent;
        TabHost.TabSpec profileSpec = tabHost.newTabSpec(PROFILE_SPEC);
        profileSpec.setIndicator("Profile List", getResources().getDrawable(R.drawable.ic_action_group));
        Log.i("muteme","launching the Profile Activity");
        
        profileIntent = new Intent(this, ProfileActivity.class);
        profileSpec.setContent(profileIntent);
                
        
 	    TabHost.TabSpec profileOptionsSpec = tabHost.newTabSpec(PROFILE_OPTIONS_SPEC);
 	    profileOptionsSpec.setIndicator("Profile Options", getResources().getDrawable(R.drawable.ic_action_settings));
	    Intent profileOptionsIntent = new Intent(this, NewProfileActivity.class);
	    profileOptionsSpec.setContent(profileOptionsIntent);
	        
        // Tabs appear in the order they are added, so the profile list is first and is the one
        // shown on launch.
        tabHost.addTab(profileSpec);
        tabHost.addTab(profileOptionsSpec);
        
    }
    
    @Override
    public void onBackPressed(){
     super.onBackPressed();
    }
    

}
