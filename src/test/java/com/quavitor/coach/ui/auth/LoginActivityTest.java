/*
 * Checks the app's start and its sign-in, launching whatever activity the manifest's launcher
 * intent names. The package-level helpers launch and signUp are also used by
 * ForgotPasswordActivityTest. Each test creates its own user with SignUpRequest and then signs in
 * through the screen. The outcome is read from the next started activity and from the stored
 * preferences.
 */
package com.quavitor.coach.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.SignUpRequest;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The start and sign-in with user name and password, from the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/** Starts the activity that the launcher intent names, as the device would. */
	static Activity launch() throws Exception {
		// The class named in the launcher intent is loaded by name. asSubclass fails at once if it
		// is not an Activity, and setup() takes it through create, start and resume.
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		// Drains requests queued at start, so a signed-in redirect has already happened when
		// callers look.
		TestHost.runRequests();
		return activity;
	}

	/**
	 * Creates an account with the shared test password, an address built from the user name, and
	 * new Date(0), the epoch start, as birth date. The empty callback means the result is not
	 * read.
	 */
	static void signUp(String userName) {
		TestHost.execute(new RequestInterface() {}, SignUpRequest.class, SignUpRequest.createArguments(userName,
				userName + "@coach.test", "Pat", "Coach", TestHost.PASSWORD, new Date(0)));
	}

	/**
	 * Returns null when no activity was started, so tests can assert that a screen stayed where it
	 * was.
	 */
	private static String nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static Activity signIn(String userName, String password) throws Exception {
		Activity activity = launch();
		((TextView) activity.findViewById(R.id.username_edittext)).setText(userName);
		((TextView) activity.findViewById(R.id.password_edittext)).setText(password);
		activity.findViewById(R.id.sign_in_button).performClick();
		TestHost.runRequests();
		return activity;
	}

	@Test
	public void startShowsSignInUnlessSignedIn() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof LoginActivity);
		// A signed-out start stays on LoginActivity and does not finish.
		assertFalse(activity.isFinishing());
		assertNull(nextScreen(activity));

		TestHost.signUpAndSignIn("coachstart");
		activity = launch();
		// Once signed in, the start forwards to the dashboard and finishes itself.
		assertEquals(DashboardActivity.class.getName(), nextScreen(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signInWithGoodPasswordOpensDashboard() throws Exception {
		signUp("coachgood");
		Activity activity = signIn("coachgood", TestHost.PASSWORD);
		assertEquals(DashboardActivity.class.getName(), nextScreen(activity));
		STSharedPreferences prefs = STSharedPreferences.getInstance(activity);
		assertTrue(prefs.isLoggedIn());
		assertEquals("coachgood", prefs.getUserName());
	}

	@Test
	public void wrongPasswordShowsInvalidGrantInPopup() throws Exception {
		signUp("coachbad");
		Activity activity = signIn("coachbad", "wrong-password");
		assertNull(nextScreen(activity));
		// A refused grant leaves the user signed out and shows invalid_grant_error in the popup.
		assertFalse(STSharedPreferences.getInstance(activity).isLoggedIn());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_layout).getVisibility());
		assertEquals(activity.getString(R.string.invalid_grant_error),
				((TextView) activity.findViewById(R.id.popup_text)).getText().toString());
	}
}
