/*
 * Shows the coach's teams in a list next to an edit form for one selected team, and lets the user
 * save edits, replace the team photo, delete the team or open the player and assistant editors.
 * onViewCreated builds both form pages, then createTeamsRequest fetches the list; teamsHandler
 * refills teams, selects index 0 and setTeamFields copies that team into the form. The index
 * userSelected is shared by the list highlight, the form, save, delete and the edit buttons, and
 * each reload or delete resets or clamps it. The form views, contentContainer and swipeLayout must
 * exist before any request handler runs, because the handlers write into them.
 */
package com.quavitor.coach.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.ImageUriManager;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.data.UnitedStates;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteTeamRequest;
import com.quavitor.coach.net.requests.GetTeamsListRequest;
import com.quavitor.coach.net.requests.PutTeamRequest;
import com.quavitor.coach.net.requests.UploadTeamImageRequest;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ChoosePhotoDialogFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.PopupDialogFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class TeamsSettingsFragment extends BaseFragment {
	private static final String TAG = TeamsSettingsFragment.class.getSimpleName();

	/**
	 * The adapter reads this field on every call, so setTeamsList can swap in a new list object
	 * while the handlers clear and refill it in place.
	 */
	private ArrayList<TeamProfile> teams = new ArrayList<TeamProfile>();
	/**
	 * Positions index straight into teams and the item id is the position, so ids are not stable
	 * across reloads or deletes.
	 */
	private BaseAdapter teamListAdapter = new BaseAdapter() {
		public int getCount() {
			return teams.size();
		}

		public Object getItem(int pos) {
			return teams.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View view, ViewGroup parent) {
			// A holder is built only for a freshly inflated row; recycled rows reuse the holder
			// stored in their tag, so findViewById runs once per row view.
			if (view == null) {
				view = View.inflate(parentActivity, R.layout.list_item_team_settings, null);

				ViewHolder holder = new ViewHolder();
				holder.imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.left_icon_progress_view);
				holder.icon = (ImageView) view.findViewById(R.id.left_icon);
				holder.teamName = (STTextView) view.findViewById(R.id.string1);
				holder.username = (STTextView) view.findViewById(R.id.string2);

				view.setTag(holder);
			}

			TeamProfile team = (TeamProfile) getItem(pos);
			ViewHolder holder = (ViewHolder) view.getTag();
			// The icon is reloaded on every bind because a recycled row may still show another
			// team's image.
			STImageDownloader.getInstance(parentActivity).loadImageById(team.imagePath, holder.icon, holder.imageLoadingIndicator);
			holder.teamName.setText(team.teamName);
			holder.teamName.setSelected(true);
			holder.teamName.setEdmondSansRegular();

			// The second text line shows the team's city.
			holder.username.setText(team.city);
			holder.username.setEdmondSansRegular();

			// Both branches set a colour because a recycled row keeps its old background; a row
			// highlighted at position 0 and reused at position 3 must be reset to transparent.
			if (userSelected == pos) {
				view.setBackgroundColor(getResources().getColor(R.color.list_item_selected));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.transparent2));
			}
			return view;
		}
	};

	static class ViewHolder {
		protected STTextView teamName;
		protected STTextView username;
		protected ImageView icon;
		protected ProgressBar imageLoadingIndicator;
	}

	/**
	 * Index in teams of the team shown in the form; it must be below teams.size() whenever teams
	 * is not empty, and reloads reset it to 0.
	 */
	private int userSelected;
	/**
	 * stateName and experience hold the spinner choices; only the spinner listeners write them and
	 * save reads them. stateName is seeded at init, experience is not.
	 */
	private String stateName;
	private String experience;
	/**
	 * Captures userSelected when a save starts, so the save callback writes back to the row that
	 * was saved even if the selection has changed since.
	 */
	private int teamIndexToSave;

	private STButton editPlayersButton;
	private STButton deleteTeamButton;
	private STButton saveChangesButton;
	private STButton addTeamButton;
	private STTextView backLabel;
	private ImageView teamPhoto;
	private ProgressBar teamImageLoadingIndicator;
	private STEditText teamDescriptionField;
	private STEditText teamNameField;
	private STEditText teamNickNameField;
	private STEditText cityField;
	private STEditText zipcodeField;
	private Spinner stateSpinner;
	private Spinner experienceField;
	private View mainSettingsView;
	private View buttonsView;
	private ViewGroup contentContainer;
	private SwipeRefreshLayout swipeLayout;

	/**
	 * On success the raw response is cached as row 0 of TeamsTable, replacing any earlier row.
	 * onFailed reads that row back, so an offline refresh still shows the last list that was
	 * fetched. Both paths select team 0, in the form and in userSelected, and stop the swipe spinner.
	 */
	private RequestInterface teamsHandler = new RequestInterface() {
		public void onSucceeded(long id, Bundle resultData) {
			hideProgress();
			swipeLayout.setRefreshing(false);

			teams.clear();
			// The parsed teams arrive as a parcelable array; the raw text for caching is read
			// separately below.
			TeamProfile[] results = (TeamProfile[]) resultData.getParcelableArray(GetTeamsListRequest.RESULT_TEAMS);
			AppConfig.log(TAG, "onSucceeded: results size = " + results.length);
			for (TeamProfile res : results) {
				teams.add(res);
			}
			// The selection is reset before notifyDataSetChanged so the redraw highlights row 0.
			userSelected = 0;
			if (teams.size() > 0) {
				setTeamFields(teams.get(0));
			}
			teamListAdapter.notifyDataSetChanged();
			DBLoader loader = DBLoader.getInstance(parentActivity);
			// The raw response string is cached, not the parsed array, so onFailed parses it again
			// with GetTeamsListRequest.getArray.
			String responce = resultData.getString("RESPONSE_DATA");
			loader.clearTable(DBLoader.TeamsTable.class);
			loader.addTableRow(DBLoader.TeamsTable.class, responce, 0L);
			checkTeamList();
		}

		public void onFailed(long id, String error) {
			hideProgress();
			swipeLayout.setRefreshing(false);
			AppConfig.log(TAG, "onFailed: error = " + error);
			DBLoader loader = DBLoader.getInstance(parentActivity);
			DBLoader.BaseResponse response = loader.getObjectFromTable(DBLoader.TeamsTable.class, 0l);
			// With no cached row, the list and form keep whatever they showed before, and
			// checkTeamList is not called.
			if (response != null) {
				teams.clear();
				TeamProfile[] results = GetTeamsListRequest.getArray(response.content);
				for (TeamProfile res : results) {
					teams.add(res);
				}
				userSelected = 0;
				if (teams.size() > 0) {
					setTeamFields(teams.get(0));
				}
				teamListAdapter.notifyDataSetChanged();
				checkTeamList();
			}
		}
	};

	private RequestInterface deleteTeamHandler = new RequestInterface() {
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			// When RESULT_VALUE is false nothing is removed and no popup shows, but the form is
			// still rebound and the dashboard still refreshed.
			boolean res = resultData.getBoolean("RESULT_VALUE");
			if (res) {
				showPopup(R.string.team_removed_msg, BaseActivity.PopupType.TYPE_SUCCESS);
				teams.remove(userSelected);
			}

			if (teams.size() != 0) {
				// Clamp example: with 3 teams and index 2 deleted, size becomes 2 and userSelected
				// drops to 1; deleting index 0 keeps 0, which now holds the former second team.
				if (userSelected >= teams.size()) {
					userSelected = teams.size() - 1;
				}
				setTeamFields(teams.get(userSelected));
			}
			teamListAdapter.notifyDataSetChanged();
			checkTeamList();
			((DashboardActivity) parentActivity).refreshTeams(null);
		}

		public void onFailed(long id, String error) {
			hideProgress();
			showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * The new image id is written to the team whose id was captured when the upload started, not
	 * the current selection. It reaches the row the photo belongs to even if the user picked
	 * another team or the list reloaded during the upload.
	 */
	private RequestInterface imageUploadHandler = new RequestInterface() {
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			String newImageUUId = resultData.getString("RESULT_NEW_IMAGE_UUID");
			// The bounds check comes first because the list may have shrunk; the form photo is
			// redrawn only when the shown team is the uploaded one.
			if (userSelected < teams.size() && teams.get(userSelected).id == uploadTeamId) {
				STImageDownloader.getInstance(parentActivity).loadImageById(newImageUUId, teamPhoto, teamImageLoadingIndicator);
			}
			// Every team with the matching id gets the new image id, so the list icon changes as
			// well as the form.
			for (TeamProfile t : teams) {
				if (t.id == uploadTeamId) {
					t.imagePath = newImageUUId;
				}
			}
			// Invalidating rebinds every row, so getView reloads the icon from the updated
			// imagePath.
			teamListAdapter.notifyDataSetInvalidated();
		}

		@Override
		public void onFailed(long requestId, String error) {
			hideProgress();
			showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Which page setSettingsContent puts into contentContainer.
	 */
	private enum SettingsMode {
		SETTINGS, BUTTONS
	}

	/**
	 * Set when the photo is tapped and cleared by setTeamFields whenever a team is loaded; save
	 * uploads the photo only while it is true.
	 */
	private boolean hasTeamPhotoChanged;

	/**
	 * Id of the team for the latest upload, written in uploadPhoto before the request starts and
	 * read by imageUploadHandler.
	 */
	private int uploadTeamId;

	public static TeamsSettingsFragment newInstance(Bundle arguments) {
		TeamsSettingsFragment pageFragment = new TeamsSettingsFragment();
		// Arguments go through setArguments, so the framework keeps them when it recreates the
		// fragment.
		pageFragment.setArguments(arguments);

		return pageFragment;
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent the root's layout parameters from XML are not applied; the lint
		// warning for that is suppressed.
		View view = inflater.inflate(R.layout.fragment_settings_teams, null);
		return view;
	}

	/**
	 * A null team leaves the form untouched. The form fields and backLabel must already exist, so
	 * both init methods must have run first. stateName and experience are not written here; they
	 * change only through the spinner listeners.
	 */
	void setTeamFields(TeamProfile team) {
		if (team != null) {
			hasTeamPhotoChanged = false;
			teamDescriptionField.setText(team.description);
			teamNameField.setText(team.teamName);
			teamNickNameField.setText(team.teamNickname);
			cityField.setText(team.city);
			zipcodeField.setText(team.zipcode);

			// The state spinner's adapter is built from UnitedStates.abbr, so index i here is the
			// same spinner position. If no abbreviation matches, the spinner keeps its previous
			// selection.
			int size = UnitedStates.abbr.length;
			for (int i = 0; i < size; i++) {
				if (UnitedStates.abbr[i].equals(team.state)) {
					stateSpinner.setSelection(i);
					break;
				}
			}

			// team.level is matched against the code array while the spinner shows
			// Coach_Level_array_name; the two arrays must share length and order for index i to
			// mean the same level.
			size = getResources().getStringArray(R.array.Coach_Level_array).length;
			for (int i = 0; i < size; i++) {
				if (getResources().getStringArray(R.array.Coach_Level_array)[i].equals(team.level)) {
					experienceField.setSelection(i);
					break;
				}
			}

			backLabel.setText(team.teamName);
			STImageDownloader.getInstance(parentActivity).loadImageById(team.imagePath, teamPhoto, teamImageLoadingIndicator);
		}
	}

	private void checkTeamList() {
		if (teams.size() == 0) {
			// INVISIBLE hides the form but keeps its layout space, and the add button is offered
			// in its place.
			contentContainer.setVisibility(View.INVISIBLE);
			addTeamButton.setVisibility(View.VISIBLE);
		} else {
			contentContainer.setVisibility(View.VISIBLE);
			addTeamButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setTeamsList(ArrayList<TeamProfile> teamsList) {
		// The caller's list object becomes the fragment's list, so later handler calls clear and
		// refill that same object.
		teams = teamsList;
		userSelected = 0;
		if (teams.size() > 0) {
			setTeamFields(teams.get(0));
		}

		teamListAdapter.notifyDataSetChanged();
		checkTeamList();
	}

	private void createTeamsRequest() {
		STSharedPreferences pp = STSharedPreferences.getInstance(parentActivity);
		String username = pp.getUserName();
		// showProgress here is matched by hideProgress in both branches of teamsHandler.
		showProgress();
		new ConnectionWrapper(teamsHandler, GetTeamsListRequest.class, GetTeamsListRequest.createArguments(username)).execute(parentActivity);
	}

	private void onSaveChangesClick() {
		String teamName = teamNameField.getText().toString();
		String teamNickName = teamNickNameField.getText().toString();
		String cityName = cityField.getText().toString();
		String zipCode = zipcodeField.getText().toString();
		String teamDescription = teamDescriptionField.getText().toString();

		// Checks run in form order and only the first empty field is reported; description and
		// experience are not checked.
		if (TextUtils.isEmpty(teamName)) {
			showPopup(R.string.team_name_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(teamNickName)) {
			showPopup(R.string.team_nickname_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(cityName)) {
			showPopup(R.string.team_city_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(stateName)) {
			showPopup(R.string.team_state_error, BaseActivity.PopupType.TYPE_ERROR);
		} else if (TextUtils.isEmpty(zipCode)) {
			showPopup(R.string.team_zip_error, BaseActivity.PopupType.TYPE_ERROR);
		} else {
			teamIndexToSave = userSelected;
			TeamProfile team = new TeamProfile();
			// The id comes from the selected team so the request targets that team. imagePath
			// stays null; a changed photo goes through the separate upload below.
			team.id = teams.get(teamIndexToSave).id;
			team.teamName = teamNameField.getText().toString();
			team.coachId = STSharedPreferences.getInstance(parentActivity).getUserID();
			team.teamNickname = teamNickName;
			team.city = cityName;
			team.state = stateName;
			team.zipcode = zipcodeField.getText().toString();
			team.description = teamDescription;
			team.level = experience;
			team.imagePath = null;
			// Current time as milliseconds since the epoch.
			team.tsCreated = Calendar.getInstance().getTime().getTime();

			showProgress();
			// The photo upload below starts right after this request is handed off, not from its
			// callback.
			new ConnectionWrapper(new RequestInterface() {
				public void onSucceeded(long requestId, Bundle resultData) {
					hideProgress();
					showPopup(R.string.team_save_success, BaseActivity.PopupType.TYPE_SUCCESS);

					// If no profile comes back the success popup still shows, but the list and
					// form keep the edited values unsaved locally.
					TeamProfile savedTeam = resultData.getParcelable("RESULT_TEAM_PROFILE");
					if (savedTeam != null) {
						teams.set(teamIndexToSave, savedTeam);
						// setTeamFields also clears hasTeamPhotoChanged and reloads the photo from
						// savedTeam.imagePath.
						setTeamFields(savedTeam);
						teamListAdapter.notifyDataSetChanged();
						((DashboardActivity) parentActivity).refreshTeams(null);
					}
				}

				public void onFailed(long id, String error) {
					hideProgress();
					showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
				}
			}, PutTeamRequest.class, PutTeamRequest.createArguments(team)).execute(parentActivity);

			// The photo is captured by drawing the ImageView into a bitmap of its on-screen size,
			// so the upload matches what the view shows; a 200x200 view gives a 200x200 ARGB_8888
			// bitmap of 160,000 bytes. With no drawable there is nothing to send.
			if (teamPhoto.getDrawable() != null && hasTeamPhotoChanged) {
				Bitmap bm = Bitmap.createBitmap(teamPhoto.getWidth(), teamPhoto.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bm);
				teamPhoto.draw(canvas);
				uploadPhoto(bm, team.id);
			}
		}
	}

	/**
	 * Created in initMainSettingsUI; onActivityResult and the chooser dialog both rely on it
	 * existing by then.
	 */
	private ImageUriManager imageUriManager;

	/**
	 * This class reaches imageUriManager through its target fragment, so the framework can
	 * recreate it.
	 */
	@SuppressLint("ValidFragment")
	public static class ChooseProfilePhotoDialogFragment extends ChoosePhotoDialogFragment {

		@Override
		public void onGallerySelected() {
			((TeamsSettingsFragment) getTargetFragment()).imageUriManager.takeFromGallery();
		}

		@Override
		public void onCameraSelected() {
			((TeamsSettingsFragment) getTargetFragment()).imageUriManager.takeFromCamera();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to imageUriManager, which must already be set.
		imageUriManager.parseResult(requestCode, resultCode, data);
	}

	private void uploadPhoto(Bitmap selectedImage, int teamId) {
		// The photo is blanked and its spinner shown until the success handler loads the new
		// image.
		teamPhoto.setImageDrawable(null);
		teamImageLoadingIndicator.setVisibility(View.VISIBLE);
		// Recorded before the request so the handler can find the team even if the selection
		// changes meanwhile.
		uploadTeamId = teamId;
		new ConnectionWrapper(imageUploadHandler, UploadTeamImageRequest.class, UploadTeamImageRequest.createArguments(teamId, selectedImage)).execute(parentActivity);
	}

	private void setSettingsContent(SettingsMode mode) {
		// A view can have only one parent, so the current page is removed before adding another;
		// re-adding an attached page would throw.
		contentContainer.removeAllViews();
		switch (mode) {
			case SETTINGS:
				contentContainer.addView(mainSettingsView);
				break;
			case BUTTONS:
				contentContainer.addView(buttonsView);
				break;
		}
	}

	/**
	 * Initialize UI for main settings page.
	 */
	private void initMainSettingsUI() {
		// Inflated once and kept in a field, so switching pages reuses this instance and the typed
		// text survives.
		mainSettingsView = View.inflate(parentActivity, R.layout.fragment_settings_teams_main_page, null);

		teamDescriptionField = (STEditText) mainSettingsView.findViewById(R.id.team_description_text);
		teamNameField = (STEditText) mainSettingsView.findViewById(R.id.team_name);
		teamNickNameField = (STEditText) mainSettingsView.findViewById(R.id.team_nickname);
		cityField = (STEditText) mainSettingsView.findViewById(R.id.city_name);
		zipcodeField = (STEditText) mainSettingsView.findViewById(R.id.zipcode_text);

		teamDescriptionField.setEdmondSansRegular();
		teamNameField.setEdmondSansRegular();
		teamNickNameField.setEdmondSansRegular();
		cityField.setEdmondSansRegular();
		zipcodeField.setEdmondSansRegular();

		teamPhoto = (ImageView) mainSettingsView.findViewById(R.id.team_logo);
		teamImageLoadingIndicator = (ProgressBar) mainSettingsView.findViewById(R.id.photo_progress_view);

		stateSpinner = (Spinner) mainSettingsView.findViewById(R.id.state_spinner);
		BaseAdapter adapter = new SpinnerDropDownAdapter(parentActivity, UnitedStates.abbr);
		stateSpinner.setAdapter(adapter);
		// Seeds stateName from the spinner's first item so save has a value before the listener
		// has fired.
		stateName = stateSpinner.getSelectedItem().toString();
		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				stateName = adapter.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		experienceField = (Spinner) mainSettingsView.findViewById(R.id.spinner_experience);
		// Display names fill the spinner while the listener stores the matching code from
		// Coach_Level_array by position.
		final String[] experienceNames = getResources().getStringArray(R.array.Coach_Level_array_name);

		BaseAdapter adapter1 = new SpinnerDropDownAdapter(parentActivity, experienceNames);
		experienceField.setAdapter(adapter1);

		experienceField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				experience = getResources().getStringArray(R.array.Coach_Level_array)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		editPlayersButton = (STButton) mainSettingsView.findViewById(R.id.button_edit);
		editPlayersButton.setEdmondSansRegular();
		editPlayersButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentContainerActivity.startActivity(parentActivity, EditPlayersFragment.class, EditPlayersFragment.createArguments(parentActivity, teams.get(userSelected)));
			}
		});

		STButton editAssistantsButton = (STButton) mainSettingsView.findViewById(R.id.button_edit_assitants);
		editAssistantsButton.setEdmondSansRegular();
		editAssistantsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentContainerActivity.startActivity(parentActivity, EditAssistantsFragment.class, EditAssistantsFragment.createArguments(parentActivity, teams.get(userSelected)));
			}
		});

		STButton editSettingsButton = (STButton) mainSettingsView.findViewById(R.id.button_edit_settings);
		editSettingsButton.setEdmondSansRegular();
		editSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSettingsContent(SettingsMode.BUTTONS);
			}
		});

		saveChangesButton = (STButton) mainSettingsView.findViewById(R.id.button_save);
		saveChangesButton.setEdmondSansRegular();
		saveChangesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSaveChangesClick();
			}
		});

		deleteTeamButton = (STButton) mainSettingsView.findViewById(R.id.button_delete);
		deleteTeamButton.setEdmondSansRegular();
		deleteTeamButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Handler binds the receiver to the clicking thread's looper, so
				// onReceiveResult is posted back to that thread.
				Handler handler = new Handler();
				ResultReceiver resultReceiver = new ResultReceiver(handler) {
					@Override
					protected void onReceiveResult(int resultCode, Bundle resultData) {
						// 1 means the delete was confirmed in the dialog
						if (resultCode == PopupDialogFragment.CODE_RIGHT_BUTTON) {
							showProgress();
							// The team id is read when the user confirms, from whatever row is
							// selected at that moment.
							new ConnectionWrapper(deleteTeamHandler, DeleteTeamRequest.class, DeleteTeamRequest.createArguments(teams.get(userSelected).id)).execute(parentActivity);
						}
					}
				};
				PopupDialogFragment dialog = PopupDialogFragment.newInstance(getResources().getString(R.string.button_delete_team_question), resultReceiver);
				dialog.show(getFragmentManager(), "");
			}
		});

		teamPhoto = (ImageView) mainSettingsView.findViewById(R.id.team_logo);
		teamPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set on tap, before any image is chosen.
				hasTeamPhotoChanged = true;
				ChooseProfilePhotoDialogFragment chooser = new ChooseProfilePhotoDialogFragment();
				// The chooser reaches imageUriManager through this target fragment.
				chooser.setTargetFragment(TeamsSettingsFragment.this, 0);
				chooser.show(getFragmentManager(), null);
			}
		});

		imageUriManager = new ImageUriManager(this, parentActivity) {
			@Override
			public void onImageLoaded(Bitmap dstImage) {
				// A picked image is only displayed here; it is uploaded later, when save is
				// pressed.
				teamPhoto.setImageBitmap(dstImage);
			}
		};
	}

	/**
	 * Initialize UI for buttons page.
	 */
	private void initButtonsUI() {
		// Secondary page; its back button and label both return to the settings page.
		buttonsView = View.inflate(parentActivity, R.layout.fragment_settings_teams_buttons_page, null);

		ImageButton backButton = (ImageButton) buttonsView.findViewById(R.id.back_button);
		// setTeamFields writes the selected team's name into this label.
		backLabel = (STTextView) buttonsView.findViewById(R.id.back_lbl);
		backLabel.setEdmondSansRegular();

		View.OnClickListener backButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSettingsContent(SettingsMode.SETTINGS);
			}
		};

		backButton.setOnClickListener(backButtonListener);
		backLabel.setOnClickListener(backButtonListener);

		STTextView homecourtSettingsLabel = (STTextView) buttonsView.findViewById(R.id.homecourt_settings_lbl);
		homecourtSettingsLabel.setOswaldLight();

		STTextView keepResultsLabel = (STTextView) buttonsView.findViewById(R.id.keep_results_lbl);
		keepResultsLabel.setEdmondSansRegular();

		STTextView showActivityLabel = (STTextView) buttonsView.findViewById(R.id.show_activity_lbl);
		showActivityLabel.setEdmondSansRegular();

		STTextView pushLabel = (STTextView) buttonsView.findViewById(R.id.push_lbl);
		pushLabel.setOswaldLight();

		STTextView pushInvitationLabel = (STTextView) buttonsView.findViewById(R.id.push_invitation_lbl);
		pushInvitationLabel.setEdmondSansRegular();

		STTextView pushAssignedLabel = (STTextView) buttonsView.findViewById(R.id.push_assigned_lbl);
		pushAssignedLabel.setEdmondSansRegular();

		STTextView emailLabel = (STTextView) buttonsView.findViewById(R.id.email_lbl);
		emailLabel.setOswaldLight();

		STTextView emailInvitationLabel = (STTextView) buttonsView.findViewById(R.id.email_invitation_lbl);
		emailInvitationLabel.setEdmondSansRegular();

		STTextView emailAssignedLabel = (STTextView) buttonsView.findViewById(R.id.email_assigned_lbl);
		emailAssignedLabel.setEdmondSansRegular();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		ListView teamList = (ListView) view.findViewById(R.id.list_team);
		// The list shares teamListAdapter, which reads teams and userSelected on every bind.
		teamList.setAdapter(teamListAdapter);

		teamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click selects a team; a reload selects team 0 and a delete clamps the index.
				// notifyDataSetInvalidated forces every row to rebind so the highlight moves.
				userSelected = position;
				setTeamFields(teams.get(position));
				teamListAdapter.notifyDataSetInvalidated();
			}
		});

		addTeamButton = (STButton) view.findViewById(R.id.button_add_team);
		addTeamButton.setEdmondSansRegular();
		addTeamButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tag = SettingsFragment.class.getSimpleName();
				// The parent settings fragment is looked up by its class's simple name; if it
				// isn't found, the click does nothing.
				SettingsFragment frag = (SettingsFragment) parentActivity.getSupportFragmentManager().findFragmentByTag(tag);
				if (frag != null) {
					// 2 selects the add-team page
					frag.setSelectedFragment(2);
				}
			}
		});

		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.settings_teams_swipe_container);
		// A pull reruns the same fetch; teamsHandler stops the spinner on either outcome.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				createTeamsRequest();
			}
		});

		if (parentActivity != null) {
			DashboardActivity activity = ((DashboardActivity) parentActivity);
			// Clears the action bar's right-side text; the host must be a DashboardActivity.
			activity.setActionbarRightText(null, null);
		}

		// Both pages are built before the fetch so setTeamFields has views to fill when the
		// response arrives.
		initMainSettingsUI();
		initButtonsUI();

		// Assigned before createTeamsRequest because the handlers call checkTeamList, which uses
		// this container.
		contentContainer = (ViewGroup) view.findViewById(R.id.team_content_container);

		createTeamsRequest();
		// The settings page is shown first; the buttons page appears only from editSettingsButton.
		setSettingsContent(SettingsMode.SETTINGS);
	}
}
