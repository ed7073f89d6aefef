/*
 * Sends single requests through TestHost.execute to a receiver that records whichever callback
 * fires. The tests then check both the data and the error text. Sign-in state is read back from
 * STSharedPreferences. The server returned by TestHost.start is kept so one test can expire
 * tokens, and a later request must then get past a refresh. The last test covers requests that no
 * screen starts.
 */
package com.quavitor.coach.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.net.requests.FollowRequest;
import com.quavitor.coach.net.requests.GetCoachProfileRequest;
import com.quavitor.coach.net.requests.GetHomeCourtDrillDefinitionRequest;
import com.quavitor.coach.net.requests.GetHomeCourtUserInfoRequest;
import com.quavitor.coach.net.requests.GetLimitedHomeCourtMessagesRequest;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.net.requests.PutCoachProfileRequest;
import com.quavitor.coach.net.requests.UpdateTeamRequest;
import com.quavitor.coach.profiles.CoachProfile;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.profiles.homecourt.HomeCourtMessages;
import com.quavitor.coach.profiles.homecourt.UserDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Requests sent as the screens send them (ConnectionWrapper, HttpService, the replacement server,
 * the request's handleResponse), checked by what the receiver is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

	private Context app;
	private StubServer server;

	/**
	 * Records the one callback that fires. The other field stays null, which the tests assert to
	 * show that no failure or success was reported.
	 */
	private static final class Answer extends RequestInterface {
		Bundle data;
		String error;

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			data = resultData;
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			error = errorMessage;
		}
	}

	/**
	 * The fields are read as soon as send returns, so the answer must have been delivered by then.
	 */
	private static Answer send(Class<? extends BaseUrlRequest> request, Bundle args) {
		Answer answer = new Answer();
		TestHost.execute(answer, request, args);
		return answer;
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server handle is kept so expireAccessTokens can be called mid-test.
		server = TestHost.start();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	@Test
	public void signInStoresTokensAndTheUser() {
		TestHost.signUpAndSignIn("signincoach");
		STSharedPreferences prefs = STSharedPreferences.getInstance(app);
		assertEquals("signincoach", prefs.getUserName());
		assertEquals("Pat", prefs.getFirstName());
		// Sign-in must leave a non-empty access token stored.
		assertFalse(prefs.getUserAccessToken().isEmpty());

		User user = send(GetUserRequest.class, GetUserRequest.createArguments("signincoach")).data.getParcelable(GetUserRequest.RESULT_USER);
		// The id from GetUserRequest must equal the id stored at sign-in.
		assertEquals(prefs.getUserID(), user.id);
		assertEquals("signincoach@coach.test", user.email);
	}

	@Test
	public void errorsReachOnFailedWithTheirText() {
		TestHost.signUpAndSignIn("errorcoach");
		Answer wrongPassword = send(LoginRequest.class, LoginRequest.createArguments("errorcoach", "wrong"));
		assertNull(wrongPassword.data);
		// A rejected password reaches onFailed as the app's own string resource, not as server
		// text.
		assertEquals(app.getString(R.string.invalid_grant_error), wrongPassword.error);

		Answer unknownUser = send(GetUserRequest.class, GetUserRequest.createArguments("nobody"));
		assertNull(unknownUser.data);
		// This error reaches onFailed with the server's message text, unlike the login failure
		// above.
		assertEquals("There is no user named nobody", unknownUser.error);
	}

	@Test
	public void expiredAccessTokenIsRefreshedAndTheRequestReplayed() {
		TestHost.signUpAndSignIn("expiredcoach");
		STSharedPreferences prefs = STSharedPreferences.getInstance(app);
		String oldToken = prefs.getUserAccessToken();
		// Tokens issued so far stop working, so the next request first fails on its token.
		server.expireAccessTokens();

		Answer answer = send(GetUserRequest.class, GetUserRequest.createArguments("expiredcoach"));
		// No error reaches the receiver, so the refresh and replay happen before onSucceeded
		// fires.
		assertNull(answer.error);
		assertEquals("Pat", ((User) answer.data.getParcelable(GetUserRequest.RESULT_USER)).firstName);
		// The refreshed token replaces the old one in preferences.
		assertNotEquals(oldToken, prefs.getUserAccessToken());
	}

	@Test
	public void requestsNoScreenStartsAreAnswered() {
		TestHost.signUpAndSignIn("profilecoach");

		CoachProfile profile = new CoachProfile();
		profile.coachName = "profilecoach";
		profile.experienceYears = 7;
		send(PutCoachProfileRequest.class, PutCoachProfileRequest.createArguments(profile));
		CoachProfile read = send(GetCoachProfileRequest.class, GetCoachProfileRequest.createArguments("profilecoach")).data
				.getParcelable(GetCoachProfileRequest.RESULT_COACH_PROFILE);
		// Experience years sent by the put come back through the profile-only read.
		assertEquals(7, read.experienceYears);

		TeamProfile team = new TeamProfile();
		team.teamName = "Hawks";
		team = send(CreateTeamRequest.class, CreateTeamRequest.createArguments(team)).data.getParcelable(CreateTeamRequest.RESULT_TEAM_PROFILE);
		team.city = "Austin";
		TeamProfile updated = send(UpdateTeamRequest.class, UpdateTeamRequest.createArguments(team)).data
				.getParcelable(UpdateTeamRequest.RESULT_TEAM_PROFILE);
		// The update keeps the id and name and applies the new city.
		assertEquals(team.id, updated.id);
		assertEquals("Hawks", updated.teamName);
		assertEquals("Austin", updated.city);

		UserDetails player = send(GetHomeCourtUserInfoRequest.class, GetHomeCourtUserInfoRequest.createArguments("jmiller")).data
				.getParcelable(GetHomeCourtUserInfoRequest.RESULT_USER_INFO);
		assertEquals("Jake", player.firstName);
		assertFalse(player.isFollowing);
		// Following returns true, and the same lookup afterwards must show isFollowing set.
		assertTrue(send(FollowRequest.class, FollowRequest.createArguments(player.userId)).data.getBoolean(FollowRequest.RESULT_BOOL));
		player = send(GetHomeCourtUserInfoRequest.class, GetHomeCourtUserInfoRequest.createArguments("jmiller")).data
				.getParcelable(GetHomeCourtUserInfoRequest.RESULT_USER_INFO);
		assertTrue(player.isFollowing);

		HomeCourtMessages messages = send(GetLimitedHomeCourtMessagesRequest.class, GetLimitedHomeCourtMessagesRequest.createArguments(5)).data
				.getParcelable(GetLimitedHomeCourtMessagesRequest.RESULT_MESSAGES);
		// The limit sent with the request is echoed in the reply.
		assertEquals(5, messages.limit);
		// The newest team message concerns the Hawks team created above.
		assertEquals("Hawks", messages.teamMessage[0].teamName);

		// r1: the first workout result the server is seeded with.
		String drill = send(GetHomeCourtDrillDefinitionRequest.class, GetHomeCourtDrillDefinitionRequest.createArguments("r1")).data
				.getString(BaseUrlRequest.RESPONSE_DATA);
		JsonObject workout = new JsonParser().parse(drill).getAsJsonObject();
		assertTrue(workout.getAsJsonArray("drills").size() > 0);
	}
}
