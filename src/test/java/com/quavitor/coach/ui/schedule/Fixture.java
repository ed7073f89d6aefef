package com.quavitor.coach.ui.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.AssignDrillPostRequest;
import com.quavitor.coach.net.requests.AssignWorkoutPostRequest;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.net.requests.GetScheduleRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.net.requests.SearchUsersRequest;
import com.quavitor.coach.profiles.ScheduleBase;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.profiles.UserInfoTeam;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Set-up shared by the schedule and statistics tests: a signed-in coach with a team of seeded
 * players on the replacement server, schedules sent as the app sends them, and the dashboard.
 */
public final class Fixture {

	public static final String[] ALL_DAYS = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT" };

	public static TeamProfile team;
	private static final List<TeamPlayer> players = new ArrayList<TeamPlayer>();

	private Fixture() {
	}

	/** A fresh server, a signed-in coach and the team "Hawks" holding the given seeded players. */
	public static TeamProfile team(String... userNames) throws Exception {
		TestHost.start();
		TestHost.signUpAndSignIn("coachsched");
		TeamProfile t = new TeamProfile();
		t.teamName = "Hawks";
		t.city = "Austin";
		t.coachId = STSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getUserID();
		team = TestHost.call(CreateTeamRequest.class, CreateTeamRequest.createArguments(t)).getParcelable(CreateTeamRequest.RESULT_TEAM_PROFILE);
		players.clear();
		for (String name : userNames) {
			Parcelable[] found = TestHost.call(SearchUsersRequest.class, SearchUsersRequest.createArguments(name, 5, 0)).getParcelableArray(SearchUsersRequest.RESULT_USERS);
			UserInfoTeam info = (UserInfoTeam) found[0];
			TeamPlayer p = new TeamPlayer();
			p.user = new User();
			p.user.id = info.id;
			p.user.userName = info.userName;
			p.user.firstName = info.firstName;
			p.user.lastName = info.lastName;
			p.playerPosition = "GUARD";
			p.jerseyNumber = players.size() + 4;
			players.add(p);
		}
		TestHost.call(PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, new ArrayList<TeamPlayer>(players)));
		return team;
	}

	/** Local midnight, offset days from today. */
	public static Date day(int offset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c.getTime();
	}

	public static Date at(int dayOffset, int hour) {
		return new Date(day(dayOffset).getTime() + hour * 3600000L);
	}

	/** Sends a workout schedule as AssignPreviewDialogFragment does and returns the stored copy. */
	public static ScheduleWorkout workout(long definitionId, String frequency, Date start, Date end, String[] days, String... userNames) {
		ScheduleWorkout s = new ScheduleWorkout();
		s.workoutDefinitionId = definitionId;
		fill(s, frequency, start, end, days, userNames);
		return TestHost.call(AssignWorkoutPostRequest.class, AssignWorkoutPostRequest.createArguments(s)).getParcelable(AssignWorkoutPostRequest.RESULT_SCHEDULE_WORKOUT);
	}

	public static ScheduleDrill drill(String definitionId, String frequency, Date start, Date end, String[] days, String... userNames) {
		ScheduleDrill s = new ScheduleDrill();
		s.id = definitionId;
		s.drillDefinitionId = definitionId;
		fill(s, frequency, start, end, days, userNames);
		return TestHost.call(AssignDrillPostRequest.class, AssignDrillPostRequest.createArguments(s)).getParcelable(AssignDrillPostRequest.RESULT_SCHEDULE_DRILL);
	}

	private static void fill(ScheduleBase s, String frequency, Date start, Date end, String[] days, String... userNames) {
		s.teamId = team.id;
		s.frequency = frequency;
		s.dateStart = start;
		s.dateEnd = end;
		s.days = days;
		s.occurrances = 1;
		List<TeamPlayer> chosen = new ArrayList<TeamPlayer>();
		for (String name : userNames)
			for (TeamPlayer p : players)
				if (p.user.userName.equals(name))
					chosen.add(p);
		s.teamPlayer = chosen.toArray(new TeamPlayer[chosen.size()]);
	}

	/** The team's schedule as the server now holds it. */
	public static TeamWorkoutDrillSchedule schedule() {
		return TestHost.call(GetScheduleRequest.class, GetScheduleRequest.createArguments(team.id)).getParcelable(GetScheduleRequest.RESULT_SCHEDULE);
	}
	/** Opens the dashboard and the drawer section at the given position, as the user does. */
	public static DashboardActivity open(int section) {
		DashboardActivity.MenuPositionsHolder.getInstance().savePosition(2, 0);
		DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		TestHost.runRequests();
		TestHost.openSection(activity, section);
		idle();
		return activity;
	}

	/** Lets posted work and animations run, then the requests they started. */
	public static void idle() {
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			TestHost.runRequests();
		}
	}

	/**
	 * Runs what is due now and the requests it starts, with no frames drawn: the workout dialog
	 * resizes its window on every layout, so while it is shown frames never stop coming.
	 */
	public static void settle() {
		ShadowChoreographer.setPaused(true);
		try {
			shadowOf(Looper.getMainLooper()).idle();
			TestHost.runRequests();
		} finally {
			ShadowChoreographer.setPaused(false);
		}
	}

	public static void click(View view) {
		view.performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
