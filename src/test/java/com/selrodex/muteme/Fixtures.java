/*
 * Shared test helpers: an application context, a rule that pins the local clock near noon, times
 * for today and tomorrow in the default zone, a way to store profiles through dal, and readers of
 * what AlarmManager and PendingIntent hold. noon() must be in force before at() and tomorrow() are
 * called, because both read the default zone. alarms() and alarm() build strings in the same
 * format, so tests compare whole scheduled sets as lists.
 */
package com.selrodex.muteme;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Stores profiles through the app's own dal and reads back what AlarmManager holds. */
class Fixtures {

	/** Day flags for store, Monday to Sunday. */
	static final boolean Y = true, N = false;

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shifts the default zone from UTC so that the local time is about noon, so that 09:00 has
	 * passed today and 22:00 has not; puts the old zone back after the test.
	 */
	static TestRule noon() {
		return new ExternalResource() {
			TimeZone zone;

			@Override
			protected void before() {
				zone = TimeZone.getDefault();
				// The current UTC time is cut to whole minutes and reduced to time of day, then
				// the offset that brings it to 12:00 is taken. Example: at 15:20 UTC, 43,200,000 -
				// 55,200,000 + 86,400,000 = 74,400,000, which is still 74,400,000 after the
				// modulo.
				long offset = (AlarmManager.INTERVAL_HALF_DAY - System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS * DateUtils.MINUTE_IN_MILLIS % AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_DAY) % AlarmManager.INTERVAL_DAY;
				// Offsets past half a day become negative, keeping the range within plus or minus
				// 12 hours so the int cast fits; 74,400,000 becomes -12,000,000, a zone of
				// UTC-3:20, where 15:20 UTC reads 12:00.
				TimeZone.setDefault(new SimpleTimeZone((int) (offset > AlarmManager.INTERVAL_HALF_DAY ? offset - AlarmManager.INTERVAL_DAY : offset), "Noon"));
			}

			@Override
			protected void after() {
				TimeZone.setDefault(zone);
			}
		};
	}

	/** Today at hour:minute, as the form saves it. */
	static long at(int hour, int minute) {
		// Uses the default zone, so under noon() it gives the pinned local day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** Tomorrow at hour:minute: the first time of a daily alarm whose time has passed today. */
	static long tomorrow(int hour, int minute) {
		// SimpleTimeZone here has no daylight saving, so adding 24 hours lands on the same clock
		// time the next day.
		return at(hour, minute) + AlarmManager.INTERVAL_DAY;
	}

	/** days: Monday to Sunday. */
	static void store(String name, long start, long end, boolean... days) {
		dal db = new dal(context()).open();
		// days needs at least seven values, Monday first; fewer throw
		// ArrayIndexOutOfBoundsException.
		db.insertRecord(name, Long.toString(start), Long.toString(end), days[0], days[1], days[2], days[3], days[4], days[5], days[6]);
		db.close();
	}

	/**
	 * Each scheduled alarm as "Receiver requestCode profile_number trigger interval", sorted.
	 * Robolectric keeps one AlarmManager per context, where a device has one for all, so this
	 * reads the one of the context that scheduled.
	 */
	static List<String> alarms(Context scheduler) {
		List<String> out = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) scheduler.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			ShadowPendingIntent pending = shadowOf(alarm.operation);
			// The short class name starts with a dot for receivers in the app's package, which is
			// why alarm() adds one; a missing profile_number extra shows as -1.
			out.add(pending.getSavedIntent().getComponent().getShortClassName() + " " + pending.getRequestCode() + " " + pending.getSavedIntent().getIntExtra("profile_number", -1) + " " + alarm.triggerAtTime + " " + alarm.interval);
		}
		// Sorting makes the comparison independent of the order the code scheduled in;
		// "AlarmReceiver" sorts before "AlarmReceiverUnMute".
		Collections.sort(out);
		return out;
	}

	/** True while the app holds the broadcast PendingIntent for this receiver and request code. */
	static boolean pending(Class<?> receiver, int requestCode) {
		// FLAG_NO_CREATE returns null instead of creating one; matching uses the component and
		// request code, not extras.
		return PendingIntent.getBroadcast(context(), requestCode, new Intent(context(), receiver), PendingIntent.FLAG_NO_CREATE) != null;
	}

	static String alarm(String receiver, int requestCode, int profile, long trigger) {
		// Builds the expected line for a daily repeating alarm, always with INTERVAL_DAY as the
		// interval.
		return "." + receiver + " " + requestCode + " " + profile + " " + trigger + " " + AlarmManager.INTERVAL_DAY;
	}
}
