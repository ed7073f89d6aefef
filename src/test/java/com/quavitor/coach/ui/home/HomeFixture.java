package com.quavitor.coach.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.net.requests.InvitePlayersPostRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Set-up shared by the home and players tests: a fresh server, a signed-in coach and teams made
 * through the app's own requests, and the dashboard started on them.
 */
public final class HomeFixture {

	public static final String INVITED = "newkid@mail.test";

	private HomeFixture() {
	}

	/** Starts a fresh server and signs a coach in. */
	public static void reset() throws Exception {
		TestHost.start();
		TestHost.signUpAndSignIn("coach1");
	}
	public static TeamProfile createTeam(String name) {
		TeamProfile team = new TeamProfile();
		team.teamName = name;
		team.city = "Austin";
		team.state = "TX";
		return TestHost.call(CreateTeamRequest.class, CreateTeamRequest.createArguments(team)).getParcelable(CreateTeamRequest.RESULT_TEAM_PROFILE);
	}

	/**
	 * A team with jmiller (guard) and tbrooks (center) starting, dkowalski and smorales on the
	 * roster, rchen invited but not yet accepted, and one pending e-mail invitation.
	 */
	public static TeamProfile team(String name) {
		TeamProfile team = createTeam(name);
		String guard = RuntimeEnvironment.getApplication().getString(R.string.guard);
		String center = RuntimeEnvironment.getApplication().getString(R.string.center);
		String[][] rows = {{"jmiller", guard, "1"}, {"tbrooks", center, "1"}, {"dkowalski", "", "0"}, {"smorales", "", "0"}, {"rchen", "", "0"}};
		ArrayList<TeamPlayer> players = new ArrayList<TeamPlayer>();
		for (int i = 0; i < rows.length; i++) {
			TeamPlayer p = new TeamPlayer();
			p.user = (User) TestHost.call(GetUserRequest.class, GetUserRequest.createArguments(rows[i][0])).getParcelable(GetUserRequest.RESULT_USER);
			p.playerPosition = rows[i][1];
			p.starter = rows[i][2].equals("1");
			p.jerseyNumber = 10 + i;
			players.add(p);
		}
		TestHost.call(PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, players));
		TestHost.call(InvitePlayersPostRequest.class, InvitePlayersPostRequest.createArguments(team.id, new String[] {INVITED}));
		return team;
	}

	/** Starts the dashboard and answers its first requests. */
	public static DashboardActivity dashboard() {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		TestHost.runRequests();
		return activity;
	}

	/** Lets delayed work run, then answers the requests it started. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TestHost.runRequests();
	}

	public static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
