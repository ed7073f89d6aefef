/*
 * Shows a workout's details and its drills in a dialog, with an assign button whose action each
 * concrete subclass supplies through onAssignClick. The workout travels in the argument bundle.
 * onAttach reads it and stores the host activity, which onCreateDialog and the request handler
 * both rely on. onCreateDialog fills the header from the workout summary and starts a request for
 * the drill definitions. The handler then adds one row per drill and writes the total shot count.
 * A global layout listener shrinks the window whenever it grows past 80% of the screen.
 */
package com.quavitor.coach.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetWorkoutDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutOptionSummary;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;

import java.util.Locale;

public abstract class WorkoutDetailDialogFragment extends DialogFragment {
	
	/**
	 * Static, so every instance of this class shares one total. It is reset to zero each time
	 * drill details arrive.
	 */
	static int shotsTotal;
	private WorkoutOptionSummary workout;
	
	private BaseActivity activity;
	private STTextView workoutName, workoutDescription, workoutExtra,
		workoutOwner;
	private LinearLayout drillContainer;

	private static final String ARG_WORKOUT = "ARG_WORKOUT";

	/**
	 * An empty constructor lets the framework recreate the dialog, and the workout is then
	 * recovered from the arguments.
	 */
	public WorkoutDetailDialogFragment() {
	}

	// The workout is kept in the arguments, so a dialog that the framework recreates still has it.
	public WorkoutDetailDialogFragment(WorkoutOptionSummary workout) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_WORKOUT, workout);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		// Reading the arguments here means the workout is set before onCreateDialog uses it.
		workout = getArguments().getParcelable(ARG_WORKOUT);
	}
	
	// Keeps the dialog centered and within 80% of the screen size
	private void adjustDialog() { 
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window w = dialog.getWindow();
            w.setGravity(Gravity.CENTER);
            // Only ever shrinks: on a screen 1080 pixels wide the limit is 864, so a decor 1000
            // wide gets width 864 and one 700 wide is left unchanged.
            int current_width = w.getDecorView().getWidth();
            int current_height = w.getDecorView().getHeight();
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int max_width = (int) (dm.widthPixels * 0.8);
            int max_height = (int) (dm.heightPixels * 0.8);
            if (current_width > max_width)
                lp.width = max_width;
            if (current_height > max_height)
                lp.height = max_height;
            w.setAttributes(lp);
        }
    }
	
	private RequestInterface definitionDetailHandler = new RequestInterface() {
		
		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			// A null result closes the dialog, while a detail without a drill array leaves the
			// rows and the extra line untouched.
			WorkoutDrillDefinitionDetail definitionDetail = resultData.getParcelable("RESULT_WORKOUT_DEFINITION");
			if (definitionDetail == null) {
				dismiss();
			} else {
				DrillDefinitionDetail[] drillDefinitionDetail = definitionDetail.drillDefinitionDetail;
				if (drillDefinitionDetail != null) {
					shotsTotal = 0;
					for (int i = 0; i < drillDefinitionDetail.length; i++) {
						DrillDefinitionDetail drill = drillDefinitionDetail[i];
						DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = drill.shotLocations;
						// One drill's shots are the sum of its locations' measure values, for
						// example 10 and 15 give 25. A drill with no locations counts as 0.
						int measureSum = 0;
						if (shotLocations != null) {
							for (DrillDefinitionDetail.ShotLocationDefinition shot : shotLocations) {
								measureSum += shot.measureValue;
							}
						}
						shotsTotal += measureSum;
						final DrillsContainer row = new DrillsContainer(activity);
						// Numbering starts at 1 in array order, and the drill name is upper-cased
						// in the default locale.
						row.setDrillName((i+1) + ". " + drill.name.toUpperCase(Locale.getDefault()));
						row.setDrillDescription(drill.description);
						row.setDrillExtra(measureSum + " SHOTS" + " | " + FormatUtils.resolvePositions(drill.positions));
						row.setDrillOwner("CREATED BY: " + drill.ownerUsername);
						// The shot map is set only when the drill has at least one location.
						if (shotLocations != null && shotLocations.length > 0) {
							PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary = new PlayerStatisticsDetail.ShotLocationSummary[shotLocations.length];
							for (int j = 0; j < shotLocations.length; j++) {
								shotLocationSummary[j] = new PlayerStatisticsDetail.ShotLocationSummary();
								shotLocationSummary[j].location = shotLocations[j].location;
								// Make and attempt counts are both set to the measure value, so
								// the map shows each location as all makes.
								shotLocationSummary[j].makeCount = shotLocations[j].measureValue;
								shotLocationSummary[j].attemptCount = shotLocations[j].measureValue;
							}
							row.setShotsMap(shotLocationSummary);
						}
						
						drillContainer.addView(row);
					}
					// Written after the loop, so it shows the sum over all drills along with the
					// summary's drill count and positions.
					workoutExtra.setText(shotsTotal + " SHOTS TOTAL" + " | " + workout.workoutDefinitionSummary.drillCount + " DRILLS" + " | " + FormatUtils.resolvePositions(workout.workoutDefinitionSummary.positions));
				}
			}
		}
		
		@Override
		public void onFailed(long requestId, String errorMessage) {
			// The error popup needs the host activity, and on failure the dialog stays open.
			if (activity != null)
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Receives the summary of the shown workout. The dialog closes right after this call returns.
	 */
	public abstract void onAssignClick(WorkoutOptionSummary.WorkoutDefinitionSummary workout);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {		
		View content = (View) LayoutInflater.from(activity).inflate(R.layout.dialog_workout_detail_layout, null);

		// Built on the Holo dialog theme with no title bar, with the inflated layout as its
		// content.
		Dialog dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);

		STButton assignButton = (STButton) content.findViewById(R.id.assign_button);
		assignButton.setEdmondSansRegular();
		assignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAssignClick(workout.workoutDefinitionSummary);
				dismiss();
			}
		});
		// Fires on every layout pass, including the one after drill rows are added, so the size
		// cap is checked again as content grows.
		dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				adjustDialog();
			}
		});
		
		workoutName = (STTextView) content.findViewById(R.id.workout_name);
		workoutName.setEdmondSansRegular();
		workoutDescription = (STTextView) content.findViewById(R.id.workout_description);
		workoutExtra = (STTextView) content.findViewById(R.id.workout_extra);
		workoutOwner = (STTextView) content.findViewById(R.id.workout_owner);
		drillContainer = (LinearLayout)content.findViewById(R.id.drill_container);
		workoutDescription.setEdmondSansRegular();
		workoutExtra.setEdmondSansRegular();
		workoutOwner.setEdmondSansRegular();

		// The header fields come straight from the summary, while the drill rows and the extra
		// line wait for the request.
		workoutName.setText(workout.workoutDefinitionSummary.name);
		workoutDescription.setText(workout.workoutDefinitionSummary.description);
		workoutOwner.setText("CREATED BY: " + workout.workoutDefinitionSummary.ownerUsername);

		
		// The request is keyed by the workout definition id, and its result arrives through
		// definitionDetailHandler.
		new ConnectionWrapper(definitionDetailHandler, GetWorkoutDrillDefinitionDetailRequest.class,
				GetWorkoutDrillDefinitionDetailRequest.createArguments(workout.workoutDefinitionSummary.id)).execute(activity);

		return dialog;
	}
}
