/*
 * Tests the password reset opened from an e-mailed link that carries the user name and a passcode.
 * setUp signs "coachkim" up and in, then clears the stored user data so the app is signed out. It
 * then requests a reset, so the stub server holds a passcode. Results are checked by signing in
 * directly with LoginRequest, not through the screen.
 */
package com.quavitor.coach.ui.auth;

import static com.quavitor.coach.ui.auth.SignUpTest.click;
import static com.quavitor.coach.ui.auth.SignUpTest.popup;
import static com.quavitor.coach.ui.auth.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.ForgotPasswordRequest;
import com.quavitor.coach.net.requests.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Reset the password from the e-mailed link with its passcode; the reset form's checks. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

	/**
	 * The stub server returned by TestHost.start. Tests read the passcode it issued for the
	 * account from it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestHost.start();
		TestHost.signUpAndSignIn("coachkim");
		STSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).clearAllUserData();
		TestHost.execute(new RequestInterface() {}, ForgotPasswordRequest.class, ForgotPasswordRequest.createArguments("coachkim"));
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * Returns true only if the login succeeded before execute returned; a failure leaves false.
	 */
	static boolean signsIn(String userName, String password) {
		final boolean[] ok = new boolean[1];
		TestHost.execute(new RequestInterface() {
			@Override
			public void onSucceeded(long requestId, Bundle resultData) {
				ok[0] = true;
			}
		}, LoginRequest.class, LoginRequest.createArguments(userName, password));
		return ok[0];
	}

	/**
	 * Builds the deep-link intent that opening the e-mail link would produce, with the given
	 * passcode in the query.
	 */
	private Activity openResetLink(String passcode) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavitor://resetpassword?userName=coachkim&passcode=" + passcode));
		return Robolectric.buildActivity(ResetPasswordActivity.class, link).setup().get();
	}

	@Test
	public void resetLinkChangesThePassword() {
		Activity activity = openResetLink(server.passcodeFor("coachkim"));
		// The reset button stays disabled until the passcode has been submitted and accepted.
		assertFalse(activity.findViewById(R.id.Button_reset).isEnabled());
		click(activity, R.id.sumbit_button);
		assertTrue(activity.findViewById(R.id.Button_reset).isEnabled());
		assertTrue(activity.findViewById(R.id.pass_edittext).isFocusable());
		type(activity, R.id.pass_edittext, "newsecret9");
		type(activity, R.id.pass_confirm_edittext, "newsecret9");
		click(activity, R.id.Button_reset);
		// A successful reset returns to LoginActivity. Afterwards only the new password signs in.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(signsIn("coachkim", "newsecret9"));
		assertFalse(signsIn("coachkim", TestHost.PASSWORD));
	}

	@Test
	public void wrongPasscodeOrBadNewPasswordChangesNothing() {
		Activity wrong = openResetLink("wrong");
		click(wrong, R.id.sumbit_button);
		// A wrong passcode leaves the reset button disabled.
		assertFalse(wrong.findViewById(R.id.Button_reset).isEnabled());
		Activity activity = openResetLink(server.passcodeFor("coachkim"));
		click(activity, R.id.sumbit_button);
		// The six-character "short1" fails the length check, and "newsecret9" against "newsecret8"
		// fails the match check. Each pair lines up by index with its expected error.
		String[][] cases = {{"short1", "short1"}, {"newsecret9", "newsecret8"}};
		int[] errors = {R.string.password_length_error, R.string.confrim_password_error};
		for (int i = 0; i < cases.length; i++) {
			type(activity, R.id.pass_edittext, cases[i][0]);
			type(activity, R.id.pass_confirm_edittext, cases[i][1]);
			click(activity, R.id.Button_reset);
			assertEquals(activity.getString(errors[i]), popup(activity));
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// Neither refused attempt changed the password, so the original one still signs in.
		assertTrue(signsIn("coachkim", TestHost.PASSWORD));
	}
}
