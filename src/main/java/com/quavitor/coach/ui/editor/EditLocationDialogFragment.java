/*
 * A themed dialog in which a 13 by 9 court grid of clickable cells, a free-throw box, a shot-count
 * field and two measure labels all write into one working copy of the location. After each change,
 * showLocation and updateAddButton bring the cell highlight, the zone text and the add button's
 * enabled state into line with the copy. The add button sends the copy through the ResultReceiver
 * kept in the fragment's arguments, with a code chosen by whether a location was given, and then
 * dismisses the dialog.
 */
package com.quavitor.coach.ui.editor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.data.CoreDataLoadManager;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.ShotLocationZoneMap;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;

/**
 * Adds or edits one shot location of a drill. Step 1: tap the court cell (1..117, 13 to a row, as
 * the court maps draw them); its zone comes from the zone map. Step 2: the planned shots and
 * whether they count makes or attempts. The receiver gets 1 (added) or 2 (edited) with the
 * location under "RESULT_SHOT_LOCATION"; the caller sets its order.
 */
public class EditLocationDialogFragment extends DialogFragment
{
	private static final String ARG_LOCATION = "ARG_LOCATION";
	/**
	 * Key under which the receiver finds the edited or new location in the result bundle.
	 */
	private static final String RESULT_SHOT_LOCATION = "RESULT_SHOT_LOCATION";
	/**
	 * Result codes: a null given location means a new one was added, otherwise an existing one was
	 * edited.
	 */
	private static final int RESULT_ADDED = 1;
	private static final int RESULT_EDITED = 2;
	/**
	 * Values stored in location.measure; setMeasure shows any value other than attempts as makes.
	 */
	private static final String MEASURE_MAKES = "MAKES";
	private static final String MEASURE_ATTEMPTS = "ATTEMPTS";
	/**
	 * 13 columns by 9 rows gives the 117 cells.
	 */
	private static final int COLUMNS = 13;
	private static final int ROWS = 9;
	/**
	 * ARGB colours; the selected colour also marks the chosen measure label.
	 */
	private static final int CELL_COLOR = 0xFFCFD8DC;
	private static final int CELL_SELECTED_COLOR = 0xFFF28C28;

	/**
	 * The working copy that every listener writes into and that the add button sends.
	 */
	private DrillDefinitionDetail.ShotLocationDefinition location;
	/**
	 * Indexed by cell number minus one.
	 */
	private STTextView[] cells = new STTextView[COLUMNS * ROWS];
	private STTextView measureText;
	private STTextView makesLabel;
	private STTextView attemptsLabel;
	private CheckBox freeThrowCheckBox;
	private STEditText measureValueField;
	private STButton addButton;

	/**
	 * A null location opens the dialog for a new location; the receiver is kept in the arguments
	 * under Intent.EXTRA_INTENT and read back when the add button is tapped.
	 */
	public static EditLocationDialogFragment newInstance(DrillDefinitionDetail.ShotLocationDefinition location,
			ResultReceiver resultReceiver)
	{
		EditLocationDialogFragment frag = new EditLocationDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_LOCATION, location);
		args.putParcelable(Intent.EXTRA_INTENT, resultReceiver);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Kept final so the add button's listener can tell adding from editing by whether it is
		// null.
		final DrillDefinitionDetail.ShotLocationDefinition given = getArguments().getParcelable(ARG_LOCATION);
		// The given location is the caller's live list element, so a copy is edited.
		location = given == null ? new DrillDefinitionDetail.ShotLocationDefinition()
				: new DrillDefinitionDetail.ShotLocationDefinition(given);
		// A location without a measure starts as makes.
		if (location.measure == null)
		{
			location.measure = MEASURE_MAKES;
		}

		View content = View.inflate(getActivity(), R.layout.dialog_editor_drill_locations_layout, null);
		Dialog dialog = new Dialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawableResource(R.color.custom_dialog_bg_color);

		((STTextView) content.findViewById(R.id.step1_lbl)).setEdmondSansRegular();
		((STTextView) content.findViewById(R.id.step2_lbl)).setEdmondSansRegular();
		((STTextView) content.findViewById(R.id.free_throw_lbl)).setEdmondSansRegular();
		measureText = (STTextView) content.findViewById(R.id.measure_text);
		measureText.setEdmondSansRegular();

		LinearLayout court = (LinearLayout) content.findViewById(R.id.locations_container);
		// Each cell row is 22dp high, converted to pixels for this screen.
		int cellHeight = (int) FormatUtils.convertDpToPixel(22, getActivity());
		for (int row = 0; row < ROWS; row++)
		{
			LinearLayout rowLayout = new LinearLayout(getActivity());
			for (int column = 0; column < COLUMNS; column++)
			{
				// Numbers run left to right, row by row; for example, row 2, column 4 gives 2 * 13
				// + 4 + 1 = 31, stored in cells[30].
				final int number = row * COLUMNS + column + 1;
				STTextView cell = new STTextView(getActivity());
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(9);
				cell.setTextColor(getResources().getColor(R.color.text_normal));
				cell.setText(number + "");
				cell.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						selectLocation(number);
					}
				});
				// Zero width with weight 1 makes the 13 cells share the row width equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, 1);
				params.setMargins(1, 1, 1, 1);
				rowLayout.addView(cell, params);
				cells[number - 1] = cell;
			}
			court.addView(rowLayout);
		}

		freeThrowCheckBox = (CheckBox) content.findViewById(R.id.free_throw_checkbox);
		// The box is set before the listener is attached, so this initial state does not go
		// through the listener.
		freeThrowCheckBox.setChecked(location.isFreethrow);
		freeThrowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				location.isFreethrow = isChecked;
			}
		});

		measureValueField = (STEditText) content.findViewById(R.id.measure_value_text);
		measureValueField.setOswaldLight();
		// A zero count leaves the field empty rather than showing 0.
		if (location.measureValue > 0)
		{
			measureValueField.setText(location.measureValue + "");
		}
		// The stored count was put into the field before this watcher was attached, so
		// afterTextChanged cannot run before addButton is assigned.
		measureValueField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// Empty, non-numeric or out-of-range text becomes 0, and a negative entry such
					// as "-5" is kept as -5; either way the add button is disabled.
					location.measureValue = Integer.parseInt(s.toString());
				} catch (NumberFormatException e)
				{
					location.measureValue = 0;
				}
				updateAddButton();
			}
		});

		makesLabel = (STTextView) content.findViewById(R.id.makes_lbl);
		makesLabel.setEdmondSansRegular();
		makesLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setMeasure(MEASURE_MAKES);
			}
		});
		attemptsLabel = (STTextView) content.findViewById(R.id.attempts_lbl);
		attemptsLabel.setEdmondSansRegular();
		attemptsLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setMeasure(MEASURE_ATTEMPTS);
			}
		});
		// Colours the labels for the starting measure; both labels must be assigned before this
		// call.
		setMeasure(location.measure);

		addButton = (STButton) content.findViewById(R.id.add_button);
		addButton.setEdmondSansRegular();
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle result = new Bundle();
				result.putParcelable(RESULT_SHOT_LOCATION, location);
				ResultReceiver resultReceiver = getArguments().getParcelable(Intent.EXTRA_INTENT);
				// The copy is sent as it stands; its order within the drill is left to the
				// receiver.
				resultReceiver.send(given == null ? RESULT_ADDED : RESULT_EDITED, result);
				dismiss();
			}
		});

		// Run last because it needs the cells, measureText and addButton to be in place.
		showLocation();
		return dialog;
	}

	/**
	 * Takes the zone of the tapped cell from the zone map; a free-throw zone ticks the free-throw
	 * box.
	 */
	private void selectLocation(int number)
	{
		location.location = number;
		// Cleared first so that a cell missing from the zone map keeps no zone from an earlier
		// pick.
		location.locationZone = null;
		for (ShotLocationZoneMap zone : CoreDataLoadManager.getInstance(getActivity()).shotLocationZones)
		{
			if (zone.location == number)
			{
				// No break, so if a cell appears more than once in the map, the last match wins.
				location.locationZone = zone.zone;
			}
		}
		location.locationZoneText = zoneText(location.locationZone, number);
		// The zone overrides any earlier tick; picking a cell outside the free-throw zone clears
		// the box even if the user ticked it.
		location.isFreethrow = "FREE_THROW".equals(location.locationZone);
		// This also fires the box's listener, which writes the same value back.
		freeThrowCheckBox.setChecked(location.isFreethrow);
		showLocation();
	}

	/**
	 * "LEFT_CORNER_THREE" reads "Left corner three". Without a zone the cell number is shown.
	 */
	private static String zoneText(String zone, int number)
	{
		if (zone == null || zone.length() == 0)
		{
			return "Location " + number;
		}
		// The whole zone is lower-cased, so only the first letter ends up upper case.
		String text = zone.replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	private void showLocation()
	{
		for (int i = 0; i < cells.length; i++)
		{
			// Only the cell whose number equals location.location is highlighted; with location 0
			// none is.
			cells[i].setBackgroundColor(i + 1 == location.location ? CELL_SELECTED_COLOR : CELL_COLOR);
		}
		// The zone text stays empty until a cell has been picked.
		measureText.setText(location.location > 0 ? location.locationZoneText : "");
		updateAddButton();
	}

	private void setMeasure(String measure)
	{
		location.measure = measure;
		// An unknown measure is stored as given but shown as makes.
		boolean makes = !MEASURE_ATTEMPTS.equals(measure);
		makesLabel.setTextColor(makes ? CELL_SELECTED_COLOR : Color.GRAY);
		attemptsLabel.setTextColor(makes ? Color.GRAY : CELL_SELECTED_COLOR);
	}

	/**
	 * A location is complete once a cell is picked and at least one shot is planned.
	 */
	private void updateAddButton()
	{
		// A zero or negative count keeps the button disabled, as does an unpicked cell.
		addButton.setEnabled(location.location > 0 && location.measureValue > 0);
	}
}
