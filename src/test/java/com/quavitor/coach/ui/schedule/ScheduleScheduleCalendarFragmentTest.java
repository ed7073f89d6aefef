/*
 * Robolectric tests cover the schedule calendar's week view with the default time zone moved one
 * hour west of UTC. Each test seeds series, opens the dashboard, goes to the schedule and switches
 * to the calendar. It then reads the item count of each column as a seven-character string and
 * checks the headers, paging and the month spinner. setUp swaps the JVM-wide default zone and
 * tearDown restores it after stopping the host, so later tests run in their own zone.
 */
package com.quavitor.coach.ui.schedule;

import static com.quavitor.coach.ui.schedule.Fixture.at;
import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.day;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The calendar week, prev/next and the month spinner, a day's items. Runs one hour west of
 * UTC, where a week started at UTC midnight would begin a day early (except from 00:00 to 01:00 UTC).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScheduleCalendarFragmentTest {

	/**
	 * Day columns in display order, left to right; counts() reads them in this order.
	 */
	private static final int[] COLUMNS = { R.id.column1, R.id.column2, R.id.column3, R.id.column4, R.id.column5, R.id.column6, R.id.column7 };

	private TimeZone zone;
	private DashboardActivity activity;

	@Before
	public void setUp() throws Exception {
		// Saved so tearDown can put the JVM-wide default back.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Atlantic/Cape_Verde"));
		Fixture.team("jmiller", "dkowalski");
	}

	@After
	public void tearDown() {
		TestHost.stop();
		TimeZone.setDefault(zone);
	}

	private static String weekday(int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(day(offset));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so ALL_DAYS is indexed
		// Sunday-first.
		return Fixture.ALL_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private void openCalendar() {
		activity = Fixture.open(2);
		click(activity.findViewById(R.id.schedule_text));
		click(activity.findViewById(R.id.calendar_img));
	}

	/** Number of items drawn in each of the seven columns. */
	private String counts() {
		String out = "";
		for (int id : COLUMNS)
			out += ((ViewGroup) activity.findViewById(id)).getChildCount();
		return out;
	}

	@Test
	public void weekStartsTodayAndShowsEachDaysItems() {
		// The workout repeats only on the weekdays of day 1 and day 4, through day 10.
		Fixture.workout(1, "DAILY", day(0), day(10), new String[] { weekday(1), weekday(4) }, "jmiller");
		Fixture.drill("seed-drill-4", "ONCE", at(2, 10), at(2, 10), new String[0], "dkowalski");

		openCalendar();

		assertEquals(FormatUtils.formatDate(day(0), "MMM. dd"), text(activity, R.id.label1));
		assertEquals(FormatUtils.formatDate(day(0), "EEEE"), text(activity, R.id.header1));
		assertEquals(FormatUtils.formatDate(day(0), "MMM dd") + " - " + FormatUtils.formatDate(day(6), "MMM dd, yyyy"),
				text(activity, R.id.period_text));
		// The week starts today in column 1: the workout on day 1 (column 2), the drill on day 2
		// (column 3) and the workout on day 4 (column 5).
		assertEquals("0110100", counts());
		assertEquals("Wing Jumpers", ((TextView) ((ViewGroup) activity.findViewById(R.id.column3)).getChildAt(0)).getText().toString());

		// Tapping the third column's container lists that day's items, here only the drill.
		click(activity.findViewById(R.id.container3));
		ViewGroup dayList = (ViewGroup) activity.findViewById(R.id.list_container);
		assertEquals(1, dayList.getChildCount());
		assertEquals("Wing Jumpers", text(dayList.getChildAt(0), R.id.item_name));

		click(activity.findViewById(R.id.period_next_button));
		assertEquals(FormatUtils.formatDate(day(7), "MMM. dd"), text(activity, R.id.label1));
		// Next week spans days 7 to 13. The workout falls on day 8, which has day 1's weekday; day
		// 11 has day 4's weekday but is past the end on day 10.
		assertEquals("0100000", counts());
		Calendar c = Calendar.getInstance();
		c.setTime(day(7));
		// Spinner positions are zero-based months, matching Calendar.MONTH.
		assertEquals(c.get(Calendar.MONTH), ((Spinner) activity.findViewById(R.id.month_spinner)).getSelectedItemPosition());
	}

	// A series sent with the afternoon hour it was picked at holds its first and its last day.
	@Test
	public void seriesPickedInTheAfternoonShowsOnItsFirstAndLastDay() {
		// Start and end both carry 15:00, and the only days are the weekdays of day 0 and day 6.
		Fixture.workout(1, "DAILY", at(0, 15), at(6, 15), new String[] { weekday(0), weekday(6) }, "jmiller");
		activity = Fixture.open(2);
		click(activity.findViewById(R.id.schedule_text));
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.schedule_list_container);
		// Two headers and two items, for today and for day 6.
		assertEquals(4, list.getChildCount());
		assertEquals(FormatUtils.formatDate(day(6), "EEEE, MMMM dd, yyyy"), ((TextView) list.getChildAt(2)).getText().toString());
		click(activity.findViewById(R.id.calendar_img));
		// Both ends show in the calendar too, in the first and seventh columns.
		assertEquals("1000001", counts());
	}

	@Test
	public void pickingAMonthJumpsToItsFirstDay() {
		openCalendar();
		Calendar c = Calendar.getInstance();
		// The next month, with December (11) wrapping to January (0).
		int month = (c.get(Calendar.MONTH) + 1) % 12;

		((Spinner) activity.findViewById(R.id.month_spinner)).setSelection(month);
		Fixture.idle();

		// The day is set to 1 before the month, so a 31st cannot roll over into the following
		// month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month);
		Date first = c.getTime();
		assertEquals(FormatUtils.formatDate(first, "MMM. dd"), text(activity, R.id.label1));
		assertEquals(FormatUtils.formatDate(first, "EEEE"), text(activity, R.id.header1));
	}
}
