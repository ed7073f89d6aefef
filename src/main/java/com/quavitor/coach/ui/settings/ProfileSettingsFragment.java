/*
 * Lets a coach view and edit their profile and change their password, using the settings screen's
 * fields, spinners and photo picker. onCreateView binds the views and starts a coach fetch; its
 * success handler fills the fields through setFields and only then attaches the change listeners,
 * which enable the save buttons. Saving sends the edited coach first and, if a new photo was
 * picked, uploads the image afterwards from that request's success handler. The
 * hasProfileImageChanged flag, the user object and the cached coachingLevel and experience values
 * are shared between these callbacks, and the callbacks also write the username, first name and
 * image id into preferences.
 */
package com.quavitor.coach.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.quavitor.coach.net.requests.ChangePasswordRequest;
import com.quavitor.coach.net.requests.GetCoachRequest;
import com.quavitor.coach.net.requests.PutCoachRequest;
import com.quavitor.coach.net.requests.UploadUserProfileImageRequest;
import com.quavitor.coach.profiles.Coach;
import com.quavitor.coach.profiles.CoachProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.ui.BaseActivity.PopupType;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ChoosePhotoDialogFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.Calendar;

public class ProfileSettingsFragment extends BaseFragment {
	private static final String TAG = ProfileSettingsFragment.class.getSimpleName();
	private ProgressBar imageLoadingIndicator;
	private ImageView profilePhoto;
	private STEditText firstnameField;
	private STEditText lastnameField;
	private STEditText usernameField;
	private STEditText emailField;
	private STEditText oldPasswordField;
	private STEditText newPasswordField;
	private STEditText confirmNewPasswordField;
	private Spinner experienceField;
	private Spinner coachingLevelField;
	private STButton savePasswordButton;
	private STButton saveChangesButton;
	/**
	 * Holds a value from Coach_Level_array, not from the display-name array the spinner shows; the
	 * two arrays are matched by position.
	 */
	private String coachingLevel;
	/**
	 * Years of coaching; 0 until the coach has loaded, which onSaveChangesClick treats as not
	 * ready.
	 */
	private int experience;
	/**
	 * Set by setFields from the fetched coach and edited in place on save; null until the fetch
	 * succeeds.
	 */
	private User user;

	public static ProfileSettingsFragment newInstance(Bundle arguments) {
		ProfileSettingsFragment pageFragment = new ProfileSettingsFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	private void setFields(Coach coach) {
		AppConfig.log(TAG, "setFields()");
		if (coach != null) {
			AppConfig.log(TAG, "firstName: " + coach.user.firstName);
			AppConfig.log(TAG, "lastName: " + coach.user.lastName);
			AppConfig.log(TAG, "userName: " + coach.user.userName);
			AppConfig.log(TAG, "email: " + coach.user.email);
			user = coach.user;
			firstnameField.setText(user.firstName);
			lastnameField.setText(user.lastName);
			usernameField.setText(user.userName);
			emailField.setText(user.email);
			coachingLevel = coach.coachProfile.level;
			AppConfig.log(TAG, "coachingLevel: " + coachingLevel);
			// The spinner's adapter shows Coach_Level_array_name, so the index found here in
			// Coach_Level_array selects the matching display name at the same position.
			int size = getResources().getStringArray(R.array.Coach_Level_array).length;
			String[] coachingLevels = getResources().getStringArray(R.array.Coach_Level_array);
			for (int i = 0; i < size; i++) {
				if (coachingLevels[i].equals(coachingLevel)) {
					coachingLevelField.setSelection(i);
					AppConfig.log(TAG, "item found: " + coachingLevels[i] + ", index: " + i);
					break;
				}
			}
			experience = coach.coachProfile.experienceYears;
			// The experience spinner lists "1" to "50", so index is years minus one; for example,
			// 5 years selects index 4.
			experienceField.setSelection(experience - 1);
			AppConfig.log(TAG, "experience: " + experience);
			STImageDownloader.getInstance(parentActivity).loadImageById(user.imageProfilePath, profilePhoto, imageLoadingIndicator);
			// Listeners are attached only after the fields are filled, so loading the profile does
			// not enable the save button by itself.
			firstnameField.addTextChangedListener(profileFiledsWatcher);
			lastnameField.addTextChangedListener(profileFiledsWatcher);
			usernameField.addTextChangedListener(profileFiledsWatcher);
			emailField.addTextChangedListener(profileFiledsWatcher);
			experienceField.setOnItemSelectedListener(coachExperienceListener);
			// The spinner callback may fire for the initial selection, but coachingLevelListener
			// and coachExperienceListener only enable saving when the value differs from the one
			// just stored.
			coachingLevelField.setOnItemSelectedListener(coachingLevelListener);
		}
	}

	private RequestInterface reqCoachHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			Coach coach = resultData.getParcelable("RESULT_COACH_PROFILE");
			setFields(coach);
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Handles the profile save; when a new photo is pending it chains the image upload and leaves
	 * the progress shown for uploadProfileImageHandler to hide.
	 */
	private RequestInterface putCoachInterface = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			if (hasProfileImageChanged) {
				// The bitmap comes from the drawable that onImageLoaded placed in profilePhoto.
				new ConnectionWrapper(uploadProfileImageHandler, UploadUserProfileImageRequest.class, UploadUserProfileImageRequest.createArguments(
								user.userName, ((BitmapDrawable) (profilePhoto.getDrawable())).getBitmap())).execute(parentActivity);
			} else {
				hideProgress();
				showPopup(R.string.profile_saved_msg, PopupType.TYPE_SUCCESS);
				saveChangesButton.setEnabled(false);
			}
			
			// Runs in both branches, writing the edited username and first name, already copied
			// into user on save, to preferences.
			updatePreferences();
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	private RequestInterface changePasswordHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			showPopup(R.string.password_saved_msg, PopupType.TYPE_SUCCESS);
			savePasswordButton.setEnabled(false);
			oldPasswordField.setText(null);
			newPasswordField.setText(null);
			confirmNewPasswordField.setText(null);
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Looks up the coach by the username stored in preferences; the result arrives in
	 * reqCoachHandler.
	 */
	private void createGetCoachRequest() {
		String username = STSharedPreferences.getInstance(parentActivity).getUserName();
		showProgress();
		new ConnectionWrapper(reqCoachHandler, GetCoachRequest.class, GetCoachRequest.createArguments(username)).execute(parentActivity);
	}

	/**
	 * Checks run in order: profile loaded, old password present, new password at least 8
	 * characters, then new and confirmation equal; only if all pass is the request sent.
	 */
	private void createChangePasswordRequest() {
		String oldPassword = oldPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		String confirmNewPassword = confirmNewPasswordField.getText().toString();
		if (user == null) {
			showPopup(R.string.valid_values_error, PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(oldPassword)) {
			showPopup(R.string.password_error, PopupType.TYPE_ERROR);
		} else if (newPassword.length() < 8) {
			showPopup(R.string.password_length_error, PopupType.TYPE_ERROR);
		} else if (!newPassword.equals(confirmNewPassword)) {
			showPopup(R.string.different_passwords, PopupType.TYPE_ERROR);
			hideProgress();
		} else {
			showProgress();
			new ConnectionWrapper(changePasswordHandler, ChangePasswordRequest.class, ChangePasswordRequest.createArguments(user.userName, oldPassword ,	newPassword)).execute(parentActivity);
		}
	}
	
	/**
	 * Must run after a successful save because user holds the values taken from the fields in
	 * onSaveChangesClick.
	 */
	private void updatePreferences() {
		STSharedPreferences stSharedPreferences = STSharedPreferences.getInstance(parentActivity);
		stSharedPreferences.saveUserName(user.userName);
		stSharedPreferences.saveFirstName(user.firstName);
	}

	private void onSaveChangesClick() {
		// A null level or zero experience means setFields has not run yet, so there is no user to
		// edit.
		if ((coachingLevel == null) || (experience == 0)) {
			showPopup(R.string.valid_values_error, PopupType.TYPE_ERROR);
		} else if (usernameField.getText().length() < 4) {
			showPopup(getString(R.string.username_length_error), PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(lastnameField.getText().toString()) || TextUtils.isEmpty(firstnameField.getText().toString())
						|| TextUtils.isEmpty(usernameField.getText().toString()) || TextUtils.isEmpty(emailField.getText().toString())) {
			showPopup(R.string.valid_values_error, PopupType.TYPE_ERROR);
		} else {
			CoachProfile coachProfile = new CoachProfile();
			coachProfile.experienceYears = experience;
			coachProfile.level = coachingLevel;
			// Current time in milliseconds since the epoch.
			coachProfile.tsUpdated = Calendar.getInstance().getTime().getTime();
			coachProfile.icon = profilePhoto;
			Coach coach = new Coach();
			user.firstName = firstnameField.getText().toString();
			user.lastName = lastnameField.getText().toString();
			user.userName = usernameField.getText().toString();
			user.email = emailField.getText().toString();
			coach.user = user;
			coach.coachProfile = coachProfile;
			// Read before updatePreferences overwrites it, so the request carries the username
			// stored before this edit together with the possibly renamed coach.
			String currentUserName = STSharedPreferences.getInstance(parentActivity).getUserName();
			new ConnectionWrapper(putCoachInterface, PutCoachRequest.class, PutCoachRequest.createArguments(coach, currentUserName)).execute(parentActivity);
			showProgress();
		}
	}

	private AdapterView.OnItemSelectedListener coachingLevelListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes Coach_Level_array, which lines up with the display-name array
			// shown by the spinner.
			String newValue = getResources().getStringArray(R.array.Coach_Level_array)[position];
			// The null check keeps the first selection, before any coach is loaded, from enabling
			// save.
			if (coachingLevel != null && !coachingLevel.equals(newValue)) {
				saveChangesButton.setEnabled(true);
			}
			coachingLevel = newValue;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private AdapterView.OnItemSelectedListener coachExperienceListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Items are the strings "1" to "50", so the parsed number is the years value itself.
			int newValue = Integer.parseInt(parent.getItemAtPosition(position).toString());
			if (newValue != experience) {
				saveChangesButton.setEnabled(true);
			}
			experience = newValue;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Any edit to first name, last name, username or email enables the save button; it is disabled
	 * again after a successful save.
	 */
	private TextWatcher profileFiledsWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			saveChangesButton.setEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	private TextWatcher passwordFieldsWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			savePasswordButton.setEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Last step of a save with a new photo: it shows the image stored under the returned id, saves
	 * that id to preferences and clears the pending-photo flag.
	 */
	private RequestInterface uploadProfileImageHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			AppConfig.log(getClass().getName(), "uploadProfileImageHandler onSucceeded");
			hideProgress();
			String newImageUUId = resultData.getString("RESULT_NEW_IMAGE_UUID");
			STImageDownloader.getInstance(parentActivity).loadImageById(newImageUUId, profilePhoto, imageLoadingIndicator);
			showPopup(R.string.profile_saved_msg, PopupType.TYPE_SUCCESS);
			STSharedPreferences.getInstance(parentActivity).saveUserImageUUID(newImageUUId);
			saveChangesButton.setEnabled(false);
			hasProfileImageChanged = false;
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, PopupType.TYPE_ERROR);
		}
	};

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings_profile, null);
		Context context = parentActivity;
		imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.photo_progress_view);
		profilePhoto = (ImageView) view.findViewById(R.id.profile_photo);
		profilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets this fragment as target so its callbacks can reach
				// imageUriManager.
				ChoosePhotoDialogFragment chooseProfilePhotoDialogFragment = new ChooseProfilePhotoDialogFragment();
				chooseProfilePhotoDialogFragment.setTargetFragment(ProfileSettingsFragment.this, 0);
				chooseProfilePhotoDialogFragment.show(getFragmentManager(), null);
			}
		});
		STTextView passLabel = (STTextView) view.findViewById(R.id.pass_text);
		passLabel.setEdmondSansRegular();
		firstnameField = (STEditText) view.findViewById(R.id.firstname_field);
		lastnameField = (STEditText) view.findViewById(R.id.lastname_field);
		usernameField = (STEditText) view.findViewById(R.id.username_field);
		emailField = (STEditText) view.findViewById(R.id.email_field);
		oldPasswordField = (STEditText) view.findViewById(R.id.old_password_field);
		newPasswordField = (STEditText) view.findViewById(R.id.new_password_field);
		confirmNewPasswordField = (STEditText) view.findViewById(R.id.new_password_confirm_field);
		oldPasswordField.addTextChangedListener(passwordFieldsWatcher);
		firstnameField.setEdmondSansRegular();
		lastnameField.setEdmondSansRegular();
		usernameField.setEdmondSansRegular();
		emailField.setEdmondSansRegular();
		oldPasswordField.setEdmondSansRegular();
		newPasswordField.setEdmondSansRegular();
		confirmNewPasswordField.setEdmondSansRegular();
		experienceField = (Spinner) view.findViewById(R.id.spinner_experience);
		// Builds the labels "1" to "50"; setFields selects among them by years minus one.
		String[] items = new String[50];
		for (int i = 0; i < 50; i++)
			items[i] = "" + (i + 1);
		BaseAdapter adapter = new SpinnerDropDownAdapter(parentActivity, items);
		experienceField.setAdapter(adapter);
		coachingLevelField = (Spinner) view.findViewById(R.id.spinner_coaching_level);
		BaseAdapter adapter1 = new SpinnerDropDownAdapter(parentActivity, context.getResources().getStringArray(R.array.Coach_Level_array_name));
		coachingLevelField.setAdapter(adapter1);
		savePasswordButton = (STButton) view.findViewById(R.id.button_save_password);
		savePasswordButton.setEdmondSansRegular();
		savePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createChangePasswordRequest();
			}
		});
		saveChangesButton = (STButton) view.findViewById(R.id.button_save_changes);
		saveChangesButton.setEdmondSansRegular();
		saveChangesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSaveChangesClick();
			}
		});
		// The activity is cast to DashboardActivity, so this fragment expects to be hosted there.
		if (parentActivity != null) {
			DashboardActivity activity = (DashboardActivity) parentActivity;
			activity.setActionbarRightText(null, null);
		}
		// When a picked or captured image is ready it is shown at once and marked as changed, so
		// the next save also uploads it.
		imageUriManager = new ImageUriManager(getActivityStarterFragment(), parentActivity) {
			@Override
			public void onImageLoaded(Bitmap dstImage) {
				profilePhoto.setImageBitmap(dstImage);
				saveChangesButton.setEnabled(true);
				hasProfileImageChanged = true;
			}
		};
		// Runs last so all fields and listeners exist before the fetch result reaches setFields.
		createGetCoachRequest();
		return view;
	}
	
	/**
	 * Returns the parent fragment when this one is nested, otherwise this fragment;
	 * ImageUriManager receives it.
	 */
	private BaseFragment getActivityStarterFragment() {
		return ((getParentFragment() != null) ? (BaseFragment) getParentFragment() : this);
	}

	/**
	 * A static nested class that reaches this fragment's imageUriManager through its target fragment.
	 */
	public static class ChooseProfilePhotoDialogFragment extends ChoosePhotoDialogFragment {
		/**
		 * The cast relies on the target set in the photo click handler being a
		 * ProfileSettingsFragment.
		 */
		@Override
		public void onGallerySelected() {
			AppConfig.log(getClass().getName(), "onGallerySelected");
			((ProfileSettingsFragment) getTargetFragment()).imageUriManager.takeFromGallery();
		}

		@Override
		public void onCameraSelected() {
			((ProfileSettingsFragment) getTargetFragment()).imageUriManager.takeFromCamera();
		}
	}
	
	/**
	 * Hands the result of the gallery or camera request to imageUriManager, which calls
	 * onImageLoaded when an image is obtained.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppConfig.log(getClass().getSimpleName(), "onActivityResult, req: " + requestCode + ", res: " + resultCode);
		imageUriManager.parseResult(requestCode, resultCode, data);
	}
	
	private boolean hasProfileImageChanged = false;
	private ImageUriManager imageUriManager;
}
