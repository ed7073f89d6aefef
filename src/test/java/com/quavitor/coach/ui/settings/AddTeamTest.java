/*
 * Robolectric tests cover adding a team in settings. After reset() and an existing first team,
 * settings(2) opens the page. Step one fills in the team's details and two spinners, step two
 * searches a player by username and adds them, and Finish in the dashboard's right bar saves both.
 * The results are read back from the test host through the team-list and player requests. A second
 * test only recreates the activity on this page and passes if rebuilding it throws nothing.
 */
package com.quavitor.coach.ui.settings;

import static com.quavitor.coach.ui.settings.SettingsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.data.UnitedStates;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings › Add team: a second team in two steps, its players added at Finish. */
@RunWith(RobolectricTestRunner.class)
public class AddTeamTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	@Test
	public void secondTeamIsCreatedWithPlayers() {
		// Makes Owls the second team, so it is read back at index 1.
		createTeam("Eagles", "Austin");
		DashboardActivity activity = settings(2);
		type(activity, R.id.team_name, "Owls");
		type(activity, R.id.team_nickname, "Hooters");
		type(activity, R.id.city_name, "Waco");
		type(activity, R.id.zipcode_text, "76701");
		// Both spinners start with a hint row, so position p is item p - 1.
		((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(3);
		((Spinner) activity.findViewById(R.id.age_level)).setSelection(2);
		// State position 3 is item 2, read back as UnitedStates.abbr[2], and level position 2 is
		// item 1 of Coach_Level_array; settle lets the selections apply before Continue.
		settle();
		click(activity, R.id.button_continue);

		// Step two: a player found and added, then Finish in the dashboard's bar.
		TextView search = (TextView) activity.findViewById(R.id.search_field);
		search.setText("jmiller");
		// Firing the search IME action runs the search, as the keyboard's search key would.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		ListView results = (ListView) activity.findViewById(R.id.list_players);
		// Taps the add icon on a row the adapter builds fresh for the first result.
		results.getAdapter().getView(0, null, results).findViewById(R.id.add_icon).performClick();
		settle();
		// Once a player is added, the bar's right text reads Finish.
		assertEquals(activity.getString(R.string.button_finish), text(activity.getWindow().getDecorView(), R.id.right_text));
		click(activity, R.id.right_text);

		assertEquals(activity.getString(R.string.team_added_msg), popup(activity));
		// Settings has moved on to the Teams tab.
		assertNotNull(activity.findViewById(R.id.list_team));
		// Read straight back from the test host, not from the screen.
		TeamProfile[] teams = (TeamProfile[]) TestHost.call(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("coach1"))
				.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
		assertEquals(2, teams.length);
		// The existing team comes first, so the new one is the second entry.
		TeamProfile owls = teams[1];
		assertEquals("Owls", owls.teamName);
		assertEquals(UnitedStates.abbr[2], owls.state);
		assertEquals(activity.getResources().getStringArray(R.array.Coach_Level_array)[1], owls.level);
		TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) TestHost.call(GetPlayersRequest.class, GetPlayersRequest.createArguments(owls.id))
				.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
		assertEquals(1, players.length);
		// The one player on the new team is the one added in step two.
		assertEquals("jmiller", players[0].user.userName);
	}

	/** The dashboard is recreated over the add-team page without failing to rebuild step one. */
	@Test
	public void addTeamPageSurvivesARotation() {
		DashboardActivity activity = settings(2);
		// recreate rebuilds the activity and its fragments over this page, and settle runs the
		// pending work where a failure would surface.
		activity.recreate();
		settle();
	}
}
