/*
 * Runs the second setup step, where the coach describes a team and may pick a logo before the team
 * is created on the server. Continue validates the fields in a fixed order, copies them into the
 * TeamProfile through updateTeamProfile and sends a create request. On success the server's
 * TeamProfile replaces the local one. If a logo is shown, the photo view is then rendered to a
 * bitmap and uploaded under the new team id. That bitmap is kept in pendingLogo until the upload
 * succeeds, so a later continue retries only the upload instead of creating the team again. Both
 * paths end in finish, which hands the team to SelectPlayersFragment.
 */
package com.quavitor.coach.ui.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.ImageUriManager;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.UnitedStates;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.CreateTeamRequest;
import com.quavitor.coach.net.requests.UploadTeamImageRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ChoosePhotoDialogFragment;
import com.quavitor.coach.ui.NothingSelectedSpinnerAdapter;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;

import java.util.Calendar;

public class SetProfile2Fragment extends BaseFragment {
	private static final String TAG = SetProfile2Fragment.class.getName();
	private STEditText teamNameField;
	private ImageUriManager imageUriManager;
	private ImageView teamPhoto;
	private STEditText descriptionField;
	private STEditText zipcodeField;
	private STEditText cityNameField;
	private STEditText teamNicknameField;
	/**
	 * Empty string means no state has been picked, as with ageLevel below; the continue checks
	 * test for empty, not null.
	 */
	private String stateName = "";
	private String ageLevel = "";
	/**
	 * Filled from the fields before each create request and replaced by the server's copy once
	 * creation succeeds; this object is what gets saved, restored and passed to the next step.
	 */
	private TeamProfile team = new TeamProfile();
	// Logo rendered for a team already created on the server, kept until its upload succeeds.
	private Bitmap pendingLogo;

	/**
	 * Arguments are set before the fragment is attached; the first step passes an empty bundle.
	 */
	static SetProfile2Fragment newInstance(Bundle arguments) {
		SetProfile2Fragment pageFragment = new SetProfile2Fragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}
	
	/**
	 * Key under which team is parcelled in onSaveInstanceState and read back in both onCreate and
	 * onViewCreated.
	 */
	private final String ARG_TEAM_PROFILE = "ARG_TEAM_PROFILE";


	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelable(ARG_TEAM_PROFILE, team);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the TeamProfile from the field initializer is kept.
		if (savedInstanceState != null) {
			team = savedInstanceState.getParcelable(ARG_TEAM_PROFILE);
		}
		((SetProfileActivity)parentActivity).setActionbarRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueClick();
			}
		});
	}

	private void onContinueClick() {
		String team_name = teamNameField.getText().toString();
		String team_nickname = teamNicknameField.getText().toString();
		String city_name = cityNameField.getText().toString();
		String zip_code = zipcodeField.getText().toString();

		// Checks run in this order and stop at the first failure, so only one popup shows; for
		// example "Abc" passes the empty check but fails the length check, while "Abcd" passes
		// both. The description is never required.
		if (TextUtils.isEmpty(team_name)) {
			showPopup(R.string.team_name_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (team_name.length() < 4) {
			showPopup(R.string.teamname_length_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(team_nickname)) {
			showPopup(R.string.team_nickname_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(city_name)) {
			showPopup(R.string.team_city_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(stateName)) {
			showPopup(R.string.team_state_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(zip_code)) {
			showPopup(R.string.team_zip_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(ageLevel)) {
			showPopup(R.string.team_age_level_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (pendingLogo != null) {
			// The team already exists, so only the logo upload is sent again.
			uploadPhoto(pendingLogo, team.id);
		} else {
			// Fields are copied into team right before it is sent, so the request carries the
			// final edits.
			updateTeamProfile();
			showProgress();
			new ConnectionWrapper(createTeamProfileHandler, CreateTeamRequest.class, 
					CreateTeamRequest.createArguments(team)).execute(parentActivity);
		}
	}
	
	private void updateTeamProfile() {
		AppConfig.log(TAG, "updateTeamProfile..");
		team.teamName = teamNameField.getText().toString();
		// Links the team to the signed-in coach through the id held in shared preferences.
		team.coachId = STSharedPreferences.getInstance(parentActivity).getUserID();
		team.teamNickname = teamNicknameField.getText().toString();
		team.city = cityNameField.getText().toString();
		team.state = stateName;
		team.zipcode = zipcodeField.getText().toString();
		team.description = descriptionField.getText().toString();
		team.level = ageLevel;
		// Cleared because an image id only exists after the separate logo upload, whose handler
		// sets it.
		team.imagePath = null;
		team.tsCreated = Calendar.getInstance().getTime().getTime();
		// Holds the ImageView itself; the create handler later renders it to a bitmap for upload.
		team.logo = teamPhoto;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (savedInstanceState != null) {
			team = savedInstanceState.getParcelable(ARG_TEAM_PROFILE);
		}

		Spinner spinnerLevel = (Spinner) view.findViewById(R.id.age_level);
		BaseAdapter adapter = new SpinnerDropDownAdapter(parentActivity, getResources().getStringArray(R.array.Coach_Level_array_name));
		spinnerLevel.setAdapter(new NothingSelectedSpinnerAdapter(adapter, getString(R.string.team_type_hint), parentActivity));
		spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the hint row; later positions map one lower into
				// Coach_Level_array, so position 2 stores index 1.
				if (position > 0) {
					ageLevel = getResources().getStringArray(R.array.Coach_Level_array)[position - 1];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Spinner spinnerState = (Spinner) view.findViewById(R.id.state_spinner);
		adapter = new SpinnerDropDownAdapter(parentActivity, UnitedStates.abbr);
		spinnerState.setAdapter(new NothingSelectedSpinnerAdapter(adapter, getString(R.string.state_hint), parentActivity));
		spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// Unlike the age level, the displayed abbreviation itself is stored.
					stateName = parent.getItemAtPosition(position).toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Team name fields
		teamNameField = (STEditText) view.findViewById(R.id.team_name);
		teamNameField.setEdmondSansRegular();
		teamNameField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty edit of the team name copies every field into team, keeping the
				// object that onSaveInstanceState parcels close to the form.
				if (s.length() > 0) {
					updateTeamProfile();
				}
			}
		});
		STTextView welcomeText = (STTextView) view.findViewById(R.id.welcome_text);
		welcomeText.setEdmondSansRegular();
		teamNicknameField = (STEditText) view.findViewById(R.id.team_nickname);
		cityNameField = (STEditText) view.findViewById(R.id.city_name);
		zipcodeField = (STEditText) view.findViewById(R.id.zipcode_text);
		descriptionField = (STEditText) view.findViewById(R.id.team_description_text);
		teamNicknameField.setEdmondSansRegular();
		cityNameField.setEdmondSansRegular();
		zipcodeField.setEdmondSansRegular();
		descriptionField.setEdmondSansRegular();
		// TeamPhoto
		teamPhoto = (ImageView) view.findViewById(R.id.team_photo);
		teamPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseProfilePhotoDialogFragment chooser = new ChooseProfilePhotoDialogFragment();
				chooser.setTargetFragment(SetProfile2Fragment.this, 0);
				chooser.show(getFragmentManager(), null);
			}
		});

		STButton continueButton = (STButton) view.findViewById(R.id.button_continue);
		continueButton.setEdmondSansRegular();
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onContinueClick();
			}
		});

		final View teamLogoContainer = view.findViewById(R.id.team_photo_camera_container);
		// Built in onViewCreated so the chooser dialog and onActivityResult find it set; unlike
		// the first step, the picked image is only shown here and is uploaded after the team
		// exists.
		imageUriManager = new ImageUriManager(this, parentActivity) {
			@Override
			public void onImageLoaded(Bitmap dstImage) {
				teamPhoto.setImageBitmap(dstImage);
				// Hides the camera overlay now that a picture fills the photo view.
				teamLogoContainer.setVisibility(View.INVISIBLE);
				updateTeamProfile();
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_setup_auth_2, null);
		return view;
	}

	/**
	 * Moves to the third step with the current team, which after creation is the server's copy;
	 * the null check skips this when the fragment has no activity.
	 */
	private void finish() {
		SetProfileActivity act = (SetProfileActivity) parentActivity;
		if (act != null) {
			// Tab 2 marks the third step.
			act.setTabTitlesColor(2);
			act.getSupportFragmentManager().beginTransaction()
					.replace(R.id.sign_up_frame_container, SelectPlayersFragment.newInstance(SelectPlayersFragment.createArguments(team)), null)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppConfig.log(this.getClass().getSimpleName(), "onActivityResult");
		imageUriManager.parseResult(requestCode, resultCode, data); 
	}

	public static class ChooseProfilePhotoDialogFragment extends ChoosePhotoDialogFragment {
		@Override
		public void onGallerySelected() {
			((SetProfile2Fragment) getTargetFragment()).imageUriManager.takeFromGallery();
		}

		@Override
		public void onCameraSelected() {
			((SetProfile2Fragment) getTargetFragment()).imageUriManager.takeFromCamera();
		}
	}

	// Create team handler
	private RequestInterface createTeamProfileHandler = new RequestInterface() {
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			TeamProfile team = resultData.getParcelable("RESULT_TEAM_PROFILE");
			// Without a team in the result, no upload or navigation follows.
			if (team != null) {
				SetProfile2Fragment.this.team = team;
				// The logo is uploaded only after creation because the upload needs team.id.
				if (teamPhoto.getDrawable() != null) {
					// Draws the photo view as laid out, so the bitmap matches its on-screen size;
					// for example a 240 by 240 pixel view gives a 240 by 240 ARGB_8888 bitmap
					// holding whatever the view shows.
					Bitmap bm = Bitmap.createBitmap(teamPhoto.getWidth(), teamPhoto.getHeight(), Bitmap.Config.ARGB_8888);
				    Canvas canvas = new Canvas(bm);
				    teamPhoto.draw(canvas);
				    // Kept before sending so that a failed upload can be retried from
				    // onContinueClick without creating the team twice.
				    pendingLogo = bm;
				    uploadPhoto(bm, team.id);
				} else {
					AppConfig.log(this.getClass().getSimpleName(), "teamPhoto drawable is null");
					// No logo was chosen, so the flow moves on without an upload.
					finish();
				}
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};
	
	// Upload image handler
	private RequestInterface imageUploadHandler = new RequestInterface() {
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			AppConfig.log(TAG, "imageUploadHandler onSucceeded");
			hideProgress();
			String newImageUUId = resultData.getString("RESULT_NEW_IMAGE_UUID");
			// The returned id becomes the team's image reference for the next step, and clearing
			// pendingLogo ends the retry state.
			team.imagePath = newImageUUId;
			pendingLogo = null;
			finish();
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			// pendingLogo stays set, so the next continue retries just this upload.
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};
	
	private void uploadPhoto(Bitmap selectedImage, int teamId) {
		// The progress shown here is hidden by either callback of imageUploadHandler.
		showProgress();
		new ConnectionWrapper(imageUploadHandler, UploadTeamImageRequest.class,
				UploadTeamImageRequest.createArguments(teamId, selectedImage)).execute(parentActivity);
	}


}
