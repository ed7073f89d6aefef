/*
 * Robolectric tests of the Players section of the dashboard, checked against the test server
 * started through HomeFixture. Each test starts on a fresh server with the team "Tigers": two
 * starters, three roster players and one e-mail invitation. The dashboard is then built and
 * switched to section 1. Assertions read tiles by walking view trees for name_field views and
 * compare them with what GetPlayersRequest returns. After any action that sends a request,
 * TestHost.runRequests answers the queued requests before the server or the views are checked.
 */
package com.quavitor.coach.ui.players;

import static com.quavitor.coach.ui.home.HomeFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.GetPlayerEmailInvitationListRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.profiles.PlayerPerformance;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.home.HomeFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersFragmentTest {

	/**
	 * Created in setUp; its id keys every direct server query below.
	 */
	private TeamProfile team;
	private DashboardActivity activity;

	@Before
	public void setUp() throws Exception {
		// The order matters: the team needs a signed-in coach, and the team must exist before the
		// dashboard's first requests so the roster arrives filled.
		HomeFixture.reset();
		team = HomeFixture.team("Tigers");
		activity = HomeFixture.dashboard();
		// Switches to drawer position 1, where the roster, starter slots, search field and wheels
		// read by these tests live.
		TestHost.openSection(activity, 1);
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/** The user names shown by the tiles under a container (roster table, invitations or a starter slot). */
	private List<String> names(int container) {
		// Names come out in depth-first child order, so the roster-order assertions depend on the
		// layout order of the tiles.
		List<String> names = new ArrayList<String>();
		collect(activity.findViewById(container), names);
		return names;
	}

	private static void collect(View view, List<String> names) {
		// A name_field view is treated as a leaf; only other ViewGroups are searched further.
		if (view.getId() == R.id.name_field) {
			names.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), names);
		}
	}

	/**
	 * Expects each child of the container to be a row ViewGroup holding tiles; a non-group child
	 * fails the cast. Returns the first tile whose name matches.
	 */
	private View tile(int container, String userName) {
		ViewGroup rows = (ViewGroup) activity.findViewById(container);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c).findViewById(R.id.name_field) != null && text(row.getChildAt(c), R.id.name_field).equals(userName))
					return row.getChildAt(c);
		}
		// Failing here, rather than returning null, makes a missing tile fail the test at the
		// lookup.
		throw new AssertionError("no tile " + userName);
	}

	/**
	 * Reads the progress view's private field named text by reflection and returns it as a String
	 * for comparison.
	 */
	private static String wheel(int id, View root) {
		return ReflectionHelpers.getField(root.findViewById(id), "text");
	}

	/**
	 * Bypasses the UI so assertions check what the server actually stored.
	 */
	private TeamPlayerPerformance[] serverPlayers() {
		return (TeamPlayerPerformance[]) TestHost.call(GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id))
				.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
	}

	/** Drops a dragged tile on a target the way the platform hands the drop to the target's listener. */
	private static void drop(View dragged, View target) {
		// Reflection builds an event that has no public constructor; the dragged tile is stored as
		// local state, where the listener can fetch it with getLocalState.
		DragEvent event = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(event, "mAction", DragEvent.ACTION_DROP);
		ReflectionHelpers.setField(event, "mLocalState", dragged);
		// Takes the listener from the View's internal listener info; a target with no drag
		// listener set would throw here instead of ignoring the drop.
		Object listeners = ReflectionHelpers.getField(target, "mListenerInfo");
		View.OnDragListener listener = ReflectionHelpers.getField(listeners, "mOnDragListener");
		listener.onDrag(target, event);
	}

	/** Starters in their slots, the rest in the roster (the pending one marked), e-mail invitations apart. */
	@Test
	public void rosterPlacesStartersOthersAndInvitations() {
		// jmiller is stored as starting guard and tbrooks as starting center, so each lands in its
		// own slot.
		assertEquals(Arrays.asList("jmiller"), names(R.id.layout_g1));
		assertEquals(Arrays.asList("tbrooks"), names(R.id.layout_fc1));
		// The roster keeps the order in which the players were sent with PutPlayersRequest.
		assertEquals(Arrays.asList("dkowalski", "smorales", "rchen"), names(R.id.rosters_container));
		assertEquals(View.VISIBLE, tile(R.id.rosters_container, "rchen").findViewById(R.id.request_label).getVisibility());
		assertTrue(tile(R.id.rosters_container, "smorales").findViewById(R.id.request_label).getVisibility() != View.VISIBLE);
		assertEquals(Arrays.asList(HomeFixture.INVITED), names(R.id.invitations_container));
	}

	/** The team wheels are the starters' made shots over their attempts. */
	@Test
	public void teamWheelsCountTheStartersOnly() {
		// The expected values are summed only over starters. For example, field goals of 5/10 and
		// 3/6 would expect formatPercents(8, 16).
		int fgm = 0, fga = 0, ftm = 0, fta = 0;
		for (TeamPlayerPerformance p : serverPlayers()) {
			if (p.starter) {
				PlayerPerformance perf = p.playerPerformance;
				fgm += perf.fieldGoalMakeCount;
				fga += perf.fieldGoalAttemptCount;
				ftm += perf.freeThrowMakeCount;
				fta += perf.freeThrowAttemptCount;
			}
		}
		View root = activity.getWindow().getDecorView();
		assertEquals(String.valueOf(FormatUtils.formatPercents(fgm, fga)), wheel(R.id.progressBar_goal, root));
		assertEquals(String.valueOf(FormatUtils.formatPercents(ftm, fta)), wheel(R.id.progressBar_throw, root));
		// The overall figure pools field goals and free throws before taking the percentage; it
		// does not average the two percentages.
		int overall = FormatUtils.formatPercents(fgm + ftm, fga + fta);
		assertEquals(String.valueOf(overall), wheel(R.id.progressBar_overall, root));
		// The progress value is the percentage times 3.6, truncated to int, so 100 maps to 360.
		assertEquals((int) (overall * 3.6f), (int) ReflectionHelpers.getField(root.findViewById(R.id.progressBar_overall), "progress"));
	}

	/** The search field keeps the roster players whose names contain the text. */
	@Test
	public void searchFiltersTheRosterByName() {
		EditText search = (EditText) activity.findViewById(R.id.search_field);
		// "Mor" matches "smorales", so the match ignores case. No runRequests is needed, because
		// the filtering happens locally.
		search.setText("Mor");
		assertEquals(Arrays.asList("smorales"), names(R.id.rosters_container));
		// Empty text restores the whole roster in its original order.
		search.setText("");
		assertEquals(Arrays.asList("dkowalski", "smorales", "rchen"), names(R.id.rosters_container));
	}

	/** Dropping a roster player on a starter slot makes them a starter at that position, on the server too. */
	@Test
	public void dragAndDropSendsTheNewStarters() {
		// Slot layout_g2 is a guard slot; the server check below expects the guard position there.
		drop(tile(R.id.rosters_container, "dkowalski"), activity.findViewById(R.id.layout_g2));
		// The drop sends the new starter list, so it must be answered before the server is
		// queried.
		TestHost.runRequests();
		assertEquals(Arrays.asList("dkowalski"), names(R.id.layout_g2));
		assertEquals(Arrays.asList("smorales", "rchen"), names(R.id.rosters_container));
		for (TeamPlayerPerformance p : serverPlayers()) {
			if (p.user.userName.equals("dkowalski")) {
				assertTrue(p.starter);
				assertEquals(activity.getString(R.string.guard), p.playerPosition);
			}
		}

		// The slot's first child is the tile just placed there.
		View starter = ((ViewGroup) activity.findViewById(R.id.layout_g2)).getChildAt(0);
		drop(starter, activity.findViewById(R.id.rosters_container));
		TestHost.runRequests();
		// A player dropped back on the roster is appended at its end.
		assertEquals(Arrays.asList("smorales", "rchen", "dkowalski"), names(R.id.rosters_container));
		for (TeamPlayerPerformance p : serverPlayers())
			assertEquals(p.user.userName, p.user.userName.equals("jmiller") || p.user.userName.equals("tbrooks"), p.starter);
	}

	/** A drop while the search hides roster players keeps them on the team. */
	@Test
	public void dropDuringASearchKeepsTheHiddenPlayers() {
		// The count is taken before the search hides anyone.
		int players = serverPlayers().length;
		((EditText) activity.findViewById(R.id.search_field)).setText("Kow");
		// With "Kow" only dkowalski is visible. The starters sent must still leave smorales and
		// rchen on the team, which the unchanged count checks.
		drop(tile(R.id.rosters_container, "dkowalski"), activity.findViewById(R.id.layout_g2));
		TestHost.runRequests();
		assertEquals(players, serverPlayers().length);
	}

	/** The delete icon on an invitation cancels it on the server and removes the tile. */
	@Test
	public void cancellingAnInvitationRemovesIt() {
		// The click sends the cancellation; runRequests answers it before both checks.
		tile(R.id.invitations_container, HomeFixture.INVITED).findViewById(R.id.delete_icon).performClick();
		TestHost.runRequests();
		assertEquals(0, names(R.id.invitations_container).size());
		// The server's invitation list for the team must come back empty, not just the view.
		assertEquals(0, TestHost.call(GetPlayerEmailInvitationListRequest.class, GetPlayerEmailInvitationListRequest.createArguments(team.id))
				.getParcelableArray(GetPlayerEmailInvitationListRequest.RESULT_INVITATION).length);
	}
}
