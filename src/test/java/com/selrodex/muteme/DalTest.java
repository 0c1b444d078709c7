/*
 * Checks the profile store's contract through a real dal on Robolectric's database: insert returns
 * "inserted" for a new name and "updated" for a known one, look-ups by name and by row number,
 * deletion, and the highest row id. Each test opens a fresh dal before it and closes it after.
 */
package com.selrodex.muteme;

import static com.selrodex.muteme.Fixtures.at;
import static com.selrodex.muteme.Fixtures.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile store's rules. */
@RunWith(RobolectricTestRunner.class)
public class DalTest {

	dal db;

	@Before
	public void open() {
		db = new dal(context()).open();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Flattens a profile to one comparable string, for example "1 Work 08:15-16:45 falsetrue..."
	 * with the seven day flags run together, Monday first.
	 */
	static String describe(profiles p) {
		return p.getProfile_Number() + " " + p.getProfile_Name() + " " + p.getStart_Time() + "-" + p.getEnd_Time() + " "
				+ p.getMonday() + p.getTuesday() + p.getWednesday() + p.getThursday() + p.getFriday() + p.getSaturday() + p.getSunday();
	}

	@Test
	public void insertsANewNameAndUpdatesAnExistingOne() {
		// An empty store reports no records.
		assertFalse(db.checkAllRecords());
		// Times go in as epoch milliseconds from at(), but read back as "HH:mm", as describe
		// shows.
		assertEquals("inserted", db.insertRecord("Work", Long.toString(at(9, 0)), Long.toString(at(17, 30)), true, false, true, false, false, false, false));
		assertEquals("inserted", db.insertRecord("Night", Long.toString(at(22, 5)), Long.toString(at(6, 0)), false, false, false, false, true, true, true));
		// Same name as the first insert, so the row is rewritten in place and keeps number 1, with
		// new times and days.
		assertEquals("updated", db.insertRecord("Work", Long.toString(at(8, 15)), Long.toString(at(16, 45)), false, true, false, false, false, false, true));
		assertTrue(db.checkProfile("Work"));
		assertFalse(db.checkProfile("Gym"));
		// Two names, not three, because the update added no row.
		assertEquals(2, db.getProfileNames().size());
		// Each read appends to the dal's own list, so each look-up gets a new dal, as the app does.
		close();
		open();
		assertEquals("1 Work 08:15-16:45 falsetruefalsefalsefalsefalsetrue", describe(db.getProfile("Work").get(0)));
		close();
		open();
		assertEquals("2 Night 22:05-06:00 falsefalsefalsefalsetruetruetrue", describe(db.getProfileFromNum("2").get(0)));
	}

	@Test
	public void deletesByNameAndKnowsTheNewestId() {
		db.insertRecord("Work", Long.toString(at(9, 0)), Long.toString(at(17, 0)), true, true, true, true, true, false, false);
		db.insertRecord("Gym", Long.toString(at(7, 0)), Long.toString(at(8, 0)), false, true, false, true, false, false, false);
		assertEquals(2, db.getMaxRecordID());
		db.deleteItem("Gym");
		assertFalse(db.checkProfile("Gym"));
		// After the newest row goes, the maximum drops to 1, so the value is read from the rows
		// still stored, not kept as a running counter.
		assertEquals(1, db.getMaxRecordID());
		// A number with no row gives an empty list rather than null.
		assertTrue(db.getProfileFromNum("2").isEmpty());
		db.deleteItem("Work");
		assertFalse(db.checkAllRecords());
	}
}
