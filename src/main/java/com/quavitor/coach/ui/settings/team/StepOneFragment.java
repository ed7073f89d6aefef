/*
 * Collects a new team's details, checks them, creates the team on the server, and can then upload
 * its photo before passing the team to the subclass's onComplete. A Continue click runs the check
 * chain; when it passes, updateTeamProfile copies the inputs into the shared team object and a
 * CreateTeamRequest is sent. createTeamProfileHandler gets the created team: if the photo view
 * holds a drawable, that image is rendered to a bitmap and sent by UploadTeamImageRequest, whose
 * handler stores the returned image id and finishes; otherwise onComplete runs at once. Photo
 * picking goes through ChooseProfilePhotoDialogFragment, which targets this fragment;
 * onActivityResult forwards results to imageUriManager, which displays the picked image.
 */
package com.quavitor.coach.ui.settings.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.Date;

public abstract class StepOneFragment extends BaseFragment {
  private STEditText teamNameField, teamNicknameField,  cityNameField, zipcodeField, descriptionField;
  private String stateName, ageLevel;
  /**
   * Single profile that updateTeamProfile fills and the create request sends; both image-upload
   * outcomes pass this same object to onComplete.
   */
  private TeamProfile team = new TeamProfile();
  private ImageUriManager imageUriManager;
  private ImageView teamPhoto;

  private RequestInterface createTeamProfileHandler = new RequestInterface() {
    @Override
    public void onSucceeded(long requestId, Bundle resultData) {
      // This local shadows the field of the same name; the field is reached below as
      // StepOneFragment.this.team.
      TeamProfile team = resultData.getParcelable("RESULT_TEAM_PROFILE");
      // Whether a photo is uploaded depends only on whether the view currently holds a drawable.
      if (teamPhoto.getDrawable() != null)
      {
        // Render the displayed photo into a bitmap for upload
        Bitmap bm = Bitmap.createBitmap(teamPhoto.getWidth(),
        teamPhoto.getHeight(),
        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
       teamPhoto.draw(canvas);

       // Copies the server id into the fragment's own profile, so the profile that the upload
       // handler later passes to onComplete carries the id.
       StepOneFragment.this.team.id = team.id;
       uploadPhoto(bm, team.id);
      }
      else
      {
        AppConfig.log(getClass().getSimpleName(), "teamPhoto drawable is null");
        hideProgress();
        // Here onComplete gets the server's returned profile, while the photo path passes the
        // fragment's own profile with only the id copied in.
        onComplete(team);
      }
    }

    @Override
    public void onFailed(long requestId, String errorMessage) {
      // The user stays on step one; pressing Continue again sends a new create request.
      hideProgress();
      showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
    }
  };

  /**
   * Called once the team exists on the server, and after its photo upload finishes if a photo was
   * shown.
   */
  public abstract void onComplete(TeamProfile team);

  /**
   * Static nested class, so the framework can recreate it; it reaches back to the fragment set
   * with setTargetFragment when the photo is tapped, and as a nested class it can read the private
   * imageUriManager.
   */
  public static class ChooseProfilePhotoDialogFragment extends ChoosePhotoDialogFragment {
    @Override
    public void onGallerySelected() {
      AppConfig.log(getClass().getName(), "onGallerySelected");
      ((StepOneFragment) getTargetFragment()).imageUriManager.takeFromGallery();
    }

    @Override
    public void onCameraSelected() {
      AppConfig.log(getClass().getName(), "onCameraSelected");
      ((StepOneFragment) getTargetFragment()).imageUriManager.takeFromCamera();
    }
  }

  /**
   * Checks run in a fixed order and only the first failure is shown; e.g. a name of "Ace" fails
   * the length rule (3 < 4) before the nickname is looked at. Description is optional and never
   * checked.
   */
  private void onContinueClick() {

    String teamName = teamNameField.getText().toString();
    String teamNickName = teamNicknameField.getText().toString();
    String cityName = cityNameField.getText().toString();
    String zipCode = zipcodeField.getText().toString();

    if (TextUtils.isEmpty(teamName)) {
      showPopup(R.string.team_name_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (teamName.length() < 4) {
      showPopup(R.string.teamname_length_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (TextUtils.isEmpty(teamNickName)) {
      showPopup(R.string.team_nickname_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (TextUtils.isEmpty(cityName)) {
      showPopup(R.string.team_city_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (TextUtils.isEmpty(stateName)) {
      showPopup(R.string.team_state_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (TextUtils.isEmpty(zipCode)) {
      showPopup(R.string.team_zip_error, BaseActivity.PopupType.TYPE_ERROR);
    } else if (ageLevel == null) {
      showPopup(R.string.team_age_level_error, BaseActivity.PopupType.TYPE_ERROR);
    } else {
      // The profile must be refreshed before the request, because the request arguments are built
      // from it.
      updateTeamProfile();
      showProgress();
      new ConnectionWrapper(createTeamProfileHandler, CreateTeamRequest.class,
              CreateTeamRequest.createArguments(team)).execute(parentActivity);
    }
  }

  /**
   * Overwrites every listed field from the current inputs; imagePath goes back to null until the
   * upload handler sets it, and tsCreated becomes the current epoch millis.
   */
  private void updateTeamProfile() {
    team.teamName = teamNameField.getText().toString();
    team.coachId = STSharedPreferences.getInstance(parentActivity).getUserID();
    team.teamNickname = teamNicknameField.getText().toString();
    team.city = cityNameField.getText().toString();
    team.state = stateName;
    team.zipcode = zipcodeField.getText().toString();
    team.description = descriptionField.getText().toString();
    team.level = ageLevel;
    team.imagePath = null;
    team.tsCreated = new Date().getTime();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    final Spinner ageLevelSpinner = (Spinner) view.findViewById(R.id.age_level);
    BaseAdapter adapter = new SpinnerDropDownAdapter(parentActivity,
            getResources().getStringArray(R.array.Coach_Level_array_name));
    // NothingSelectedSpinnerAdapter puts a hint at position 0, so real entries start at position
    // 1.
    ageLevelSpinner.setAdapter(new NothingSelectedSpinnerAdapter(
            adapter, getString(R.string.team_type_hint), parentActivity));

    ageLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint; picking it again keeps the earlier value. The label comes from
        // Coach_Level_array_name, but the stored value is from Coach_Level_array at position - 1
        // (position 2 → index 1), so the two arrays must line up.
        if (position > 0) {
          ageLevel = getResources().getStringArray(R.array.Coach_Level_array)[position - 1];
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    final Spinner stateSpinner = (Spinner) view.findViewById(R.id.state_spinner);
    adapter = new SpinnerDropDownAdapter(parentActivity, UnitedStates.abbr);
    stateSpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, getString(R.string.state_hint), parentActivity));

    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
          // Stores the shown abbreviation itself, taken from the adapter.
          stateName = parent.getItemAtPosition(position).toString();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    teamNameField = (STEditText) view.findViewById(R.id.team_name);
    teamNameField.setEdmondSansRegular();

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

    teamPhoto = (ImageView) view.findViewById(R.id.team_photo);

    teamPhoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ChooseProfilePhotoDialogFragment chooser = new ChooseProfilePhotoDialogFragment();
        // The chooser uses this target to reach imageUriManager.
        chooser.setTargetFragment(StepOneFragment.this, 0);
        chooser.show(getFragmentManager(), null);
      }
    });

    STButton continueButton =(STButton) view.findViewById(R.id.button_continue);
    continueButton.setEdmondSansRegular();

    View.OnClickListener continueButtonListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onContinueClick();
      }
    };
    continueButton.setOnClickListener(continueButtonListener);

    if (parentActivity != null) {
      // Assumes the host is a DashboardActivity; step one shows no right-hand action bar text.
      DashboardActivity activity = (DashboardActivity)parentActivity;
      activity.setActionbarRightText(null, null);
    }

    final View teamLogoContainer = view.findViewById(R.id.team_photo_camera_container);

    // Created here, so onActivityResult needs the view to exist first; each loaded image is shown,
    // the camera overlay is hidden, and the profile is refreshed.
    imageUriManager = new ImageUriManager(this, parentActivity) {
      @Override
      public void onImageLoaded(Bitmap dstImage) {
        teamPhoto.setImageBitmap(dstImage);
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

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppConfig.log(getClass().getSimpleName(), "onActivityResult");
    imageUriManager.parseResult(requestCode, resultCode, data);
  }

  private void uploadPhoto(Bitmap selectedImage, int teamId) {
    // When either value is null this only logs: progress stays shown and onComplete is not called.
    if (selectedImage != null && teamNameField != null) {
      new ConnectionWrapper(imageUploadHandler, UploadTeamImageRequest.class,
              UploadTeamImageRequest.createArguments(teamId, selectedImage)).execute(parentActivity);
    } else {
      AppConfig.log(getClass().getName(), "uploadPhoto internal error");
    }
  }

  private RequestInterface imageUploadHandler = new RequestInterface() {
    @Override
    public void onSucceeded(long requestId, Bundle resultData) {
      AppConfig.log(getClass().getName(), "imageUploadHandler onSucceeded");
      hideProgress();
      // The server's id for the stored image becomes the team's imagePath before the team is
      // passed on.
      String newImageUUId = resultData.getString("RESULT_NEW_IMAGE_UUID");
      team.imagePath = newImageUUId;
      onComplete(team);
    }

    @Override
    public void onFailed(long requestId, String errorMessage) {
      // The team already exists on the server at this point, so it is still handed on without
      // an image.
      hideProgress();
      showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
      onComplete(team);
    }
  };
}
