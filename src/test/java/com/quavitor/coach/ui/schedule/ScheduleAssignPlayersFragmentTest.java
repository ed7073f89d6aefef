/*
 * Robolectric tests drive the assign flow from start to finish. setUp seeds three players and a
 * team named Eagles, opens the dashboard and taps the assign entry. Each test then picks a row,
 * fills in days, dates and players, confirms the preview dialog and reads back what was stored
 * through Fixture.schedule(). The helpers find the row's detail dialog, the player tiles laid out
 * two per table row, and the date picker, using the latest shown dialog or view IDs. TestHost.stop
 * runs after every test so host state does not carry into the next one.
 */
package com.quavitor.coach.ui.schedule;

import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.day;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.home.HomeFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Assigning a workout daily or a drill once to players, through the preview. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAssignPlayersFragmentTest {

	/**
	 * Set in setUp and shared by the helpers, which look every view up from it.
	 */
	private DashboardActivity activity;

	@Before
	public void setUp() throws Exception {
		Fixture.team("jmiller", "dkowalski", "rchen");
		HomeFixture.createTeam("Eagles");
		activity = Fixture.open(2);
		// Every test starts on the assign page that this tap opens.
		click(activity.findViewById(R.id.assign_text));
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/** Opens the detail dialog of a row and presses its Assign button. */
	private void assign(int position) {
		ListView list = (ListView) activity.findViewById(R.id.assign_list);
		// getView with a null convert view builds a fresh row, and the position doubles as the
		// item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Lets the detail dialog show, so the next line finds it as the latest dialog.
		Fixture.settle();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.assign_button));
	}

	private View tile(int index) {
		ViewGroup table = (ViewGroup) activity.findViewById(R.id.players_container);
		// Tiles sit two per table row: index 1 is row 0, column 1, and index 2 is row 1, column 0.
		return ((ViewGroup) table.getChildAt(index / 2)).getChildAt(index % 2);
	}

	private void pickDate(int buttonId, Date date) {
		click(activity.findViewById(buttonId));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.MONTH is zero-based, like the month updateDate takes, so it is passed
		// unchanged.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	private String popup() {
		return text(activity, R.id.popup_text);
	}

	@Test
	public void workoutIsAssignedDailyOnChosenDaysToChosenPlayers() {
		assign(1);
		assertTrue(text(activity, R.id.customize_lbl).contains("Shooting Basics"));
		// select-all tile, then the active players only
		assertEquals(activity.getString(R.string.select_all), text(tile(0), R.id.player_name));
		assertEquals("jmiller", text(tile(1), R.id.player_name));
		assertEquals("dkowalski", text(tile(2), R.id.player_name));
		// Three tiles (select-all and two players) at two per row give two table rows.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.players_container)).getChildCount());

		click(activity.findViewById(R.id.monday_lbl));
		click(activity.findViewById(R.id.wednesday_lbl));
		// Dates are later compared only as formatted days, so the time of day the picker keeps
		// does not matter.
		pickDate(R.id.start_button, day(1));
		pickDate(R.id.ends_button, day(15));
		click(tile(1));
		click(tile(2));
		click(activity.findViewById(R.id.next_button));

		Dialog preview = ShadowDialog.getLatestDialog();
		// The preview spells the days out in full, while the stored series keeps MON and WED.
		assertEquals("MONDAY, WEDNESDAY", text(preview.getWindow().getDecorView(), R.id.days_text1));
		assertEquals("jmiller, dkowalski", text(preview.getWindow().getDecorView(), R.id.players_text1));
		assertEquals(FormatUtils.formatDateDefault(day(15)), text(preview.getWindow().getDecorView(), R.id.end_text));
		click(preview.findViewById(R.id.send_button));

		TeamWorkoutDrillSchedule schedule = Fixture.schedule();
		// Assigning a workout leaves the drill array unset.
		assertNull(schedule.scheduleDrill);
		ScheduleWorkout stored = schedule.scheduleWorkout[0];
		assertEquals(1, stored.workoutDefinitionId);
		assertEquals("DAILY", stored.frequency);
		assertEquals(Arrays.asList("MON", "WED"), Arrays.asList(stored.days));
		assertEquals(2, stored.teamPlayer.length);
		assertEquals(FormatUtils.formatDateDefault(day(1)), FormatUtils.formatDateDefault(stored.dateStart));
		assertEquals(FormatUtils.formatDateDefault(day(15)), FormatUtils.formatDateDefault(stored.dateEnd));
		assertEquals(activity.getString(R.string.workout_assigned_msg), popup());
		// back on the overview
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ScheduleFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.today_lbl).getVisibility());
		// A team chosen in the right drawer reaches the Schedule shown since the assignment.
		click(activity.findViewById(R.id.schedule_text));
		assertTrue(((ViewGroup) activity.findViewById(R.id.schedule_list_container)).getChildCount() > 0);
		activity.findViewById(R.id.right_text).performClick();
		TestHost.slideDrawers(activity);
		ListView teams = (ListView) activity.findViewById(R.id.right_drawer);
		// The team at position 1 has no series, so the schedule list it reloads is empty.
		teams.performItemClick(teams.getAdapter().getView(1, null, teams), 1, 1);
		TestHost.slideDrawers(activity);
		// Runs pending work so the reload finishes before the rows are counted.
		Fixture.idle();
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.schedule_list_container)).getChildCount());
	}

	@Test
	public void drillOnceNeedsPlayersAndDailyNeedsDays() {
		click(activity.findViewById(R.id.drill_text));
		// Row 3 of the drill list is the drill stored below as seed-drill-4.
		assign(3);

		// With nothing filled in, the days check is the one reported first.
		click(activity.findViewById(R.id.next_button));
		assertEquals(activity.getString(R.string.select_days_error), popup());
		click(activity.findViewById(R.id.monday_lbl));
		pickDate(R.id.start_button, day(5));
		// An end on day 2 before a start on day 5 trips the date check once a day is set.
		pickDate(R.id.ends_button, day(2));
		click(activity.findViewById(R.id.next_button));
		assertEquals(activity.getString(R.string.end_date_error), popup());
		// The same day is a valid end, even when its start is picked later in the day.
		pickDate(R.id.start_button, day(2));
		click(activity.findViewById(R.id.next_button));
		assertEquals(activity.getString(R.string.select_players_error), popup());
		// Choosing this option hides the frequency days, but players are still required.
		click(activity.findViewById(R.id.radioButton1));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.freq_scroll).getVisibility());
		click(activity.findViewById(R.id.next_button));
		assertEquals(activity.getString(R.string.select_players_error), popup());

		// The start moves to day 3 while the end picker still holds day 2, and the stored end
		// below equals day 3, so a once drill takes its date from the start picker.
		pickDate(R.id.start_button, day(3));
		// Tile 0 is select-all, so it picks both listed players at once.
		click(tile(0));
		click(activity.findViewById(R.id.next_button));
		Dialog preview = ShadowDialog.getLatestDialog();
		// A once drill has no days, so the preview hides that row.
		assertEquals(View.GONE, preview.findViewById(R.id.days_layout).getVisibility());
		assertEquals("jmiller, dkowalski", text(preview.getWindow().getDecorView(), R.id.players_text1));
		click(preview.findViewById(R.id.send_button));

		ScheduleDrill stored = Fixture.schedule().scheduleDrill[0];
		assertEquals("seed-drill-4", stored.drillDefinitionId);
		assertEquals("ONCE", stored.frequency);
		assertEquals(2, stored.teamPlayer.length);
		assertEquals(FormatUtils.formatDateDefault(day(3)), FormatUtils.formatDateDefault(stored.dateEnd));
		assertEquals(activity.getString(R.string.drill_assigned_msg), popup());
	}
}
