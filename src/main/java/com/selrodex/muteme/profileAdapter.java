/*
 * Binds a list of profiles to rows inflated from profileitem, each showing the name, the enabled
 * days and the mute start and end times. One row can be marked as selected. setSelectedPosition
 * stores its index and redraws the list, and getView paints that row's three text views green and
 * all others white. Row views are recycled with a ViewHolder kept in the view's tag, so each call
 * refills text and colour for the current position.
 */
package com.selrodex.muteme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class profileAdapter extends ArrayAdapter<profiles> {
	 
	private final Activity context;
    private final List<profiles> list;
    View cv;
    Context viewholderContext;
    Context myContext;
    dal myDB;
    String daysenabled;
    boolean checkAll_flag = false;
    boolean checkItem_flag = false;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPos = -1;	

    static class ViewHolder {
        protected TextView mText;
        protected TextView startend;
        protected TextView days;
    }
    
    /**
     * notifyDataSetChanged makes the list call getView again for the visible rows, so the new
     * highlight appears at once.
     */
    public void setSelectedPosition(int pos){
    	selectedPos = pos;
    	// inform the view of this change
    	notifyDataSetChanged();
    }
    
    public int getSelectedPosition(){
        return selectedPos;
    }
 
    public profileAdapter(Activity context, int resource, List<profiles> objects) {
        super(context, resource, objects);
        this.context = context;
        // getView reads each row's profile from this reference by position.
        this.list = objects; 
        myContext = context ;
    }
 
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	final ViewHolder viewHolder;
    	cv = convertView;
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();  
            convertView = inflater.inflate(R.layout.profileitem, null);  
            
            
            viewHolder = new ViewHolder();              
            
            viewHolder.mText = (TextView) convertView.findViewById(R.id.tvProfileName);
            viewHolder.days = (TextView) convertView.findViewById(R.id.tvDays);
            viewHolder.startend = (TextView) convertView.findViewById(R.id.tvStartTime);
            
 
            if(selectedPos == position){
                Log.i("muteme", "inside the view adapter. Selected position is: " + position + " selected pos = " + selectedPos);
            	viewHolder.mText.setBackgroundColor(Color.GREEN);
            	viewHolder.startend.setBackgroundColor(Color.GREEN);
            	viewHolder.days.setBackgroundColor(Color.GREEN);
              }
              else {
            	  Log.i("muteme", "inside the view adapter ELSE. Selected position is: " + position + " selected pos = " + selectedPos);
            	viewHolder.mText.setBackgroundColor(Color.WHITE);
            	viewHolder.startend.setBackgroundColor(Color.WHITE);
            	viewHolder.days.setBackgroundColor(Color.WHITE);
              }  
            
            
            // The holder goes in the default tag, which the else branch reads back; the keyed tags
            // hold the same three text views.
            convertView.setTag(viewHolder);  
            
            convertView.setTag(R.id.tvProfileName, viewHolder.mText);
            convertView.setTag(R.id.tvStartTime, viewHolder.startend);
            convertView.setTag(R.id.tvDays, viewHolder.days);
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
 
            // Colours are reset in both branches because a recycled view may still carry the
            // highlight of the position it showed before.
            if(selectedPos == position){
            	viewHolder.mText.setBackgroundColor(Color.GREEN);
            	viewHolder.startend.setBackgroundColor(Color.GREEN);
            	viewHolder.days.setBackgroundColor(Color.GREEN);
              }
              else {
            	viewHolder.mText.setBackgroundColor(Color.WHITE);
            	viewHolder.startend.setBackgroundColor(Color.WHITE);
            	viewHolder.days.setBackgroundColor(Color.WHITE);
              }  

        }  
        
        viewHolder.mText.setText(list.get(position).getProfile_Name());
        
        // Rebuilt for each row from the seven day flags, each day followed by a space. For
        // example, Monday and Wednesday enabled gives "Days: Mon Wed ", and no days gives "Days:
        // ".
        daysenabled = "";
        if(list.get(position).getMonday())
        	daysenabled = "Mon ";
        if(list.get(position).getTuesday())
        	daysenabled = daysenabled + "Tue ";
        if(list.get(position).getWednesday())
        	daysenabled = daysenabled + "Wed ";
        if(list.get(position).getThursday())
        	daysenabled = daysenabled + "Thu ";
        if(list.get(position).getFriday())
        	daysenabled = daysenabled + "Fri ";
        if(list.get(position).getSaturday())
        	daysenabled = daysenabled + "Sat ";
        if(list.get(position).getSunday())
        	daysenabled = daysenabled + "Sun ";
        
        viewHolder.days.setText("Days: " + daysenabled);
        viewHolder.startend.setText("Mute from: " + list.get(position).getStart_Time() + " until: " + list.get(position).getEnd_Time());
 
        return convertView;
    }
}
