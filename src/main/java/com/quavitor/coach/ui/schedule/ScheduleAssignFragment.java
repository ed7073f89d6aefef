/*
 * Shows a searchable, filterable list of workout or drill definitions fetched for the signed-in
 * user, and lets the coach pick one to assign to players. A workout/drill switch sets
 * definitionType, and makeDefinitionRequest fetches that type; the response handler stores the
 * whole result in a base list, builds the owner spinner, and fills definitionList through the
 * position filter. Position toggles, the search field and the owner spinner each rebuild
 * definitionList from the base list of the current type, so the last filter used replaces the
 * others rather than stacking with them. definitionType is shared state read by the handler, the
 * filters, the comparator and the adapter, so definitionList must only hold items of the current
 * type. Tapping a row opens a detail dialog whose assign action pushes the players page with the
 * chosen definition.
 */
package com.quavitor.coach.ui.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetDrillDefinitionSummaryRequest;
import com.quavitor.coach.net.requests.GetWorkoutOptionSummary;
import com.quavitor.coach.profiles.BaseObject;
import com.quavitor.coach.profiles.DrillDefinitionSummary;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.WorkoutOptionSummary;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class ScheduleAssignFragment extends BaseFragment {

	/**
	 * Position toggles: bold text at full opacity means the filter is on, regular text at half
	 * opacity means it is off.
	 */
	private STTextView guardSwitch;
	private STTextView centerSwitch;
	private STTextView forwardSwitch;
	private STEditText searchField;
	private Spinner ownerSpinner;
	private ListView workoutsList;
	/**
	 * Workout/drill mode switches. The selected one gets the filled border background.
	 */
	private STTextView workoutSwitch;
	private STTextView drillSwitch;

	/**
	 * Rows the list adapter actually renders. It is cleared and refilled from one of the two base
	 * lists below by every filter path.
	 */
	private ArrayList<BaseObject> definitionList = new ArrayList<>();
	/**
	 * Full results of the latest workout response. It is replaced by the list read from the result
	 * bundle, and each filter reads it without changing it.
	 */
	private ArrayList<WorkoutOptionSummary> workoutOptionBase = new ArrayList<>();
	/**
	 * Full results of the latest drill response. It is kept separately from the workout list, but
	 * only the list matching definitionType is ever read.
	 */
	private ArrayList<DrillDefinitionSummary> drillDefinitionBase = new ArrayList<>();

	private enum DefinitionType {
		TYPE_WORKOUT,
		TYPE_DRILL
	}

	/**
	 * Starts on workouts, matching the bold workout switch set in onViewCreated.
	 */
	private DefinitionType definitionType = DefinitionType.TYPE_WORKOUT;

	/**
	 * All three false means no position restriction; applyFilter then keeps every item that has a
	 * positions array.
	 */
	private boolean guardFilter = false;
	private boolean centerFilter = false;
	private boolean forwardFilter = false;
	
	/**
	 * Font asset name passed to the custom views to mark a switch as selected.
	 */
	private final String EDMOND_SANS_BOLD_FONT = "Edmondsans-Bold.otf";

	/**
	 * The arguments go through setArguments so they are kept when the framework recreates the
	 * fragment.
	 */
	public static ScheduleAssignFragment newInstance(Bundle arguments){

		ScheduleAssignFragment pageFragment = new ScheduleAssignFragment();

		pageFragment.setArguments(arguments);

		return pageFragment;

	}

	/**
	 * When the players page opened from this screen is visible, it receives the team change;
	 * otherwise this list reloads for the current definition type. The reload sends only the
	 * stored user name, not the team.
	 */
	@Override
	public void onTeamChanged(TeamProfile team){

		// The players page is added under its class name in openPlayersFragment, so that name is
		// the tag to look it up by.
		String tag = ScheduleAssignPlayersFragment.class.getName();

		BaseFragment fragment = (BaseFragment) parentActivity.getSupportFragmentManager().findFragmentByTag(tag);

		if (fragment != null && fragment.isVisible()){

			if (fragment.isVisible()) {
				fragment.onTeamChanged(team);
			}

		} else {
			makeDefinitionRequest();
		}

	}

	/**
	 * Shared by both request types. The handler reads definitionType when the response arrives,
	 * not when the request was sent, so the result key it checks follows the type selected now.
	 */
	private RequestInterface definitionHandler = new RequestInterface(){

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {

			String resultKey = definitionType == DefinitionType.TYPE_WORKOUT
					? GetWorkoutOptionSummary.RESULT_WORKOUT_SUMMARY
					: GetDrillDefinitionSummaryRequest.RESULT_DRILL_SUMMARY;

			// A response of the other type, from before a type switch, is ignored.
			if (resultData.getParcelableArrayList(resultKey) == null) {
				return;
			}

			// Progress is hidden only for an accepted response. A stale response returns earlier,
			// leaving the spinner up for the request that is still pending.
			hideProgress();

			ArrayList<String> owners = null;

			// Cleared before the base list is replaced so no item of the old type stays behind for
			// the comparator and getView, which both cast by definitionType.
			definitionList.clear();

			if (definitionType == DefinitionType.TYPE_WORKOUT) {

				workoutOptionBase = resultData.getParcelableArrayList(GetWorkoutOptionSummary.RESULT_WORKOUT_SUMMARY);

				// Owners are collected from the full response before any filter runs, so the
				// spinner offers every owner even when the position filter hides some of their
				// items.
				owners = getWorkoutOwners(workoutOptionBase);

				for (WorkoutOptionSummary wos : workoutOptionBase) {
					definitionList.add(wos);
				}
			} else if (definitionType == DefinitionType.TYPE_DRILL) {

				drillDefinitionBase = resultData.getParcelableArrayList(GetDrillDefinitionSummaryRequest.RESULT_DRILL_SUMMARY);

				owners = getDrillOwners(drillDefinitionBase);

				for (DrillDefinitionSummary dds : drillDefinitionBase) {
					definitionList.add(dds);
				}
			}

			if (owners != null) {
				// A sentinel entry at index 0. setOwnerFilter treats this exact string as no owner
				// restriction, so the two must stay identical.
				owners.add(0, "ALL");
				AppConfig.log(getClass().getName(), "owners: " + owners.toString());
				// A new adapter is built on every response, so the spinner's choices follow the
				// current type's owners.
				BaseAdapter ownerAdapter = new SpinnerDropDownAdapter(parentActivity, owners.toArray(new String[owners.size()]));
				ownerSpinner.setAdapter(ownerAdapter);
			}

			AppConfig.log(getClass().getName(), "definitionList size: " + definitionList.size());

			// A fresh load goes through the position filter, so toggles that are still on apply to
			// the new data.
			setFilter();
		}

        @Override
        public void onFailed(long requestId, String errorMessage) {

			hideProgress();

			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	private View.OnClickListener playerPositionListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

			// Each case flips one flag and restyles its switch to match. An unknown id changes no
			// flag but still re-runs the filter below.
			switch (view.getId()) {
                case R.id.guard_text:
                    guardFilter = !guardFilter;

                    if (guardFilter) {
                        guardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        guardSwitch.setAlpha(1f);
                    } else {
                        guardSwitch.setEdmondSansRegular();
                        guardSwitch.setAlpha(0.5f);
                    }

                    break;
                case R.id.forward_text:
                    forwardFilter = !forwardFilter;

                    if (forwardFilter) {
                        forwardSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        forwardSwitch.setAlpha(1f);
                    } else {
                        forwardSwitch.setEdmondSansRegular();
                        forwardSwitch.setAlpha(0.5f);
                    }

                    break;
                case R.id.center_text:
                    centerFilter = !centerFilter;

                    if (centerFilter) {
                        centerSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                        centerSwitch.setAlpha(1f);
                    } else {
                        centerSwitch.setEdmondSansRegular();
                        centerSwitch.setAlpha(0.5f);
                    }

                    break;

                default:
                    AppConfig.log(getClass().getName(), "undefined view ID");
                    break;
            }
			
			// Rebuilds from the base list using only the position flags, so any search text or
			// owner choice stops narrowing the list.
			setFilter();
		}
	};

	private View.OnClickListener workoutDrillListener = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

			// Reset both switches before highlighting the selected one
			workoutSwitch.setBackground(null);
			drillSwitch.setBackground(null);
			
			// Both switches are first put in the unselected style (regular font, half opacity),
			// then the case below styles only the tapped one.
			workoutSwitch.setEdmondSansRegular();
			drillSwitch.setEdmondSansRegular();
			

			workoutSwitch.setAlpha(0.5f);
			drillSwitch.setAlpha(0.5f);

			switch (view.getId()) {
                case R.id.workout_text:
                    definitionType = DefinitionType.TYPE_WORKOUT;

                    workoutSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                    workoutSwitch.setBackground(getResources().getDrawable(R.drawable.field_border_light_filled));
                    workoutSwitch.setAlpha(1f);

                    break;
                case R.id.drill_text:
                    definitionType = DefinitionType.TYPE_DRILL;

                    drillSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
                    drillSwitch.setBackground(getResources().getDrawable(R.drawable.field_border_light_filled));
                    drillSwitch.setAlpha(1f);

                    break;
                default:
                    AppConfig.log(getClass().getName(), "undefined view ID");
                    break;
            }
			
			// A fetch follows every tap, even on the mode already selected, so the list and the
			// owner spinner are always rebuilt from fresh data.
			makeDefinitionRequest();
		}
	};

	/**
	 * Replaces this page inside the schedule container and adds it to the back stack, so back
	 * returns here. The class-name tag is what onTeamChanged searches for.
	 */
	private void openPlayersFragment(Bundle arguments){

		Fragment fragment = ScheduleAssignPlayersFragment.newInstance(arguments);

		parentActivity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.schedule_container, fragment, ScheduleAssignPlayersFragment.class.getName())
				.addToBackStack(null)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.commit();

	}
	
	/**
	 * Returns distinct owner names in order of first appearance, or an empty list for an empty
	 * input. For owners a, b, a: a is seeded from index 0, the first a is skipped as present, b is
	 * added and the last a is skipped, giving [a, b].
	 */
	private ArrayList<String> getWorkoutOwners(ArrayList<WorkoutOptionSummary> workoutOption){
		
		ArrayList<String> owners = new ArrayList<>();

		if (workoutOption.size() > 0) {

			// Seeding with the first owner means the loop's first pass always finds a match and
			// adds nothing.
			owners.add(workoutOption.get(0).workoutDefinitionSummary.ownerUsername);

			for (WorkoutOptionSummary wos: workoutOption){

				String ownerUsername = wos.workoutDefinitionSummary.ownerUsername;
				int check = 0;

				// A linear scan per item, so the work grows with items times distinct owners.
				// check is nonzero when the name is already present.
				for (String testName: owners){
					if (ownerUsername.equals(testName)){
						check++;
					}
				}
				
				if (check == 0) {
					owners.add(ownerUsername);
				}
			}
		}
		
		return owners;
	}

	/**
	 * Same distinct-owner scan as getWorkoutOwners, reading the owner straight from each drill
	 * summary.
	 */
	private ArrayList<String> getDrillOwners(ArrayList<DrillDefinitionSummary> drillDefinition){

		ArrayList<String> owners = new ArrayList<>();

		if (drillDefinition.size() > 0) {

			owners.add(drillDefinition.get(0).ownerUsername);

			for (DrillDefinitionSummary dds: drillDefinition){

				String ownerUsername = dds.ownerUsername;
				int check = 0;

				for (String testName: owners){
					if (ownerUsername.equals(testName)){
						check++;
					}
				}
				
				if (check == 0) {
					owners.add(ownerUsername);
				}
			}
		}

		return owners;
	}

	/**
	 * Keeps only the current type's items whose name contains the search text, ignoring case under
	 * the default locale, then sorts and redraws. Position and owner choices are not applied. An
	 * empty text matches every name.
	 */
	void setStringFilter(){

		// Clearing first makes the result depend only on the base list and the text, not on what a
		// previous filter left.
		definitionList.clear();
		String filterString = searchField.getText().toString().toLowerCase(Locale.getDefault());

		if (definitionType == DefinitionType.TYPE_WORKOUT) {

			for (WorkoutOptionSummary wos : workoutOptionBase) {

				String nameLowerCase = wos.workoutDefinitionSummary.name.toLowerCase(Locale.getDefault());

				if (nameLowerCase.contains(filterString)) {
					definitionList.add(wos);
				}
			}
		}

		if (definitionType == DefinitionType.TYPE_DRILL) {

			for (DrillDefinitionSummary dds : drillDefinitionBase) {

				String nameLowerCase = dds.name.toLowerCase(Locale.getDefault());

				if (nameLowerCase.contains(filterString)) {
					definitionList.add(dds);
				}
			}
		}

		setAlphabetical();
		definitionListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds from the full base list, replacing any position or search result. The literal "ALL"
	 * inserted at index 0 of the spinner means no owner restriction, and then only the position
	 * filter is applied.
	 */
	private void setOwnerFilter(String filterText){

		// Cleared here as well as inside setFilter, which clears again before rebuilding.
		definitionList.clear();

		boolean allFlag = filterText.equals("ALL");

		if (allFlag) {
			setFilter();
			return;
		}

		if (definitionType == DefinitionType.TYPE_WORKOUT) {
			for (WorkoutOptionSummary wos: workoutOptionBase){

				// allFlag is false at this point, so only an exact, case-sensitive owner match is
				// kept.
				if (allFlag || wos.workoutDefinitionSummary.ownerUsername.equals(filterText)) {
					definitionList.add(wos);
				}
			}
		}

		if (definitionType == DefinitionType.TYPE_DRILL) {
			for (DrillDefinitionSummary dds: drillDefinitionBase){

				if (allFlag || dds.ownerUsername.equals(filterText)) {
					definitionList.add(dds);
				}
			}
		}

		setAlphabetical();
		definitionListAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds definitionList from the current type's base list, keeping an item when its
	 * positions contain the localized string of any switched-on position. Items whose positions
	 * array is null are dropped even when no toggle is on. It neither sorts nor notifies;
	 * setFilter does both.
	 */
	private void applyFilter() {

		AppConfig.log("applyFilter", "guardFilter: " + guardFilter);
		AppConfig.log("applyFilter", "centerFilter: " + centerFilter);
		AppConfig.log("applyFilter", "forwardFilter: " + forwardFilter);

		definitionList.clear();

		// Positions are matched exactly against these resource strings, so the server values must
		// equal them, including case.
		String guard = getResources().getString(R.string.guard);
		String center = getResources().getString(R.string.center);
		String forward = getResources().getString(R.string.forward);

		// The size comes from the base list for the current type and stays 0 for an unknown type,
		// so the loop below then adds nothing.
		int size = 0;
		if (definitionType == DefinitionType.TYPE_WORKOUT) {
			size = workoutOptionBase.size();
		}
		
		if (definitionType == DefinitionType.TYPE_DRILL) {
			size = drillDefinitionBase.size();
		}

		for (int i = 0; i < size; i++) {

			String[] positions = null;

			if (definitionType == DefinitionType.TYPE_WORKOUT) {
				positions = workoutOptionBase.get(i).workoutDefinitionSummary.positions;
			}
			
			if (definitionType == DefinitionType.TYPE_DRILL) {
				positions = drillDefinitionBase.get(i).positions;
			}

			if (positions != null) {
				
				boolean flagCenter = false;
				boolean flagGuard = false;
				boolean flagForward = false;
				
				// Each enabled toggle scans the positions array once and stops at its first match.
				if(guardFilter){
					for (String position: positions){
						
						if (position.equals(guard)) {
							flagGuard = true;
							break;
						}
					}
				}
				
				if(centerFilter){
					for (String position: positions){
						
						if (position.equals(center)) {
							flagCenter = true;
							break;
						}
					}
				}
				
				if(forwardFilter){
					for (String position: positions){
						
						if (position.equals(forward)) {
							flagForward = true;
							break;
						}
					}
				}

				// OR semantics: with guard and center on, an item with only the center position is
				// kept, while an item with only forward is dropped.
				if (flagGuard || flagCenter || flagForward || (!guardFilter && !centerFilter && !forwardFilter)) {
					if (definitionType == DefinitionType.TYPE_WORKOUT) {
						definitionList.add(workoutOptionBase.get(i));
					}

					if (definitionType == DefinitionType.TYPE_DRILL) {
						definitionList.add(drillDefinitionBase.get(i));
					}
				}
			}
		}
	}

	/**
	 * The sort is done in place on definitionList. The comparator casts by the current
	 * definitionType, so it must run only after the list holds items of that type alone.
	 */
	private void setAlphabetical(){

		AppConfig.log(this.getClass().getName(), "setAlphabetical");

		Collections.sort(definitionList, new DefinitionListComparator());
	}

	/**
	 * The position-filter path: rebuild, sort, then notify so the ListView reads the new size and
	 * rows.
	 */
	private void setFilter(){

		applyFilter();
		setAlphabetical();
		definitionListAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing while the fragment is detached (no parent activity), so no progress indicator
	 * is shown without a request to end it.
	 */
	private void makeDefinitionRequest() {

		if (parentActivity != null) {

			String userName = STSharedPreferences.getInstance(parentActivity).getUserName();

			showProgress();

			// Emptying the list and notifying before the request keeps rows of the previous type
			// from being redrawn against the new definitionType, where getView would cast them to
			// the wrong class.
			definitionList.clear();
			definitionListAdapter.notifyDataSetChanged();

			if (definitionType == DefinitionType.TYPE_WORKOUT) {

				new ConnectionWrapper(definitionHandler, GetWorkoutOptionSummary.class, GetWorkoutOptionSummary.createArguments(userName)).execute(parentActivity);
			} else if (definitionType == DefinitionType.TYPE_DRILL) {

				new ConnectionWrapper(definitionHandler, GetDrillDefinitionSummaryRequest.class, GetDrillDefinitionSummaryRequest.createArguments(userName)).execute(parentActivity);
			}
		}
	}

	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public ScheduleAssignFragment(){
		// Required empty public constructor
	}

	/**
	 * The layout is inflated without a parent, so the root's layout parameters from the XML are
	 * not applied; the annotation silences the lint warning for that.
	 */
	@SuppressLint("InflateParams")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_schedule_assign, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){

		super.onViewCreated(view, savedInstanceState);

		// Views are bound and listeners set before makeDefinitionRequest at the end, because the
		// response handler uses the spinner and the adapter.
		workoutSwitch = (STTextView) view.findViewById(R.id.workout_text);
		drillSwitch = (STTextView) view.findViewById(R.id.drill_text);
		
		workoutSwitch.setOnClickListener(workoutDrillListener);
		drillSwitch.setOnClickListener(workoutDrillListener);
		
		// The initial styling matches the TYPE_WORKOUT default of definitionType.
		workoutSwitch.setTypeface(EDMOND_SANS_BOLD_FONT);
		drillSwitch.setEdmondSansRegular();

		drillSwitch.setAlpha(0.5f);

		guardSwitch = (STTextView) view.findViewById(R.id.guard_text);
		centerSwitch = (STTextView) view.findViewById(R.id.center_text);
		forwardSwitch = (STTextView) view.findViewById(R.id.forward_text);

		guardSwitch.setOnClickListener(playerPositionListener);
		centerSwitch.setOnClickListener(playerPositionListener);
		forwardSwitch.setOnClickListener(playerPositionListener);
		
		// All position toggles start off, matching the three false filter flags.
		guardSwitch.setEdmondSansRegular();
		centerSwitch.setEdmondSansRegular();
		forwardSwitch.setEdmondSansRegular();

		guardSwitch.setAlpha(0.5f);
		centerSwitch.setAlpha(0.5f);
		forwardSwitch.setAlpha(0.5f);

		searchField = (STEditText) view.findViewById(R.id.search_field);
		
		searchField.setEdmondSansRegular();

		// Pressing the keyboard search action runs the same name filter that each edit already
		// runs.
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {

				if (actionID == EditorInfo.IME_ACTION_SEARCH) {
					setStringFilter();
				}
				// return true if you do consume the action; otherwise, return false
				return false;
			}
		});

		// Each edit re-filters by name; clearing the field restores the whole base list of the
		// current type in response order, without sorting and without the position toggles.
		searchField.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                //No custom behaviour
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //No custom behaviour
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                if (charSequence.length() > 0) {
                    setStringFilter();
                } else {
                    definitionList.clear();

                    if (definitionType == DefinitionType.TYPE_WORKOUT) {
                        for (WorkoutOptionSummary wos : workoutOptionBase) {
                            definitionList.add(wos);
                        }
                    }

                    if (definitionType == DefinitionType.TYPE_DRILL) {
                        for (DrillDefinitionSummary dds : drillDefinitionBase) {
                            definitionList.add(dds);
                        }
                    }

                    definitionListAdapter.notifyDataSetChanged();
                }
            }
		});

		ownerSpinner = (Spinner) view.findViewById(R.id.owner_spinner);

		// Choosing an owner rebuilds the list for that owner, or runs the position filter when the
		// sentinel entry is chosen.
		ownerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){

				// The cast expects the spinner items to be the owner names given to the adapter in
				// onSucceeded.
				String item = (String) ownerSpinner.getAdapter().getItem(position);
				setOwnerFilter(item);
			}

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

		// The adapter serves definitionList directly, so a row position is also an index into
		// definitionList.
		workoutsList = (ListView) view.findViewById(R.id.assign_list);
		workoutsList.setAdapter(definitionListAdapter);

		// The row's item is cast by the current definitionType, then shown in the matching detail
		// dialog. The dialog's target is set to this fragment so its assign action can open the
		// players page.
		workoutsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				if (definitionType == DefinitionType.TYPE_WORKOUT) {

					WorkoutOptionSummary workoutOptionSummary = (WorkoutOptionSummary) definitionList.get(position);

					DialogFragment fragment = new AssignWorkoutDialogFragment(workoutOptionSummary);
					fragment.setTargetFragment(ScheduleAssignFragment.this, 0);
					fragment.show(getFragmentManager(), "");
				}

				if (definitionType == DefinitionType.TYPE_DRILL) {

					DrillDefinitionSummary drillDefinitionSummary = (DrillDefinitionSummary) definitionList.get(position);

					DialogFragment fragment = new AssignDrillDialogFragment(drillDefinitionSummary);
					fragment.setTargetFragment(ScheduleAssignFragment.this, 0);
					fragment.show(getFragmentManager(), "");
				}
			}
		});

		makeDefinitionRequest();
	}

	/**
	 * Orders by name, ignoring case: drills by their own name, workouts by the name of their
	 * definition summary. Two items of different classes under one type would fail the cast, hence
	 * the rule that definitionList holds one type only.
	 */
	private class DefinitionListComparator implements Comparator<BaseObject> {

        @Override
        public int compare(BaseObject object1, BaseObject object2) {
            
            // Stays 0 for an unknown type, which leaves the order unchanged.
            int result = 0;

            if (definitionType == DefinitionType.TYPE_DRILL) {
                DrillDefinitionSummary dds1 = (DrillDefinitionSummary) object1;
                DrillDefinitionSummary dds2 = (DrillDefinitionSummary) object2;

                result = dds1.name.compareToIgnoreCase(dds2.name);
            } else if (definitionType == DefinitionType.TYPE_WORKOUT) {

                WorkoutOptionSummary wos1 = (WorkoutOptionSummary) object1;
                WorkoutOptionSummary wos2 = (WorkoutOptionSummary) object2;

                result = wos1.workoutDefinitionSummary.name.compareToIgnoreCase(wos2.workoutDefinitionSummary.name);
            }

            return result;
        }
    }

	/**
	 * Public adapter over definitionList. Every change to that list must be followed by
	 * notifyDataSetChanged before the ListView lays out again.
	 */
	public BaseAdapter definitionListAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return definitionList.size();
        }

        @Override
        public Object getItem(int position) {
            return definitionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so ids do not follow an item across a re-filter.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // Rows are inflated only when no recycled view is supplied. The ViewHolder in the tag
            // saves repeated findViewById calls.
            if (view == null) {
                
                view = View.inflate(parentActivity, R.layout.list_item_workout_drill, null);

                ViewHolder holder = new ViewHolder();

                holder.itemName = (STTextView) view.findViewById(R.id.item_name);
                holder.itemDescription = (STTextView) view.findViewById(R.id.item_description);
                holder.itemExtra = (STTextView) view.findViewById(R.id.item_extra);
                holder.itemOwner = (STTextView) view.findViewById(R.id.item_owner);

                view.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) view.getTag();

            // Fonts are reset on every bind because recycled rows are reused.
            holder.itemName.setEdmondSansRegular();
            holder.itemDescription.setEdmondSansRegular();
            holder.itemExtra.setEdmondSansRegular();
            holder.itemOwner.setEdmondSansRegular();

            if (definitionType == DefinitionType.TYPE_WORKOUT) {
                WorkoutOptionSummary workoutOptionSummary = (WorkoutOptionSummary) getItem(position);
                // A null summary or definition summary leaves the recycled row showing its
                // previous texts.
                if (workoutOptionSummary != null) {
                    WorkoutOptionSummary.WorkoutDefinitionSummary workoutDefinitionSummary = workoutOptionSummary.workoutDefinitionSummary;
                    if (workoutDefinitionSummary != null) {
                        holder.itemName.setText(workoutDefinitionSummary.name);
                        holder.itemDescription.setText(workoutDefinitionSummary.description);
                        // For a workout with 5 drills this reads "5 DRILLS | " followed by its
                        // resolved positions. Drill rows show only the positions.
                        holder.itemExtra.setText(workoutDefinitionSummary.drillCount + " DRILLS | " + FormatUtils.resolvePositions(workoutDefinitionSummary.positions));
                        holder.itemOwner.setText("CREATED BY: " + workoutDefinitionSummary.ownerUsername);
                    }
                }
            } else if (definitionType == DefinitionType.TYPE_DRILL) {
                DrillDefinitionSummary drillDefinitionSummary = (DrillDefinitionSummary) getItem(position);
                if (drillDefinitionSummary != null) {
                    holder.itemName.setText(drillDefinitionSummary.name);
                    holder.itemDescription.setText(drillDefinitionSummary.description);
                    holder.itemExtra.setText(FormatUtils.resolvePositions(drillDefinitionSummary.positions));
                    holder.itemOwner.setText("CREATED BY: " + drillDefinitionSummary.ownerUsername);
                }
            }

            return view;
        }
    };

	/**
	 * Static so that the holder keeps no reference to the fragment.
	 */
	static class ViewHolder {

		protected STTextView itemName;
		protected STTextView itemDescription;
		protected STTextView itemExtra;
		protected STTextView itemOwner;
	}

	/**
	 * The detail dialogs are static with an empty constructor, so the framework can recreate them
	 * after a rotation. Assigning opens the players page of the target fragment.
	 */
	public static class AssignWorkoutDialogFragment extends WorkoutDetailDialogFragment {

		/**
		 * The no-argument constructor the framework uses when it recreates the dialog.
		 */
		public AssignWorkoutDialogFragment() {
		}

		/**
		 * Hands the selected workout to the detail dialog base class.
		 */
		AssignWorkoutDialogFragment(WorkoutOptionSummary workout) {
			super(workout);
		}

		@Override
		public void onAssignClick(WorkoutOptionSummary.WorkoutDefinitionSummary option) {
			// The workout dialog passes the inner definition summary, while the drill dialog
			// passes the whole drill summary, under the same key. The players page reads this key
			// with either type.
			Bundle arguments = new Bundle();
			arguments.putParcelable("ARG_DEFINITION_OPTION", option);
			((ScheduleAssignFragment) getTargetFragment()).openPlayersFragment(arguments);
		}
	}

	public static class AssignDrillDialogFragment extends DrillDetailDialogFragment {

		/**
		 * The no-argument constructor the framework uses when it recreates the dialog.
		 */
		public AssignDrillDialogFragment() {
		}

		/**
		 * Hands the selected drill to the detail dialog base class.
		 */
		AssignDrillDialogFragment(DrillDefinitionSummary drill) {
			super(drill);
		}

		@Override
		public void onAssignClick(DrillDefinitionSummary option) {
			// The cast of the target fragment relies on the setTargetFragment call made in
			// onItemClick.
			Bundle arguments = new Bundle();
			arguments.putParcelable("ARG_DEFINITION_OPTION", option);
			((ScheduleAssignFragment) getTargetFragment()).openPlayersFragment(arguments);
		}
	}
}
