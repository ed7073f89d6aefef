/*
 * Shows the active team's workout and drill schedule as a list or calendar child fragment,
 * filtered by a spinner holding the team name followed by its player names. A schedule request is
 * made on view creation, on refresh and on team change; if an active team is still set, its
 * success starts a players request. The players reply fills the filter spinner, and each filter
 * selection calls setFragment. setFragment builds a child only once both the schedule and the
 * filter are set. The calendar start date and the programmatic-change flag are shared by
 * updateCalendarStartDate, the month spinner listener and its touch listener.
 */
package com.quavitor.coach.ui.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.GetScheduleRequest;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;
import com.quavitor.coach.ui.home.DashboardActivity;

import java.util.Calendar;
import java.util.Date;

public class ScheduleScheduleFragment extends BaseFragment {
	
	private static final String TAG = ScheduleScheduleFragment.class.getSimpleName();
	
	  /**
     * The fragment argument representing the workout schedule for the active team.
     */
    final static String ARG_SCHEDULE = "ARG_SCHEDULE";
	
    /**
     * The fragment argument representing the player name for which to filter the workout & drill list.
     */
    final static String ARG_FILTER_STRING = "ARG_FILTER_STRING";

	/**
	 * Replaced on each successful schedule request and stays null until the first one, which keeps
	 * setFragment from showing anything.
	 */
	private TeamWorkoutDrillSchedule schedule;
	/**
	 * Text of the selected filter row: index 0 is the team name, later indexes are player names.
	 */
	private String currentFilterString;
	private Spinner filterSpinner;
	private Spinner monthSpinner;
	
	/**
	 * Passed to the calendar child as milliseconds; the month spinner changes its month and
	 * sometimes its day.
	 */
	private Date calendarStartDate = new Date();
	/**
	 * Set by updateCalendarStartDate just before it moves the month spinner, so the listener keeps
	 * the day of month instead of resetting it to 1; cleared by the listener and by any touch.
	 */
	private boolean hasMonthSpinnerProgrammaticallyChanged = false;

	
	private Mode mode = Mode.LIST;
	private ImageView listImage;
	private ImageView calendarImage;

	/**
	 * Last child built; the month listener leaves the start date alone while this is still null.
	 */
	private Fragment frag = null;

	/**
	 * Used only to format dates for log lines.
	 */
	private String pattern = "dd-MM-yyyy HH:mm";
	
	private enum Mode {
		LIST,
		CALENDAR
	}
	
	/**
     * The fragment's static constructor.
     */
    public static ScheduleScheduleFragment newInstance (Bundle arguments) {
        ScheduleScheduleFragment pageFragment = new ScheduleScheduleFragment ();
        pageFragment.setArguments (arguments);

		AppConfig.log("ScheduleScheduleFragment", "newInstance");

        return pageFragment;
    }
    
    private void setFragment() {

    	// No child fragment is shown until a schedule and a filter have been received. Each call
    	// builds a new child from the current mode, filter and start date.
    	if (schedule != null && currentFilterString != null) {		
			Bundle arguments = new Bundle();
    		arguments.putParcelable(ARG_SCHEDULE, schedule);
    		arguments.putString(ARG_FILTER_STRING, currentFilterString);
			
			switch (mode) {

			case LIST:
				frag = ScheduleScheduleListFragment.newInstance(arguments);
				break;
				
			case CALENDAR:
				AppConfig.log(TAG, "calendarStartDate: " + FormatUtils.formatDate(calendarStartDate, pattern));
				// The start date travels as epoch milliseconds so it fits in the Bundle.
				arguments.putLong("ARG_START_DATE", calendarStartDate.getTime());
				frag = ScheduleScheduleCalendarFragment.newInstance(arguments);
				break;
				
			default:
				break;
			}
	
	    	// Any exception from the transaction is only logged, so the container keeps its
	    	// previous child.
	    	try {
                getChildFragmentManager().beginTransaction().setTransitionStyle(4096)
                    .replace(R.id.schedule_schedule_container, frag, null)
                    .commit();
	    	} catch(Exception e) {
	    		AppConfig.log(TAG, "fragment exception");
	    	}
    	}
    }
    
    /**
     * Does nothing beyond logging when no team is active, so the shown schedule stays as it was.
     */
    public void refreshScheduleContent() {

    	AppConfig.log(TAG, "refreshScheduleContent");
    	TeamProfile team = DashboardActivity.getActiveTeam();

		if (team == null) {
			AppConfig.log(TAG, "team is null");
		} else {
			makeScheduleRequest(team.id);
		}
    }
    
    /**
     * Needs onViewCreated to have run, since monthSpinner is dereferenced. Example: 15 March gives
     * selection 2; the listener then sets month 2 on 15 March and, as the flag is set, keeps day
     * 15. If the spinner already shows that month, Android does not call the listener, and the
     * flag stays set until a touch clears it.
     */
    public void updateCalendarStartDate(Date startDate) {
    	AppConfig.log(TAG, "updateCalendarStartDate: " + FormatUtils.formatDate(startDate, pattern));
    	calendarStartDate = startDate;
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(startDate);
    	hasMonthSpinnerProgrammaticallyChanged = true;
    	monthSpinner.setSelection(calendar.get(Calendar.MONTH));
    }

    /**
     * The progress shown here is hidden by whichever handler ends the schedule-then-players chain.
     */
    private void makeScheduleRequest(int teamId) {

    	showProgress();
    	ConnectionWrapper connectionWrapper = new ConnectionWrapper(scheduleHandler,
    			GetScheduleRequest.class,
    			GetScheduleRequest.createArguments(teamId));
    	connectionWrapper.execute(parentActivity);
    }

    private RequestInterface scheduleHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {

			// Get the schedule
			schedule = (TeamWorkoutDrillSchedule) resultData.getParcelable("RESULT_SCHEDULE");

			TeamProfile team = DashboardActivity.getActiveTeam();

			if (team == null)
				hideProgress();
			else {
				ConnectionWrapper connectionWrapper = new ConnectionWrapper(playersHandler, GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id));
				connectionWrapper.execute(parentActivity);
			}

		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();

			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

    @SuppressLint("InflateParams")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated with no parent, which the SuppressLint above allows.
    	View view = inflater.inflate(R.layout.fragment_schedule_schedule_main, null);

		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        filterSpinner = (Spinner) view.findViewById(R.id.team_spinner);
		
		// Names are built by setting the month to 0 and adding one month per step, so index i
		// matches Calendar.MONTH value i (0 is January). Calendar.add clamps the day, so starting
		// on the 31st still gives one name per month.
		String[] monthArray = new String[12];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, 0);
		
		monthSpinner = (Spinner) view.findViewById(R.id.month_spinner);
		// Hidden in list mode; the calendar icon makes it visible.
		monthSpinner.setVisibility(View.INVISIBLE);
		
		for (int i = 0; i < 12; i++) {
			monthArray[i] = FormatUtils.formatDate(calendar.getTime(), "MMMM");
			calendar.add(Calendar.MONTH, 1);
		}

		SpinnerDropDownAdapter monthAdapter = new SpinnerDropDownAdapter(parentActivity, monthArray);
		monthSpinner.setAdapter(monthAdapter);
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Skipped before any child exists, so the initial selection made below does not
				// move the start date.
				if (frag != null) {
					int currentMonthNumber = position;
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(calendarStartDate);
					calendar.set(Calendar.MONTH, currentMonthNumber);
					
					// A user pick starts the calendar on day 1: start 20 May, pick July gives 1
					// July. A pick from updateCalendarStartDate keeps the day, so 20 May stays 20
					// May.
					if (!hasMonthSpinnerProgrammaticallyChanged)
						calendar.set(Calendar.DAY_OF_MONTH, 1);
					
					calendarStartDate = calendar.getTime();
					AppConfig.log(getClass().getName(), "calendarStartDate updated: " + FormatUtils.formatDate(calendarStartDate, pattern));
					hasMonthSpinnerProgrammaticallyChanged = false;
				}
				
				// Called for every selection, so the child is rebuilt even in list mode.
				setFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// this happens before the onItemSelected method called... so we have to reset this boolean
		monthSpinner.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch arrives before onItemSelected, so clearing the flag here makes a user pick
				// reset the day. Returning false lets the spinner still handle the touch.
				v.performClick();
				hasMonthSpinnerProgrammaticallyChanged = false;
				return false;
			}
		});
		
		// Starts the month spinner on the current month; the same Calendar object is reused.
		calendar.setTime(new Date());
		monthSpinner.setSelection(calendar.get(Calendar.MONTH));
		
		listImage = (ImageView) view.findViewById(R.id.list_img);
		calendarImage = (ImageView) view.findViewById(R.id.calendar_img);
		
		listImage.setOnClickListener(switchModeListener);
		calendarImage.setOnClickListener(switchModeListener);

		TeamProfile team = DashboardActivity.getActiveTeam();

		if (team == null)
			AppConfig.log(getClass().getSimpleName(), "team is null");
		else
			makeScheduleRequest(team.id);
    }
    
    /**
     * Used by both mode icons; it swaps the icon images, shows or hides the month spinner and
     * rebuilds the child in the new mode.
     */
    private View.OnClickListener switchModeListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.list_img:
				mode = Mode.LIST;
				listImage.setImageResource(R.drawable.list_active);
				calendarImage.setImageResource(R.drawable.calendar_inactive);
            	monthSpinner.setVisibility(View.INVISIBLE);
            	setFragment();

				break;

			case R.id.calendar_img:
				mode = Mode.CALENDAR;
				listImage.setImageResource(R.drawable.list_inactive);
				calendarImage.setImageResource(R.drawable.calendar_active);
            	monthSpinner.setVisibility(View.VISIBLE);
            	setFragment();

				break;

			default:
				AppConfig.log(TAG, "undefined view ID");
				break;
			}
		}
		
	};
	
	  /**
     * Handler for a players request.
     */
    private RequestInterface playersHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {

			// Row 0 is the team name and player i goes to row i + 1, so 3 players give a 4-entry
			// array.
			TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) resultData.getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
			
			final String[] p = new String[players.length + 1];
			// The active team is read again here without a null check.
			p[0] = DashboardActivity.getActiveTeam().teamName;
			
			for (int i = 1; i <= players.length; i++) {
				p[i] = players[i - 1].user.userName;
			}
			
			SpinnerFilterDropDownAdapter adapter = new SpinnerFilterDropDownAdapter(parentActivity, p);
			filterSpinner.setAdapter(adapter);
			// The spinner reports its initial position, so the team name becomes the first filter
			// and the first child is shown.
			filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					currentFilterString = p[position];
					setFragment();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			hideProgress();
		}

		@Override
		public void onFailed(long requestId, String errorMessage) {

			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};
	
	/**
	 * Both overrides inflate a fresh row on every call and ignore convertView, which is why 0 is
	 * passed as the resource to super.
	 */
	private class SpinnerFilterDropDownAdapter extends ArrayAdapter<String> {

		private String[] strings;
		private Activity activity;

		public SpinnerFilterDropDownAdapter(Activity act, String[] objects) {
			super(act, 0, objects);

			strings = objects;
			activity = act;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View row = activity.getLayoutInflater().inflate(R.layout.spinner_row_schedule_filter, parent, false);
			STTextView label = (STTextView) row.findViewById(R.id.filter_text);
			label.setText(strings[position]);
			label.setEdmondSansRegular();
			STTextView posLabel = (STTextView) row.findViewById(R.id.filter_pos);
			// Dropdown rows are numbered from 1, so the team-name row shows "1"; the closed view
			// hides this number.
			posLabel.setText("" + (position + 1));
			posLabel.setEdmondSansRegular();
			
			ImageView checkImage = (ImageView) row.findViewById(R.id.spinner_image);
			checkImage.setVisibility(View.GONE);
			return row;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = activity.getLayoutInflater().inflate(R.layout.spinner_row_schedule_filter, parent, false);
			STTextView label = (STTextView) row.findViewById(R.id.filter_text);
			STTextView posLabel = (STTextView) row.findViewById(R.id.filter_pos);
			posLabel.setVisibility(View.GONE);
			label.setText(strings[position]);
			label.setEdmondSansRegular();
			return row;
		}
	}

	/**
	 * Reloads the schedule and then the players for the new team, which rebuilds the filter
	 * spinner; team must not be null here.
	 */
	@Override
	public void onTeamChanged(TeamProfile team) {

		makeScheduleRequest(team.id);
	}
}
