/*
 * Robolectric tests of the player details screen reached from the Players section. setUp builds
 * the same "Tigers" team, opens section 1, clicks the tile in the first guard slot and builds the
 * details activity from the Intent the dashboard started. Every click or list pick is followed by
 * HomeFixture.settle, which runs one second of delayed main-looper work and answers the requests
 * it started. Most expected values are fetched from the server with the same requests and
 * arguments the screen uses, so the tests check formatting. Literal values such as height, weight
 * and the 8 workouts come from the seeded server data.
 */
package com.quavitor.coach.ui.players;

import static com.quavitor.coach.ui.home.HomeFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.GetPlayerOverviewShots;
import com.quavitor.coach.net.requests.GetPlayerPerformanceSummary;
import com.quavitor.coach.net.requests.GetPlayerStatistics;
import com.quavitor.coach.net.requests.GetWorkoutDetailRequest;
import com.quavitor.coach.net.requests.GetWorkoutHistoryListRequest;
import com.quavitor.coach.profiles.PlayerOverviewShots;
import com.quavitor.coach.profiles.PlayerPerformance;
import com.quavitor.coach.profiles.PlayerPerformanceSummary;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.Workout;
import com.quavitor.coach.profiles.WorkoutUserHistory;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.home.HomeFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

/** The player details opened from the Players section on Jake Miller (jmiller), and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class PlayersInfoTest {

	/**
	 * Its id is passed to every request used to compute expected values.
	 */
	private TeamProfile team;
	/**
	 * The details activity's decor view; every lookup goes through it.
	 */
	private View screen;

	@Before
	public void setUp() throws Exception {
		HomeFixture.reset();
		team = HomeFixture.team("Tigers");
		DashboardActivity dashboard = HomeFixture.dashboard();
		TestHost.openSection(dashboard, 1);
		((ViewGroup) dashboard.findViewById(R.id.layout_g1)).getChildAt(0).performClick();
		// Robolectric does not launch the started activity itself, so it is built by hand from the
		// same Intent and receives its extras.
		FragmentContainerActivity details = Robolectric.buildActivity(FragmentContainerActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		// Settling answers the details screen's first requests before any view is read.
		HomeFixture.settle();
		screen = details.getWindow().getDecorView();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * Clicks, then settles so the requests the click started are answered before asserting.
	 */
	private void tap(int id) {
		screen.findViewById(id).performClick();
		HomeFixture.settle();
	}

	/**
	 * Builds the row with no recycled view and passes the position as the row id as well.
	 */
	private void pick(int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		HomeFixture.settle();
	}

	/**
	 * Example: share(6, 8) gives "6/8".
	 */
	private static String share(int makes, int attempts) {
		return makes + "/" + attempts;
	}

	/** The summary shows the server's figures for the player, and picking another player shows theirs. */
	@Test
	public void summaryShowsThePlayerAndSwitches() {
		// Fetched with the same player and team arguments the screen sends.
		PlayerPerformanceSummary summary = TestHost.call(GetPlayerPerformanceSummary.class, GetPlayerPerformanceSummary.createArguments("jmiller", team.id))
				.getParcelable(GetPlayerPerformanceSummary.RESULT_PLAYER_PERFORMANCE_SUMMARY);
		assertEquals("Jake Miller", text(screen, R.id.name_lbl));
		// "10" follows from HomeFixture.team: jmiller is the first row, so his jersey number is 10
		// + 0.
		assertEquals("10", text(screen, R.id.jersey_lbl));
		// Only the position comes from the server here; height and weight are fixed seeded values.
		assertEquals(summary.playerInfo.playerPosition + " | 6' 2'' | 170 lbs", text(screen, R.id.name_details_lbl));
		assertEquals(FormatUtils.formatDuration(summary.courtTime), text(screen, R.id.time_lbl));
		// The wheel's text is read from its private field, as in the players tests.
		assertEquals(String.valueOf(summary.overallPercentage), ReflectionHelpers.getField(screen.findViewById(R.id.progressbar_overall), "text"));

		// Row 4 switches the screen to Tyler Brooks. The second pick checks that row 2 does not
		// replace the shown player.
		pick(R.id.list_players, 4);
		assertEquals("Tyler Brooks", text(screen, R.id.name_lbl));
		pick(R.id.list_players, 2);
		assertEquals("Tyler Brooks", text(screen, R.id.name_lbl));
	}

	/** The overview tab shows points and percentages per period and the workout history. */
	@Test
	public void overviewShowsPeriodsAndHistory() {
		PlayerOverviewShots shots = TestHost.call(GetPlayerOverviewShots.class, GetPlayerOverviewShots.createArguments("jmiller", team.id))
				.getParcelable(GetPlayerOverviewShots.RESULT_PLAYER_OVERVIEW_SHOTS);
		// The format is points, " | ", the rounded percentage from formatPercents, then "%".
		assertEquals(shots.today.points + " | " + FormatUtils.formatPercents(shots.today.makeCount, shots.today.attemptCount) + "%",
				text(screen, R.id.daily_shots_label));
		assertEquals(shots.career.points + " | " + FormatUtils.formatPercents(shots.career.makeCount, shots.career.attemptCount) + "%",
				text(screen, R.id.career_shots_label));
		WorkoutUserHistory[] history = (WorkoutUserHistory[]) TestHost.call(GetWorkoutHistoryListRequest.class,
				GetWorkoutHistoryListRequest.createArguments("jmiller", team.id)).getParcelableArray(GetWorkoutHistoryListRequest.RESULT_WORKOUT_USER_HISTORY);
		// One child view is expected per history entry.
		assertEquals(history.length, ((ViewGroup) screen.findViewById(R.id.workouts_container)).getChildCount());
		// Six completed out of eight is 75%.
		assertEquals("75% (6 of 8 completed)", text(screen, R.id.workouts_lbl));
	}

	/** The statistics tab shows the year's made and attempted shots, and the previous year on "prev". */
	@Test
	public void statisticsShowTheYearAndThePreviousOne() {
		// The tab's figures are read inside content_frame_players, while period_text is read from
		// the whole screen.
		tap(R.id.statistics_label);
		View tab = screen.findViewById(R.id.content_frame_players);
		// The year is taken before the request, and the same Calendar is later moved back a year
		// for the "prev" check.
		Calendar now = Calendar.getInstance();
		PlayerPerformance year = ((PlayerStatisticsDetail) TestHost.call(GetPlayerStatistics.class,
				GetPlayerStatistics.createArguments("jmiller", team.id, 0, new Date())).getParcelable(GetPlayerStatistics.RESULT_PLAYER_STATISTICS)).playerPerformance;
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(screen, R.id.period_text));
		assertEquals(share(year.fieldGoalMakeCount, year.fieldGoalAttemptCount), text(tab, R.id.goal_lbl));
		assertEquals(share(year.freeThrowMakeCount, year.freeThrowAttemptCount), text(tab, R.id.throw_lbl));

		// One tap moves the period back exactly one year.
		tap(R.id.period_prev_button);
		now.add(Calendar.YEAR, -1);
		PlayerPerformance before = ((PlayerStatisticsDetail) TestHost.call(GetPlayerStatistics.class,
				GetPlayerStatistics.createArguments("jmiller", team.id, 0, now.getTime())).getParcelable(GetPlayerStatistics.RESULT_PLAYER_STATISTICS)).playerPerformance;
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(screen, R.id.period_text));
		assertEquals(share(before.fieldGoalMakeCount, before.fieldGoalAttemptCount), text(tab, R.id.goal_lbl));
	}

	/** The workouts tab filters missed and complete workouts and shows a completed one's detail. */
	@Test
	public void workoutsFilterAndShowACompletedOne() {
		// The seeded history holds 8 workouts: 6 completed and 2 missed.
		tap(R.id.workouts_label);
		ListView list = (ListView) screen.findViewById(R.id.workouts_list);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("75% (6 of 8 completed)", text(screen, R.id.completed_lbl));

		// The complete filter keeps the 6 completed workouts.
		tap(R.id.switch_complete);
		assertEquals(6, list.getAdapter().getCount());
		// The row picked and the item fetched use the same position 1, so the detail requested is
		// the one shown.
		pick(R.id.workouts_list, 1);
		WorkoutUserHistory chosen = (WorkoutUserHistory) list.getAdapter().getItem(1);
		Workout detail = TestHost.call(GetWorkoutDetailRequest.class, GetWorkoutDetailRequest.createArguments(team.id, "jmiller", chosen.id))
				.getParcelable(GetWorkoutDetailRequest.RESULT_WORKOUT_DETAILS);
		// The shots figure adds free throws to field goals, for both makes and attempts.
		assertEquals(share(detail.freethrowMakes + detail.fieldgoalMakes, detail.freethrowAttempts + detail.fieldgoalAttempts),
				text(screen, R.id.shots_text));
		assertEquals(String.valueOf(detail.points), text(screen, R.id.points_text));

		// Switching to missed workouts also clears the detail pane: "0/0" shots and empty point
		// labels.
		tap(R.id.switch_missed);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0% (0 of 2 completed)", text(screen, R.id.completed_lbl));
		assertEquals("0/0", text(screen, R.id.shots_text));
		assertEquals("", text(screen, R.id.high_score_pts));
		assertEquals("", text(screen, R.id.average_pts));
	}
}
