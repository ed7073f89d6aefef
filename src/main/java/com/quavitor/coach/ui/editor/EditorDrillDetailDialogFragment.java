/*
 * Shows a drill definition in a dialog with its name, description, one row per shot location, a
 * total shot count and a small court map. When the add button is pressed it hands the drill to the
 * subclass's onResult. The drill travels in the fragment arguments. onAttach reads the drill back
 * and keeps the activity. onCreateDialog then inflates the layout, stores the label, map and
 * container views in fields and calls setDrillDefinition to fill them. For this reason onAttach
 * must run before onCreateDialog, and setDrillDefinition relies on the fields that onCreateDialog
 * sets.
 */
package com.quavitor.coach.ui.editor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavitor.coach.R;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;

/**
 * Abstract so that each caller decides what happens with the drill the user adds.
 */
public abstract class EditorDrillDetailDialogFragment extends DialogFragment
{
	private BaseActivity activity;
	private DrillDefinitionDetail definitionDetail;
	private STTextView shotsLabel;
	private SmallShotResultsLocationsView shotsMap;
	private LinearLayout locationsContainer;

	private static final String ARG_DRILL = "ARG_DRILL";

	//---Constructor---//
	public EditorDrillDetailDialogFragment()
	{
	}

	public EditorDrillDetailDialogFragment(DrillDefinitionDetail drill)
	{
		// The drill is kept in the arguments, so a dialog that the framework recreates still has
		// it. If it is null, onCreateDialog builds nothing and returns a null dialog.
		Bundle arguments = new Bundle();
		arguments.putParcelable(ARG_DRILL, drill);
		setArguments(arguments);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast requires the host activity to be a BaseActivity; any other activity makes
		// attaching throw ClassCastException.
		this.activity = (BaseActivity) activity;
		definitionDetail = getArguments().getParcelable(ARG_DRILL);
	}

	/**
	 * Receives the shown drill just before the dialog dismisses itself.
	 */
	abstract void onResult(DrillDefinitionDetail definitionDetail);

	/**
	 * Adds one row per shot location to locationsContainer and sums measureValue for the header.
	 * For example, values 5 and 3 give rows reading "5 SHOTS MADE" and "3 SHOTS MADE" and a header
	 * of "8 SHOTS". A null array adds no rows and shows "0 SHOTS".
	 */
	private void setDrillDefinition()
	{
		DrillDefinitionDetail.ShotLocationDefinition[] shotLocations = this.definitionDetail.shotLocations;
		int shotsTotal = 0;
		if (shotLocations != null)
		{
			for (int i = 0; i < shotLocations.length; i++)
			{
				View locationRow = View.inflate(activity, R.layout.editor_dialog_drills_row, null);
				STTextView numberLabel = (STTextView) locationRow.findViewById(R.id.number_lbl);
				numberLabel.setEdmondSansRegular();
				STTextView locationLabel = (STTextView) locationRow.findViewById(R.id.location_lbl);
				locationLabel.setEdmondSansRegular();
				// This local hides the shotsLabel field; the field is the header, which is set
				// after the loop.
				STTextView shotsLabel = (STTextView) locationRow.findViewById(R.id.shots_lbl);
				shotsLabel.setOswaldLight();
				// Row numbers are shown starting at 1, not 0.
				numberLabel.setText("" + (i + 1));
				locationLabel.setText(shotLocations[i].locationZoneText);
				shotsLabel.setText(shotLocations[i].measureValue + " SHOTS MADE");
				locationsContainer.addView(locationRow);
				shotsTotal += shotLocations[i].measureValue;
			}

		}
		this.shotsLabel.setText(shotsTotal + " SHOTS");
		if (shotLocations != null && shotLocations.length > 0)
		{

			// The map takes statistics summaries, so each location is converted with both make and
			// attempt counts set to measureValue, which draws every shot as made.
			PlayerStatisticsDetail.ShotLocationSummary[] shotLocationSummary = new PlayerStatisticsDetail.ShotLocationSummary[shotLocations.length];
			for (int i = 0; i < shotLocations.length; i++)
			{
				shotLocationSummary[i] = new PlayerStatisticsDetail.ShotLocationSummary();
				shotLocationSummary[i].location = shotLocations[i].location;
				shotLocationSummary[i].makeCount = shotLocations[i].measureValue;
				shotLocationSummary[i].attemptCount = shotLocations[i].measureValue;

			}
			// Only reached for a non-empty array; otherwise the map is left without locations set
			// here.
			shotsMap.setLocations(shotLocationSummary, true);
			shotsMap.invalidate();
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = null;
		// Without a drill in the arguments nothing is built and a null dialog is returned.
		if (this.definitionDetail != null)
		{
			View content = View.inflate(this.activity, R.layout.dialog_editor_drill_detail_layout, null);
			dialog = new Dialog(
					new ContextThemeWrapper(this.activity, android.R.style.Theme_Holo_Dialog));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(content);
			STButton addButton = (STButton) content.findViewById(R.id.add_button);
			addButton.setEdmondSansRegular();
			addButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onResult(definitionDetail);
					dismiss();
				}
			});
			STTextView drillName = (STTextView) content.findViewById(R.id.drill_name);
			drillName.setEdmondSansRegular();
			STTextView drillDescription = (STTextView) content.findViewById(R.id.drill_description);
			drillDescription.setEdmondSansRegular();
			STTextView locationLabel = (STTextView) content.findViewById(R.id.location_lbl);
			locationLabel.setEdmondSansRegular();
			shotsLabel = (STTextView) content.findViewById(R.id.shots_lbl);
			shotsLabel.setEdmondSansRegular();
			shotsMap = (SmallShotResultsLocationsView) content.findViewById(R.id.shots_court_map);
			locationsContainer = (LinearLayout) content.findViewById(R.id.locations_container);

			drillName.setText(definitionDetail.name);
			drillDescription.setText(definitionDetail.description);
			setDrillDefinition();
		}
		return dialog;
	}
}
