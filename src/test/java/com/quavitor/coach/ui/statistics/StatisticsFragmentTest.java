/*
 * Checks the statistics table of the dashboard for a team of four players, one of whom has not
 * accepted. It covers periods, workout and drill filters, column sorting, search, and opening a
 * player's details. The helpers, seeding and time reference come from the schedule tests' Fixture.
 * The expected percentages and times are the figures of that seed.
 */
package com.quavitor.coach.ui.statistics;

import static com.quavitor.coach.ui.schedule.Fixture.click;
import static com.quavitor.coach.ui.schedule.Fixture.day;
import static com.quavitor.coach.ui.schedule.Fixture.idle;
import static com.quavitor.coach.ui.schedule.Fixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.players.info.PlayersInfoFragment;
import com.quavitor.coach.ui.schedule.Fixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The team table by period and filter, sorting, search, and opening a player. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

	/**
	 * Opened on the statistics section before each test; every lookup goes through it.
	 */
	private DashboardActivity activity;

	@Before
	public void setUp() throws Exception {
		// rchen has not accepted the invitation, so his row is inactive
		Fixture.team("jmiller", "dkowalski", "tbrooks", "rchen");
		// Opens section 3 of the dashboard's drawer, the statistics table.
		activity = Fixture.open(3);
	}

	@After
	public void tearDown() {
		// Stops the server started by Fixture.team, so each test begins fresh.
		TestHost.stop();
	}

	/**
	 * Holds one child per shown player, in display order, so child indexes are rows.
	 */
	private ViewGroup table() {
		return (ViewGroup) activity.findViewById(R.id.statistics_container);
	}

	/** Name, FG, 3PT, FT and court time of a row. */
	private String row(int index) {
		View row = table().getChildAt(index);
		return text(row, R.id.item_name) + " " + text(row, R.id.fg_header) + " " + text(row, R.id.threept_header) + " "
				+ text(row, R.id.ft_header) + " " + text(row, R.id.time_header);
	}

	private List<String> names() {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < table().getChildCount(); i++)
			out.add(text(table().getChildAt(i), R.id.item_name));
		return out;
	}

	/**
	 * idle lets the spinner's selection callback and the reload it starts finish before
	 * assertions.
	 */
	private void select(int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		idle();
	}

	@Test
	public void tableShowsEachPeriodsFigures() {
		// All four players are listed, including the inactive rchen.
		assertEquals(4, table().getChildCount());
		assertEquals("Jake Miller 58% 52% 88% 02:57:00", row(0));
		// The info line of a row shows the jersey number and the position.
		assertEquals("#5 | GUARD", text(table().getChildAt(1), R.id.item_info));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.period_container).getVisibility());

		// Daily starts on this week's Sunday; step forward to today
		select(R.id.period_spinner, 0);
		// Stops once the shown day equals day(0) in dd MMM form; at most 7 steps, which covers a
		// week starting on Sunday, so a date that never matches cannot loop forever.
		for (int i = 0; i < 7 && !text(activity, R.id.period_text).equals(FormatUtils.formatDate(day(0), "dd MMM")); i++)
			click(activity.findViewById(R.id.period_next_button));
		assertEquals("Jake Miller 57% 54% 95% 00:33:00", row(0));
		// worse from the field than yesterday; no threes or free throws yesterday
		ImageView fgArrow = (ImageView) table().getChildAt(0).findViewById(R.id.fg_icon);
		// getCreatedFromResId tells which drawable the arrow was set from.
		assertEquals(R.drawable.down_arrow, shadowOf(fgArrow.getDrawable()).getCreatedFromResId());
		// A missing comparison leaves the free-throw arrow empty rather than drawing a neutral
		// icon.
		assertNull(((ImageView) table().getChildAt(0).findViewById(R.id.ft_icon)).getDrawable());
		click(activity.findViewById(R.id.period_prev_button));
		// One step back shows yesterday's figures: no threes or free throws.
		assertEquals("Jake Miller 63% 0% 0% 00:08:00", row(0));

		// the week from the day shown holds yesterday and today
		select(R.id.period_spinner, 1);
		assertEquals("Jake Miller 58% 54% 95% 00:41:00", row(0));
		select(R.id.period_spinner, 2);
		// The month view labels its period with the month of day(-1) in MMM, yyyy form.
		assertEquals(FormatUtils.formatDate(day(-1), "MMM, yyyy"), text(activity, R.id.period_text));
	}

	@Test
	public void tableFiltersByOneWorkoutOrOneDrill() {
		// The second radio button switches the filter to workouts; its spinner appears with an
		// all-workouts entry first.
		click(activity.findViewById(R.id.radioButton2));
		Spinner choices = (Spinner) activity.findViewById(R.id.workouts_drills_spinner);
		assertEquals(View.VISIBLE, choices.getVisibility());
		assertEquals(activity.getString(R.string.all_workouts), choices.getAdapter().getItem(0));
		assertEquals("Shooting Basics", choices.getAdapter().getItem(1));
		select(R.id.workouts_drills_spinner, 1);
		// The figures now count only the Shooting Basics workout.
		assertEquals("Jake Miller 57% 52% 88% 02:40:00", row(0));

		click(activity.findViewById(R.id.radioButton1));
		// Going through radioButton1 first resets the filter before radioButton3 fills the spinner
		// with drills.
		click(activity.findViewById(R.id.radioButton3));
		assertEquals("Free Throws", ((Spinner) activity.findViewById(R.id.workouts_drills_spinner)).getAdapter().getItem(2));
		select(R.id.workouts_drills_spinner, 2);
		// Only the Free Throws drill counts: no field goals or threes, just free throws and their
		// time.
		assertEquals("Jake Miller 0% 0% 88% 01:07:00", row(0));
	}

	@Test
	public void columnsSortBothWaysAndSearchMatchesNamesExactly() {
		// The first click sorts by field-goal percentage from the highest; the second click
		// reverses the order.
		click(activity.findViewById(R.id.fg_label));
		assertEquals(Arrays.asList("Jake Miller", "Dana Kowalski", "Tyler Brooks", "Ryan Chen"), names());
		click(activity.findViewById(R.id.fg_label));
		assertEquals(Arrays.asList("Ryan Chen", "Tyler Brooks", "Dana Kowalski", "Jake Miller"), names());
		// Court time sorts from the longest, an order different from the field-goal one.
		click(activity.findViewById(R.id.court_time_label));
		assertEquals(Arrays.asList("Jake Miller", "Tyler Brooks", "Dana Kowalski", "Ryan Chen"), names());

		TextView search = (TextView) activity.findViewById(R.id.search_field);
		search.setText("Ty");
		// Searching filters the rows as the text changes, with no idle needed.
		assertEquals(Arrays.asList("Tyler Brooks"), names());
		// another period keeps the search
		select(R.id.period_spinner, 1);
		assertEquals(Arrays.asList("Tyler Brooks"), names());
		// Lower-case ty matches no one, so the search is case-sensitive.
		search.setText("ty");
		assertEquals(0, table().getChildCount());
		search.setText("");
		// Clearing the search brings back all four rows.
		assertEquals(4, table().getChildCount());
	}

	@Test
	public void tappingAnActivePlayerOpensTheirDetails() {
		click(table().getChildAt(3));
		// rchen's row, the inactive one, starts nothing when tapped.
		assertNull(shadowOf(activity).getNextStartedActivity());

		click(table().getChildAt(1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FragmentContainerActivity.class.getName(), intent.getComponent().getClassName());
		// The details open as PlayersInfoFragment inside FragmentContainerActivity, named through
		// the intent's extras.
		assertEquals(PlayersInfoFragment.class.getName(), intent.getStringExtra("ARG_FRAGMENT_NAME"));
		Bundle args = intent.getBundleExtra("ARG_FRAGMENT_ARGUMENTS");
		// The selected index is the tapped row, and the players array holds all four, so the
		// details screen can page between them.
		assertEquals(1, args.getInt("ARG_SELECTED_INDEX"));
		assertEquals(Fixture.team.id, args.getInt("ARG_TEAM_ID"));
		assertEquals(4, args.getParcelableArrayList("ARG_PLAYERS_ARRAY").size());
	}
}
