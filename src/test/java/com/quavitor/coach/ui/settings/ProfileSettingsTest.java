/*
 * Robolectric tests cover the coach's profile settings, opened with settings(0): saving profile
 * fields and a new photo, changing the password, and refusing bad input. The photo test plays both
 * external screens by hand. It takes the camera intent the page starts and returns OK, writes a
 * real JPEG into the path the crop intent names, then runs CropImage on it and hands its result
 * back. Results are checked through the test host's coach request and by signing in with signIn(),
 * which returns the failure message or null.
 */
package com.quavitor.coach.ui.settings;

import static com.quavitor.coach.ui.settings.SettingsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetCoachRequest;
import com.quavitor.coach.net.requests.LoginRequest;
import com.quavitor.coach.profiles.Coach;
import com.quavitor.coach.ui.home.DashboardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import eu.janmuller.android.simplecropimage.CropImage;

/** Settings › Profile: the coach's profile, photo and password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	@Test
	public void profileAndPhotoAreSavedAndReadBack() throws Exception {
		DashboardActivity activity = settings(0);
		// The seeded first name, shown before any edit.
		assertEquals("Pat", text(activity.getWindow().getDecorView(), R.id.firstname_field));

		type(activity, R.id.firstname_field, "Alex");
		type(activity, R.id.email_field, "alex@coach.test");
		((Spinner) activity.findViewById(R.id.spinner_experience)).setSelection(6);
		((Spinner) activity.findViewById(R.id.spinner_coaching_level)).setSelection(2);
		// Experience position 6 is read back as 7 years, and level position 2 as
		// Coach_Level_array[2].
		settle();

		// The photo: camera, then the crop screen, as ImageUriManager chains them.
		click(activity, R.id.profile_photo);
		// Item 1 of the photo source dialog starts the camera for a result.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		settle();
		ShadowActivity shadow = shadowOf(activity);
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		// Returns OK with no data intent.
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		// The camera's picture is in the file the crop screen is handed.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// A 60×40 JPEG at quality 90 gives the crop screen a decodable image, and
		// try-with-resources closes the file before the crop reads it.
		try (FileOutputStream out = new FileOutputStream(crop.getStringExtra(CropImage.IMAGE_PATH))) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result code and intent the crop activity sets while it is created are handed back as
		// the crop's result.
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop).create().get();
		shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		settle();

		click(activity, R.id.button_save_changes);
		assertEquals(activity.getString(R.string.profile_saved_msg), popup(activity));

		Coach coach = TestHost.call(GetCoachRequest.class, GetCoachRequest.createArguments("coach1")).getParcelable(GetCoachRequest.RESULT_COACH_PROFILE);
		assertEquals("Alex", coach.user.firstName);
		assertEquals("alex@coach.test", coach.user.email);
		assertEquals(7, coach.coachProfile.experienceYears);
		assertEquals(activity.getResources().getStringArray(R.array.Coach_Level_array)[2], coach.coachProfile.level);
		// The uploaded image's UUID is kept in shared preferences and must match the stored
		// profile path.
		String uuid = STSharedPreferences.getInstance(activity).getUserImageUuid();
		assertEquals(uuid, coach.user.imageProfilePath);
		// The screen loads the uploaded photo back from the server into its image cache.
		assertTrue(STImageDownloader.getImageCacheFile(activity, uuid).length() > 0);
	}

	@Test
	public void passwordIsChangedAndSignsIn() {
		DashboardActivity activity = settings(0);
		type(activity, R.id.old_password_field, TestHost.PASSWORD);
		type(activity, R.id.new_password_field, "newsecret9");
		type(activity, R.id.new_password_confirm_field, "newsecret9");
		// The save button is enabled once all three fields are filled.
		assertTrue(activity.findViewById(R.id.button_save_password).isEnabled());
		click(activity, R.id.button_save_password);

		assertEquals(activity.getString(R.string.password_saved_msg), popup(activity));
		// The new-password field is cleared after a successful save.
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.new_password_field));
		// A null error means the sign-in succeeded: the new password works and the old one is
		// refused.
		assertNull(signIn("newsecret9"));
		assertNotNull(signIn(TestHost.PASSWORD));
	}

	@Test
	public void badInputIsRefusedOnTheScreen() {
		DashboardActivity activity = settings(0);
		// Each row holds the old, new and confirm passwords and the message expected for them.
		String[][] passwords = {
				{"", "newsecret9", "newsecret9", activity.getString(R.string.password_error)},
				// The length rule is the new password's, whatever the old one's length.
				{TestHost.PASSWORD, "short7x", "short7x", activity.getString(R.string.password_length_error)},
				{TestHost.PASSWORD, "newsecret9", "newsecret0", activity.getString(R.string.different_passwords)}};
		for (String[] p : passwords) {
			type(activity, R.id.old_password_field, p[0]);
			type(activity, R.id.new_password_field, p[1]);
			type(activity, R.id.new_password_confirm_field, p[2]);
			click(activity, R.id.button_save_password);
			assertEquals(p[3], popup(activity));
		}
		// None of the attempts changed the password, so the original still signs in.
		assertNull(signIn(TestHost.PASSWORD));

		((Spinner) activity.findViewById(R.id.spinner_experience)).setSelection(3);
		((Spinner) activity.findViewById(R.id.spinner_coaching_level)).setSelection(1);
		settle();
		// A three-letter username is refused for its length.
		type(activity, R.id.username_field, "abc");
		click(activity, R.id.button_save_changes);
		assertEquals(activity.getString(R.string.username_length_error), popup(activity));
		type(activity, R.id.username_field, "coach1");
		// With a valid username back, an empty email is refused.
		type(activity, R.id.email_field, "");
		click(activity, R.id.button_save_changes);
		assertEquals(activity.getString(R.string.valid_values_error), popup(activity));
		Coach coach = TestHost.call(GetCoachRequest.class, GetCoachRequest.createArguments("coach1")).getParcelable(GetCoachRequest.RESULT_COACH_PROFILE);
		// The stored email still holds the seeded value, so none of the refused saves reached the
		// host.
		assertEquals("coach1@coach.test", coach.user.email);
	}

	/** Signs coach1 in with the password; returns the error shown, or null. */
	private static String signIn(String password) {
		// A one-slot array lets the anonymous callback write a result that the method can return.
		final String[] error = new String[1];
		TestHost.execute(new RequestInterface() {
			// Only failure is handled, so error[0] stays null unless a failure is reported before
			// execute returns.
			@Override
			public void onFailed(long requestId, String errorMessage) {
				error[0] = errorMessage;
			}
		}, LoginRequest.class, LoginRequest.createArguments("coach1", password));
		return error[0];
	}
}
