/*
 * Runs the first setup step for a coach: two spinners collect years of experience and a coaching
 * level, and tapping the photo opens a chooser whose picked image is uploaded at once. The chooser
 * dialog reaches back through its target fragment to the shared ImageUriManager. Activity results
 * are handed to that same manager, which calls uploadPhoto once a bitmap is ready. Continue, from
 * the button or the action bar, checks both choices, fills the CoachProfile and sends it. Only a
 * successful response swaps this fragment for SetProfile2Fragment.
 */
package com.quavitor.coach.ui.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.ImageUriManager;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.PutCoachProfileRequest;
import com.quavitor.coach.net.requests.UploadUserProfileImageRequest;
import com.quavitor.coach.profiles.CoachProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ChoosePhotoDialogFragment;
import com.quavitor.coach.ui.NothingSelectedSpinnerAdapter;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;

import java.util.Calendar;

public class SetProfile1Fragment extends BaseFragment {

	/**
	 * Years chosen in the experience spinner; 0 means nothing has been picked yet, since the
	 * listed values run from 1 to 50.
	 */
	private int experience;
	/**
	 * Stored value of the chosen level, taken from Coach_Level_array rather than from the
	 * displayed names; null until a level is picked.
	 */
	private String coachingLevel;
	private ImageView profilePhoto;
	private ImageUriManager imageUriManager;
	private ProgressBar imageLoadingIndicator;
	/**
	 * Held by the fragment instance, so its icon outlives a rebuilt view and is copied back in
	 * onCreateView.
	 */
	private CoachProfile coachProfile = new CoachProfile();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((SetProfileActivity)parentActivity).setActionbarRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueClick();
			}
		});
	}

	private void onContinueClick() {
		AppConfig.log(getClass().getName(), "onContinueClick");
		// Both spinners start on a hint row that sets neither field, so skipping either one lands
		// here.
		if (coachingLevel == null || experience == 0) {
			showPopup(R.string.valid_values_error, BaseActivity.PopupType.TYPE_ERROR);
		} else {
			coachProfile.coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
			coachProfile.experienceYears = experience;
			coachProfile.level = coachingLevel;
			// Epoch milliseconds of the current time.
			coachProfile.tsUpdated = Calendar.getInstance().getTime().getTime();
			// Stores the ImageView itself, not an image id; the uploaded photo's id goes to shared
			// preferences instead.
			coachProfile.icon = profilePhoto;

			// The progress shown here is hidden by either callback of putCoachProfileInterface.
			showProgress();
			new ConnectionWrapper(putCoachProfileInterface, PutCoachProfileRequest.class,
					PutCoachProfileRequest.createArguments(coachProfile)).execute(parentActivity);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_setup_auth_1, null);
		Context context = container.getContext();
		
		Spinner spinnerExperience = (Spinner) view.findViewById(R.id.spinner_experience);
		// Builds the strings "1" to "50"; for example i = 0 gives "1", so a pick is parsed
		// straight back to its number.
		String items[] = new String[50];
		for (int i=0; i < 50; i++) {
			items[i] = (i + 1) + "";
		}
		BaseAdapter adapter = new SpinnerDropDownAdapter(parentActivity, items);
		spinnerExperience.setAdapter(new NothingSelectedSpinnerAdapter(adapter, getString(R.string.experience_years_hint), context));
		spinnerExperience.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the hint row added by the wrapping adapter, so it leaves
				// experience unchanged.
				if (position > 0) {
					experience = Integer.parseInt(parent.getItemAtPosition(position).toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner spinnerCoachingLevel = (Spinner) view.findViewById(R.id.spinner_coaching_level);
		adapter = new SpinnerDropDownAdapter(parentActivity, getResources().getStringArray(R.array.Coach_Level_array_name));
		spinnerCoachingLevel.setAdapter(new NothingSelectedSpinnerAdapter(adapter, getString(R.string.coaching_level_hint), context));
		spinnerCoachingLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(position > 0) {
					// Display names and stored values sit in parallel arrays, offset by the hint
					// row: position 1 reads index 0 of Coach_Level_array.
					coachingLevel = getResources().getStringArray(R.array.Coach_Level_array)[position - 1];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		STButton buttonContinue = (STButton) view.findViewById(R.id.button_continue);
		buttonContinue.setEdmondSansRegular();
		buttonContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueClick();
			}
		});

		STTextView welcomeText = (STTextView) view.findViewById(R.id.welcome_text);
		welcomeText.setText("Welcome Coach " + STSharedPreferences.getInstance(context).getFirstName() + "! Let's set up your profile.");
		welcomeText.setEdmondSansRegular();

		STTextView pictureText = (STTextView) view.findViewById(R.id.picture_text);
		pictureText.setEdmondSansRegular();

		profilePhoto = (ImageView) view.findViewById(R.id.team_logo);
		// Restores the photo when the view is rebuilt while this instance still holds the earlier
		// ImageView.
		if (coachProfile.icon != null)
			profilePhoto.setImageDrawable(coachProfile.icon.getDrawable());
		profilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseProfilePhotoDialogFragment chooser = new ChooseProfilePhotoDialogFragment();
				// The target link is how the static dialog class finds this fragment's
				// imageUriManager.
				chooser.setTargetFragment(SetProfile1Fragment.this, 0);
				chooser.show(getFragmentManager(), null);
			}
		});

		imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.photo_progress_view);
		// Created together with the view, so it is set before the chooser or onActivityResult can
		// use it; a loaded bitmap is uploaded immediately.
		imageUriManager = new ImageUriManager(this, parentActivity) {
			@Override
			public void onImageLoaded(Bitmap dstImage) {
				uploadPhoto(dstImage);
			}
		};
		
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results go to the manager, which turns them into a bitmap and calls
		// onImageLoaded.
		imageUriManager.parseResult(requestCode, resultCode, data);
	}

	public static class ChooseProfilePhotoDialogFragment extends ChoosePhotoDialogFragment {
		@Override
		public void onGallerySelected() {
			((SetProfile1Fragment) getTargetFragment()).imageUriManager.takeFromGallery();
		}
		@Override
		public void onCameraSelected() {
			((SetProfile1Fragment) getTargetFragment()).imageUriManager.takeFromCamera();
		}
	}
	
	private void uploadPhoto(Bitmap selectedImage) {
		// Clears the old image and shows the indicator until the upload callback either loads the
		// new image or hides the indicator.
		profilePhoto.setImageDrawable(null);
		imageLoadingIndicator.setVisibility(View.VISIBLE);
		STSharedPreferences prefs = STSharedPreferences.getInstance(parentActivity);
		AppConfig.log(this.getClass().getSimpleName(), "uploadPhoto, username: " + prefs.getUserName());
		AppConfig.log(this.getClass().getSimpleName(), "selectedImage: " + selectedImage.getWidth() + ", " + selectedImage.getHeight());
		// The upload is keyed by the stored user name, not by the profile sent on continue.
		new ConnectionWrapper(uploadPhotoHandler, UploadUserProfileImageRequest.class,
				UploadUserProfileImageRequest.createArguments(prefs.getUserName(), selectedImage)).execute(parentActivity);
	}
	
	private RequestInterface putCoachProfileInterface = new RequestInterface() {
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			SetProfileActivity act = (SetProfileActivity) parentActivity;
			if (act != null) {
				// Tab 1 marks the second step; commitAllowingStateLoss lets a response that
				// arrives after the activity saved its state still move on.
				act.setTabTitlesColor(1);
				act.getSupportFragmentManager().beginTransaction()
						.replace(R.id.sign_up_frame_container, SetProfile2Fragment.newInstance(new Bundle()), null)
						.commitAllowingStateLoss();
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	// Uploading photo handler
	private RequestInterface uploadPhotoHandler = new RequestInterface() {
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			AppConfig.log(this.getClass().getName(), "onSucceeded");
			// The server returns an id for the new image; it is loaded into the photo view, with
			// the indicator handed to the downloader, and kept in preferences.
			String newImageUUId = resultData.getString("RESULT_NEW_IMAGE_UUID");

			profilePhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			STImageDownloader.getInstance(parentActivity).loadImageById(newImageUUId, profilePhoto, imageLoadingIndicator);
			STSharedPreferences prefs = STSharedPreferences.getInstance(parentActivity);
			prefs.saveUserImageUUID(newImageUUId);
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			// The photo stays cleared; only the indicator is hidden.
			imageLoadingIndicator.setVisibility(View.INVISIBLE);
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};


}
