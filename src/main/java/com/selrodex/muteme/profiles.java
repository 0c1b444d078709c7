/*
 * Holds one profile row as plain fields set once by the constructor and read back through getters;
 * nothing here checks or parses the values. The day flags are Boolean objects, so a null passed in
 * comes back as null.
 */
package com.selrodex.muteme;

/**
 * One stored mute profile as dal reads it: start and end as "HH:mm", a flag per weekday, and the
 * row's _id as text for the profile number.
 */
public class profiles {

	String profile_name;
	String start_time;
	String end_time;
	Boolean selected;
	Boolean monday, tuesday, wednesday, thursday, friday, saturday, sunday;
	/**
	 * Text, not a number: the first stored row reads back as "1", the second as "2".
	 */
	String profile_number;

	/**
	 * Argument order is name, start, end, selected, then Monday to Sunday, then number; the eight
	 * Boolean arguments sit side by side, so swapping two of them still compiles.
	 */
	public profiles(String profilename, String starttime, String endtime, Boolean selected, Boolean mon, Boolean tue, Boolean wed, Boolean thu, Boolean fri, Boolean sat, Boolean sun, String profilenumber){
		profile_name = profilename;
		start_time = starttime;
		end_time = endtime;
		this.selected = selected;
		monday = mon;
		tuesday = tue;
		wednesday = wed;
		thursday = thu;
		friday = fri;
		saturday = sat;
		sunday = sun;
		profile_number = profilenumber;
	}

	public String getProfile_Name(){
		return profile_name;
	}

	public String getStart_Time(){
		return start_time;
	}

	public String getEnd_Time(){
		return end_time;
	}

	public Boolean getMonday(){
		return monday;
	}

	public Boolean getTuesday(){
		return tuesday;
	}

	public Boolean getWednesday(){
		return wednesday;
	}

	public Boolean getThursday(){
		return thursday;
	}

	public Boolean getFriday(){
		return friday;
	}

	public Boolean getSaturday(){
		return saturday;
	}

	public Boolean getSunday(){
		return sunday;
	}

	public String getProfile_Number(){
		return profile_number;
	}
}
