/*
 * Drives MainActivity on its own, outside the tab host: sets a start and end on its two time
 * pickers, presses set and checks the toast, that both receivers are enabled and the pair of daily
 * alarms; then presses cancel and checks both receivers are disabled and no alarm is left. The
 * noon rule fixes which of the two times has already passed today.
 */
package com.selrodex.muteme;

import static com.selrodex.muteme.Fixtures.alarm;
import static com.selrodex.muteme.Fixtures.alarms;
import static com.selrodex.muteme.Fixtures.at;
import static com.selrodex.muteme.Fixtures.noon;
import static com.selrodex.muteme.Fixtures.tomorrow;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.TimePicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * With local time near noon, 23:15 is still ahead today and 07:45 has passed, so the end alarm
	 * goes to tomorrow.
	 */
	@Rule
	public TestRule noon = noon();

	@Test
	public void setSchedulesTheDailyPairAndCancelUndoesIt() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		PackageManager pm = activity.getPackageManager();
		ComponentName mute = new ComponentName(activity, AlarmReceiver.class);
		ComponentName unmute = new ComponentName(activity, AlarmReceiverUnMute.class);
		((TimePicker) activity.findViewById(R.id.timePicker)).setHour(23);
		((TimePicker) activity.findViewById(R.id.timePicker)).setMinute(15);
		((TimePicker) activity.findViewById(R.id.timePickerEndTime)).setHour(7);
		((TimePicker) activity.findViewById(R.id.timePickerEndTime)).setMinute(45);

		activity.findViewById(R.id.btnSetAlarm).performClick();
		assertEquals("Mute profile set.", ShadowToast.getTextOfLatestToast());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(mute));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(unmute));
		// This screen uses request code 0 and puts no profile_number extra, hence -1;
		// alarms(activity) reads the AlarmManager of the activity that scheduled.
		assertEquals(Arrays.asList(alarm("AlarmReceiver", 0, -1, at(23, 15)), alarm("AlarmReceiverUnMute", 0, -1, tomorrow(7, 45))), alarms(activity));

		activity.findViewById(R.id.btnCancel).performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(mute));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(unmute));
		// Cancel removes both alarms, not only disabling the receivers.
		assertEquals(Collections.emptyList(), alarms(activity));
	}
}
