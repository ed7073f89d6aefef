/*
 * A Robolectric test of the schedule overview seeds a two-player team with one daily workout and
 * two one-time drills, then opens the dashboard. It checks the summary figures, the today and
 * recent lists with their completion percentages, and the per-player results shown when a today
 * row is expanded. Completion comes from the results the fixture seeds, as the test's own comment
 * sets out.
 */
package com.quavitor.coach.ui.schedule;

import static com.quavitor.coach.ui.schedule.Fixture.ALL_DAYS;
import static com.quavitor.coach.ui.schedule.Fixture.at;
import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.day;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overview's figures, its today and recent lists and each player's progress. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleOverviewFragmentTest {

	@After
	public void tearDown() {
		TestHost.stop();
	}

	@Test
	public void overviewShowsTodaysFiguresListsAndPlayersProgress() throws Exception {
		Fixture.team("jmiller", "dkowalski");
		// Seeded results: both did workout 1 three days ago, only jmiller today; both shot free
		// throws today; jmiller did the paint drill yesterday.
		Fixture.workout(1, "DAILY", day(-3), day(8), ALL_DAYS, "jmiller", "dkowalski");
		// Start and end are the same moment, so each drill occupies a single day.
		Fixture.drill("seed-drill-2", "ONCE", at(0, 12), at(0, 12), new String[0], "jmiller", "dkowalski");
		Fixture.drill("seed-drill-3", "ONCE", at(-1, 12), at(-1, 12), new String[0], "jmiller");

		DashboardActivity activity = Fixture.open(2);

		// Today holds two items, the daily workout and the free-throw drill.
		assertEquals("2", text(activity, R.id.today_lbl));
		// Today has four player slots (two on the workout, two on the drill) and three are done:
		// jmiller's workout and both free-throw results, so 3 of 4 = 75%.
		assertEquals("75%", text(activity, R.id.complete_lbl));
		// Only the daily workout recurs tomorrow; both drills are single days.
		assertEquals("1", text(activity, R.id.tomorrow_lbl));
		// Three series were seeded: one workout and two drills.
		assertEquals("3", text(activity, R.id.scheduled_lbl));
		// completed player-days: workout 2 + 0 + 0 + 1, free throws 2, paint drill 1
		assertEquals("6", text(activity, R.id.accomplished_lbl));

		ViewGroup today = (ViewGroup) activity.findViewById(R.id.container_today);
		assertEquals(2, today.getChildCount());
		assertEquals("Free Throws", text(today.getChildAt(0), R.id.item_name));
		assertEquals("100% (2 of 2 complete)", text(today.getChildAt(0), R.id.item_info));
		View workoutRow = today.getChildAt(1);
		assertEquals("Shooting Basics", text(workoutRow, R.id.item_name));
		assertEquals("2 Players Assigned", text(workoutRow, R.id.item_extra));
		// Only jmiller finished today's workout, so 1 of 2 = 50%.
		assertEquals("50% (1 of 2 complete)", text(workoutRow, R.id.item_info));
		ViewGroup recent = (ViewGroup) activity.findViewById(R.id.container_recent);
		// Recent shows only yesterday's drill, not the workout's earlier days.
		assertEquals(1, recent.getChildCount());
		assertEquals("Paint Finishes", text(recent.getChildAt(0), R.id.item_name));
		assertEquals("100% (1 of 1 complete)", text(recent.getChildAt(0), R.id.item_info));

		click(workoutRow.findViewById(R.id.text_container));
		assertEquals(View.VISIBLE, workoutRow.findViewById(R.id.container_parent).getVisibility());
		// The expanded row splits players into two columns, the first player on the left and the
		// second on the right.
		View left = ((ViewGroup) workoutRow.findViewById(R.id.container_left)).getChildAt(0);
		View right = ((ViewGroup) workoutRow.findViewById(R.id.container_right)).getChildAt(0);
		assertEquals("jmiller", text(left, R.id.player_name));
		// 45 makes of 66 shots in 33 minutes today
		assertEquals("68% | 00:33:00", text(left, R.id.player_info));
		assertEquals("dkowalski", text(right, R.id.player_name));
		// A player with no result today shows zero percent and zero time.
		assertEquals("0% | 00:00:00", text(right, R.id.player_info));
	}
}
