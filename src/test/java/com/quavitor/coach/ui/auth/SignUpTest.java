/*
 * Tests registration, Facebook sign-in and sign-up, the terms dialog and the form's checks, each
 * against a test host started fresh for every test. The package-level helpers type, click and
 * popup are also used by AccountSetupTest and ResetPasswordTest. click drains pending requests
 * after each tap, so callers can assert right after it. fillForm goes through birthDatePicker and
 * confirm, so the date is always set in the screen's own dialog.
 */
package com.quavitor.coach.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Facebook sign-in, sign-up with the form or with Facebook, the terms; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Before
	public void setUp() throws Exception {
		TestHost.start();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * Drains requests after the tap, so the result of any request it started is on screen when
	 * click returns.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		TestHost.runRequests();
	}

	/**
	 * Reads the popup text as it stands, without checking that the popup is visible.
	 */
	static String popup(Activity activity) {
		return ((TextView) activity.findViewById(R.id.popup_text)).getText().toString();
	}

	/** Fills the sign-up form; the date goes through the screen's date picker. */
	static void fillForm(Activity activity, String userName, String password, String confirmation, int yearsAgo) {
		type(activity, R.id.reg_firstname_edit, "pat");
		type(activity, R.id.reg_lastname_edit, "jones");
		type(activity, R.id.reg_email_edit, "pat@coach.test");
		type(activity, R.id.reg_username_edit, userName);
		type(activity, R.id.reg_pass_edit, password);
		type(activity, R.id.reg_passconf_edit, confirmation);
		confirm(birthDatePicker(activity, yearsAgo));
	}

	/** The date of birth picker, opened and set to the given years ago. */
	static DatePickerDialog birthDatePicker(Activity activity, int yearsAgo) {
		// The picker is the latest dialog. Its date is today's calendar date moved back the given
		// years, so 14 gives a birthday exactly fourteen years ago.
		click(activity, R.id.reg_dob_button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar date = Calendar.getInstance();
		date.add(Calendar.YEAR, -yearsAgo);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		return picker;
	}

	static void confirm(DatePickerDialog picker) {
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.runRequests();
	}

	/** Waits until the clock's millisecond within its second lies in [from, to). */
	private static void waitForMillisecond(int from, int to) {
		// Busy-waits on the wall clock, yielding each turn. With a range of 900 to 1000, a reading
		// of 950 returns at once, while a reading of 120 spins about 780 ms until 900.
		for (long ms = System.currentTimeMillis() % 1000; ms < from || ms >= to; ms = System.currentTimeMillis() % 1000)
			Thread.yield();
	}

	static User fetchUser(String userName) {
		final Bundle[] result = new Bundle[1];
		TestHost.execute(new RequestInterface() {
			@Override
			public void onSucceeded(long requestId, Bundle resultData) {
				result[0] = resultData;
			}
		}, GetUserRequest.class, GetUserRequest.createArguments(userName));
		// Returns null when the lookup fails; tests use this to show that an account was never
		// created.
		return result[0] == null ? null : (User) result[0].getParcelable("RESULT_USER");
	}

	@Test
	public void facebookSignInFromTheStartOpensTheDashboard() {
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.fb_sign_in_button);
		assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(STSharedPreferences.getInstance(login).isLoggedIn());
	}

	@Test
	public void signUpCreatesTheAccountAndOpensTheSetUp() {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		fillForm(activity, "coachpat", "secret123", "secret123", 14);
		// Turning 14 today is old enough, whatever the milliseconds of the pick and of the press.
		DatePickerDialog picker = birthDatePicker(activity, 14);
		// Confirms in the last 100 ms of one second and presses sign-up in the first 100 ms of a
		// later one, so the two clock readings straddle a second boundary.
		waitForMillisecond(900, 1000);
		confirm(picker);
		waitForMillisecond(0, 100);
		click(activity, R.id.button_sign_complete);
		// A successful sign-up moves on to SetProfileActivity.
		assertEquals(SetProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		User user = fetchUser("coachpat");
		// Names typed in lower case are expected back capitalized.
		assertEquals("Pat", user.firstName);
		assertEquals("Jones", user.lastName);
		assertEquals("pat@coach.test", user.email);
		assertEquals("coachpat", STSharedPreferences.getInstance(activity).getUserName());
	}

	@Test
	public void pickerOpenAcrossARotationKeepsItsLimitAndSetsTheDate() {
		ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
		click(controller.get(), R.id.reg_dob_button);
		// Recreating the activity with the picker open must restore the picker, which is then
		// fetched as the latest dialog.
		controller.recreate();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Its maximum date is no later than now, so future birth dates cannot be picked after the
		// rotation.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		// DatePicker months start at 0, so month 0 is January. The button of the recreated
		// activity shows 01/15/2000.
		picker.updateDate(2000, 0, 15);
		confirm(picker);
		assertEquals("01/15/2000", ((TextView) controller.get().findViewById(R.id.reg_dob_button)).getText().toString());
	}

	@Test
	public void facebookSignUpSignsInAndOpensTheSetUp() {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		click(activity, R.id.fb_sign_up_button);
		assertEquals(SetProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		STSharedPreferences prefs = STSharedPreferences.getInstance(activity);
		assertTrue(prefs.isLoggedIn());
		// The id stored in preferences must match the server's user of that name.
		assertEquals(prefs.getUserID(), fetchUser(prefs.getUserName()).id);
	}

	@Test
	public void termsOpenInADialog() {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		click(activity, R.id.Terms_of_Service_text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.Terms_of_Service), shadowOf(dialog).getTitle().toString());
		// The dialog's content is a WebView with the terms page loaded. The negative button closes
		// the dialog.
		WebView page = (WebView) shadowOf(dialog).getView();
		assertEquals("http://terms.example/terms/", shadowOf(page).getLastLoadedUrl());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestHost.runRequests();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void badFormsAreRefusedBeforeAnyRequest() {
		Activity activity = Robolectric.setupActivity(RegistrationActivity.class);
		// Each case holds a user name, password, confirmation, years back for the birth date, and
		// the expected error. "pat" is too short, as is the seven-character "secret1". A
		// confirmation one digit off does not match, and 13 years is refused while 14 passes in
		// the sign-up test.
		Object[][] cases = {
				{"pat", "secret123", "secret123", 30, R.string.username_length_error},
				{"coachpat", "secret1", "secret1", 30, R.string.password_length_error},
				{"coachpat", "secret123", "secret124", 30, R.string.confrim_password_error},
				{"coachpat", "secret123", "secret123", 13, R.string.date_of_birth_warning}};
		// One activity serves every case. fillForm retypes all fields, so only the field under
		// test is bad each time.
		for (Object[] c : cases) {
			fillForm(activity, (String) c[0], (String) c[1], (String) c[2], (Integer) c[3]);
			click(activity, R.id.button_sign_complete);
			assertEquals(activity.getString((Integer) c[4]), popup(activity));
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// No case created the account "coachpat".
		assertNull(fetchUser("coachpat"));
	}
}
