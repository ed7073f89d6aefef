/*
 * Hosts the create tab of the editor and shows either a workout editor or a drill editor in a
 * nested container, with two radio buttons to switch between them. onViewCreated reads an optional
 * parcelable definition from the arguments. A drill locks the screen into drill mode and a workout
 * locks it into workout mode. Anything else, or no arguments at all, starts an empty workout
 * editor. setFragment builds the child editor's arguments and swaps the child in through the
 * activity's fragment manager.
 */
package com.quavitor.coach.ui.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STRadioButton;
import com.quavitor.coach.ui.STTextView;

public class EditorCreateFragment extends BaseFragment
{
	/**
	 * Index values accepted by setFragment; they choose which child editor is built.
	 */
	static final int MODE_WORKOUTS = 0;
	static final int MODE_DRILLS = 1;

	/**
	 * Holds the definition taken from the arguments; setFragment hands the field for the chosen
	 * mode to the child editor when isNewObject is false.
	 */
	private DrillDefinitionDetail drillDefinition;
	private WorkoutDrillDefinitionDetail workoutDefinition;
	static final String ARG_DEFINITION_BASE = "ARG_DEFINITION_BASE";

	public static EditorCreateFragment newInstance(Bundle arguments) 
	{
		EditorCreateFragment pageFragment = new EditorCreateFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}
	
	/**
	 * Replaces the content of editor_create_container with a new child editor. When isNewObject is
	 * true the child gets an empty bundle with no ARG_DEFINITION_DETAIL. Otherwise it gets the
	 * stored field for that mode, which is null if no definition of that type came in.
	 */
	public void setFragment(int selectedIndex, boolean isNewObject)
	{
		Fragment frag = null;
		Bundle arguments = new Bundle();
		switch (selectedIndex)
		{
		case MODE_WORKOUTS:
			if (!isNewObject)
			{
				arguments.putParcelable("ARG_DEFINITION_DETAIL", workoutDefinition);
			}
			frag = EditorCreateWorkoutFragment.newInstance(arguments);
			break;
		case MODE_DRILLS:
			if (!isNewObject)
			{
				arguments.putParcelable("ARG_DEFINITION_DETAIL", drillDefinition);
			}
			frag = EditorCreateDrillFragment.newInstance(arguments);
			break;
		}
		// The replace goes through the parent activity's fragment manager, not this fragment's
		// child manager.
		parentActivity.getSupportFragmentManager().beginTransaction().replace(R.id.editor_create_container, frag, null).commit();
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Index 2 is the create tab in EditorFragment's tab array, so this highlights that tab.
		EditorFragment.setTabs(2);
		final int disabledTextColor = getResources().getColor(R.color.text_darken);
		final int enabledTextColor = getResources().getColor(R.color.text_normal);
		final STRadioButton workoutsButton = (STRadioButton) view.findViewById(R.id.radioButton1);
		final STRadioButton drillsButton = (STRadioButton) view.findViewById(R.id.radioButton2);
		workoutsButton.setEdmondSansRegular();
		drillsButton.setEdmondSansRegular();
		// Tapping a mode recolours both labels and opens that mode's editor with the stored
		// definition rather than a blank object.
		workoutsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				workoutsButton.setTextColor(enabledTextColor);
				drillsButton.setTextColor(disabledTextColor);
				setFragment(EditorCreateFragment.MODE_WORKOUTS, false);
			}
		});
		drillsButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				workoutsButton.setTextColor(disabledTextColor);
				drillsButton.setTextColor(enabledTextColor);
				setFragment(EditorCreateFragment.MODE_DRILLS, false);
			}
		});
		final RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.mode_radioGroup);
		if(getArguments()!= null)
		{
			// A value that is neither a drill nor a workout definition falls through to the
			// default workout setup below.
			BaseObject definitionObject= (BaseObject) getArguments().getParcelable(ARG_DEFINITION_BASE);
			if(definitionObject instanceof DrillDefinitionDetail)
			{
				modeGroup.check(drillsButton.getId());
				// Disabling the other button keeps an existing drill out of the workout editor.
				// The return skips the default setup, including the type label font.
				workoutsButton.setEnabled(false);
				drillDefinition = (DrillDefinitionDetail)definitionObject;
				setFragment(MODE_DRILLS, false);
				return;
			}
			if(definitionObject instanceof WorkoutDrillDefinitionDetail)
			{
				modeGroup.check(workoutsButton.getId());
				drillsButton.setEnabled(false);
				workoutDefinition=(WorkoutDrillDefinitionDetail) definitionObject;
				setFragment(MODE_WORKOUTS, false);
				return;
			}
		}
		// Reached with no arguments or with no recognised definition: workout mode with a new
		// object.
		STTextView typeLabel = (STTextView) view.findViewById(R.id.type_lbl);
		typeLabel.setEdmondSansRegular();
		modeGroup.check(workoutsButton.getId());
		setFragment(MODE_WORKOUTS, true);	
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_editor_create, null);
		return view;
	}
}
