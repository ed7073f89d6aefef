/*
 * Robolectric tests that pin FormatUtils' output for set inputs, so each assertion is a worked
 * example of the expected text or value. The three tests cover clock-style durations, rounded
 * percentages and feet-and-inches heights; dates written and parsed in fixed US patterns; and how
 * position lists and full names are formed.
 */
package com.quavitor.coach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

/** The texts the screens show for durations, percentages, heights, dates and positions. */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

	@Test
	public void durationsPercentagesAndInches() {
		assertEquals("00:00:59", FormatUtils.formatDuration(59));
		// 3725 seconds is 1 h, 2 min and 5 s; 90000 seconds shows as 25 hours, not wrapped at 24.
		assertEquals("01:02:05", FormatUtils.formatDuration(3725));
		assertEquals("25:00:00", FormatUtils.formatDuration(90000));

		// 1/3 is 33.3 and gives 33, while 2/3 is 66.7 and gives 67, so the value is rounded to the
		// nearest whole number; a zero total gives 0.
		assertEquals(33, FormatUtils.formatPercents(1, 3));
		assertEquals(67, FormatUtils.formatPercents(2, 3));
		assertEquals(100, FormatUtils.formatPercents(4, 4));
		assertEquals(0, FormatUtils.formatPercents(5, 0));

		// 75 inches is 6 feet 3 inches.
		assertEquals("6' 3''", FormatUtils.formatInches(75));
		assertEquals("5' 0''", FormatUtils.formatInches(60));
	}

	@Test
	public void datesAreWrittenAndReadInUsFormats() throws Exception {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the date can equal one parsed with
		// minute precision.
		calendar.clear();
		calendar.set(2016, Calendar.DECEMBER, 5, 13, 7);
		Date date = calendar.getTime();

		assertEquals("12/05/2016", FormatUtils.formatDateDefault(date));
		assertEquals("December 5, 2016", FormatUtils.formatDate(date, FormatUtils.LONG_DATE_FORMAT));
		// 13:07 is written in 12-hour form as 01:07 PM.
		assertEquals("12/05/2016 01:07 PM", FormatUtils.formatDate(date, FormatUtils.DATE_WITH_TIME_FORMAT));
		assertEquals("01:07 PM", FormatUtils.formatTime(date));
		assertEquals(date, FormatUtils.parseDate("12/05/2016 01:07 PM", FormatUtils.DATE_WITH_TIME_FORMAT));

		// A date-only parse yields midnight of that day.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		assertEquals(calendar.getTime(), FormatUtils.parseDateDefault("12/05/2016"));
		// An empty string and null both give null.
		assertNull(FormatUtils.parseDateDefault(""));
		assertNull(FormatUtils.formatDateDefault(null));
	}

	@Test
	public void positionsAndNames() {
		assertEquals("GUARD, FORWARD", FormatUtils.resolvePositions(new String[] { "GUARD", "FORWARD" }));
		assertEquals("", FormatUtils.resolvePositions(null));

		DrillDefinitionDetail first = new DrillDefinitionDetail();
		first.positions = new String[] { "FORWARD", "GUARD" };
		DrillDefinitionDetail second = new DrillDefinitionDetail();
		second.positions = new String[] { "GUARD" };
		WorkoutDrillDefinitionDetail workout = new WorkoutDrillDefinitionDetail();
		workout.drillDefinitionDetail = new DrillDefinitionDetail[] { first, second, new DrillDefinitionDetail() };
		// Positions are merged across the drills: FORWARD and GUARD from the first, GUARD again
		// from the second and none from the third give GUARD, FORWARD.
		assertArrayEquals(new String[] { "GUARD", "FORWARD" }, FormatUtils.getPositions(RuntimeEnvironment.getApplication(), workout));
		workout.drillDefinitionDetail = new DrillDefinitionDetail[] { new DrillDefinitionDetail() };
		// When no drill has positions, the result is null rather than an empty array.
		assertNull(FormatUtils.getPositions(RuntimeEnvironment.getApplication(), workout));

		assertEquals("Pat Coach", FormatUtils.formatFullName("Pat", "Coach"));
		// A last name that is the literal text "null" is left out.
		assertEquals("Pat", FormatUtils.formatFullName("Pat", "null"));
	}
}
