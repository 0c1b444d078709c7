/*
 * Application-wide holder for one profile name, set and read by any component;
 * getHomeActivityClass returns main.
 */
package com.selrodex.muteme;

import android.app.Application;

public class globals extends Application {

	String strProfileName;
	
	public Class<?> getHomeActivityClass(){
		return main.class;
	}
	
	public String getProfileName(){
		
		return strProfileName;
		
	}
	
	public void SetProfileName(String profilename){
		
		strProfileName = profilename;
		
	}
}
