package com.quavitor.coach.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Set-up shared by the settings tests: a fresh server and a signed-in coach, requests run as the
 * screens run them, and the dashboard opened on one of the settings tabs.
 */
final class SettingsFixture {

	private SettingsFixture() {
	}

	/** Starts a fresh server and signs coach1 in. */
	static void reset() throws Exception {
		TestHost.start();
		TestHost.signUpAndSignIn("coach1");
	}
	static TeamProfile createTeam(String name, String city) {
		TeamProfile team = new TeamProfile();
		team.teamName = name;
		team.teamNickname = name + "s";
		team.city = city;
		team.state = "TX";
		team.zipcode = "78701";
		team.level = "HIGH_SCHOOL";
		return TestHost.call(CreateTeamRequest.class, CreateTeamRequest.createArguments(team)).getParcelable(CreateTeamRequest.RESULT_TEAM_PROFILE);
	}

	/** Starts the dashboard, opens Settings from the drawer and then the given tab (0..2). */
	static DashboardActivity settings(int tab) {
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		TestHost.runRequests();
		TestHost.openSection(activity, 5);
		if (tab > 0) {
			activity.findViewById(tab == 1 ? R.id.teams_text : R.id.add_team_text).performClick();
			settle();
		}
		return activity;
	}

	/** Lets delayed work and animations run, then answers the requests they started. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestHost.runRequests();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String popup(Activity activity) {
		return text(activity.getWindow().getDecorView(), R.id.popup_text);
	}
}
