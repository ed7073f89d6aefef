/*
 * Drives the three set-up screens of SetProfileActivity as a freshly signed-in coach, then checks
 * each result against the server with direct requests. Every test starts from setUp, which starts
 * the test host, creates and signs in "coachlee", opens the activity and drains queued requests.
 * tearDown stops the host. The helpers build on one another: stepOne fills the first screen, and
 * stepTwo fills the second and returns the saved team. fetch and serverImage read the server's
 * state without going through the screen. All helpers act on the one activity field, so they only
 * work after setUp.
 */
package com.quavitor.coach.ui.auth;

import static com.quavitor.coach.ui.auth.SignUpTest.click;
import static com.quavitor.coach.ui.auth.SignUpTest.popup;
import static com.quavitor.coach.ui.auth.SignUpTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.TestHost;
import com.quavitor.coach.data.UnitedStates;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DownloadImageRequest;
import com.quavitor.coach.net.requests.GetCoachRequest;
import com.quavitor.coach.net.requests.GetPlayerEmailInvitationListRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.profiles.Coach;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.home.DashboardActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The three set-up steps after sign-up, against the server; the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSetupTest {

	/**
	 * The activity opened in setUp. Each set-up step is a fragment shown inside it, and step()
	 * reads that fragment back.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestHost.start();
		TestHost.signUpAndSignIn("coachlee");
		activity = Robolectric.setupActivity(SetProfileActivity.class);
		// Answers whatever the activity requested while starting, before the test acts.
		TestHost.runRequests();
	}

	@After
	public void tearDown() {
		TestHost.stop();
	}

	/**
	 * Runs one request outside the UI and returns its result bundle. The one-element array lets
	 * the anonymous callback store the bundle. It is read as soon as execute returns, so if
	 * onSucceeded was not called by then, the method returns null.
	 */
	private static Bundle fetch(Class<? extends BaseUrlRequest> request, Bundle args) {
		final Bundle[] result = new Bundle[1];
		TestHost.execute(new RequestInterface() {
			@Override
			public void onSucceeded(long requestId, Bundle resultData) {
				result[0] = resultData;
			}
		}, request, args);
		return result[0];
	}

	/**
	 * Tests use the type of the fragment in the set-up frame to tell which step the activity has
	 * reached.
	 */
	private Fragment step() {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.sign_up_frame_container);
	}

	/**
	 * Drains requests after each selection, so any work it started is done before the next input.
	 */
	private void choose(int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		TestHost.runRequests();
	}

	/** Picks a wide picture from the gallery through the photo dialog; the crop screen runs on it. */
	private void pickFromGallery(int imageViewId) {
		// Tapping the image view opens a choice dialog, and its first item starts a pick activity
		// for a result. aCancelledCameraOpensNoCropScreen takes the second item.
		click(activity, imageViewId);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		// The picture is 200 by 100, twice as wide as high, so a square result shows the crop
		// screen reshaped it. It is stored as JPEG bytes under a content URI that the resolver
		// will serve.
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(0xff3366cc);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		wide.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		// Returning the picked URI makes the activity start the crop screen for a result, which is
		// read on the next line.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		// The crop activity is only created. Whatever result code and intent it has set by then
		// are handed back as if it had finished.
		Activity cropper = Robolectric.buildActivity(CropImage.class, crop.intent).create().get();
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// Drains the requests started by the returned picture, so the server holds the image
		// before anything is asserted.
		TestHost.runRequests();
	}

	/**
	 * Downloads the image by uuid into the app's image cache and decodes the cached file.
	 * BitmapFactory returns null if the file cannot be decoded.
	 */
	private static Bitmap serverImage(String uuid) {
		fetch(DownloadImageRequest.class, DownloadImageRequest.createArguments(uuid));
		return BitmapFactory.decodeFile(STImageDownloader.getImageCacheFile(RuntimeEnvironment.getApplication(), uuid).getPath());
	}

	/**
	 * The assertions expect experience position 5 to be saved as 5 years, and coaching-level
	 * position 2 as Coach_Level_array[1].
	 */
	private void stepOne() {
		choose(R.id.spinner_experience, 5);
		choose(R.id.spinner_coaching_level, 2);
		click(activity, R.id.button_continue);
	}

	private TeamProfile stepTwo(boolean withLogo) {
		type(activity, R.id.team_name, "Eagles");
		type(activity, R.id.team_nickname, "Birds");
		type(activity, R.id.city_name, "Austin");
		type(activity, R.id.zipcode_text, "78701");
		type(activity, R.id.team_description_text, "Under 16");
		// State position 44 is expected back as UnitedStates.abbr[43], and age position 1 as
		// Coach_Level_array[0]. Both spinners sit one place ahead of the arrays they map to.
		choose(R.id.state_spinner, 44);
		choose(R.id.age_level, 1);
		if (withLogo)
			pickFromGallery(R.id.team_photo);
		click(activity, R.id.button_continue);
		// Reads the coach's teams back from the server and takes the first. In these tests stepTwo
		// is the only call that saves a team.
		return (TeamProfile) fetch(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("coachlee")).getParcelableArray("RESULT_TEAMS")[0];
	}

	@Test
	public void stepOneSavesTheProfileAndThePhoto() {
		pickFromGallery(R.id.team_logo);
		// The uploaded photo's uuid is kept in preferences. After step one is saved, the coach's
		// image path must equal it.
		String uuid = STSharedPreferences.getInstance(activity).getUserImageUuid();
		Bitmap photo = serverImage(uuid);
		// Equal sides show that the 200 by 100 source went through the crop screen.
		assertEquals(photo.getWidth(), photo.getHeight());
		stepOne();
		Coach coach = fetch(GetCoachRequest.class, GetCoachRequest.createArguments("coachlee")).getParcelable("RESULT_COACH_PROFILE");
		assertEquals(uuid, coach.user.imageProfilePath);
		assertEquals(5, coach.coachProfile.experienceYears);
		assertEquals(activity.getResources().getStringArray(R.array.Coach_Level_array)[1], coach.coachProfile.level);
		assertTrue(step() instanceof SetProfile2Fragment);
	}

	@Test
	public void stepTwoCreatesTheTeamWithItsLogo() {
		stepOne();
		TeamProfile team = stepTwo(true);
		assertEquals("Eagles", team.teamName);
		assertEquals("Birds", team.teamNickname);
		assertEquals("78701", team.zipcode);
		assertEquals(UnitedStates.abbr[43], team.state);
		assertEquals(activity.getResources().getStringArray(R.array.Coach_Level_array)[0], team.level);
		// The team's coachId must match the signed-in user's id stored in preferences.
		assertEquals(STSharedPreferences.getInstance(activity).getUserID(), team.coachId);
		assertNotNull(serverImage(team.imagePath));
		assertTrue(step() instanceof SelectPlayersFragment);
		// The third step shows the saved team's name.
		assertEquals("Eagles", ((TextView) activity.findViewById(R.id.team_name)).getText().toString());
	}

	@Test
	public void stepThreeAddsAndInvitesPlayersThenOpensTheDashboard() {
		stepOne();
		TeamProfile team = stepTwo(false);
		// The search is started by the keyboard's search action, which the test sends directly.
		type(activity, R.id.search_field, "miller");
		((TextView) activity.findViewById(R.id.search_field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestHost.runRequests();
		ListView results = (ListView) activity.findViewById(R.id.list_players);
		// populateItems lays out the list's rows, so getChildAt(0) returns a view rather than
		// null.
		shadowOf(results).populateItems();
		View row = results.getChildAt(0);
		assertEquals("jmiller", ((TextView) row.findViewById(R.id.search_username)).getText().toString());
		row.findViewById(R.id.add_icon).performClick();
		TestHost.runRequests();

		click(activity, R.id.invite_button);
		Dialog invite = ShadowDialog.getLatestDialog();
		((TextView) invite.findViewById(R.id.email_text)).setText("newkid@players.test");
		invite.findViewById(R.id.send_button).performClick();
		TestHost.runRequests();
		// The popup text starts with the number of addresses sent, here 1.
		assertEquals("1 " + activity.getString(R.string.email_sent), popup(activity));
		// A size of 2 counts the added player and the pending invitation.
		assertEquals("2", ((TextView) activity.findViewById(R.id.team_size)).getText().toString());

		// Takes the third child of the acceptance layout as the invited address's row. The delete
		// icon is tapped first, then the row's remove text, in that order.
		View emailRow = ((ViewGroup) activity.findViewById(R.id.acceptance_layout)).getChildAt(2);
		emailRow.findViewById(R.id.delete_icon).performClick();
		emailRow.findViewById(R.id.remove_text).performClick();
		TestHost.runRequests();
		// The invitation must be gone from the server, not only from the screen.
		assertEquals(0, fetch(GetPlayerEmailInvitationListRequest.class, GetPlayerEmailInvitationListRequest.createArguments(team.id))
				.getParcelableArray(GetPlayerEmailInvitationListRequest.RESULT_INVITATION).length);

		click(activity, R.id.right_text);
		assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) fetch(GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id))
				.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
		// Only jmiller is a player: the invitation, now removed, added no one.
		assertEquals(1, players.length);
		assertEquals("jmiller", players[0].user.userName);
	}

	@Test
	public void aCancelledCameraOpensNoCropScreen() {
		click(activity, R.id.team_logo);
		// The second dialog item starts the camera for a result. Cancelling it must not start a
		// crop activity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void clearingTheSearchOffersTheEmailInviteAgain() {
		stepOne();
		stepTwo(false);
		type(activity, R.id.search_field, "miller");
		((TextView) activity.findViewById(R.id.search_field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestHost.runRequests();
		// The first delete_icon in the activity clears the search. The empty state, the invite
		// button and the hint come back, and the list holds no rows.
		activity.findViewById(R.id.delete_icon).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results_label).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_team_hint).getVisibility());
		assertEquals(0, ((ListView) activity.findViewById(R.id.list_players)).getCount());
	}

	@Test
	public void badSetUpInputIsRefused() {
		// Continuing before any spinner choice is made is refused with valid_values_error.
		click(activity, R.id.button_continue);
		assertEquals(activity.getString(R.string.valid_values_error), popup(activity));
		stepOne();
		// A three-letter team name is refused, and no team reaches the server.
		type(activity, R.id.team_name, "Owl");
		click(activity, R.id.button_continue);
		assertEquals(activity.getString(R.string.teamname_length_error), popup(activity));
		assertEquals(0, fetch(GetTeamsListRequest.class, GetTeamsListRequest.createArguments("coachlee")).getParcelableArray("RESULT_TEAMS").length);
		// stepTwo retypes every field, so the short name is replaced before the team is saved.
		stepTwo(false);
		click(activity, R.id.invite_button);
		Dialog invite = ShadowDialog.getLatestDialog();
		((TextView) invite.findViewById(R.id.email_text)).setText("not-an-address");
		invite.findViewById(R.id.send_button).performClick();
		TestHost.runRequests();
		// An invalid address keeps the dialog open and sets the error on its field.
		assertTrue(invite.isShowing());
		assertEquals(activity.getString(R.string.invalid_emails_error), ((TextView) invite.findViewById(R.id.email_text)).getError().toString());
	}
}
