/*
 * Opens the forgot screen the way a user would: launch the sign-in screen, then follow its link.
 * Both of the screen's forms are then checked against the test server. setUp starts the host and
 * creates "coachforgot" before each test.
 */
package com.quavitor.coach.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password and forgot user name, reached from the sign-in screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		LoginActivityTest.signUp("coachforgot");
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * Builds the forgot activity from the intent that the link click started, so the test follows
	 * the real navigation.
	 */
	private static Activity openForgotScreen() throws Exception {
		Activity login = LoginActivityTest.launch();
		login.findViewById(R.id.forgot_pass_textview).performClick();
		return Robolectric.buildActivity(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/**
	 * Fails unless the popup layout is visible, then returns its text. Text left in a hidden popup
	 * cannot pass.
	 */
	private static String popup(Activity activity) {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_layout).getVisibility());
		return ((TextView) activity.findViewById(R.id.popup_text)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	@Test
	public void forgotPasswordGetsPasscodeIssued() throws Exception {
		Activity activity = openForgotScreen();
		type(activity, R.id.username_edittext, "coachforgot");
		activity.findViewById(R.id.sumbit_button).performClick();
		TestHost.runRequests();
		// The server holds a passcode for the account once the request has run.
		assertNotNull(TestHost.server().passcodeFor("coachforgot"));
		assertEquals(activity.getString(R.string.check_email_msg), popup(activity));

		// The have-passcode button moves on to ResetPasswordActivity.
		activity.findViewById(R.id.have_passcode_button).performClick();
		assertEquals(ResetPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotUserNameSendsNamesAndEmail() throws Exception {
		Activity activity = openForgotScreen();
		type(activity, R.id.firstname_edittext, "Pat");
		type(activity, R.id.lastname_edittext, "Coach");
		type(activity, R.id.email_edittext, "coachforgot@coach.test");
		activity.findViewById(R.id.sumbit_email_button).performClick();
		TestHost.runRequests();
		// The names and address match the ones LoginActivityTest.signUp registered, so the server
		// answers with the success message.
		assertEquals(activity.getString(R.string.check_email_msg), popup(activity));

		// An address no account has: the server's answer shows as an error.
		type(activity, R.id.email_edittext, "nobody@coach.test");
		activity.findViewById(R.id.sumbit_email_button).performClick();
		TestHost.runRequests();
		// Any text other than the success message passes.
		assertNotEquals(activity.getString(R.string.check_email_msg), popup(activity));
	}
}
