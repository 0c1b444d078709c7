/*
 * Drives the list tab and the form tab through main the way a user does: selecting rows, pressing
 * edit, new, delete and save, and answering the two time dialogs. Helpers switch tabs as a side
 * effect: list(), row() and select() always bring tab 0 forward, and click() and form() act on
 * whichever tab is current, so the order of helper calls decides which screen a button press
 * reaches. Profiles stored before launch() appear in the list when it first loads. The noon rule
 * decides which stored times have passed today, and so which alarms land tomorrow.
 */
package com.selrodex.muteme;

import static com.selrodex.muteme.Fixtures.alarm;
import static com.selrodex.muteme.Fixtures.alarms;
import static com.selrodex.muteme.Fixtures.at;
import static com.selrodex.muteme.Fixtures.context;
import static com.selrodex.muteme.Fixtures.noon;
import static com.selrodex.muteme.Fixtures.pending;
import static com.selrodex.muteme.Fixtures.N;
import static com.selrodex.muteme.Fixtures.Y;
import static com.selrodex.muteme.Fixtures.store;
import static com.selrodex.muteme.Fixtures.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The list and form tabs, driven through main as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest {

	@Rule
	public TestRule noon = noon();

	main app;

	/**
	 * Stores done before this are shown at once; stores done after need the list tab to be shown
	 * again.
	 */
	void launch() {
		app = Robolectric.buildActivity(main.class).setup().get();
	}

	ListView list() {
		// Forces the list tab, so any later click() or form() call now acts on the list screen.
		app.getTabHost().setCurrentTab(0);
		return (ListView) app.getCurrentActivity().findViewById(R.id.lvProfile);
	}

	View row(int position) {
		ListView list = list();
		// Builds a fresh row each call, so a row taken before a selection does not show the new
		// highlight.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	void select(int position) {
		// Passes the position as the item id as well.
		list().performItemClick(row(position), position, position);
	}

	void click(int id) {
		// Only reaches buttons of the current tab's activity; a button on the other tab gives a
		// null view.
		app.getCurrentActivity().findViewById(id).performClick();
	}

	View form() {
		// Gives the form only while tab 1 is current.
		return app.getCurrentActivity().getWindow().getDecorView();
	}

	static int colour(View row) {
		// Fails with a ClassCastException if the name view's background is not a plain colour.
		return ((ColorDrawable) row.findViewById(R.id.tvProfileName).getBackground()).getColor();
	}

	@Test
	public void listShowsProfilesSelectsOneAndReloadsWhenItsTabComesBack() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		store("Night", at(22, 0), at(6, 0), N, N, N, N, Y, Y, Y);
		launch();
		View work = row(0);
		assertEquals("Work", text(work, R.id.tvProfileName));
		// The day text keeps a trailing space after each day.
		assertEquals("Days: Mon Wed ", text(work, R.id.tvDays));
		assertEquals("Mute from: 09:00 until: 17:30", text(work, R.id.tvStartTime));
		assertEquals("Days: Fri Sat Sun ", text(row(1), R.id.tvDays));

		select(1);
		// Rows built after the click carry the selection: white for others, green for the selected
		// one.
		assertEquals(Color.WHITE, colour(row(0)));
		assertEquals(Color.GREEN, colour(row(1)));

		store("Gym", at(7, 0), at(8, 0), N, Y, N, N, N, N, N);
		// Switching away and back through list() makes the list tab reload from the store, so Gym
		// now appears.
		app.getTabHost().setCurrentTab(1);
		assertEquals(3, list().getAdapter().getCount());
		assertEquals("Gym", text(row(2), R.id.tvProfileName));
	}

	@Test
	public void newOpensABlankForm() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		launch();
		select(0);
		click(R.id.btnEditProfile);
		// Returns to the list tab, because btnNewProfile lives there and the edit just moved to
		// the form.
		list();
		click(R.id.btnNewProfile);
		assertEquals(1, app.getTabHost().getCurrentTab());
		// The form is blank even though the edit before it filled it.
		assertEquals("", text(form(), R.id.etProfileName));
		assertFalse(((CheckBox) form().findViewById(R.id.cbMonday)).isChecked());
	}

	@Test
	public void editFillsTheFormFromTheDatabaseOrAsksForASelection() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		launch();
		click(R.id.btnEditProfile);
		// With nothing selected, edit only shows a toast and stays on the list tab.
		assertEquals("Select a profile item first.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getTabHost().getCurrentTab());

		select(0);
		click(R.id.btnEditProfile);
		assertEquals(1, app.getTabHost().getCurrentTab());
		assertEquals("Work", text(form(), R.id.etProfileName));
		assertEquals("09:00", text(form(), R.id.tvlblStartTime));
		assertEquals("17:30", text(form(), R.id.tvlblEndTime));
		assertTrue(((CheckBox) form().findViewById(R.id.cbMonday)).isChecked());
		assertFalse(((CheckBox) form().findViewById(R.id.cbTuesday)).isChecked());
		assertTrue(((CheckBox) form().findViewById(R.id.cbWednesday)).isChecked());
	}

	@Test
	public void deleteCancelsTheAlarmsAndRemovesTheRowBeingEditedOrAsksForASelection() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		store("Home", at(20, 0), at(21, 0), Y, N, N, N, N, N, N);
		// Boot scheduling gives each stored profile a mute and an unmute alarm, two each for two
		// profiles.
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling runs the receiver that the broadcast queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, alarms(context()).size());

		launch();
		click(R.id.btnDeleteProfile);
		assertEquals("Select an item to delete.", ShadowToast.getTextOfLatestToast());

		select(0);
		click(R.id.btnEditProfile);
		list();
		// Deletes Work, the profile selected and loaded into the form, and cancels its alarms.
		click(R.id.btnDeleteProfile);
		assertEquals("Deleted profile Work and cancelled the pending mute.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Home", text(row(0), R.id.tvProfileName));
		dal db = new dal(context()).open();
		assertFalse(db.checkProfile("Work"));
		db.close();
		// Work is profile 1: its mute request code is 1 and its unmute 11, the number plus 10;
		// Home's 2 and 12 stay.
		assertFalse(pending(AlarmReceiver.class, 1));
		assertFalse(pending(AlarmReceiverUnMute.class, 11));
		assertTrue(pending(AlarmReceiver.class, 2));
		assertTrue(pending(AlarmReceiverUnMute.class, 12));
		app.getTabHost().setCurrentTab(1);
		// The form that showed the deleted profile is cleared.
		assertEquals("", text(form(), R.id.etProfileName));
	}

	void pickTime(int hour, int minute) {
		// Takes the latest dialog shown; it must still be open.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's listener finish, which for the start time opens the end time
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setTimeAsksForTheStartThenTheEnd() {
		launch();
		app.getTabHost().setCurrentTab(1);
		click(R.id.btnSetTime);
		// The first dialog sets the start; the next latestDialog is the end dialog opened after
		// it.
		pickTime(22, 30);
		assertEquals("22:30", text(form(), R.id.tvlblStartTime));
		pickTime(6, 5);
		assertEquals("22:30", text(form(), R.id.tvlblStartTime));
		// Minutes and hours are zero-padded.
		assertEquals("06:05", text(form(), R.id.tvlblEndTime));
	}

	/**
	 * Leaves the form tab current, so a following click(R.id.btnSetAlarm) reaches the form.
	 */
	void fillForm(String name, int day) {
		app.getTabHost().setCurrentTab(1);
		((TextView) form().findViewById(R.id.etProfileName)).setText(name);
		((CheckBox) form().findViewById(day)).setChecked(true);
		click(R.id.btnSetTime);
		pickTime(22, 0);
		pickTime(6, 30);
	}

	@Test
	public void saveRefusesABlankName() {
		launch();
		fillForm("   ", R.id.cbMonday);
		click(R.id.btnSetAlarm);
		// A name of only spaces counts as blank; the form tab stays shown and nothing is stored.
		assertEquals("Cannot have a blank profile name", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getTabHost().getCurrentTab());
		dal db = new dal(context()).open();
		assertFalse(db.checkAllRecords());
		db.close();
	}

	@Test
	public void saveAddsTheProfileAndSchedulesEveryProfilesAlarms() {
		store("Work", at(9, 0), at(17, 30), Y, N, Y, N, N, N, N);
		launch();
		fillForm("Night", R.id.cbFriday);
		// Taken before the save, because the save switches to the list tab and form() would then
		// return the list.
		View form = form();
		click(R.id.btnSetAlarm);
		assertEquals("Added new profile to your list.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app.getTabHost().getCurrentTab());
		assertEquals("Night", text(row(1), R.id.tvProfileName));
		assertEquals("Days: Fri ", text(row(1), R.id.tvDays));
		assertEquals("Mute from: 22:00 until: 06:30", text(row(1), R.id.tvStartTime));
		// Work starts at 9:00, already past at noon, so tomorrow; it ends at 17:30 today. Night
		// starts at 22:00 today and ends 06:30 tomorrow. The form activity's own AlarmManager
		// holds them.
		assertEquals(Arrays.asList(alarm("AlarmReceiver", 1, 1, tomorrow(9, 0)), alarm("AlarmReceiver", 2, 2, at(22, 0)),
				alarm("AlarmReceiverUnMute", 11, 1, at(17, 30)), alarm("AlarmReceiverUnMute", 12, 2, tomorrow(6, 30))), alarms(form.getContext()));
		app.getTabHost().setCurrentTab(1);
		// The form is cleared after a save.
		assertEquals("", text(form(), R.id.etProfileName));
	}

	@Test
	public void saveUpdatesAProfileWithTheSameName() {
		store("Night", at(21, 0), at(5, 0), N, N, N, N, Y, N, N);
		launch();
		fillForm("Night", R.id.cbSaturday);
		click(R.id.btnSetAlarm);
		assertEquals("Profile updated.", ShadowToast.getTextOfLatestToast());
		// Same name, so the row is updated, not added.
		assertEquals(1, list().getAdapter().getCount());
		// The stored days are replaced by the form's, not merged: Friday is gone.
		assertEquals("Days: Sat ", text(row(0), R.id.tvDays));
		assertEquals("Mute from: 22:00 until: 06:30", text(row(0), R.id.tvStartTime));
	}
}
