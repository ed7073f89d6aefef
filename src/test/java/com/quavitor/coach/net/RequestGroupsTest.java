/*
 * Drives each group of coach requests end to end against the TestHost server and checks the parsed
 * objects the screens would read. Every test signs up its own coach, so its teams, drills and
 * workouts start empty. The seeded players and results are shared, and the expected counts follow
 * from them. Helpers create a team, fetch jmiller as a TeamPlayer, and find a drill or workout by
 * name. Those finders list everything and return null when nothing matches, which is how the tests
 * check deletions.
 */
package com.quavitor.coach.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.requests.AssignDrillPostRequest;
import com.quavitor.coach.net.requests.AssignWorkoutPostRequest;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.net.requests.DeleteDrillDefinitionRequest;
import com.quavitor.coach.net.requests.DeleteEmailInvitationRequest;
import com.quavitor.coach.net.requests.DeleteScheduledDrillRequest;
import com.quavitor.coach.net.requests.DeleteScheduledWorkoutRequest;
import com.quavitor.coach.net.requests.DeleteTeamRequest;
import com.quavitor.coach.net.requests.DeleteWorkoutDefinitionRequest;
import com.quavitor.coach.net.requests.DownloadImageRequest;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPostRequest;
import com.quavitor.coach.net.requests.DrillDefinitionDetailPutRequest;
import com.quavitor.coach.net.requests.GetAssistantCoachesRequest;
import com.quavitor.coach.net.requests.GetCoachRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.GetHomeCourtMessagesRequest;
import com.quavitor.coach.net.requests.GetPlayerEmailInvitationListRequest;
import com.quavitor.coach.net.requests.GetPlayerOverviewShots;
import com.quavitor.coach.net.requests.GetPlayerPerformanceSummary;
import com.quavitor.coach.net.requests.GetPlayerStatistics;
import com.quavitor.coach.net.requests.GetPlayersPerformanceListRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.GetScheduleOverviewRequest;
import com.quavitor.coach.net.requests.GetScheduleRequest;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.net.requests.GetWorkoutDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.InviteAssistantCoachesPostRequest;
import com.quavitor.coach.net.requests.InvitePlayersPostRequest;
import com.quavitor.coach.net.requests.PutAssistantCoachesRequest;
import com.quavitor.coach.net.requests.PutCoachProfileRequest;
import com.quavitor.coach.net.requests.PutCoachRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.net.requests.PutTeamRequest;
import com.quavitor.coach.net.requests.SearchCoachesRequest;
import com.quavitor.coach.net.requests.SearchUsersRequest;
import com.quavitor.coach.net.requests.UploadUserProfileImageRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPostRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPutRequest;
import com.quavitor.coach.profiles.AssistantCoaches;
import com.quavitor.coach.profiles.Coach;
import com.quavitor.coach.profiles.CoachProfile;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerOverviewShots;
import com.quavitor.coach.profiles.PlayerPerformanceSummary;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerData;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.profiles.TeamWorkoutDrillScheduleOverview;
import com.quavitor.coach.profiles.UserInfoShort;
import com.quavitor.coach.profiles.UserInfoTeam;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.profiles.homecourt.HomeCourtMessages;
import com.quavitor.coach.profiles.homecourt.TeamMessage;
import com.quavitor.coach.profiles.invitation.PlayerEmailInvitation;
import com.quavitor.coach.profiles.invitation.TeamPlayers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * One test per group of requests, each sent as the screens send it (ConnectionWrapper, HttpService,
 * the replacement server, the request's handleResponse) and checked by what the screens read from
 * the result. The seeded player jmiller has, among others, today's workout 1 (free throws 19/20).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestGroupsTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestHost.start();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}
	/**
	 * Only the name is set. The returned copy is the server's, and it carries the id that later
	 * requests address the team by.
	 */
	private static TeamProfile createTeam(String name) {
		TeamProfile team = new TeamProfile();
		team.teamName = name;
		return TestHost.call(CreateTeamRequest.class, CreateTeamRequest.createArguments(team)).getParcelable(CreateTeamRequest.RESULT_TEAM_PROFILE);
	}

	/** The seeded player jmiller as the screens make a team player of a user. */
	private static TeamPlayer jake() {
		TeamPlayer player = new TeamPlayer();
		// Only the user field is filled, and every other TeamPlayer field keeps its default.
		player.user = TestHost.call(GetUserRequest.class, GetUserRequest.createArguments("jmiller")).getParcelable(GetUserRequest.RESULT_USER);
		return player;
	}

	/** A team holding jmiller. */
	private static TeamProfile teamWithJake() {
		TeamProfile team = createTeam("Hawks");
		// The put's result is ignored, and the team returned is still the copy from creation, so
		// it does not list the new player.
		TestHost.call(PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, new ArrayList<TeamPlayer>(Arrays.asList(jake()))));
		return team;
	}

	@Test
	public void coachProfileIsSavedReadAndChanged() {
		// The first name Pat is never set here, so it comes from the account that signUpAndSignIn
		// creates.
		TestHost.signUpAndSignIn("profilecoach");
		CoachProfile profile = new CoachProfile();
		profile.coachName = "profilecoach";
		profile.experienceYears = 5;
		profile.level = "COLLEGE";
		TestHost.call(PutCoachProfileRequest.class, PutCoachProfileRequest.createArguments(profile));
		Coach coach = TestHost.call(GetCoachRequest.class, GetCoachRequest.createArguments("profilecoach")).getParcelable(GetCoachRequest.RESULT_COACH_PROFILE);
		assertEquals("Pat", coach.user.firstName);
		assertEquals("COLLEGE", coach.coachProfile.level);

		// The user name changes too, so the put must name the account by its old name, which is
		// the second argument.
		coach.user.lastName = "Rivers";
		coach.user.userName = "privers";
		coach.coachProfile.experienceYears = 12;
		TestHost.call(PutCoachRequest.class, PutCoachRequest.createArguments(coach, "profilecoach"));
		// The stored user name follows the rename, so the read below has to use privers.
		assertEquals("privers", STSharedPreferences.getInstance(app).getUserName());
		Coach read = TestHost.call(GetCoachRequest.class, GetCoachRequest.createArguments("privers")).getParcelable(GetCoachRequest.RESULT_COACH_PROFILE);
		assertEquals("Rivers", read.user.lastName);
		assertEquals(12, read.coachProfile.experienceYears);
		// Level was read back above and sent again unchanged, so it must survive the put.
		assertEquals("COLLEGE", read.coachProfile.level);
	}

	@Test
	public void teamsAreCreatedListedChangedAndDeleted() {
		TestHost.signUpAndSignIn("teamcoach");
		TeamProfile hawks = createTeam("Hawks");
		TeamProfile owls = createTeam("Owls");
		hawks.teamNickname = "The Birds";
		// The nickname is checked on the server's reply here and again in the listing below.
		TeamProfile changed = TestHost.call(PutTeamRequest.class, PutTeamRequest.createArguments(hawks)).getParcelable(PutTeamRequest.RESULT_TEAM_PROFILE);
		assertEquals("The Birds", changed.teamNickname);
		assertTrue(TestHost.call(DeleteTeamRequest.class, DeleteTeamRequest.createArguments(owls.id)).getBoolean(DeleteTeamRequest.RESULT_VALUE));

		// The cast succeeds only if the array handed back has runtime type TeamProfile[]; a plain
		// Parcelable[] would throw ClassCastException.
		TeamProfile[] teams = (TeamProfile[]) TestHost.call(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("teamcoach"))
				.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
		// Owls was deleted, so only Hawks remains, carrying its changed nickname.
		assertEquals(1, teams.length);
		assertEquals(hawks.id, teams[0].id);
		assertEquals("Hawks", teams[0].teamName);
		assertEquals("The Birds", teams[0].teamNickname);
	}

	@Test
	public void playersAndInvitations() {
		TestHost.signUpAndSignIn("rostercoach");
		TeamProfile team = teamWithJake();
		TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) TestHost.call(GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id))
				.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
		// The only player is jmiller, added by teamWithJake.
		assertEquals(1, players.length);
		assertEquals("jmiller", players[0].user.userName);
		// jmiller's career free throws: 109 of 124.
		assertEquals(124, players[0].playerPerformance.freeThrowAttemptCount);
		assertEquals(109, players[0].playerPerformance.freeThrowMakeCount);

		// One address belongs to the seeded player dkowalski and comes back as a team player. The
		// other matches no user and becomes a pending e-mail invitation.
		TeamPlayers invited = TestHost.call(InvitePlayersPostRequest.class, InvitePlayersPostRequest.createArguments(team.id,
				new String[] { "newkid@mail.test", "dkowalski@players.test" })).getParcelable(InvitePlayersPostRequest.RESULT_TEAM_PLAYERS);
		assertEquals("dkowalski", invited.teamPlayerPerformance[0].user.userName);
		assertEquals("newkid@mail.test", invited.playerEmailInvitation[0].email);
		PlayerEmailInvitation[] pending = (PlayerEmailInvitation[]) TestHost.call(GetPlayerEmailInvitationListRequest.class,
				GetPlayerEmailInvitationListRequest.createArguments(team.id)).getParcelableArray(GetPlayerEmailInvitationListRequest.RESULT_INVITATION);
		assertEquals("newkid@mail.test", pending[0].email);
		// The invitation is removed by team id and address. The list read afterwards is empty but
		// not null, unlike the schedule lists below.
		assertTrue(TestHost.call(DeleteEmailInvitationRequest.class, DeleteEmailInvitationRequest.createArguments(team.id, "newkid@mail.test"))
				.getBoolean(DeleteEmailInvitationRequest.RESULT_BOOL));
		assertEquals(0, TestHost.call(GetPlayerEmailInvitationListRequest.class, GetPlayerEmailInvitationListRequest.createArguments(team.id))
				.getParcelableArray(GetPlayerEmailInvitationListRequest.RESULT_INVITATION).length);
	}

	@Test
	public void assistantsAreFoundAddedAndInvited() {
		// helpercoach is signed up first so it exists to be searched for. headcoach signs in last
		// and is the account that creates the team and sends the rest.
		TestHost.signUpAndSignIn("helpercoach");
		TestHost.signUpAndSignIn("headcoach");
		TeamProfile team = createTeam("Hawks");
		// The query must match exactly one account, helpercoach.
		UserInfoShort[] found = (UserInfoShort[]) TestHost.call(SearchCoachesRequest.class, SearchCoachesRequest.createArguments("helper", 20, 0, "username"))
				.getParcelableArray(SearchCoachesRequest.RESULT_USERS);
		assertEquals(1, found.length);
		// The put takes a list, so the search result array is wrapped in an ArrayList.
		AssistantCoaches added = TestHost.call(PutAssistantCoachesRequest.class, PutAssistantCoachesRequest.createArguments(team.id,
				new ArrayList<UserInfoShort>(Arrays.asList(found)))).getParcelable(PutAssistantCoachesRequest.RESULT_ASSISTANT_COACHES);
		assertEquals("helpercoach", added.coaches[0].userName);
		AssistantCoaches invited = TestHost.call(InviteAssistantCoachesPostRequest.class, InviteAssistantCoachesPostRequest.createArguments(team.id,
				new String[] { "friend@mail.test" })).getParcelable(InviteAssistantCoachesPostRequest.RESULT_ASSISTANT_COACHES);
		// An e-mail invitation is kept as a plain address in emailInvitations, not as a coach
		// entry.
		assertArrayEquals(new String[] { "friend@mail.test" }, invited.emailInvitations);

		AssistantCoaches all = TestHost.call(GetAssistantCoachesRequest.class, GetAssistantCoachesRequest.createArguments(team.id))
				.getParcelable(GetAssistantCoachesRequest.RESULT_ASSISTANT_COACHES);
		// Reading back shows the added coach and the pending invitation together.
		assertEquals(1, all.coaches.length);
		assertEquals("helpercoach", all.coaches[0].userName);
		assertArrayEquals(new String[] { "friend@mail.test" }, all.emailInvitations);
	}

	/**
	 * Returns the first of the owner's drills with that exact name, or null when none matches.
	 */
	private static DrillDefinitionDetail findDrill(String owner, String name) {
		ArrayList<DrillDefinitionDetail> drills = TestHost.call(GetDrillDefinitionDetailListRequest.class, GetDrillDefinitionDetailListRequest.createArguments(owner))
				.getParcelableArrayList(GetDrillDefinitionDetailListRequest.RESULT_DRILL_DETAIL_ARRAY);
		for (DrillDefinitionDetail d : drills)
			if (name.equals(d.name))
				return d;
		return null;
	}

	@Test
	public void drillsAreSavedListedChangedAndDeleted() {
		TestHost.signUpAndSignIn("drillcoach");
		DrillDefinitionDetail drill = new DrillDefinitionDetail();
		drill.name = "Elbow Jumpers";
		drill.owner = 1;
		drill.ownerUsername = "drillcoach";
		drill.lastUpdated = new Date();
		drill.allowed = true;
		drill.positions = new String[] { "GUARD" };
		DrillDefinitionDetail.ShotLocationDefinition spot = new DrillDefinitionDetail.ShotLocationDefinition();
		spot.order = 1;
		spot.location = 7;
		spot.measure = "SHOTS";
		spot.measureValue = 15;
		drill.shotLocations = new DrillDefinitionDetail.ShotLocationDefinition[] { spot };
		TestHost.call(DrillDefinitionDetailPostRequest.class, DrillDefinitionDetailPostRequest.createArguments(drill));

		// The post's reply is not read; the drill is found by listing instead, so saved carries
		// the id the server gave it.
		DrillDefinitionDetail saved = findDrill("drillcoach", "Elbow Jumpers");
		assertEquals(15, saved.shotLocations[0].measureValue);
		saved.name = "Elbow Pull-ups";
		// The put sends the listed object with its id unchanged. The same id under the new name
		// shows the drill was renamed in place rather than copied.
		TestHost.call(DrillDefinitionDetailPutRequest.class, DrillDefinitionDetailPutRequest.createArguments(saved));
		assertEquals(saved.id, findDrill("drillcoach", "Elbow Pull-ups").id);

		assertTrue(TestHost.call(DeleteDrillDefinitionRequest.class, DeleteDrillDefinitionRequest.createArguments(saved.id))
				.getBoolean(DeleteDrillDefinitionRequest.RESULT_BOOL));
		// After deletion the name no longer appears in the owner's list.
		assertNull(findDrill("drillcoach", "Elbow Pull-ups"));
	}

	/**
	 * The owner is fixed to workoutcoach, so this helper only works inside the workout test.
	 */
	private static WorkoutDrillDefinitionDetail findWorkout(String name) {
		ArrayList<WorkoutDrillDefinitionDetail> workouts = TestHost.call(GetWorkoutDefinitionDetailListRequest.class,
				GetWorkoutDefinitionDetailListRequest.createArguments("workoutcoach"))
				.getParcelableArrayList(GetWorkoutDefinitionDetailListRequest.RESULT_WORKOUT_DETAIL_ARRAY);
		for (WorkoutDrillDefinitionDetail w : workouts)
			if (name.equals(w.name))
				return w;
		return null;
	}

	@Test
	public void workoutsAreSavedListedChangedAndDeleted() {
		TestHost.signUpAndSignIn("workoutcoach");
		WorkoutDefinitionDetail workout = new WorkoutDefinitionDetail();
		workout.name = "Morning Shots";
		workout.owner = 1;
		workout.ownerUsername = "workoutcoach";
		workout.isFeatured = true;
		// The workout refers to two seeded drills by id only. Just the id and lastUpdated are set
		// on each reference.
		workout.drillDefinition = new WorkoutDefinitionDetail.DrillDefinition[2];
		for (int i = 0; i < 2; i++) {
			workout.drillDefinition[i] = new WorkoutDefinitionDetail.DrillDefinition();
			workout.drillDefinition[i].id = "seed-drill-" + (i + 1);
			workout.drillDefinition[i].lastUpdated = new Date();
		}
		TestHost.call(WorkoutDrillDefinitionPostRequest.class, WorkoutDrillDefinitionPostRequest.createArguments(workout));

		WorkoutDrillDefinitionDetail saved = findWorkout("Morning Shots");
		// The list expands each referenced id into a full drill detail. The first, seed-drill-1,
		// comes back with its seeded name.
		assertEquals("Corner Threes", saved.drillDefinitionDetail[0].name);
		assertEquals(2, saved.drillDefinitionDetail.length);
		// The put takes a WorkoutDefinitionDetail rather than the listed type, so the original
		// object is reused with the server's id copied in.
		workout.id = saved.id;
		workout.name = "Evening Shots";
		TestHost.call(WorkoutDrillDefinitionPutRequest.class, WorkoutDrillDefinitionPutRequest.createArguments(workout));
		assertEquals(saved.id, findWorkout("Evening Shots").id);

		// The delete request takes the workout id as a string.
		assertTrue(TestHost.call(DeleteWorkoutDefinitionRequest.class, DeleteWorkoutDefinitionRequest.createArguments(String.valueOf(saved.id)))
				.getBoolean(DeleteWorkoutDefinitionRequest.RESULT_BOOL));
		assertNull(findWorkout("Evening Shots"));
	}

	@Test
	public void scheduleIsAssignedReadAndCleared() {
		TestHost.signUpAndSignIn("schedulecoach");
		TeamProfile team = teamWithJake();
		TeamPlayer[] players = { jake() };
		Date today = new Date();
		ScheduleWorkout workout = new ScheduleWorkout();
		workout.teamId = team.id;
		// Workout 1 is a seeded definition, and the reply names it Shooting Basics.
		workout.workoutDefinitionId = 1;
		workout.frequency = "ONCE";
		workout.dateStart = today;
		workout.dateEnd = today;
		// Start and end are both today with one occurrence, so the only scheduled day is the one
		// the overview asks about.
		workout.days = new String[0];
		workout.occurrances = 1;
		workout.teamPlayer = players;
		ScheduleWorkout assigned = TestHost.call(AssignWorkoutPostRequest.class, AssignWorkoutPostRequest.createArguments(workout))
				.getParcelable(AssignWorkoutPostRequest.RESULT_SCHEDULE_WORKOUT);
		assertEquals("Shooting Basics", assigned.workoutName);
		ScheduleDrill drill = new ScheduleDrill();
		drill.teamId = team.id;
		drill.drillDefinitionId = "seed-drill-4";
		drill.frequency = "ONCE";
		drill.dateStart = today;
		drill.dateEnd = today;
		drill.days = new String[0];
		drill.occurrances = 1;
		drill.teamPlayer = players;
		ScheduleDrill assignedDrill = TestHost.call(AssignDrillPostRequest.class, AssignDrillPostRequest.createArguments(drill))
				.getParcelable(AssignDrillPostRequest.RESULT_SCHEDULE_DRILL);

		TeamWorkoutDrillSchedule schedule = TestHost.call(GetScheduleRequest.class, GetScheduleRequest.createArguments(team.id))
				.getParcelable(GetScheduleRequest.RESULT_SCHEDULE);
		// The team had nothing scheduled before, so each assigned item is first in its list.
		assertEquals(assigned.id, schedule.scheduleWorkout[0].id);
		assertEquals(assignedDrill.id, schedule.scheduleDrill[0].id);
		// jmiller finished workout 1 today but not drill 4.
		TeamWorkoutDrillScheduleOverview overview = TestHost.call(GetScheduleOverviewRequest.class, GetScheduleOverviewRequest.createArguments(team.id, today))
				.getParcelable(GetScheduleOverviewRequest.RESULT_OVERVIEW);
		// Two items are due today: the workout and the drill.
		assertEquals(2, overview.todayScheduledCount);
		assertEquals(1, overview.todayPlayersCountComplete);
		// The value -1 stays if no Shooting Basics entry is found, which fails the check below.
		int made = -1;
		for (TeamWorkoutDrillScheduleOverview.ScheduledWorkoutDrillProgressShort entry : overview.scheduledToday)
			if (entry.name.equals("Shooting Basics"))
				made = entry.players[0].makeCount;
		// The 45 makes match shots.today.makeCount in the statistics test.
		assertEquals(45, made);

		assertTrue(TestHost.call(DeleteScheduledWorkoutRequest.class, DeleteScheduledWorkoutRequest.createArguments(assigned.id))
				.getBoolean(DeleteScheduledWorkoutRequest.RESULT_BOOL));
		assertTrue(TestHost.call(DeleteScheduledDrillRequest.class, DeleteScheduledDrillRequest.createArguments(assignedDrill.id))
				.getBoolean(DeleteScheduledDrillRequest.RESULT_BOOL));
		// The schedule is read again after both deletions.
		schedule = TestHost.call(GetScheduleRequest.class, GetScheduleRequest.createArguments(team.id)).getParcelable(GetScheduleRequest.RESULT_SCHEDULE);
		// an empty list is read as null
		assertNull(schedule.scheduleWorkout);
		assertNull(schedule.scheduleDrill);
	}

	@Test
	public void statisticsAndPerformanceComeFromThePlayersResults() {
		TestHost.signUpAndSignIn("statscoach");
		TeamProfile team = teamWithJake();
		// 3 is "day" here; today jmiller made 19 of 20 free throws and 13 of 24 corner threes.
		PlayerStatisticsDetail day = TestHost.call(GetPlayerStatistics.class, GetPlayerStatistics.createArguments("jmiller", team.id, 3, new Date()))
				.getParcelable(GetPlayerStatistics.RESULT_PLAYER_STATISTICS);
		assertEquals(20, day.playerPerformance.freeThrowAttemptCount);
		assertEquals(13, day.playerPerformance.threePointMakeCount);

		// 3 is "career" here.
		ArrayList<TeamPlayerData> career = TestHost.call(GetPlayersPerformanceListRequest.class,
				GetPlayersPerformanceListRequest.createArguments(team.id, 3, new Date(), null, 0))
				.getParcelableArrayList(GetPlayersPerformanceListRequest.RESULT_PLAYERS_PERFORMANCE);
		assertEquals(1, career.size());
		assertEquals("jmiller", career.get(0).player.userName);
		// Career attempts equal the 124 that the roster request reports.
		assertEquals(124, career.get(0).freeThrowAttemptCount);

		PlayerPerformanceSummary summary = TestHost.call(GetPlayerPerformanceSummary.class, GetPlayerPerformanceSummary.createArguments("jmiller", team.id))
				.getParcelable(GetPlayerPerformanceSummary.RESULT_PLAYER_PERFORMANCE_SUMMARY);
		// The percentage is integer division: 109 * 100 / 124 = 10900 / 124 = 87 after truncation.
		assertEquals(109 * 100 / 124, summary.freeThrowPercentage);
		assertEquals("Jake", summary.playerInfo.firstName);

		PlayerOverviewShots shots = TestHost.call(GetPlayerOverviewShots.class, GetPlayerOverviewShots.createArguments("jmiller", team.id))
				.getParcelable(GetPlayerOverviewShots.RESULT_PLAYER_OVERVIEW_SHOTS);
		// Today's results total 66 attempts and 45 makes, the same 45/66 that the home court
		// message shows.
		assertEquals(66, shots.today.attemptCount);
		assertEquals(45, shots.today.makeCount);
	}

	@Test
	public void homeCourtShowsTheTeamsEventsAndResults() {
		TestHost.signUpAndSignIn("homecoach");
		// The team is not kept; the messages are read for the signed-in coach.
		teamWithJake();
		HomeCourtMessages messages = TestHost.call(GetHomeCourtMessagesRequest.class, GetHomeCourtMessagesRequest.createArguments(4, 0, new Date()))
				.getParcelable(GetHomeCourtMessagesRequest.RESULT_MESSAGES);
		// the account's welcome alert, the team's creation, jmiller joining it and his 8 results, newest first
		assertEquals(11, messages.total);
		// This page holds only part of the total: 2 team messages and 1 user message.
		assertEquals(2, messages.teamMessage.length);
		Set<String> teamNews = new HashSet<String>();
		for (TeamMessage m : messages.teamMessage)
			teamNews.add(m.message);
		assertTrue(teamNews.contains("Jake Miller joined Hawks"));
		assertEquals(1, messages.userMessage.length);
		assertEquals("Jake Miller completed Shooting Basics", messages.userMessage[0].message);
		assertEquals("45/66 shots, 84 points", messages.userMessage[0].message_secondary);
	}

	@Test
	public void searchPagesThroughTheUsers() {
		TestHost.signUpAndSignIn("searchcoach");
		// "s" matches the seeded players and this coach's e-mail; the coach itself is not listed.
		Bundle first = TestHost.call(SearchUsersRequest.class, SearchUsersRequest.createArguments("s", 3, 0));
		int total = first.getInt(SearchUsersRequest.RESULT_TOTAL);
		// Five seeded players match, and the coach's own account is excluded.
		assertEquals(5, total);
		Bundle second = TestHost.call(SearchUsersRequest.class, SearchUsersRequest.createArguments("s", 3, 3));
		Set<String> names = new HashSet<String>();
		// The union of both pages must be exactly the five names, so the pages neither overlap nor
		// skip a user.
		for (Bundle page : new Bundle[] { first, second })
			for (Parcelable p : page.getParcelableArray(SearchUsersRequest.RESULT_USERS))
				names.add(((UserInfoTeam) p).userName);
		assertEquals(new HashSet<String>(Arrays.asList("jmiller", "dkowalski", "tbrooks", "smorales", "rchen")), names);
		// The second page starts at offset 3 and holds the remaining 5 - 3 = 2 users.
		assertEquals(2, second.getParcelableArray(SearchUsersRequest.RESULT_USERS).length);
	}

	@Test
	public void uploadedProfileImageIsDownloadedIntoTheCache() throws Exception {
		TestHost.signUpAndSignIn("imagecoach");
		// A 4 by 4 bitmap filled with one colour gives a small, fixed image to compare.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		String uuid = TestHost.call(UploadUserProfileImageRequest.class, UploadUserProfileImageRequest.createArguments("imagecoach", bitmap))
				.getString(UploadUserProfileImageRequest.RESULT_NEW_IMAGE_UUID);
		assertNotNull(uuid);
		// The result Bundle is not read; the effect checked is the file left in the image cache.
		TestHost.call(DownloadImageRequest.class, DownloadImageRequest.createArguments(uuid));

		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, sent);
		// The cached file must equal the same bitmap compressed as JPEG at quality 100, byte for
		// byte.
		assertArrayEquals(sent.toByteArray(), Files.readAllBytes(STImageDownloader.getImageCacheFile(app, uuid).toPath()));
	}
}
