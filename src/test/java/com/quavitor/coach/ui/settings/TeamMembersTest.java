/*
 * Exercises the roster and assistant screens reached from Settings › Teams. Each test starts a
 * fresh server with coach1 signed in and one team, changes members through the UI, saves, and then
 * reads back over requests what the server kept. teamScreenController opens such a screen from the
 * intent that the team form's button started. addFirstResult then searches and adds the first hit.
 */
package com.quavitor.coach.ui.settings;

import static com.quavitor.coach.ui.settings.SettingsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetAssistantCoachesRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.net.requests.SignUpRequest;
import com.quavitor.coach.profiles.AssistantCoaches;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;

/** Settings › Teams › players and assistant coaches of a team. */
@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {

	/**
	 * Created anew before each test; its id addresses the roster and assistant requests that check
	 * what was saved.
	 */
	private TeamProfile team;

	@Before
	public void setUp() throws Exception {
		// Must come before createTeam, because the team is created by the signed-in coach on the
		// server that reset starts.
		reset();
		team = createTeam("Eagles", "Austin");
	}

	@After
	public void tearDown() {
		// Stopping after each test lets the next reset start from an empty server.
		TestHost.stop();
	}

	@Test
	public void playersAreAddedAndRemoved() {
		TeamPlayer jake = new TeamPlayer();
		// The roster entry carries the user object the server returns for jmiller, so it holds
		// that user's server-side id.
		jake.user = TestHost.call(GetUserRequest.class, GetUserRequest.createArguments("jmiller")).getParcelable(GetUserRequest.RESULT_USER);
		ArrayList<TeamPlayer> roster = new ArrayList<TeamPlayer>();
		roster.add(jake);
		// The roster is stored before the screen opens, so the screen loads jake as an existing
		// member.
		TestHost.call(PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, roster));

		FragmentContainerActivity screen = teamScreen(R.id.button_edit);
		// jake's row is kept for the removal further down; the assertion pins the layout to list
		// him at child 1.
		View jakeRow = ((ViewGroup) screen.findViewById(R.id.roster_layout)).getChildAt(1);
		assertEquals("jmiller", text(jakeRow, R.id.username));
		addFirstResult(screen, "dkowalski");
		// A player added from the search shows in acceptance_layout, apart from the existing
		// roster rows.
		assertEquals("dkowalski", text(((ViewGroup) screen.findViewById(R.id.acceptance_layout)).getChildAt(1), R.id.username));
		// Removing takes the delete icon, then the remove text.
		jakeRow.findViewById(R.id.delete_icon).performClick();
		jakeRow.findViewById(R.id.remove_text).performClick();
		// Lets the removal's delayed work settle before the save, so the save sees jake already
		// gone.
		settle();
		// right_text saves; the screen is expected to finish once the save is answered.
		click(screen, R.id.right_text);

		assertTrue(screen.isFinishing());
		TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) TestHost.call(GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id))
				.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
		// One player left proves both changes were saved: jake is gone and dkowalski was added.
		assertEquals(1, players.length);
		assertEquals("dkowalski", players[0].user.userName);
	}

	@Test
	public void assistantIsFoundAndSaved() {
		// A second coach is registered so that the assistant search has someone besides the
		// signed-in coach1 to find. The empty RequestInterface means nothing reacts to the
		// sign-up's answer.
		TestHost.execute(new RequestInterface() {}, SignUpRequest.class,
				SignUpRequest.createArguments("coach2", "coach2@coach.test", "Sam", "Helper", TestHost.PASSWORD, new Date(0)));

		FragmentContainerActivity screen = teamScreen(R.id.button_edit_assitants);
		assertEquals(screen.getString(R.string.list_assistants_hint), text(screen.getWindow().getDecorView(), R.id.list_team_hint));
		addFirstResult(screen, "coach2");
		assertEquals("coach2", text(((ViewGroup) screen.findViewById(R.id.acceptance_layout)).getChildAt(1), R.id.username));
		click(screen, R.id.right_text);

		// Finishing shows that the save went through before the assistants are read back.
		assertTrue(screen.isFinishing());
		AssistantCoaches assistants = TestHost.call(GetAssistantCoachesRequest.class, GetAssistantCoachesRequest.createArguments(team.id))
				.getParcelable(GetAssistantCoachesRequest.RESULT_ASSISTANT_COACHES);
		assertEquals(1, assistants.coaches.length);
		assertEquals("coach2", assistants.coaches[0].userName);
	}

	/** The invite dialogs open across a rotation still send their invitations. */
	@Test
	public void inviteDialogsOpenAcrossARotationStillSend() {
		// The same steps run for the players screen and the assistants screen, each reached by its
		// own button of the team form.
		for (int button : new int[] { R.id.button_edit, R.id.button_edit_assitants }) {
			ActivityController<FragmentContainerActivity> screen = teamScreenController(button);
			click(screen.get(), R.id.invite_button);
			// recreate rebuilds the activity as a rotation does while the invite dialog is open,
			// so the dialog found next is the one restored after recreation.
			screen.recreate();
			settle();
			Dialog invite = ShadowDialog.getLatestDialog();
			((TextView) invite.findViewById(R.id.email_text)).setText("new" + button + "@coach.test");
			invite.findViewById(R.id.send_button).performClick();
			settle();
			// The popup starts with the count of addresses sent, here 1.
			assertEquals("1 " + screen.get().getString(R.string.email_sent), popup(screen.get()));
		}
	}

	/** Opens Settings › Teams and the screen that the given button of the team form starts. */
	private static FragmentContainerActivity teamScreen(int button) {
		return teamScreenController(button).get();
	}

	/**
	 * Returns the controller rather than the activity so that callers can recreate it.
	 */
	private static ActivityController<FragmentContainerActivity> teamScreenController(int button) {
		DashboardActivity activity = settings(1);
		click(activity, button);
		// Robolectric only records the intent of startActivity; building the activity from it and
		// calling setup creates, starts and resumes the screen.
		ActivityController<FragmentContainerActivity> screen = Robolectric.buildActivity(FragmentContainerActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// Answers the requests the new screen made while loading, so its rows are there on return.
		TestHost.runRequests();
		return screen;
	}

	/** Searches from the keyboard and taps the add icon of the first result. */
	private static void addFirstResult(FragmentContainerActivity screen, String query) {
		TextView search = (TextView) screen.findViewById(R.id.search_field);
		search.setText(query);
		// Imitates the keyboard's search key, which is what starts the search here; setting the
		// text alone does not.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		ListView results = (ListView) screen.findViewById(R.id.list_players);
		// The first row is built straight from the adapter, so it does not rely on the ListView
		// having laid out its children.
		View row = results.getAdapter().getView(0, null, results);
		// The first hit must be the queried user, so the add icon adds exactly that person.
		assertEquals(query, text(row, R.id.search_username));
		row.findViewById(R.id.add_icon).performClick();
		settle();
	}
}
