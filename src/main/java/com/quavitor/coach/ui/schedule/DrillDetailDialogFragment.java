/*
 * Shows one drill's name, description and owner in a dialog, then fetches the drill's definition
 * detail to fill in the shot map and the total line. When the detail arrives, the handler sums
 * every shot location's measureValue into the static shotsTotal, copies the locations into map
 * summaries and writes the total and positions. A null detail closes the dialog. The Assign button
 * hands the drill to the subclass, then dismisses.
 */
package com.quavitor.coach.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.DrillDefinitionSummary;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;

/**
 * Drill detail dialog with an Assign button. Subclasses decide what assigning does through
 * onAssignClick. The constructor keeps the drill in the arguments, so a recreated dialog has it.
 */
public abstract class DrillDetailDialogFragment extends DialogFragment {

	/**
	 * Static, so the value is shared by every instance and read by AssignPreviewDialogFragment; it
	 * holds the sum from the most recently loaded drill detail.
	 */
	static int shotsTotal;

	private BaseActivity activity;

	private DrillDefinitionSummary drill;

	// widgets
	private STTextView drillExtra;
	private SmallShotResultsLocationsView shotsMap;

	public abstract void onAssignClick(DrillDefinitionSummary drill);

	private static final String ARG_DRILL = "ARG_DRILL";

	/**
	 * Used when the framework recreates the fragment; the arguments set by the other constructor
	 * are restored with it.
	 */
	public DrillDetailDialogFragment() {
	}

	public DrillDetailDialogFragment(DrillDefinitionSummary drill) {
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_DRILL, drill);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		this.activity = (BaseActivity) activity;
		// Requires arguments holding ARG_DRILL; onCreateDialog reads drill's fields without a null
		// check.
		drill = getArguments().getParcelable(ARG_DRILL);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View content = LayoutInflater.from(activity).inflate(R.layout.dialog_drill_detail_layout, null);
		Dialog dialog = new Dialog(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);

		STButton assignButton = (STButton) content.findViewById(R.id.assign_button);
		assignButton.setEdmondSansRegular();
		assignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onAssignClick runs before dismiss, while the fragment is still shown.
				onAssignClick(drill);
				dismiss();
			}
		});

		STTextView drillName = (STTextView) content.findViewById(R.id.drill_name);
		drillName.setEdmondSansRegular();
		STTextView drillDescription = (STTextView) content.findViewById(R.id.drill_description);
		drillExtra = (STTextView) content.findViewById(R.id.drill_extra);
		STTextView drillOwner = (STTextView) content.findViewById(R.id.drill_owner);
		shotsMap = (SmallShotResultsLocationsView) content.findViewById(R.id.shots_court_map);

		drillDescription.setEdmondSansRegular();
		drillExtra.setEdmondSansRegular();
		drillOwner.setEdmondSansRegular();
		drillName.setText(drill.name);
		drillDescription.setText(drill.description);
		drillOwner.setText("CREATED BY: " + drill.ownerUsername);

		// A new request is made each time the dialog is created.
		new ConnectionWrapper(definitionDetailHandler, GetDrillDefinitionDetailRequest.class,
				GetDrillDefinitionDetailRequest.createArguments(drill.id)).execute(activity);

		return dialog;
	}

	private RequestInterface definitionDetailHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {

			DrillDefinitionDetail definitionDetail = resultData.getParcelable(GetDrillDefinitionDetailRequest.RESULT_DRILL_DETAIL);

			if (definitionDetail == null){
				dismiss();
			} else {
				DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = definitionDetail.shotLocations;

				// Reset before summing, so measures of 10, 15 and 5 give 30 rather than adding to
				// the previous drill's total.
				shotsTotal = 0;
				if (shotLocations != null) {
					for (DrillDefinitionDetail.ShotLocationDefinition shot : shotLocations) {
						shotsTotal += shot.measureValue;
					}
				}

				// A null or empty array skips the map, but the total line below is still written,
				// as "0 SHOTS TOTAL | " and the positions when there are no locations.
				if (shotLocations != null && shotLocations.length > 0) {

					PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary = new PlayerStatisticsDetail.ShotLocationSummary[shotLocations.length];

					for (int j = 0; j < shotLocations.length; j++) {

						shotLocationSummary[j] = new PlayerStatisticsDetail.ShotLocationSummary();
						shotLocationSummary[j].location = shotLocations[j].location;
						// Both counts get measureValue, so each location carries its planned shot
						// count as makes and as attempts.
						shotLocationSummary[j].makeCount = shotLocations[j].measureValue;
						shotLocationSummary[j].attemptCount = shotLocations[j].measureValue;
					}

					shotsMap.setLocations(shotLocationSummary, true);
					shotsMap.invalidate();
				}
				drillExtra.setText(shotsTotal + " SHOTS TOTAL | " + FormatUtils.resolvePositions(definitionDetail.positions));
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {

			if (activity != null) {
				activity.showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}
	};
}
