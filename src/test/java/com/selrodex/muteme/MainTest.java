/*
 * Launches the tab host with the real tab shadows and checks its two tab titles, that the list tab
 * is selected first, and that the embedded current activity is ProfileActivity.
 */
package com.selrodex.muteme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launchShowsTwoTabsWithTheListFirst() {
		// main is the TabActivity host; setup() builds its tabs through the framework's own
		// TabHost code.
		main activity = Robolectric.buildActivity(main.class).setup().get();
		TabHost tabHost = activity.getTabHost();
		assertEquals(2, tabHost.getTabWidget().getTabCount());
		assertEquals("Profile List", ((TextView) tabHost.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("Profile Options", ((TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
		assertEquals(0, tabHost.getCurrentTab());
		assertTrue(activity.getCurrentActivity() instanceof ProfileActivity);
	}
}
