/*
 * Lets a coach build or edit a workout as an ordered list of drills and save it, first to the
 * server and, if that request fails, to the local database. The form is filled in onViewCreated
 * from a WorkoutDrillDefinitionDetail taken from the saved state or the arguments; with none
 * present the screen starts empty and only a new workout can be posted. The drills list is the
 * shared state: the drill picker's ResultReceiver, the delete icons and drag-and-drop all change
 * it and then rebuild both the row list and the numbered switch bar from it, with the first drill
 * selected. Save and save-as build a WorkoutDefinitionDetail, record it in workoutToSave with a
 * SavingType, then send a PUT or POST; the handler's failure path reads those two fields to write
 * the same workout locally.
 */
package com.quavitor.coach.ui.editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPostRequest;
import com.quavitor.coach.net.requests.WorkoutDrillDefinitionPutRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.ScrollsComposer;
import com.quavitor.coach.ui.ShotResultsLocationsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.apache.http.util.TextUtils;

public class EditorCreateWorkoutFragment extends BaseFragment {
	
	/**
	 * Tells which request was sent and, in the local fallback, whether a new row is added under a
	 * fresh id or the loaded row is overwritten.
	 */
	private enum SavingType {
		POST, PUT
	}
	
	/**
	 * Bundle key used both for the fragment arguments and for the saved instance state holding the
	 * loaded workout definition.
	 */
	static final String ARG_DEFINITION_DETAIL = "ARG_DEFINITION_DETAIL";
	static final String ARG_WORKOUT_OPTION_SUMMARY = "ARG_WORKOUT_OPTION_SUMMARY";
	/**
	 * Ordered drills of the workout being edited; each drill's index equals the tag of its row and
	 * the position of its circle in drillSwitchContainer, and every change rebuilds both views so
	 * the three stay aligned.
	 */
	private ArrayList<DrillDefinitionDetail> drills = new ArrayList<DrillDefinitionDetail>();
	private STEditText workoutName;
	private STEditText workoutDescription;
	private STEditText youtubeUrlField;
	/**
	 * Drill whose locations and positions are shown on the court map; set to the first drill after
	 * every rebuild and null when the list is empty.
	 */
	private DrillDefinitionDetail selectedDrill;
	private ShotResultsLocationsView courtMap;
	private STTextView locationsLabel;
	private STTextView positionsLabel;	
	private LinearLayout drillsContainer;
	private LinearLayout drillSwitchContainer;
	/**
	 * Workout being edited; null when creating a new one, which also decides between PUT and POST
	 * on save and whether save-as is shown.
	 */
	private WorkoutDrillDefinitionDetail definitionDetail;
	private View urlInfoLayout;
	/**
	 * Plays the fade and slide of the URL help panel; built once in onViewCreated and restarted on
	 * each tap of the help label.
	 */
	private AnimatorSet animset = new AnimatorSet();	
	/**
	 * Set together with savingType just before each request so the failure handler can save the
	 * same workout locally in the matching way.
	 */
	private WorkoutDefinitionDetail workoutToSave;
	private SavingType savingType;
	
	/**
	 * Receives the drills chosen in SelectDrillsActivity; its Handler delivers results on the
	 * looper of the thread that built the fragment. A null list leaves the current drills
	 * untouched; otherwise the list and both containers are replaced in the returned order.
	 */
	private ResultReceiver drillsReceiver = new ResultReceiver(new Handler()) {
		@Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
			ArrayList<DrillDefinitionDetail> selectedDrillsArray = resultData.getParcelableArrayList("RESULT_DRILLS_LIST");
			if(selectedDrillsArray != null) {
				drills.clear();
				selectedDrill = null;
				drillSwitchContainer.removeAllViews();
				drillsContainer.removeAllViews();
				
				for(int i=0; i<selectedDrillsArray.size(); i++) {
					DrillDefinitionDetail detail = selectedDrillsArray.get(i);
					
					// The first drill becomes selected, matching the circle that addDrill
					// highlights for index 0.
					if(i == 0) {
						selectedDrill = detail;
					} 						
					addDrill(detail, i);					
					drills.add(detail);					
				}				
								
				updateSelectedDrillInfo();
			}
		}
	};

	/**
	 * Handles the outcome of the save request: success confirms and refreshes the editor list,
	 * failure tries a local save before showing the server error.
	 */
	private RequestInterface workoutDefinitionHandler = new RequestInterface() {
		
		// Copies the workout fields into a local record and attaches the full drills currently in
		// the editor, not the trimmed DrillDefinition copies sent to the server; lastUpdated is
		// set to now and videoUrl is cleared.
		private WorkoutDrillDefinitionDetail createWorkoutDrillDefinitionDetail(WorkoutDefinitionDetail workoutDefinitionDetail) {
			WorkoutDrillDefinitionDetail workoutDrillDetail = new WorkoutDrillDefinitionDetail();
			
			workoutDrillDetail.allowed = true;
			workoutDrillDetail.description = workoutDefinitionDetail.description;
			workoutDrillDetail.id = workoutDefinitionDetail.id;
			workoutDrillDetail.imagePath = workoutDefinitionDetail.imagePath;
			workoutDrillDetail.isFeatured = workoutDefinitionDetail.isFeatured;
			workoutDrillDetail.lastUpdated = new Date();
			workoutDrillDetail.name = workoutDefinitionDetail.name;
			workoutDrillDetail.owner = workoutDefinitionDetail.owner;
			workoutDrillDetail.ownerUsername = workoutDefinitionDetail.ownerUsername;
			workoutDrillDetail.systemId = workoutDefinitionDetail.systemId;
			workoutDrillDetail.videoUrl = null;
			workoutDrillDetail.youtubeVideoUrl = workoutDefinitionDetail.youtubeVideoUrl;
			workoutDrillDetail.drillDefinitionDetail = drills.toArray(new DrillDefinitionDetail[drills.size()]);
						
			return workoutDrillDetail;
		}
		
		// Writes workoutToSave to the local table and returns whether it worked. POST adds a row
		// keyed by the current time in milliseconds, also stored in the record as localContentId
		// so a later PUT can find it; PUT overwrites the row under the loaded definition's
		// localContentId. With no savingType set it returns false.
		private boolean saveToDB(){
			AppConfig.log(this.getClass().getName(), "->workout saveToDB");
			boolean result = false;
			String jsonObjStr = null;
			long localContentId;
			
			final DBLoader loader = DBLoader.getInstance(parentActivity);
			final String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
			
			// The local copy is stamped with the logged-in coach name, even when the workout came
			// from a loaded definition.
			workoutToSave.ownerUsername = coachName;
					
			if(savingType == SavingType.POST) {
				AppConfig.log(this.getClass().getName(), "[local] WORKOUT POST");
				/* we generate unique id for row, should be used to update the record in future */
				localContentId = Calendar.getInstance().getTimeInMillis();
					
				WorkoutDrillDefinitionDetail definitionToSave = createWorkoutDrillDefinitionDetail(workoutToSave);				
				definitionToSave.localContentId = localContentId;
				//specify class and generate JSON object string for table row
				Class<DBLoader.WorkoutDrillDefinitionDetailTable> tableClass = DBLoader.WorkoutDrillDefinitionDetailTable.class;
				jsonObjStr = definitionToSave.toJsonLocal(true).toString();				
				result = loader.addTableRow(tableClass, jsonObjStr, localContentId);
			} else if (savingType == SavingType.PUT) {
				AppConfig.log(this.getClass().getName(), "[local] WORKOUT PUT");
				localContentId = definitionDetail.localContentId;

				WorkoutDrillDefinitionDetail definitionToSave = createWorkoutDrillDefinitionDetail(workoutToSave);
				definitionToSave.localContentId = localContentId;
				jsonObjStr = definitionToSave.toJsonLocal(false).toString();				
				AppConfig.log(this.getClass().getName(), "[local] localContentId: " + localContentId);
				if(!loader.updateTableRow(DBLoader.WorkoutDrillDefinitionDetailTable.class, jsonObjStr, localContentId)){
					AppConfig.log(this.getClass().getName(), "[detail] row updating error");
				} else {
					result = true;
				}
				
			}
						
			return result;
		}
		
		// Looks up the editor host fragment using its class simple name as tag and switches it to
		// workouts mode; when that fragment is not found nothing is refreshed.
		private void refreshFragment() {
			String tag = EditorCreateFragment.class.getSimpleName();
			EditorCreateFragment frag = (EditorCreateFragment) parentActivity.getSupportFragmentManager().findFragmentByTag(tag);
			if(frag != null) {
				frag.setFragment(EditorCreateFragment.MODE_WORKOUTS, true);
			}
		}

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			showPopup(R.string.workout_saved_msg, BaseActivity.PopupType.TYPE_SUCCESS);
			refreshFragment();
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			// A failed request is not reported as an error when the local save succeeds; the
			// server message only shows if both fail.
			if(saveToDB()) {
				showPopup(R.string.workout_saved_msg_local, BaseActivity.PopupType.TYPE_SUCCESS);
				refreshFragment();
			} else {
				showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
			
			// Progress is hidden after the popup in both branches, so the spinner stays up until
			// the local write has finished.
			hideProgress();
		}		
	};	
	
	/**
	 * Arguments are expected to hold ARG_DEFINITION_DETAIL for editing; without it onViewCreated
	 * reads null and the screen opens for a new workout.
	 */
	public static EditorCreateWorkoutFragment newInstance(Bundle arguments) {
		EditorCreateWorkoutFragment pageFragment = new EditorCreateWorkoutFragment();
		pageFragment.setArguments(arguments);
		
	    return pageFragment;
	}	
	
	/**
	 * Only the loaded definition is kept, so after recreation onViewCreated rebuilds the drill
	 * list and form from it.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(ARG_DEFINITION_DETAIL, definitionDetail);
	}
	
	/**
	 * Inflates one drill row at position number and adds a matching numbered circle to the switch
	 * bar. The captured number stays valid in the listeners because every change to drills removes
	 * all rows and re-adds them with fresh indexes.
	 */
	private void addDrill(DrillDefinitionDetail drill, final int number) {
		View row = View.inflate(parentActivity, R.layout.editor_create_workout_drills_row, null);
		
		STTextView drillNumber = (STTextView) row.findViewById(R.id.drill_number);
		STTextView drillName = (STTextView) row.findViewById(R.id.drill_name);
		STTextView drillInfo = (STTextView) row.findViewById(R.id.drill_info);
		ImageView deleteIcon = (ImageView) row.findViewById(R.id.delete_icon);
		
		drillNumber.setOswaldLight();
		drillName.setEdmondSansRegular();
		drillInfo.setEdmondSansRegular();
		
		if(parentActivity != null) {
			
			final Drawable selectedBg = getResources().getDrawable(R.drawable.field_arc_orange_filled); 
			final Drawable inactiveBg = getResources().getDrawable(R.drawable.field_arc_light_filled);		
					
			STTextView text = new STTextView(parentActivity);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));			
			// Circle size follows the large text size: with a 22 px text size it is 22 * 1.82 =
			// 40.04, truncated to a 40 px square.
			int viewSize = (int) (text.getTextSize() * 1.82f);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewSize, viewSize, 17);
			int rightMargin = (int)getResources().getDimension(R.dimen.margin_mid);
			layoutParams.setMargins(0, 0, rightMargin, 0);
			text.setGravity(Gravity.CENTER);
			text.setLayoutParams(layoutParams);
			text.setTextColor(getResources().getColor(R.color.text_darken));			
			
			// Only index 0 starts highlighted, in step with every caller setting selectedDrill to
			// the first drill.
			if(number == 0) {
				text.setBackground(selectedBg);
			} else {
				text.setBackground(inactiveBg);
			}
				
			text.setText("" + (number+1));
			text.setOswaldLight();
			
			text.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Highlights the circle at this drill's index and dims the rest; this relies
					// on the switch children being added in the same order as drills.
					for (int i = 0; i < drillSwitchContainer.getChildCount(); i++) {
						if(number == i) {
							drillSwitchContainer.getChildAt(i).setBackground(selectedBg);
						} else {
							drillSwitchContainer.getChildAt(i).setBackground(inactiveBg);
						}
					}
											
					selectedDrill = drills.get(number);					
					//set info
					updateSelectedDrillInfo();
				}
			});
			
			drillSwitchContainer.addView(text);
		}

		drillNumber.setText("" + (number + 1));
		drillName.setText(drill.name);
		
		// Sums measureValue over all shot locations: values 5 and 3 give "8 SHOT ATTEMPTS", and a
		// drill with no locations gives 0.
		int attemptCount = 0;
		if(drill.shotLocations != null ) {
			for (int j = 0; j < drill.shotLocations.length; j++) {
				attemptCount += drill.shotLocations[j].measureValue;
			}
		}
		drillInfo.setText(attemptCount + " SHOT ATTEMPTS | " + FormatUtils.resolvePositions(drill.positions));
		
		deleteIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// Removes by index, then rebuilds every row so the remaining drills are renumbered
				// from 0 and the first is selected again.
				drills.remove(number);
				drillsContainer.removeAllViews();
				drillSwitchContainer.removeAllViews();
				selectedDrill = null;
				for(int i=0; i<drills.size(); i++) {
					if(i == 0) {
						selectedDrill = drills.get(i);
					} 					
										
					addDrill(drills.get(i), i);					
				}
				
				updateSelectedDrillInfo();
			}
		});
		
		//drag support
		row.setOnLongClickListener(new MyOnLongClickListener());
        row.setOnDragListener(new MyDragListener());
		
		// The tag carries the row's index, which the drag listener reads on drop to know which two
		// drills to swap.
		row.setTag(number);		
		drillsContainer.addView(row, number);
	}
	
	/**
	 * Clears the map and both labels first, so a null selection leaves them blank, then fills them
	 * from selectedDrill.
	 */
	private void updateSelectedDrillInfo() {
		final DrillDefinitionDetail drill = selectedDrill;
		
		courtMap.setLocations(null, true);
		courtMap.invalidate();
		positionsLabel.setText("");
		locationsLabel.setText("");
		
		if(drill != null) {
			
			positionsLabel.setText(FormatUtils.resolvePositions(drill.positions));
			
			if(drill.shotLocations != null) {
				
				if(drill.shotLocations.length > 0) {
					// Each location is drawn as fully made, with makeCount and attemptCount both
					// set to its measureValue: a location worth 4 shows as 4 of 4.
					PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary  = new PlayerStatisticsDetail.ShotLocationSummary[drill.shotLocations.length];
					for(int j=0; j < drill.shotLocations.length; j++) {
						shotLocationSummary[j] = new PlayerStatisticsDetail.ShotLocationSummary();
						shotLocationSummary[j].location = drill.shotLocations[j].location;
						//for editor purposes we will show number of all possible attempts, not certain shot results
						shotLocationSummary[j].makeCount = drill.shotLocations[j].measureValue;
						shotLocationSummary[j].attemptCount = drill.shotLocations[j].measureValue;
					}
					courtMap.setLocations(shotLocationSummary, true);
					courtMap.invalidate();
				}
				
				// The label counts locations, not attempts: three locations give "3 LOCATIONS",
				// and an empty array gives "0 LOCATIONS" with the map left clear.
				int locationsCount = drill.shotLocations.length;
				locationsLabel.setText(locationsCount + " LOCATIONS");
			}	
		} 
	}

	/**
	 * Builds the request body for an existing definition: id, systemId, imagePath and owner fields
	 * come from the loaded definition, name, description and URL from the form. An empty name
	 * shows an error and returns null. Unlike the user-data variant, an empty drill list is
	 * accepted and yields an empty array.
	 */
	private WorkoutDefinitionDetail createWorkoutObjectFromBase() {
		
		WorkoutDefinitionDetail workout = new WorkoutDefinitionDetail();
		
		workout.id = this.definitionDetail.id;
		
		if(TextUtils.isEmpty(workoutName.getText())) {
			showPopup(R.string.provide_name_error, BaseActivity.PopupType.TYPE_ERROR);
			workout = null;
		} else {			
			workout.name = workoutName.getText().toString();
			workout.description = workoutDescription.getText().toString();
			workout.youtubeVideoUrl = youtubeUrlField.getText().toString();
			workout.systemId = this.definitionDetail.systemId;
			workout.imagePath = this.definitionDetail.imagePath;
			workout.owner = this.definitionDetail.owner;
			workout.ownerUsername = this.definitionDetail.ownerUsername;
			workout.isFeatured = this.definitionDetail.isFeatured;
						
			if(drills != null) {				
				
				WorkoutDefinitionDetail.DrillDefinition[] drillDefinition = new WorkoutDefinitionDetail.DrillDefinition[drills.size()];
				
				// Each drill is reduced to id, name, description, image, owner fields and a copied
				// positions array, with lastUpdated set to now for every entry.
				for(int i=0; i < drills.size(); i++) {
					DrillDefinitionDetail detail = drills.get(i);
					drillDefinition[i] = new WorkoutDefinitionDetail.DrillDefinition();
					drillDefinition[i].id = detail.id;													
					drillDefinition[i].name = detail.name;
					drillDefinition[i].description = detail.description;
					drillDefinition[i].lastUpdated = new Date();
					drillDefinition[i].imagePath = detail.imagePath;
					drillDefinition[i].owner = detail.owner;
					drillDefinition[i].ownerUsername = detail.ownerUsername;
					
					if(detail.positions != null) {
						drillDefinition[i].positions = new String[detail.positions.length];
						for(int j=0; j< detail.positions.length; j++) {
							drillDefinition[i].positions[j] = detail.positions[j];
						}
					}
				}
				
				workout.drillDefinition = drillDefinition;
			}
			
		}
		
		return workout;
	}
	
	/**
	 * Builds the body for a brand-new workout: id 0, owner name from preferences, no systemId or
	 * image. Returns null after an error popup when the name is empty or no drill has been added.
	 */
	private WorkoutDefinitionDetail createWorkoutObjectFromUserData() {
		
		WorkoutDefinitionDetail workout = new WorkoutDefinitionDetail();
		
		workout.id = 0;
		
		if(TextUtils.isEmpty(workoutName.getText())) {
			showPopup(R.string.provide_name_error, BaseActivity.PopupType.TYPE_ERROR);
			workout = null;
		} else {			
			workout.name = workoutName.getText().toString();
			workout.description = workoutDescription.getText().toString();
			workout.youtubeVideoUrl = youtubeUrlField.getText().toString();
			workout.systemId = null;
			workout.imagePath = null;
			final String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
			workout.owner = 1; 
			workout.ownerUsername = coachName;
			workout.isFeatured = true;
						
			if(drills != null) {
				
				if(drills.size() == 0) {
					showPopup(R.string.add_drills_error, BaseActivity.PopupType.TYPE_ERROR);
					workout = null;
				} else {
				
					WorkoutDefinitionDetail.DrillDefinition[] drillDefinition = new WorkoutDefinitionDetail.DrillDefinition[drills.size()];					
					
					for(int i=0; i < drills.size(); i++) {
						DrillDefinitionDetail detail = drills.get(i);
						drillDefinition[i] = new WorkoutDefinitionDetail.DrillDefinition();
						drillDefinition[i].id = detail.id;													
						drillDefinition[i].name = detail.name;
						drillDefinition[i].description = detail.description;
						drillDefinition[i].lastUpdated = new Date();
						drillDefinition[i].imagePath = detail.imagePath;
						drillDefinition[i].owner = detail.owner;
						drillDefinition[i].ownerUsername = detail.ownerUsername;
						
						if(detail.positions != null) {
							drillDefinition[i].positions = new String[detail.positions.length];
							for(int j=0; j< detail.positions.length; j++) {
								drillDefinition[i].positions[j] = detail.positions[j];
							}
						}
					}
					
					workout.drillDefinition = drillDefinition;					
				}
			} else {
				showPopup(R.string.add_drills_error, BaseActivity.PopupType.TYPE_ERROR);
				workout = null;
			}					
		}
		
		return workout;
	}
	
	private void displayToastAboveButton(View v, int messageId) {
		Rect globalRect = new Rect();
		final View parent = (View) v.getParent();
		final int parentHeight = parent.getHeight();
		
		if (v.getGlobalVisibleRect(globalRect)) {
			final View root = v.getRootView();
			final int halfWidth = root.getRight() / 2;
			final int halfHeight = root.getBottom() / 2;
			int xOffset, yOffset;
            
			final int parentCenterX = (globalRect.right - globalRect.left)
			                / 2 + globalRect.left;
			final int parentCenterY = (globalRect.bottom - globalRect.top)
			                / 2 + globalRect.top;
			
			if (parentCenterY <= halfHeight) {
			    yOffset = -(halfHeight - parentCenterY) - parentHeight;
			} else {
			    yOffset = (parentCenterY - halfHeight) - parentHeight;
			}
			
			if (parentCenterX < halfWidth) {
			    xOffset = -(halfWidth - parentCenterX);
			}
			
			if (parentCenterX >= halfWidth) {
				xOffset = (parentCenterX - halfWidth);
			}
		}
	}
	
	/**
	 * Any touch passed to this fragment hides the URL help panel opened by the help label.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		
		if(urlInfoLayout != null) {
			urlInfoLayout.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * Order matters here: definitionDetail must be read before the save listeners and the initial
	 * fill use it, and courtMap, drillsContainer and drillSwitchContainer must be found before
	 * addDrill and updateSelectedDrillInfo run in that fill.
	 */
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);		
		
		// Saved state takes priority over the arguments so a recreated fragment reopens the same
		// workout.
		if(savedInstanceState != null) {
			definitionDetail = (WorkoutDrillDefinitionDetail) savedInstanceState.getParcelable(ARG_DEFINITION_DETAIL);
		} else {
			definitionDetail = (WorkoutDrillDefinitionDetail) getArguments().getParcelable(ARG_DEFINITION_DETAIL);
		}
		
		youtubeUrlField = (STEditText) view.findViewById(R.id.youtube_url_field);
		youtubeUrlField.setEdmondSansRegular();
		
		STButton urlButton = (STButton) view.findViewById(R.id.url_tbutton);
		urlButton.setEdmondSansRegular();
		urlButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url = youtubeUrlField.getText().toString();
				if(!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(browserIntent);
			}
		});	
		
		urlInfoLayout = view.findViewById(R.id.url_info_layout);
		STTextView infoText = (STTextView) view.findViewById(R.id.info_text);
		infoText.setEdmondSansRegular();
		
		// The panel slides down 100 pixels into place over one second while fading in over two,
		// both started together by animset.
		final ObjectAnimator slideIn = ObjectAnimator.ofFloat(urlInfoLayout, "translationY", new float[] {-100f, 0f});
		slideIn.setDuration(1000);
		
		final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(urlInfoLayout, "alpha", new float[] {0f, 1f});
		fadeIn.setDuration(2000);
		
		animset.play(fadeIn).with(slideIn);
		
		STTextView urlHelpLabel = (STTextView) view.findViewById(R.id.url_help_lbl);
		urlHelpLabel.setOswaldLight();
		urlHelpLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				urlInfoLayout.setVisibility(View.VISIBLE);
				urlInfoLayout.setAlpha(255.0f);
				animset.start();
			}
		});
		
		workoutName = (STEditText) view.findViewById(R.id.workout_name);
		workoutDescription = (STEditText) view.findViewById(R.id.workout_description);
		STTextView addDrillLabel = (STTextView) view.findViewById(R.id.add_drills_lbl);
		locationsLabel = (STTextView) view.findViewById(R.id.locations_lbl);
		positionsLabel = (STTextView) view.findViewById(R.id.positions_lbl);
		
		workoutName.setEdmondSansRegular();
		workoutDescription.setEdmondSansRegular();
		addDrillLabel.setEdmondSansRegular();
		locationsLabel.setEdmondSansRegular();
		positionsLabel.setEdmondSansRegular();
		
		STTextView locationsLblStatic = (STTextView) view.findViewById(R.id.locations_lbl_static);
		locationsLblStatic.setOswaldLight();
		STTextView positionsLblStatic = (STTextView) view.findViewById(R.id.positions_lbl_static);
		positionsLblStatic.setEdmondSansRegular();		
		((STTextView) view.findViewById(R.id.drill_lbl)).setEdmondSansRegular();
		
		STTextView step1Label = (STTextView) view.findViewById(R.id.step1_lbl);
		STTextView step2Label = (STTextView) view.findViewById(R.id.step2_lbl);
		STTextView step3Label = (STTextView) view.findViewById(R.id.step3_lbl);
		
		step1Label.setOswaldLight();
		step2Label.setOswaldLight();
		step3Label.setOswaldLight();
		
		final STTextView orLabel = (STTextView) view.findViewById(R.id.or_lbl);
		orLabel.setEdmondSansRegular();
		
		STButton saveButton = (STButton) view.findViewById(R.id.save_button);
		saveButton.setEdmondSansRegular();	
		saveButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {							
				
				// A loaded definition is saved in place only for its owner: if its ownerUsername
				// differs from the logged-in coach the save is refused, otherwise it is sent as a
				// PUT. With no definition a new workout is POSTed.
				WorkoutDefinitionDetail workout = null;
				if(definitionDetail != null) {
					//compare current logged user and definition's owner
					final String coachName = STSharedPreferences.getInstance(parentActivity).getUserName();
					if(!definitionDetail.ownerUsername.equals(coachName)) {
						showPopup(R.string.not_the_owner_error, BaseActivity.PopupType.TYPE_ERROR);
					} else {
						workout = createWorkoutObjectFromBase();
						
						if(workout != null) {

							// workoutToSave and savingType are set before execute so the handler's
							// local fallback sees this request's data.
							workoutToSave = workout;

							savingType = SavingType.PUT;
							
							ConnectionWrapper wrapper = new ConnectionWrapper(workoutDefinitionHandler, 
									WorkoutDrillDefinitionPutRequest.class, 
									WorkoutDrillDefinitionPutRequest.createArguments(workout));		

							wrapper.execute(parentActivity);
							showProgress();
						}
					}
				} else {
					workout = createWorkoutObjectFromUserData();
					
					if(workout != null) {

						workoutToSave =  workout; 
						showProgress();

						savingType = SavingType.POST;
						
						ConnectionWrapper wrapper = new ConnectionWrapper(workoutDefinitionHandler, 
								WorkoutDrillDefinitionPostRequest.class,
								WorkoutDrillDefinitionPostRequest.createArguments(workout));		

						wrapper.execute(parentActivity);
					} 
				}
			}
		});
		
		STButton saveAsButton = (STButton) view.findViewById(R.id.save_as_button);
		saveAsButton.setEdmondSansRegular();
		saveAsButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				WorkoutDefinitionDetail workout = null;
				// Save as always POSTs, creating a new workout, and skips the owner check; for a
				// loaded definition the body still carries its id from
				// createWorkoutObjectFromBase.
				if(definitionDetail != null) {
					workout = createWorkoutObjectFromBase();
				} else {
					workout = createWorkoutObjectFromUserData();
				}
				
				if(workout != null) {
					workoutToSave =  workout; 
					showProgress();

					savingType = SavingType.POST;
					
					ConnectionWrapper wrapper = new ConnectionWrapper(workoutDefinitionHandler, 
							WorkoutDrillDefinitionPostRequest.class,
							WorkoutDrillDefinitionPostRequest.createArguments(workout));		

					wrapper.execute(parentActivity);
				}
			}
		});		
		
		addDrillLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker gets the receiver and the current drills; the chosen list comes back
				// through drillsReceiver, which replaces drills entirely.
				Intent myIntent = new Intent(parentActivity, SelectDrillsActivity.class);				
				myIntent.putExtra(Intent.EXTRA_INTENT, drillsReceiver);				
				myIntent.putParcelableArrayListExtra("ARG_DRILLS_ARRAY", drills);			
				startActivity(myIntent);
			}
		});
		
		courtMap = (ShotResultsLocationsView) view.findViewById(R.id.shots_court_map);		
		drillsContainer = (LinearLayout) view.findViewById(R.id.drills_container);
		drillSwitchContainer = (LinearLayout) view.findViewById(R.id.drill_switch_container);
			
		
		// For a loaded workout the form and drill rows are filled from it; for a new one the or
		// label and save-as button are hidden.
		if(definitionDetail != null) {			
			workoutName.setText(definitionDetail.name);
			workoutDescription.setText(definitionDetail.description);
			youtubeUrlField.setText(definitionDetail.youtubeVideoUrl);

			// addDrill runs before drills.add here; this works because addDrill reads drills only
			// inside its click listeners.
			for (int i = 0; i < definitionDetail.drillDefinitionDetail.length; i++) {
				final DrillDefinitionDetail detail = definitionDetail.drillDefinitionDetail[i];
				if(i == 0) {
					selectedDrill = detail;
				} 					
								
				addDrill(detail, i);					
				drills.add(detail);
			}	
			
			updateSelectedDrillInfo();					
		} else {
			orLabel.setVisibility(View.INVISIBLE);
			saveAsButton.setVisibility(View.INVISIBLE);
		}		
		
		ScrollView parentScrollView = (ScrollView) view.findViewById(R.id.workout_main_scroll);
		ScrollView drillsScrollView = (ScrollView) view.findViewById(R.id.drills_scroll);
		// Connects the outer page scroll and the nested drills scroll through ScrollsComposer.
		new ScrollsComposer(parentActivity).setListener(parentScrollView, drillsScrollView);
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_editor_create_workout, null);		
		return view;
	}
	
	/** Class for handling long clicks*/
    private final class MyOnLongClickListener implements View.OnLongClickListener {

    	/**
    	 * Starts a drag of the drill row, passing the row itself as local state so the drop
    	 * handler can read its index tag.
    	 */
    	@Override
        public boolean onLongClick(View view) {
    		//pass the view as the data being dragged.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            
            /* Begin the drag. */
            view.startDrag(data, shadowBuilder, view, 0);
            
            /* Hide the original view.  The framework shows the drag shadow for you.*/
            view.setVisibility(View.INVISIBLE);
            
            /* The long click is not reported as consumed. */
            return false;
        }
    }
    
    /** Class for handling all drag events.*/
    private class MyDragListener implements View.OnDragListener {
    	
        /**
         * Every drill row has this listener, so each row is a drop target; returning true for
         * every event, including drag start, keeps the row receiving the later events of the same
         * drag.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
        	
        	final View viewToDrop = (View) event.getLocalState();
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:  
                    /** Do nothing */
                    break;
                    
                case DragEvent.ACTION_DRAG_ENTERED:  
                	 /** The drag point has entered the bounding box of the View. */
                     v.setBackgroundResource(R.drawable.field_border);            
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                	 /** The drag shadow has exited the bounding box of the View. */
                     v.setBackgroundResource(R.color.transparent_light);
                    break;

                case DragEvent.ACTION_DROP:                	
                	// Both tags are drill indexes: dropping row 2 onto row 0 of [a, b, c] swaps
                	// them to [c, b, a]. The rows are then rebuilt so tags, numbers and switch
                	// circles follow the new order and the first drill is selected.
                	int index1 = (Integer) viewToDrop.getTag(); 
                	int index2 = (Integer) v.getTag();
                	
                	//array update
                	Collections.swap(drills, index1, index2);
                	
                    drillsContainer.removeAllViews();					
    				drillSwitchContainer.removeAllViews();
    				selectedDrill = null;
    				for(int i=0; i<drills.size(); i++) {
    					if(i == 0) {
    						selectedDrill = drills.get(i);
    					} 					
    					 					
    					addDrill(drills.get(i), i);					
    				}
    				
    				updateSelectedDrillInfo();
    				
                    break;
                    
                // Reaches every row that accepted the drag start, whether or not a drop happened;
                // the visibility change is posted so it runs after the current event dispatch, and
                // each row's highlight is reset.
                case DragEvent.ACTION_DRAG_ENDED:   
                	/** Make it Visible which was originally invisible. */
                	viewToDrop.post(new Runnable() {
                        public void run() {
                             viewToDrop.setVisibility(View.VISIBLE);
                        }
                   });
                	
                	v.setBackgroundResource(R.color.transparent_light);
                	break;
                	
                default:
                    break;
            }
            return true;
        }
    }
}
