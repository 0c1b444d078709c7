/*
 * Starts the app as a launcher tap would, under Robolectric, and prints the tab titles, which tab
 * is shown, and each profile row's name, days and time text. It finds the launcher activity
 * through the package manager rather than naming it, fully sets it up, then reads the list from
 * the activity inside the current tab.
 */
package com.selrodex.muteme;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: does Android's part under Robolectric (resolves the launcher intent from the
 * manifest, creates and resumes that activity) and prints what the first screen shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// If the manifest declared no launcher activity, resolveActivity gives null and the next
		// line throws a NullPointerException.
		ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
		launcher.setClassName(context, info.activityInfo.name);
		// The cast holds only while the launcher activity is a TabActivity; setup() runs it
		// through create, start and resume and makes it visible.
		TabActivity activity = (TabActivity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

		System.out.println("Started " + info.activityInfo.name);
		TabWidget tabs = activity.getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++)
			System.out.println("Tab: " + ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText() + (i == activity.getTabHost().getCurrentTab() ? " (shown)" : ""));

		// The list lives in the activity of the current tab, not in the host, so it is looked up
		// there.
		ListView list = (ListView) activity.getCurrentActivity().findViewById(R.id.lvProfile);
		ListAdapter adapter = list.getAdapter();
		System.out.println("Profiles: " + adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = adapter.getView(i, null, list);
			for (int id : new int[]{R.id.tvProfileName, R.id.tvDays, R.id.tvStartTime})
				System.out.println("  " + ((TextView) row.findViewById(id)).getText());
		}
	}
}
