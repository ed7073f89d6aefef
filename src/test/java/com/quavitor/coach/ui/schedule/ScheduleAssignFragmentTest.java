/*
 * Robolectric tests of the screen used to pick a workout or drill to assign, inside the schedule
 * section. setUp builds the team "Hawks" with jmiller through Fixture, opens dashboard section 2
 * and taps assign_text. It keeps the resulting list, whose rows are read by asking its adapter for
 * fresh views. Taps on filters use Fixture.click, which idles twice and answers requests. Row
 * clicks use Fixture.settle, because they open a detail dialog. The definition names and counts
 * come from the server's seeded catalogue.
 */
package com.quavitor.coach.ui.schedule;

import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding a workout or drill to assign, and their detail dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAssignFragmentTest {

	private DashboardActivity activity;
	/**
	 * Holds workouts or drills, depending on the type picked.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Fixture.team("jmiller");
		activity = Fixture.open(2);
		click(activity.findViewById(R.id.assign_text));
		list = (ListView) activity.findViewById(R.id.assign_list);
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * Rows are read from the adapter rather than from laid-out children, so items off-screen are
	 * included.
	 */
	private List<String> names() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(text(list.getAdapter().getView(i, null, list), R.id.item_name));
		return out;
	}

	/**
	 * Uses settle, not idle, because the row opens a detail dialog.
	 */
	private void clickRow(int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Fixture.settle();
	}

	@Test
	public void searchOwnerAndPositionFiltersFindDefinitions() {
		// Workouts are the type shown first.
		assertEquals(Arrays.asList("Perimeter Work", "Shooting Basics"), names());
		assertEquals("3 DRILLS | GUARD, FORWARD, CENTER", text(list.getAdapter().getView(1, null, list), R.id.item_extra));
		assertEquals("CREATED BY: staff", text(list.getAdapter().getView(1, null, list), R.id.item_owner));

		((TextView) activity.findViewById(R.id.search_field)).setText("BASIC");
		// "BASIC" matches "Shooting Basics", so the search ignores case.
		assertEquals(Arrays.asList("Shooting Basics"), names());
		((TextView) activity.findViewById(R.id.search_field)).setText("");

		click(activity.findViewById(R.id.drill_text));
		assertEquals(Arrays.asList("Corner Threes", "Free Throws", "Paint Finishes", "Wing Jumpers"), names());
		// Center alone keeps two drills. Adding guard shows all four, so a drill matching any
		// selected position is kept. Dropping center then leaves the three guard drills.
		click(activity.findViewById(R.id.center_text));
		assertEquals(Arrays.asList("Free Throws", "Paint Finishes"), names());
		click(activity.findViewById(R.id.guard_text));
		assertEquals(Arrays.asList("Corner Threes", "Free Throws", "Paint Finishes", "Wing Jumpers"), names());
		click(activity.findViewById(R.id.center_text));
		assertEquals(Arrays.asList("Corner Threes", "Free Throws", "Wing Jumpers"), names());

		Spinner owners = (Spinner) activity.findViewById(R.id.owner_spinner);
		Adapter adapter = owners.getAdapter();
		assertEquals(Arrays.asList("ALL", "staff"), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
		// After an owner is picked, the list holds all four drills again, Paint Finishes included,
		// so the guard-only filter above no longer narrows it.
		owners.setSelection(1);
		Fixture.idle();
		assertEquals(Arrays.asList("Corner Threes", "Free Throws", "Paint Finishes", "Wing Jumpers"), names());
	}

	/** A type picked again before the other type's list arrives shows its own list. */
	@Test
	public void switchingBackBeforeTheDrillsArriveShowsTheWorkouts() {
		// No settling happens between the two clicks, so the drill list is still unanswered when
		// workouts are picked again.
		activity.findViewById(R.id.drill_text).performClick();
		activity.findViewById(R.id.workout_text).performClick();
		Fixture.settle();
		assertEquals(Arrays.asList("Perimeter Work", "Shooting Basics"), names());
	}

	@Test
	public void detailDialogsShowTheDrillsAndTheirShots() {
		// Row 1 is "Shooting Basics".
		clickRow(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Shooting Basics", text(dialog.getWindow().getDecorView(), R.id.workout_name));
		// The dialog adds the workout's total shots ahead of the list's drill count and positions.
		assertEquals("60 SHOTS TOTAL | 3 DRILLS | GUARD, FORWARD, CENTER", text(dialog.getWindow().getDecorView(), R.id.workout_extra));
		ViewGroup drills = (ViewGroup) dialog.findViewById(R.id.drill_container);
		assertEquals(3, drills.getChildCount());
		// Drills are numbered in order and upper-cased in the dialog.
		assertEquals("1. CORNER THREES", text(drills.getChildAt(0), R.id.drill_name));
		assertEquals("20 SHOTS | GUARD, FORWARD", text(drills.getChildAt(0), R.id.drill_extra));
		// Closes the workout dialog before the drill dialog is opened.
		dialog.dismiss();

		click(activity.findViewById(R.id.drill_text));
		// In the drill list, row 1 is "Free Throws".
		clickRow(1);
		dialog = ShadowDialog.getLatestDialog();
		// A drill dialog fills drill_name and drill_extra rather than the workout ids.
		assertEquals("Free Throws", text(dialog.getWindow().getDecorView(), R.id.drill_name));
		assertEquals("20 SHOTS TOTAL | GUARD, FORWARD, CENTER", text(dialog.getWindow().getDecorView(), R.id.drill_extra));
	}
}
