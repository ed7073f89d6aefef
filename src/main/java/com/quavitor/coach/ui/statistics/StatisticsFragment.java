/*
 * Drives the statistics screen: a period spinner with previous/next buttons, an
 * Overall/Workouts/Drills radio group, a workouts-or-drills spinner and a search field. Any filter
 * change calls setFragment, which replaces the child StatisticsWorkoutsFragment with one built
 * from the selected workout or drill id. Period type and start date are static, so every instance
 * shares them. Workout and drill lists come from two network requests. Their handlers build
 * spinner adapters whose first entry means "all", so spinner position minus one indexes the lists.
 * adapterManualMode lets a response install its adapter when a radio button was pressed before
 * that adapter existed.
 */
package com.quavitor.coach.ui.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetDrillDefinitionSummaryRequest;
import com.quavitor.coach.net.requests.GetWorkoutOptionSummary;
import com.quavitor.coach.profiles.DrillDefinitionSummary;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.WorkoutOptionSummary;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STRadioButton;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;
import com.quavitor.coach.ui.SpinnerLeftDropDownAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StatisticsFragment  extends BaseFragment {
	
	private static final String TAG = StatisticsFragment.class.getSimpleName();
	
	public enum PeriodType { DAILY, WEEKLY, MONTHLY, OVERALL };
	/**
	 * Static, so the chosen period and its start date are shared by every instance of this
	 * fragment and persist while the process lives.
	 */
	static PeriodType periodType = PeriodType.DAILY;
	static Date startDate;
	
	private STTextView periodLabel;
	private Spinner workoutsDrillsSpinner;
	
	private BaseAdapter workoutsAdapter;
	private BaseAdapter drillsAdapter;
	private ArrayList<WorkoutOptionSummary> workoutOptionBase = new ArrayList<WorkoutOptionSummary>();
	private ArrayList<DrillDefinitionSummary> drillDefinitionBase = new ArrayList<DrillDefinitionSummary>();
	
	/**
	 * -1 means nothing is pending, 0 means the Workouts button is waiting for its adapter, and 1
	 * means the Drills button is. Each handler resets it to -1 once it installs its adapter.
	 */
	private int adapterManualMode = -1;
	
	/**
	 * 0 stands for all workouts and null for all drills; these two ids are what setFragment passes
	 * to the child.
	 */
	private int selectedWorkoutId = 0;
	private String selectedDrillId = null;
	
	/**
	 * Null until the first setFragment call; until then, typed search text only sits in the field
	 * and is copied into the first child when it is created.
	 */
	private StatisticsWorkoutsFragment activeFragment = null;
	private STEditText searchField;
	
	public static StatisticsFragment newInstance(Bundle args) {
		StatisticsFragment pageFragment = new StatisticsFragment();
        pageFragment.setArguments(args);
		return pageFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// In the US locale a week starts on Sunday, so setting DAY_OF_WEEK to SUNDAY moves to the
		// start of the current week. Zeroing hour, minute and second then gives midnight. For
		// example, a Wednesday afternoon becomes the preceding Sunday at 00:00:00.
		Calendar c = Calendar.getInstance(Locale.US);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		FormatUtils.formatDateDefault(c.getTime());
		
		startDate = c.getTime();
		
		AppConfig.log("onCreate", "startDate: " + startDate);
	}
	
	/**
	 * Change StatisticsWorkoutsFragment based on choosed period and filtered drill/workout 
	 */
	private void setFragment() {
		// Each call builds a new child fragment from the current filters and replaces the previous
		// one; activeFragment tracks it so search text reaches the visible child, which also
		// starts with the text already in the field.
		this.activeFragment = StatisticsWorkoutsFragment.
				newInstance(StatisticsWorkoutsFragment.
						createArguments(this.selectedDrillId, this.selectedWorkoutId));
		this.activeFragment.searchExpression = searchField.getText().toString();
		getChildFragmentManager().beginTransaction().
				replace(R.id.content_frame_statistics, this.activeFragment, null).commit();
	}
	
	private void refreshPeriodLabel() {
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(startDate);

		AppConfig.log("refreshPeriodLabel", "startDate: " + startDate);
		
		// Builds the label from startDate alone; only WEEKLY derives a second date.
		switch(periodType) {
		case DAILY:
			this.periodLabel.setText(FormatUtils.formatDate( startDate, "dd MMM"));
			break;
		case WEEKLY:
			String formattedStartDate = FormatUtils.formatDate(startDate, "MMM dd");
			int startMonthNumber = calendar.get(Calendar.MONTH);
			
			// Adding one week and then subtracting one day gives the last day of the seven-day
			// span. For example, a span starting on the 5th ends on the 11th.
			calendar.add(Calendar.WEEK_OF_MONTH, 1);
			calendar.add(Calendar.DAY_OF_WEEK, -1);
			
			Date nextWeekDate = calendar.getTime();
			int nextMonthNumber = calendar.get(Calendar.MONTH);
			
			// The month is repeated only when the span crosses a month boundary. A 5th-to-11th
			// span reads "MMM 05 - 11, yyyy", while a span starting on the 28th ends in the next
			// month, so its end date carries its own month name.
			if( startMonthNumber == nextMonthNumber ) {
				String formattedNextDate = FormatUtils.formatDate(nextWeekDate, "dd, yyyy");
				this.periodLabel.setText(formattedStartDate + " - " + formattedNextDate);
			}
			else {
				String formattedNextDate = FormatUtils.formatDate(nextWeekDate, "MMM dd, yyyy");
				this.periodLabel.setText(formattedStartDate + " - " + formattedNextDate);
			}
				
			break;
		case MONTHLY:
			this.periodLabel.setText(FormatUtils.formatDate(startDate, "MMM, yyyy"));
			break;
		case OVERALL:
			this.periodLabel.setText(FormatUtils.formatDate(startDate, "yyyy"));
			break;
		}
	}
	
	private void shiftDate(boolean next) {
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTime(startDate);
		
		// Each case moves startDate by one unit of the current period; OVERALL has no unit, so the
		// date is left as it is.
		switch(periodType) {
		case DAILY:
			// DAY_OF_WEEK addition steps whole days and rolls over into the neighbouring week or
			// month.
			if(next)
				calendar.add(Calendar.DAY_OF_WEEK, 1);
			else
				calendar.add(Calendar.DAY_OF_WEEK, -1);			
			break;
		case WEEKLY:
			if(next)
				calendar.add(Calendar.WEEK_OF_MONTH, 1);
			else
				calendar.add(Calendar.WEEK_OF_MONTH, -1);
			break;
		case MONTHLY:
			// Calendar clamps the day to the target month's length, so the 31st moves to the last
			// day of a shorter month.
			if(next)
				calendar.add(Calendar.MONTH, 1);
			else
				calendar.add(Calendar.MONTH, -1);
			break;
		case OVERALL:
			break;
		}
		
		startDate = calendar.getTime();
	}
	
	private RequestInterface workoutDefinitionHandler = new RequestInterface()
	{
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			workoutOptionBase = resultData.getParcelableArrayList( 
					GetWorkoutOptionSummary.RESULT_WORKOUT_SUMMARY);	
			
			if(workoutOptionBase != null) {
				// One extra slot is made for the "all workouts" entry at index 0. With 3 workouts
				// this gives 4 labels, and spinner position 2 maps to workoutOptionBase index 1.
				String [] workoutsLabels = new String[workoutOptionBase.size()+1];
				workoutsLabels[0] = parentActivity.getString(R.string.all_workouts);
				for(int i =0; i < workoutOptionBase.size(); i++) {
					WorkoutOptionSummary workout = workoutOptionBase.get(i);
					workoutsLabels[i+1] = workout.workoutDefinitionSummary.name;
				}
				
				workoutsAdapter = new SpinnerDropDownAdapter(parentActivity, workoutsLabels,
						3, 
						3);
				
				// Only when the Workouts button was pressed while no adapter existed does the
				// response install the adapter itself; resetting the flag stops later responses
				// from reassigning it.
				if(adapterManualMode == 0) {
					adapterManualMode = -1;
					workoutsDrillsSpinner.setAdapter(workoutsAdapter);
				}
			}
		}
		
		// Each response hides the progress indicator that sendWorkoutsDrillsRequest showed,
		// whether it succeeded or failed.
		public void onFailed(long requestId, String error) {
			hideProgress();
			showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
		}
	}; 
	
	private RequestInterface drillDefinitionHandler = new RequestInterface()
	{
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();
			drillDefinitionBase = resultData.getParcelableArrayList( 
					GetDrillDefinitionSummaryRequest.RESULT_DRILL_SUMMARY);	
			
			if(drillDefinitionBase != null) {
				// Same layout as the workouts labels: index 0 is "all drills" and index i+1 is
				// drillDefinitionBase entry i.
				String [] drillsLabels = new String[drillDefinitionBase.size()+1];
				drillsLabels[0] = parentActivity.getString(R.string.all_drills);
				
				for(int i = 0; i < drillDefinitionBase.size(); i++) {
					DrillDefinitionSummary drill = drillDefinitionBase.get(i);
					drillsLabels[i+1] = drill.name;
				}
				
				drillsAdapter = new SpinnerDropDownAdapter(parentActivity, drillsLabels,
						3, 
						3);
				
				if(adapterManualMode == 1) {
					adapterManualMode = -1;
					workoutsDrillsSpinner.setAdapter(drillsAdapter);
				}
			}
		}
		
		public void onFailed(long requestId, String error) {
			hideProgress();
			showPopup(error, BaseActivity.PopupType.TYPE_ERROR);
		}
	}; 
	
	private void sendWorkoutsDrillsRequest() {
		// Skipped when the fragment has no parent activity, since both requests and the user name
		// need it.
		if(parentActivity != null) {
			String userName = STSharedPreferences.getInstance(parentActivity).getUserName();
			
			showProgress();
			// Both lists are always requested together. Each response replaces its list and
			// adapter, whichever button triggered the call.
			new ConnectionWrapper(this.workoutDefinitionHandler, 
					GetWorkoutOptionSummary.class, 
					GetWorkoutOptionSummary.createArguments(userName)).execute(parentActivity);
			
			new ConnectionWrapper(this.drillDefinitionHandler, 
					GetDrillDefinitionSummaryRequest.class,
					GetDrillDefinitionSummaryRequest.createArguments(userName)).execute(parentActivity);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		final View periodContainer = view.findViewById(R.id.period_container);
		
		final Spinner periodSpinner = (Spinner)view.findViewById(R.id.period_spinner);
		// The period list's order must match PeriodType, because the selection listener maps
		// position straight to PeriodType.values()[position].
		BaseAdapter adapter = new SpinnerLeftDropDownAdapter(parentActivity, 
				getResources().getStringArray(R.array.sttaistics_period_array));
		periodSpinner.setAdapter(adapter);
		// Position 3 is OVERALL's ordinal, which keeps the spinner and the static periodType in
		// agreement before any selection callback runs.
		periodSpinner.setSelection(3);
		periodType = PeriodType.OVERALL;
		// refreshPeriodLabel uses periodLabel and setFragment uses searchField, both assigned
		// later in this method. This listener therefore depends on Spinner reporting selections
		// after layout rather than synchronously.
		periodSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				periodType = PeriodType.values()[position];
				
				if(periodType == PeriodType.OVERALL)
					periodContainer.setVisibility(View.INVISIBLE);
				else 
					periodContainer.setVisibility(View.VISIBLE);
					
				refreshPeriodLabel();
				setFragment();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		} );

		ImageButton periodNextButton = (ImageButton)view.findViewById(R.id.period_next_button);
		periodNextButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date must shift before the label is refreshed, since both read the static
				// startDate.
				shiftDate(true);
				refreshPeriodLabel();
				setFragment();
			}
		});
		
		ImageButton periodPrevButton = (ImageButton)view.findViewById(R.id.period_prev_button);
		periodPrevButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shiftDate(false);
				refreshPeriodLabel();
				setFragment();
			}
		});
		
		this.periodLabel = (STTextView)view.findViewById(R.id.period_text);
		this.periodLabel.setEdmondSansRegular();
		
		final RadioGroup modeGroup = (RadioGroup)view.findViewById(R.id.mode_radioGroup);
		this.workoutsDrillsSpinner = (Spinner)view.findViewById(R.id.workouts_drills_spinner);
		this.workoutsDrillsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is the "all" entry, so the current mode's id is reset to its "all"
				// value: 0 for workouts, null for drills.
				if(position == 0) {
					if( modeGroup.getCheckedRadioButtonId() == R.id.radioButton2 ) {
						selectedWorkoutId = 0;
					}
					else if( modeGroup.getCheckedRadioButtonId() == R.id.radioButton3 ) {
						selectedDrillId = null;
					}
				}
				else {
					// Only the id for the checked mode changes; switching between Workouts and
					// Drills leaves the other id as it was, and only the Overall button clears
					// both.
					if( modeGroup.getCheckedRadioButtonId() == R.id.radioButton2 ) {
						// Position minus one skips the "all" entry; for example, position 1
						// selects the first workout.
						selectedWorkoutId = workoutOptionBase.get(position - 1).
								workoutDefinitionSummary.id;
					}
					else if( modeGroup.getCheckedRadioButtonId() == R.id.radioButton3 ) {
						selectedDrillId = drillDefinitionBase.get(position - 1).id;
					}
				}
				
				setFragment();
			}
		});
		
		final int disabledTextColor = getResources().getColor(R.color.text_darken);
		final int enabledTextColor = getResources().getColor(R.color.text_normal);
		
		final STRadioButton overallButton = (STRadioButton)view.findViewById(R.id.radioButton1);
		final STRadioButton workoutsButton = (STRadioButton)view.findViewById(R.id.radioButton2);
		final STRadioButton drillsButton = (STRadioButton)view.findViewById(R.id.radioButton3);
		overallButton.setEdmondSansRegular();
		workoutsButton.setEdmondSansRegular();
		drillsButton.setEdmondSansRegular();
		overallButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overallButton.setTextColor(enabledTextColor);
				workoutsButton.setTextColor(disabledTextColor);
				drillsButton.setTextColor(disabledTextColor);
				
				// INVISIBLE hides the spinner but keeps its place in the layout for when Workouts
				// or Drills is chosen again.
				workoutsDrillsSpinner.setVisibility(View.INVISIBLE);
				
				selectedWorkoutId = 0;
				selectedDrillId = null;
				setFragment();
				
			}
		});
		workoutsButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overallButton.setTextColor(disabledTextColor);
				workoutsButton.setTextColor(enabledTextColor);
				drillsButton.setTextColor(disabledTextColor);
				
				workoutsDrillsSpinner.setVisibility(View.VISIBLE);
				
				// If the adapter does not exist yet, both lists are requested and the mode flag
				// marks the pending adapter. The following setAdapter call then passes null,
				// leaving the spinner empty until the workouts handler installs the adapter.
				if(workoutsAdapter == null) {
					sendWorkoutsDrillsRequest();
					adapterManualMode = 0;
				}
				
				workoutsDrillsSpinner.setAdapter(workoutsAdapter);
			}
		});
		drillsButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				overallButton.setTextColor(disabledTextColor);
				workoutsButton.setTextColor(disabledTextColor);
				drillsButton.setTextColor(enabledTextColor);
				
				workoutsDrillsSpinner.setVisibility(View.VISIBLE);
				
				// Same pending-adapter pattern as the Workouts button, with mode 1 picked up by
				// the drills handler.
				if(drillsAdapter == null) {
					sendWorkoutsDrillsRequest();
					adapterManualMode = 1;
				}
				
				workoutsDrillsSpinner.setAdapter(drillsAdapter);
			}
		});
		
		searchField = (STEditText)view.findViewById(R.id.search_field);
		searchField.setEdmondSansRegular();
		searchField.addTextChangedListener( new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text typed before any child exists is not lost, because setFragment reads the
				// field when it builds the child.
				if(activeFragment != null) {
					activeFragment.filterSearch(s.toString());
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Preloads both lists so the adapters are usually ready before either mode button is
		// pressed.
		sendWorkoutsDrillsRequest();
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null root means no parent layout params are applied here; the fragment manager
		// attaches the returned view itself.
		View root = inflater.inflate(R.layout.fragment_statistics_main, null);
		return root;
	}
		
	@Override
	public void onTeamChanged(TeamProfile team) {
		// Rebuilds the child with the current filters when the team changes.
		setFragment();
	}
}
