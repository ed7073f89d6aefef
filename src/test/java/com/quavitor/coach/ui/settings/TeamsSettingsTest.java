/*
 * Drives the teams tab of Settings as coach1. It edits and deletes teams, opens the notification
 * page and returns from it, and checks that the form refuses bad input. Each check goes through
 * the dashboard's views. When a test needs the server's state, it reads the team list back with
 * GetTeamsListRequest.
 */
package com.quavitor.coach.ui.settings;

import static com.quavitor.coach.ui.settings.SettingsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings › Teams: edit, delete, the notification page and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class TeamsSettingsTest {

	@Before
	public void setUp() throws Exception {
		// Fresh server and signed-in coach for every test, so team counts start at zero.
		reset();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test's reset starts clean.
		TestHost.stop();
	}

	@Test
	public void teamIsEditedAnotherDeletedAndNoneLeadsToAddTeam() {
		// Creation order matters: the tab shows the first team, Eagles, and position 1 of the list
		// is Bobcats.
		createTeam("Eagles", "Austin");
		createTeam("Bobcats", "Dallas");
		DashboardActivity activity = settings(1);
		View root = activity.getWindow().getDecorView();
		assertEquals("Eagles", text(root, R.id.team_name));

		((ListView) activity.findViewById(R.id.list_team)).performItemClick(null, 1, 1);
		settle();
		assertEquals("Bobcats", text(root, R.id.team_name));
		type(activity, R.id.team_name, "Bobcats Elite");
		type(activity, R.id.city_name, "Houston");
		click(activity, R.id.button_save);
		// The popup confirms that the edit of Bobcats was saved.
		assertEquals(activity.getString(R.string.team_save_success), popup(activity));

		// A pull to refresh shows the first team again, and Delete acts on the team shown.
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.settings_teams_swipe_container);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		settle();
		// After the refresh the form shows Eagles again, so the Delete below removes Eagles and
		// not the edited team.
		assertEquals("Eagles", text(root, R.id.team_name));
		deleteShownTeam(activity);
		assertEquals(activity.getString(R.string.team_removed_msg), popup(activity));

		TeamProfile[] teams = (TeamProfile[]) TestHost.call(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("coach1"))
				.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
		assertEquals(1, teams.length);
		// Only the edited Bobcats remains, with the new name and city saved.
		assertEquals("Bobcats Elite", teams[0].teamName);
		assertEquals("Houston", teams[0].city);

		// Deleting the last team leaves none, so the tab offers the add-team button instead of a
		// form.
		deleteShownTeam(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_add_team).getVisibility());
		click(activity, R.id.button_add_team);
		// step_one_text exists only once the add-team form's first step is shown.
		assertNotNull(activity.findViewById(R.id.step_one_text));
	}

	@Test
	public void notificationPageOpensAndGoesBack() {
		createTeam("Eagles", "Austin");
		DashboardActivity activity = settings(1);
		// The notification page and the team form are swapped inside this container, so the
		// lookups below search only there.
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.team_content_container);

		click(activity, R.id.button_edit_settings);
		// The page's back label carries the team's name, and the form's save button is gone while
		// it is shown.
		assertEquals("Eagles", text(content, R.id.back_lbl));
		assertNull(content.findViewById(R.id.button_save));
		click(activity, R.id.back_button);
		// Going back restores the form and removes the page's label.
		assertNotNull(content.findViewById(R.id.button_save));
		assertNull(content.findViewById(R.id.back_lbl));
	}

	@Test
	public void badTeamInputIsRefused() {
		createTeam("Eagles", "Austin");
		DashboardActivity activity = settings(1);
		type(activity, R.id.team_name, "");
		click(activity, R.id.button_save);
		// An empty team name is refused before the zip is checked; the name is then fixed so that
		// the zip error can show.
		assertEquals(activity.getString(R.string.team_name_error), popup(activity));
		type(activity, R.id.team_name, "Hawks");
		type(activity, R.id.zipcode_text, "");
		click(activity, R.id.button_save);
		assertEquals(activity.getString(R.string.team_zip_error), popup(activity));

		// Add team, step one.
		click(activity, R.id.add_team_text);
		// A three-letter name gets the length error, while the four-letter Owls below passes that
		// check.
		type(activity, R.id.team_name, "Owl");
		click(activity, R.id.button_continue);
		assertEquals(activity.getString(R.string.teamname_length_error), popup(activity));
		type(activity, R.id.team_name, "Owls");
		type(activity, R.id.team_nickname, "Hooters");
		type(activity, R.id.city_name, "Waco");
		type(activity, R.id.zipcode_text, "76701");
		((Spinner) activity.findViewById(R.id.state_spinner)).setSelection(3);
		// Lets the spinner's selection callback run before continuing.
		settle();
		click(activity, R.id.button_continue);
		// With every other field filled, only the missing age level is refused.
		assertEquals(activity.getString(R.string.team_age_level_error), popup(activity));

		TeamProfile[] teams = (TeamProfile[]) TestHost.call(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("coach1"))
				.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
		// Still one team, named Eagles: neither the refused edit nor the refused new team reached
		// the server.
		assertEquals(1, teams.length);
		assertEquals("Eagles", teams[0].teamName);
	}

	/** Delete, then the right ("yes") button of the confirmation. */
	private static void deleteShownTeam(DashboardActivity activity) {
		click(activity, R.id.button_delete);
		// The right button of the confirmation dialog is the one that confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		settle();
	}
}
