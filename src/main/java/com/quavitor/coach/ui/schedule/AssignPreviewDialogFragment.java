/*
 * Shows a confirmation dialog that summarises a workout or drill schedule before it is assigned,
 * then posts the assignment. onCreateDialog restores the schedule and its definition summary,
 * fills the labels and, for a drill, requests the drill's definition detail so
 * definitionDetailHandler can draw its shot locations on the court map. The Send button closes the
 * dialog and calls assign, which picks the post request by schedule subtype. assignHandler then
 * hides progress, shows a success popup and puts a fresh ScheduleFragment in the content frame.
 * The host activity, captured in onAttach, must be a BaseActivity and is used by every callback.
 */
package com.quavitor.coach.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.AssignDrillPostRequest;
import com.quavitor.coach.net.requests.AssignWorkoutPostRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.BaseDefinitionSummary;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.profiles.ScheduleBase;
import com.quavitor.coach.profiles.ScheduleDrill;
import com.quavitor.coach.profiles.ScheduleWorkout;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.WorkoutOptionSummary;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.ArrayList;

public class AssignPreviewDialogFragment extends DialogFragment {

	/**
	 * These keys name entries in both the arguments bundle and the saved-state bundle, so
	 * onCreateDialog reads either one the same way.
	 */
	private static final String ARG_SCHEDULE_BASE = "ARG_SCHEDULE_BASE";
	private static final String ARG_DEFINITION_BASE = "ARG_DEFINITION_BASE";
	private static final String ARG_SHOTS_TOTAL = "ARG_SHOTS_TOTAL";

	/**
	 * Carried through arguments and saved state; newInstance always stores 0 here.
	 */
	private int shotsTotal;

	/**
	 * Null until onAttach runs, which is why every callback checks it before use.
	 */
	private BaseActivity activity;

	private ScheduleBase scheduleObject;
	private BaseDefinitionSummary summary;

	private SmallShotResultsLocationsView courtMap;

	/**
	 * Receives the result of the post made in assign.
	 */
	private RequestInterface assignHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {

			if (activity != null) {
				activity.hideProgress();
				// The popup text follows the schedule subtype; a schedule of neither subtype gets
				// no popup but still goes on to the schedule screen.
				if(scheduleObject instanceof  ScheduleWorkout) {
					activity.showPopup(R.string.workout_assigned_msg, BaseActivity.PopupType.TYPE_SUCCESS);
				} else if(scheduleObject instanceof  ScheduleDrill) {
					activity.showPopup(R.string.drill_assigned_msg, BaseActivity.PopupType.TYPE_SUCCESS);
				}
				// Stores position 0 under the schedule screen's index before that screen is shown
				// again.
				DashboardActivity.MenuPositionsHolder.getInstance().savePosition(ScheduleFragment.SCHEDULE_SCREEN_POSITION_INDEX, 0);
				// The swap is skipped while the activity is finishing or being recreated;
				// commitAllowingStateLoss lets it run even if the activity has already saved its
				// state, since the response arrives asynchronously.
				if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
					activity.getSupportFragmentManager().beginTransaction()
							.replace(R.id.content_frame, ScheduleFragment.newInstance(new Bundle()), null).commitAllowingStateLoss();
				}
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {

			if (activity != null) {
				activity.hideProgress();
			}

			// The error popup shows the message passed to onFailed.
			if (activity != null) {
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}
	};

	/**
	 * Both objects are parcelled into the arguments, so the dialog can be rebuilt after the
	 * fragment is recreated.
	 */
	public static AssignPreviewDialogFragment newInstance(ScheduleBase scheduleObject,
														  BaseDefinitionSummary summary) {

		AssignPreviewDialogFragment frag = new AssignPreviewDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_SCHEDULE_BASE, scheduleObject);
		args.putParcelable(ARG_DEFINITION_BASE, summary);
		args.putInt(ARG_SHOTS_TOTAL, 0);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a BaseActivity.
		this.activity = (BaseActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Saves the current fields under the argument keys; on recreation onCreateDialog reads
		// this bundle instead of the arguments.
		outState.putParcelable(ARG_SCHEDULE_BASE, scheduleObject);
		outState.putParcelable(ARG_DEFINITION_BASE, summary);
		outState.putInt(ARG_SHOTS_TOTAL, shotsTotal);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Posts the request that matches the schedule's subtype. Progress is shown first, and
	 * assignHandler hides it on success or failure.
	 */
	private void assign() {

		if (activity != null) {
			activity.showProgress();
		}
		if(scheduleObject instanceof  ScheduleWorkout) {
			ScheduleWorkout scheduleWorkout = (ScheduleWorkout) scheduleObject;
			// ConnectionWrapper gets the handler, the request class and the bundle built by
			// createArguments, and runs with the activity as context; the outcome arrives at
			// assignHandler.
			new ConnectionWrapper(this.assignHandler, AssignWorkoutPostRequest.class,
					AssignWorkoutPostRequest.createArguments(scheduleWorkout)).execute(activity);
		}
		if(scheduleObject instanceof  ScheduleDrill) {
			ScheduleDrill scheduleDrill = (ScheduleDrill) scheduleObject;
			new ConnectionWrapper(this.assignHandler, AssignDrillPostRequest.class,
					AssignDrillPostRequest.createArguments(scheduleDrill)).execute(activity);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// A null savedInstanceState means a first creation, so values come from the arguments;
		// otherwise from the state saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			if (getArguments() != null) {
				scheduleObject = getArguments().getParcelable(ARG_SCHEDULE_BASE);
				summary = getArguments().getParcelable(ARG_DEFINITION_BASE);

				shotsTotal = getArguments().getInt(ARG_SHOTS_TOTAL);
			}
		} else {
			scheduleObject = savedInstanceState.getParcelable(ARG_SCHEDULE_BASE);
			summary = savedInstanceState.getParcelable(ARG_DEFINITION_BASE);
			shotsTotal = savedInstanceState.getInt(ARG_SHOTS_TOTAL);
		}

		// Layout using holo theme background with custom backing view
		View content = View.inflate(activity, R.layout.dialog_assign_preview, null);

		// The Holo dialog theme is applied through a ContextThemeWrapper around the activity.
		Dialog dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));

		// No-title must be requested before setContentView, or Android throws when the feature is
		// requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);

		STTextView headerLabel = (STTextView) content.findViewById(R.id.header_lbl);
		STTextView workoutName = (STTextView) content.findViewById(R.id.workout_name);
		STTextView workoutDescription = (STTextView) content.findViewById(R.id.workout_description);
		STTextView workoutExtra = (STTextView) content.findViewById(R.id.workout_extra);
		STTextView workoutOwner = (STTextView) content.findViewById(R.id.workout_owner);
		STTextView startLabel = (STTextView) content.findViewById(R.id.start_lbl);
		STTextView endLabel = (STTextView) content.findViewById(R.id.end_lbl);
		STTextView startText = (STTextView) content.findViewById(R.id.start_text);
		STTextView endText = (STTextView) content.findViewById(R.id.end_text);
		STTextView daysLabel = (STTextView) content.findViewById(R.id.days_lbl1);
		STTextView daysText = (STTextView) content.findViewById(R.id.days_text1);
		STTextView playersLabel = (STTextView) content.findViewById(R.id.players_lbl1);
		STTextView playersText = (STTextView) content.findViewById(R.id.players_text1);
        STButton sendButton = (STButton) content.findViewById(R.id.send_button);
		sendButton.setEdmondSansRegular();
		courtMap = (SmallShotResultsLocationsView) content.findViewById(R.id.shots_court_map);

		headerLabel.setEdmondSansRegular();
		workoutName.setEdmondSansRegular();
		workoutDescription.setEdmondSansRegular();
		workoutExtra.setEdmondSansRegular();
		workoutOwner.setEdmondSansRegular();
		startLabel.setEdmondSansRegular();
		endLabel.setEdmondSansRegular();
		startText.setEdmondSansRegular();
		endText.setEdmondSansRegular();
		daysLabel.setEdmondSansRegular();
		daysText.setEdmondSansRegular();
		playersLabel.setEdmondSansRegular();
		playersText.setEdmondSansRegular();


		// Workouts have no court map, so the map and its background are hidden.
		if(scheduleObject instanceof ScheduleWorkout) {
			ScheduleWorkout scheduleWorkout = (ScheduleWorkout) scheduleObject;
			workoutName.setText(scheduleWorkout.workoutName);
			workoutDescription.setText(scheduleWorkout.workoutDescription);
			courtMap.setVisibility(View.GONE);
			content.findViewById(R.id.court_map_bg).setVisibility(View.GONE);
			// A workout schedule must be paired with a WorkoutDefinitionSummary, or this cast
			// throws ClassCastException.
			WorkoutOptionSummary.WorkoutDefinitionSummary workoutDefinitionSummary = (WorkoutOptionSummary.WorkoutDefinitionSummary)summary;
			// The shot count is the static value last left in WorkoutDetailDialogFragment; for
			// example 120 and 5 drills give "120 SHOTS TOTAL | 5 DRILLS | " followed by the
			// formatted positions.
			workoutExtra.setText(WorkoutDetailDialogFragment.shotsTotal + " SHOTS TOTAL | "
					+ workoutDefinitionSummary.drillCount + " DRILLS | " +FormatUtils.resolvePositions(summary.positions));
		}
		if(scheduleObject instanceof  ScheduleDrill) {
			ScheduleDrill scheduleDrill = (ScheduleDrill) scheduleObject;
			workoutName.setText(scheduleDrill.drillName);
			workoutDescription.setText(scheduleDrill.drillDescription);

			// The detail arrives asynchronously, so the map starts empty and
			// definitionDetailHandler fills it later.
			new ConnectionWrapper(definitionDetailHandler, GetDrillDefinitionDetailRequest.class, GetDrillDefinitionDetailRequest.createArguments(scheduleDrill.id)).execute(activity);

			// The shot count is the static total DrillDetailDialogFragment computed when it last
			// loaded a drill's detail.
			workoutExtra.setText(DrillDetailDialogFragment.shotsTotal + " SHOTS TOTAL | " +FormatUtils.resolvePositions(summary.positions));
		}
        workoutOwner.setText("CREATED BY: " + summary.ownerUsername);

		startText.setText(FormatUtils.formatDateDefault(scheduleObject.dateStart));
		endText.setText(FormatUtils.formatDateDefault(scheduleObject.dateEnd));

		ArrayList<String> stringList = new ArrayList<String>();

		// The frequency at index 1 of frequencyTypes hides the days row; any other lists the
		// chosen days. frequency must be non-null, since equals is called on it.
		if(!scheduleObject.frequency.equals(ScheduleAssignPlayersFragment.frequencyTypes[1]))
		{
			if(scheduleObject.days != null)
			{
				for (String shortDayName : scheduleObject.days)
				{
					// Each short day name is matched by index: if it equals days[2],
					// fullDayNames[2] is added; a name with no match adds nothing.
					for(int i = 0; i < ScheduleAssignPlayersFragment.days.length; i++)
					{
						if(ScheduleAssignPlayersFragment.days[i].equals(shortDayName))
						{
							stringList.add(ScheduleAssignPlayersFragment.fullDayNames[i]);
							break;
						}
					}
				}
				// The same formatter used for positions turns the list of full day names into the
				// label text.
				daysText.setText(FormatUtils.resolvePositions(stringList.toArray(new String[stringList.size()])));
			}
		}
		else
		{
			View daysLayout = content.findViewById(R.id.days_layout);
			daysLayout.setVisibility(View.GONE);
		}
		// The list is reused for player names, so the day names must be cleared first.
		stringList.clear();

		// teamPlayer must be non-null; an empty list gives an empty players label.
		for(TeamPlayer player : scheduleObject.teamPlayer)
		{
			stringList.add(player.user.userName);
		}
		playersText.setText(FormatUtils.resolvePositions(stringList.toArray(new String[stringList.size()])));

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog closes first; progress and the result are shown through the activity,
				// not the dialog.
				AssignPreviewDialogFragment.this.dismiss();

				assign();

			}
		});

		return dialog;
	}

	/**
	 * Turns the drill's shot location definitions into ShotLocationSummary entries for the court
	 * map; a null detail leaves the map empty.
	 */
	private RequestInterface definitionDetailHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {

			DrillDefinitionDetail definitionDetail = resultData.getParcelable(GetDrillDefinitionDetailRequest.RESULT_DRILL_DETAIL);

			if (definitionDetail != null) {

				DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = definitionDetail.shotLocations;

				// An empty array leaves the map unchanged.
				if (shotLocations.length > 0) {

					PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary = new PlayerStatisticsDetail.ShotLocationSummary[shotLocations.length];

					for (int j = 0; j < shotLocations.length; j++) {

						shotLocationSummary[j] = new PlayerStatisticsDetail.ShotLocationSummary();
						shotLocationSummary[j].location = shotLocations[j].location;
						// Makes and attempts both take the drill's measureValue, so each location
						// carries its planned shot count in both fields.
						shotLocationSummary[j].makeCount = shotLocations[j].measureValue;
						shotLocationSummary[j].attemptCount = shotLocations[j].measureValue;
					}

					courtMap.setLocations(shotLocationSummary, true);
					// invalidate makes the map redraw with the new locations.
					courtMap.invalidate();
				}
			}

		}

		@Override
		public void onFailed(long requestId, String errorMessage) {

			// The map stays empty when the detail request fails.
			if (activity != null) {
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}
	};

}
