/*
 * Robolectric tests cover the schedule list, which groups series items under one header per day.
 * Each test seeds series for a two-player team and opens the dashboard and the schedule tab. It
 * then flattens the list into header texts and item names with shown(), so the expected order can
 * be compared as one list. The tests cover the day grouping and item details, the filter spinner,
 * a weekday left out of a daily series, and deleting a drill through its confirm dialog, checked
 * both in the list and in the stored schedule.
 */
package com.quavitor.coach.ui.schedule;

import static com.quavitor.coach.ui.schedule.Fixture.ALL_DAYS;
import static com.quavitor.coach.ui.schedule.Fixture.at;
import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.day;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The schedule list by day, its player filter, and deleting a series. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScheduleListFragmentTest {

	/**
	 * Set by openList; the tests read views from it.
	 */
	private DashboardActivity activity;

	@Before
	public void setUp() throws Exception {
		Fixture.team("jmiller", "dkowalski");
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	private ViewGroup openList() {
		activity = Fixture.open(2);
		click(activity.findViewById(R.id.schedule_text));
		return (ViewGroup) activity.findViewById(R.id.schedule_list_container);
	}

	/** Header texts and item names in the order shown. */
	private static List<String> shown(ViewGroup list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Day headers are bare STTextView children; every other child is an item row, read by
			// its name field.
			out.add(child instanceof STTextView ? ((STTextView) child).getText().toString() : text(child, R.id.item_name));
		}
		return out;
	}

	private static String header(Date date) {
		return FormatUtils.formatDate(date, "EEEE, MMMM dd, yyyy");
	}

	@Test
	public void listGroupsItemsByDayAndFiltersByPlayer() {
		Fixture.workout(1, "DAILY", day(0), day(3), ALL_DAYS, "jmiller", "dkowalski");
		// The drill is for jmiller only, on day 2.
		Fixture.drill("seed-drill-4", "ONCE", at(2, 10), at(2, 10), new String[0], "jmiller");

		ViewGroup list = openList();

		String today = activity.getString(R.string.today), tomorrow = activity.getString(R.string.tomorrow);
		// Today and tomorrow get word labels and later days a full date header; on day 2 the drill
		// comes before the workout.
		assertEquals(Arrays.asList(today, "Shooting Basics", tomorrow, "Shooting Basics", header(day(2)), "Wing Jumpers",
				"Shooting Basics", header(day(3)), "Shooting Basics"), shown(list));
		assertEquals("2 Players Assigned", text(list.getChildAt(1), R.id.item_extra));
		// Days are listed Sunday-first, joined with " | ".
		assertEquals("SUNDAY | MONDAY | TUESDAY | WEDNESDAY | THURSDAY | FRIDAY | SATURDAY", text(list.getChildAt(1), R.id.item_info));

		Spinner filter = (Spinner) activity.findViewById(R.id.team_spinner);
		// Item 0 is the team, shown as Hawks, and later items are players, with dkowalski at 2.
		assertEquals("Hawks", filter.getAdapter().getItem(0));
		assertEquals("dkowalski", filter.getAdapter().getItem(2));
		// Filtering to dkowalski drops the drill assigned only to jmiller, leaving the workout on
		// each day.
		filter.setSelection(2);
		// Runs pending work so the selection is applied and the list rebuilt.
		Fixture.idle();

		list = (ViewGroup) activity.findViewById(R.id.schedule_list_container);
		assertEquals(Arrays.asList(today, "Shooting Basics", tomorrow, "Shooting Basics", header(day(2)), "Shooting Basics",
				header(day(3)), "Shooting Basics"), shown(list));
	}

	@Test
	public void dailyItemRepeatsOnItsDaysFromItsStartDateOnly() {
		Calendar c = Calendar.getInstance();
		c.setTime(day(3));
		List<String> days = new ArrayList<String>(Arrays.asList(ALL_DAYS));
		// The int argument picks the remove(int index) overload, dropping day 3's weekday by its
		// Sunday-first index.
		days.remove(c.get(Calendar.DAY_OF_WEEK) - 1);
		// Six days remain, and the series runs from day 2 to day 4.
		Fixture.workout(2, "DAILY", day(2), day(4), days.toArray(new String[6]), "jmiller");

		ViewGroup list = openList();

		// Day 3 is skipped because its weekday was removed, and nothing appears before the start
		// on day 2.
		assertEquals(Arrays.asList(header(day(2)), "Perimeter Work", header(day(4)), "Perimeter Work"), shown(list));
	}

	@Test
	public void deleteRemovesTheSeriesAfterConfirming() {
		Fixture.workout(1, "DAILY", day(0), day(1), ALL_DAYS, "jmiller", "dkowalski");
		Fixture.drill("seed-drill-4", "ONCE", at(1, 10), at(1, 10), new String[0], "jmiller");
		ViewGroup list = openList();
		// The rows are the today header, the workout, the tomorrow header and then tomorrow's
		// items, with the drill at index 4.
		View drillRow = list.getChildAt(4);
		assertEquals("Wing Jumpers", text(drillRow, R.id.item_name));

		// Tapping the row's text expands it to show the players grid and the delete control.
		click(drillRow.findViewById(R.id.text_container));
		assertEquals(View.VISIBLE, drillRow.findViewById(R.id.container_grid).getVisibility());
		assertEquals(View.VISIBLE, drillRow.findViewById(R.id.delete_container).getVisibility());
		// The grid shows the player's full name, not the username.
		assertEquals("Jake Miller", text(((ViewGroup) drillRow.findViewById(R.id.container_grid)).getChildAt(0), R.id.player_name));
		click(drillRow.findViewById(R.id.delete_label));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm message ends with the name of the item being deleted.
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_msg3)).getText().toString().endsWith(": Wing Jumpers"));
		click(dialog.findViewById(R.id.right_button));

		// Deleting the only drill leaves the drill array unset, while the workout series stays.
		assertNull(Fixture.schedule().scheduleDrill);
		assertEquals(1, Fixture.schedule().scheduleWorkout.length);
		list = (ViewGroup) activity.findViewById(R.id.schedule_list_container);
		assertEquals(Arrays.asList(activity.getString(R.string.today), "Shooting Basics", activity.getString(R.string.tomorrow),
				"Shooting Basics"), shown(list));
	}
}
