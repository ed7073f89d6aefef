/*
 * Shows a list of drill or workout definitions, lets the user narrow it by name search, by owner
 * or by player-position toggles, and opens a tapped item in the editor fragment.
 * definitionBaseArray holds the full set and definitionListArray holds what the adapter shows. The
 * search, owner and position filters each clear the shown list, rebuild it from the full set
 * without looking at the other filters, re-sort it by name and refresh the adapter, so the most
 * recent filter alone decides what is shown. Swiping a row is checked against the stored user
 * name, so rows owned by someone else answer false.
 */
package com.quavitor.coach.ui.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.profiles.BaseDefinitionDetail;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Base screen for browsing definitions; the owner spinner and swipe check are wired in
 * onViewCreated, after the layout is inflated.
 */
public class EditorBaseDefinitionFragment extends BaseFragment
{
	protected static final String TAG = EditorBaseDefinitionFragment.class.getSimpleName();

	protected SwipeMenuListView workoutsList; // list view of drills or workouts
	
	private STTextView guardSwitch; // used for drill list
	private STTextView centerSwitch; // used for drill list
	private STTextView forwardSwitch; // used for drill list
	
	private STEditText searchField;
	
	/**
	 * Options come from resolveOwners; picking one calls setOwnerFilter with the picked string.
	 */
	private Spinner ownerSpinner;
	
	/**
	 * Position toggle states, flipped by playerPositionListener and read by applyFilter; all start
	 * off, so the position filter keeps everything.
	 */
	private boolean guardFilter = false;
	private boolean centerFilter = false;
	private boolean forwardFilter = false;
	
	
	protected ArrayList<BaseDefinitionDetail> definitionBaseArray = new ArrayList <BaseDefinitionDetail>();//clone for filtering
	protected ArrayList<BaseDefinitionDetail> definitionListArray = new ArrayList <BaseDefinitionDetail>();//array used for adapter
	
	/**
	 * Reads only definitionListArray, so every filter must call notifyDataSetChanged after
	 * rebuilding that list for the rows to update.
	 */
	public BaseAdapter definitionListAdapter = new BaseAdapter()
	{
        @Override
        public int getCount()
        {
        	return definitionListArray.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return definitionListArray.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            // The id is just the row index, so it changes whenever filtering or sorting moves an
            // item.
            return position;
        }
        
        @Override
		public View getView(final int position, View convertView, ViewGroup parent)
        {
        	View view = convertView;
        	// Only new rows are inflated and get a ViewHolder; recycled rows reuse the holder
        	// stored in the view tag.
        	if (view == null)
        	{
        		view = View.inflate(parentActivity, R.layout.list_item_workout_drill, null);
        		ViewHolder viewHolder = new ViewHolder();
        		viewHolder.itemName = (STTextView) view.findViewById(R.id.item_name);
        		viewHolder.itemDescription = (STTextView) view.findViewById(R.id.item_description);
        		viewHolder.itemExtra = (STTextView) view.findViewById(R.id.item_extra);
        		viewHolder.itemOwner = (STTextView) view.findViewById(R.id.item_owner);
        		view.setTag(viewHolder);
        	}
        	
			BaseDefinitionDetail definition = (BaseDefinitionDetail)getItem(position);
        	ViewHolder holder = (ViewHolder) view.getTag();
        	
        	// Fonts are set on every bind, not only when the view is created, so a recycled row
        	// always shows the regular face.
        	holder.itemName.setEdmondSansRegular();
        	holder.itemDescription.setEdmondSansRegular();
        	holder.itemExtra.setEdmondSansRegular();
        	holder.itemOwner.setEdmondSansRegular();
        	
        	if (definition != null)
        	{
        		holder.itemName.setText(definition.name);
        		holder.itemDescription.setText(definition.description);
        		holder.itemOwner.setText("CREATED BY: " + definition.ownerUsername);
        		
        		// Drills show their own positions; workouts, below, get positions worked out from
        		// the workout by FormatUtils.
        		if (definition instanceof DrillDefinitionDetail)
        		{
        			DrillDefinitionDetail drill = (DrillDefinitionDetail)definition;
        			holder.itemExtra.setText(FormatUtils.resolvePositions(drill.positions));
        		}

        		if (definition instanceof WorkoutDrillDefinitionDetail)
        		{
        			WorkoutDrillDefinitionDetail workout = ((WorkoutDrillDefinitionDetail)definition);
        			// The count is the length of the workout's drill array, for example 3 drills
        			// gives "3 DRILLS | " followed by the resolved positions.
        			holder.itemExtra.setText(workout.drillDefinitionDetail.length + " DRILLS | " + FormatUtils.resolvePositions(FormatUtils.getPositions(parentActivity, workout)));
        		}
        	}
        	return view;
        }
	};
	
	/**
	 * Shared by all three position labels; it tells them apart by view id.
	 */
	private View.OnClickListener playerPositionListener = new View.OnClickListener() 
	{
		private final String EDMOND_SANS_BOLD_FONT = "Edmondsans-Bold.otf";

		@Override
		public void onClick(View v)
		{
			int resId = v.getId();
			switch (resId)
			{
			case R.id.guard_text:
				
				// On: bold face and full opacity. Off: regular face and half opacity, the same
				// look onViewCreated sets at start.
				guardFilter = !guardFilter;
				
				if (guardFilter == true)
				{
					guardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
					guardSwitch.setAlpha(1.0f);
				}
				else
				{
					guardSwitch.setEdmondSansRegular();
					guardSwitch.setAlpha(0.5f);
				}
				
				break;
			case R.id.forward_text:
				
				forwardFilter = !forwardFilter;
				
				if (forwardFilter == true)
				{
					forwardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
					forwardSwitch.setAlpha(1.0f);
				}
				else
				{
					forwardSwitch.setEdmondSansRegular();
					forwardSwitch.setAlpha(0.5f);
				}
				
				break;
			case R.id.center_text:
				
				centerFilter = !centerFilter;
				
				if (centerFilter == true)
				{
					centerSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
					centerSwitch.setAlpha(1.0f);
				}
				else
				{
					centerSwitch.setEdmondSansRegular();
					centerSwitch.setAlpha(0.5f);
				}
				break;

			default:
				AppConfig.log(TAG, "undefined view ID");
			}
			
			// Runs for every click, including an unknown id, so the shown list is rebuilt and
			// re-sorted even when no flag changed.
			setFilter();
		}
	};
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, which is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(R.layout.fragment_schedule_assign, null);
		
		return view;
	}
	
    /**
     * Builds the spinner choices as "ALL" followed by each distinct owner name in the order it
     * first appears; for owners a, b, a, c the choices are ALL, a, b, c.
     */
    protected void resolveOwners(ArrayList<BaseDefinitionDetail> drillDefinitionList)
	{
		ArrayList<String> owners = new ArrayList<String>();
		owners.add(0, "ALL");
		
		if (drillDefinitionList.size() > 0)
		{
			// The first owner is added before the loop; when the loop reaches that item again it
			// finds the name and skips it.
			String name = drillDefinitionList.get(0).ownerUsername;
			owners.add(name);
			
			String[] testNames;
			int checkNum;
			for (BaseDefinitionDetail drill : drillDefinitionList)
			{
				// Takes a fresh snapshot of the choices each pass, so names added earlier in the
				// loop count as duplicates.
				testNames = new String[owners.size()];
				testNames = owners.toArray(testNames);
				checkNum = 0;
				
				name = drill.ownerUsername;
				for (String testName : testNames)
				{
					if (name.equals(testName))
						checkNum++;
				}
				
				// checkNum only matters as zero or not: a name is added only when no existing
				// choice equals it.
				if (checkNum == 0)
				{
					owners.add(name);
				}
			}
		}
		AppConfig.log(TAG, "owners: " + owners.toString());
		
		String[] ownerArray = new String[owners.size()];
		BaseAdapter ownerAdapter = new SpinnerDropDownAdapter(parentActivity, owners.toArray(ownerArray));
		
		ownerSpinner.setAdapter(ownerAdapter);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		AppConfig.log(TAG, "onPause");
		
		// Any progress indicator still showing is hidden when the fragment leaves the foreground.
		hideProgress();
	}
	
	/**
	 * Keeps items whose lower-cased name contains the lower-cased search text as a substring; an
	 * empty search text matches every item.
	 */
	void setStringFilter()
	{
		// Both sides are lower-cased with the default locale so the match ignores case; item names
		// must be non-null.
		String filterString = searchField.getText().toString().toLowerCase(Locale.getDefault());
		String nameLowerCase;
		definitionListArray.clear();
		
		for (BaseDefinitionDetail drill : definitionBaseArray)
		{
			nameLowerCase = drill.name.toLowerCase(Locale.getDefault());
			if (nameLowerCase.contains(filterString) == true)
			{
				definitionListArray.add(drill);
			}
		}
		
		setAlphabetical();
		definitionListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the shown list from the full list by position. The toggles combine with OR: with
	 * guard and center on, a drill whose positions are only the guard string is kept. With no
	 * toggle on, every item is kept. An item that is neither a drill nor a workout ends the pass,
	 * so items after it are not added. An item with null positions is skipped.
	 */
	private void applyFilter()
	{
		// Without an attached activity the resources cannot be read, so the shown list is left
		// exactly as it was.
		if(parentActivity != null)
		{
			String position;
			
			String[] drillPosition;
			
			int i;
			AppConfig.log("applyFilter", "guardFilter: " + guardFilter);
			AppConfig.log("applyFilter", "centerFilter: " + centerFilter);
			AppConfig.log("applyFilter", "forwardFilter: " + forwardFilter);

			definitionListArray.clear();
			
			// Positions are compared by exact string equality with these resource strings.
			String guard = getResources().getString(R.string.guard);
			String center = getResources().getString(R.string.center);
			String forward = getResources().getString(R.string.forward);
			
			BaseDefinitionDetail baseDefinition;
			
			for(i = 0; i < definitionBaseArray.size(); i++)
			{
				baseDefinition = definitionBaseArray.get(i);
				
				if(baseDefinition instanceof DrillDefinitionDetail)
				{
					drillPosition = ((DrillDefinitionDetail)baseDefinition).positions;
				}
				else if(baseDefinition instanceof WorkoutDrillDefinitionDetail)
				{
					drillPosition = FormatUtils.getPositions(parentActivity,((WorkoutDrillDefinitionDetail)baseDefinition));
				}
				else
				{
					return;
				}
				
				// With no toggle on, an item with null positions is not skipped here; the loops
				// below are not entered and the final test keeps it.
				if(drillPosition == null && (guardFilter || centerFilter || forwardFilter))
				{
					continue;
				}
				
				boolean flagCenter = false;
				boolean flagGuard = false;
				boolean flagForward = false;
				
				if(guardFilter == true)
				{
					for(String s : drillPosition)
					{
						position = s;
						if(position.equals(guard) == true)
						{
							flagGuard = true;
							break;
						}
					}
				}
				
				if(centerFilter == true)
				{
					for(String s : drillPosition)
					{
						position = s;
						if(position.equals(center) == true)
						{
							flagCenter = true;
							break;
						}
					}
				}
				
				if(forwardFilter == true)
				{
					for(String s : drillPosition)
					{
						position = s;
						if(position.equals(forward) == true)
						{
							flagForward = true;
							break;
						}
					}
				}
				
				// Example: with only forward on, a drill with positions guard and forward sets
				// flagForward and is kept.
				if((flagGuard == true) || (flagCenter == true) || (flagForward == true) ||
						((guardFilter == false) && (centerFilter == false) && (forwardFilter == false)))
				{
					definitionListArray.add(definitionBaseArray.get(i));
				}
			}
		}
	}
	
	/**
	 * Sorts the shown list in place by name, ignoring case.
	 */
	private void setAlphabetical ()
	{
		AppConfig.log(TAG, "setAlphabetical");
		
		DefinitionListComparator byName = new DefinitionListComparator();
		Collections.sort(definitionListArray, byName);
	}
	
	/**
	 * Entry point for the position toggles: filter, then sort, then refresh.
	 */
	protected void setFilter()
	{
		applyFilter();
		setAlphabetical ();
		definitionListAdapter.notifyDataSetChanged();
	}
	
	private void setOwnerFilter(String ownerName)
	{
		definitionListArray.clear();
		
		// The literal "ALL" is the first spinner choice from resolveOwners and means no owner
		// restriction.
		boolean allFlag = ownerName.equals("ALL");
		for (BaseDefinitionDetail drill : definitionBaseArray)
		{
			// Owner names are compared exactly, so the case must match; with a real owner picked,
			// every item's ownerUsername must be non-null.
			if(allFlag == true || drill.ownerUsername.equals(ownerName))
			{
				definitionListArray.add(drill);
			}
		}
		
		setAlphabetical();
		definitionListAdapter.notifyDataSetChanged();
	}

    private class DefinitionListComparator implements Comparator<BaseDefinitionDetail>
	{
		@Override
		public int compare(BaseDefinitionDetail  o1, BaseDefinitionDetail  o2)
		{
			// Case-insensitive, so "alpha" sorts before "Bravo"; both names must be non-null.
			return o1.name.compareToIgnoreCase(o2.name);
		}
	}
	
	/**
	 * Caches the four text views of a row so binding skips repeated findViewById calls.
	 */
	static class ViewHolder
	{
		protected STTextView itemName;
		protected STTextView itemDescription;
		protected STTextView itemExtra;
		protected STTextView itemOwner;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// find views for centralized players text switch
		guardSwitch = (STTextView) view.findViewById(R.id.guard_text);
		centerSwitch = (STTextView) view.findViewById(R.id.center_text);
		forwardSwitch = (STTextView) view.findViewById(R.id.forward_text);
		
		// assign onClick listener for player view
		guardSwitch.setOnClickListener(playerPositionListener);
		centerSwitch.setOnClickListener(playerPositionListener);
		forwardSwitch.setOnClickListener(playerPositionListener);
		
		guardSwitch.setEdmondSansRegular();
		centerSwitch.setEdmondSansRegular();
		forwardSwitch.setEdmondSansRegular();
		
		// Half opacity marks a toggle as off, matching the listener's off state.
		guardSwitch.setAlpha(0.5f);
		centerSwitch.setAlpha(0.5f);
		forwardSwitch.setAlpha(0.5f);
		
		// The toggle row is hidden, so by default only search and owner filtering are reachable.
		view.findViewById(R.id.switch_container).setVisibility(View.GONE);
		
		searchField = (STEditText) view.findViewById(R.id.search_field);
		searchField.setEdmondSansRegular();
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	        {
	            // Pressing the keyboard search action re-runs the name filter; returning false
	            // leaves the default editor action handling in place.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH)
	            {
                    setStringFilter();
	            }
	            return false;
	        }
		});
		
		searchField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each edit re-filters at once; clearing the field restores the full set, sorted.
				if (s.length() > 0)
				{
					setStringFilter();
				}
				else
				{
					definitionListArray.clear();
					for(BaseDefinitionDetail drill : definitionBaseArray)
					{
						definitionListArray.add(drill);
					}
					
					setAlphabetical();
					definitionListAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		ownerSpinner = (Spinner) view.findViewById(R.id.owner_spinner);
		
		ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The chosen item is the owner name string from the spinner's adapter.
				setOwnerFilter((String) ownerSpinner.getAdapter().getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		// find views for list and populate list using adapter
		workoutsList = (SwipeMenuListView) view.findViewById(R.id.assign_list);
		workoutsList.setAdapter(definitionListAdapter);
		// Gives true for an empty list, an out-of-range position or a null item, and for an item
		// owned by the stored user name; it gives false only for an item owned by someone else.
		workoutsList.setOnSwipeCheckListener(new SwipeMenuListView.OnSwipeCheckListener()
		{
			@Override
			public boolean onCheck(int position)
			{
				AppConfig.log(TAG, "onCheck, position: " + position);
				
				if (definitionListArray.size() == 0 || position < 0 || position >= definitionListArray.size())
				{
					return true;
				}
				
				BaseDefinitionDetail definitionDetail = definitionListArray.get(position);
				if (definitionDetail != null)
				{
					String userName = STSharedPreferences.getInstance(parentActivity).getUserName();
					if (definitionDetail.ownerUsername.equals(userName))
						return true;
					else
						return false;
				}
				else
					return true;
			}
		});
		
		workoutsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				AppConfig.log(TAG, "onItemClick()");

				// Uses the shown list, so the position refers to the filtered and sorted order,
				// not to the full set.
				BaseDefinitionDetail definitionDetail = definitionListArray.get(position);
				if (definitionDetail != null)
				{
					Bundle arguments = new Bundle();
					// The definition is passed as a Parcelable under "ARG_DEFINITION_BASE" for
					// EditorCreateFragment.
					arguments.putParcelable("ARG_DEFINITION_BASE", definitionDetail);

					Fragment frag = EditorCreateFragment.newInstance(arguments);

					// Replaces the editor container and adds the change to the back stack, so Back
					// returns to this list.
					getFragmentManager().beginTransaction()
					.replace(R.id.editor_container, frag, null)
					.addToBackStack(null)
					.commit();
				}
			}
		});
	}
}
