/*
 * Sends the mute receiver, the unmute receiver and the boot receiver their broadcasts as Android
 * would and checks the ringer mode or the scheduled alarms afterwards. The noon rule pins the time
 * of day; today() then replaces that zone to pin the weekday, and the rule's after() still
 * restores the original. Profiles are stored with numbers 1, 2 and so on in the order the test
 * stores them, which the ring() calls rely on.
 */
package com.selrodex.muteme;

import static com.selrodex.muteme.Fixtures.alarm;
import static com.selrodex.muteme.Fixtures.alarms;
import static com.selrodex.muteme.Fixtures.at;
import static com.selrodex.muteme.Fixtures.context;
import static com.selrodex.muteme.Fixtures.noon;
import static com.selrodex.muteme.Fixtures.N;
import static com.selrodex.muteme.Fixtures.Y;
import static com.selrodex.muteme.Fixtures.store;
import static com.selrodex.muteme.Fixtures.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The three receivers, each sent its broadcast as Android sends it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	/**
	 * The application context's AudioManager, the same one the receivers get.
	 */
	AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);

	@Rule
	public TestRule noon = noon();

	/** Fixes the weekday the receivers see: shifts the default zone by whole days from UTC. */
	static void today(int dayOfWeek) {
		// Days to move from UTC's weekday to the wanted one, 0 to 6. Example: UTC Monday (2),
		// wanted Wednesday (4): (4 - 2 + 7) % 7 = 2.
		int days = (dayOfWeek - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_WEEK) + 7) % 7;
		// 2 days is 172,800,000 ms; at most 6 days, which fits an int. Time of day becomes UTC's,
		// replacing the noon shift.
		TimeZone.setDefault(new SimpleTimeZone((int) (days * AlarmManager.INTERVAL_DAY), "Fixed"));
	}

	static void send(Intent intent) {
		context().sendBroadcast(intent);
		// The receiver runs only when the main looper is idled, so state is read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the receiver the alarm for a profile, starting from the given ringer mode, and returns the mode after. */
	int ring(Class<?> receiver, int profile, int before) {
		// Setting the mode first makes a change, or none, visible in the return value.
		audio.setRingerMode(before);
		send(new Intent(context(), receiver).putExtra("profile_number", profile));
		return audio.getRingerMode();
	}

	@Test
	public void muteSilencesTheRingerOnlyOnTheProfilesDays() {
		today(Calendar.WEDNESDAY);
		store("Work", at(9, 0), at(17, 0), N, N, Y, N, N, N, N);
		store("Weekend", at(9, 0), at(17, 0), N, N, N, N, N, Y, Y);
		// Profile 2 is Weekend, not on Wednesday, so the ringer is left alone; Work, profile 1, is
		// on Wednesday and silences it.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ring(AlarmReceiver.class, 2, AudioManager.RINGER_MODE_NORMAL));
		assertEquals(AudioManager.RINGER_MODE_SILENT, ring(AlarmReceiver.class, 1, AudioManager.RINGER_MODE_NORMAL));
	}

	@Test
	public void unmuteFollowsTodayOrTheDayBeforeForAWindowAcrossMidnight() {
		today(Calendar.SUNDAY);
		store("Sunday", at(9, 0), at(17, 0), N, N, N, N, N, N, Y);
		store("Saturday", at(9, 0), at(17, 0), N, N, N, N, N, Y, N);
		store("Saturday night", at(22, 0), at(6, 0), N, N, N, N, N, Y, N);
		store("Sunday night", at(22, 0), at(6, 0), N, N, N, N, N, N, Y);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ring(AlarmReceiverUnMute.class, 1, AudioManager.RINGER_MODE_SILENT));
		// Profile 2, Saturday daytime: not today and not across midnight, so it stays silent.
		assertEquals(AudioManager.RINGER_MODE_SILENT, ring(AlarmReceiverUnMute.class, 2, AudioManager.RINGER_MODE_SILENT));
		// Profile 3 runs Saturday 22:00 to 06:00, so its end falls on Sunday and the unmute acts.
		assertEquals(AudioManager.RINGER_MODE_NORMAL, ring(AlarmReceiverUnMute.class, 3, AudioManager.RINGER_MODE_SILENT));
		// Profile 4 starts Sunday night, so its end belongs to Monday and Sunday's unmute does
		// nothing.
		assertEquals(AudioManager.RINGER_MODE_SILENT, ring(AlarmReceiverUnMute.class, 4, AudioManager.RINGER_MODE_SILENT));
	}

	@Test
	public void bootSchedulesEveryProfilesAlarmsForTheirNextTimesAndOtherActionsNone() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		store("Night", at(22, 0), at(6, 0), N, N, N, N, Y, Y, Y);
		send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setClass(context(), BootReceiver.class));
		// Only BOOT_COMPLETED schedules; another action sent to the same receiver leaves no
		// alarms.
		assertEquals(Collections.emptyList(), alarms(context()));

		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// At noon: Work's 9:00 has passed, so tomorrow, its 17:30 today; Night's 22:00 today,
		// 06:00 tomorrow.
		assertEquals(Arrays.asList(alarm("AlarmReceiver", 1, 1, tomorrow(9, 0)), alarm("AlarmReceiver", 2, 2, at(22, 0)),
				alarm("AlarmReceiverUnMute", 11, 1, at(17, 30)), alarm("AlarmReceiverUnMute", 12, 2, tomorrow(6, 0))), alarms(context()));
	}
}
