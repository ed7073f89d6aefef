/*
 * Shows one player's shooting statistics for a chosen period, as make-percentage wheels,
 * make/attempt counts, a time plot and a court map of shot locations. The period spinner and the
 * next/previous arrows change plotType and plotStartDate, and each change sends a
 * GetPlayerStatistics request through ConnectionWrapper. The result comes back in
 * statisticsHandler, which fills the wheels, labels, plot and map. The two switch buttons only
 * toggle which of the plot or the court map is visible; they send no request.
 */
package com.quavitor.coach.ui.players.info;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayerStatistics;
import com.quavitor.coach.profiles.PlayerPerformance;
import com.quavitor.coach.profiles.PlayerStatisticsDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ProgressWheel;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STPlotView;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.ShotResultsLocationsView;
import com.quavitor.coach.ui.SpinnerDropDownAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayersStatisticsFragment extends BaseFragment {

	/**
	 * Receives the result of each request started by createPlot. Both callbacks hide the progress
	 * wheel shown there, so every request that reaches either callback balances one showProgress
	 * call.
	 */
	private RequestInterface statisticsHandler = new RequestInterface() {

		/**
		 * Process successfully finished request and pass the returned data to
		 * UI component to be shown on screen.
		 * 
		 * @param requestId
		 *            ID of processed request.
		 * @param resultData
		 *            returned data of finished request.
		 */
		@Override
		public void onSucceeded(final long requestId, final Bundle resultData) {
			hideProgress();
			
			// The result bundle is read under this key only; if it is absent or null, nothing on
			// screen changes beyond hiding the progress.
			PlayerStatisticsDetail psd = (PlayerStatisticsDetail) resultData.getParcelable("RESULT_PLAYER_STATISTICS");
			
			if (psd != null) {
				PlayerPerformance perf = psd.playerPerformance;
				if (perf != null) {
					// Each percentage stays 0 when its attempt count is 0, so a player with no
					// attempts shows 0 and formatPercents is never given a zero divisor.
					int fgMakePercent = 0;
					if (perf.fieldGoalAttemptCount != 0) {
						fgMakePercent = FormatUtils
								.formatPercents(
										perf.fieldGoalMakeCount,
										perf.fieldGoalAttemptCount);
					} 
					int ftMakePercent = 0;
					if (perf.freeThrowAttemptCount != 0) {
						ftMakePercent = FormatUtils
								.formatPercents(
										perf.freeThrowMakeCount,
										perf.freeThrowAttemptCount);
					}
					int tpMakePercent = 0;
					if (perf.threePointAttemptCount != 0) {
						tpMakePercent = FormatUtils
								.formatPercents(
										perf.threePointMakeCount,
										perf.threePointAttemptCount);
					}
					
					// progress wheels take degrees, percents are scaled to 360
					goalProgress.setProgress((int) (fgMakePercent * 3.6f));
					goalProgress.setText(String.valueOf(fgMakePercent), true);
					
					freeThrowProgress.setProgress((int) (ftMakePercent * 3.6f));
					freeThrowProgress.setText(String.valueOf(ftMakePercent), true);
					
					threePointProgress.setProgress((int) (tpMakePercent * 3.6f));
					threePointProgress.setText(String.valueOf(tpMakePercent), true);
					
					// Raw counts are shown as made/attempted, for example 7/15, even when the
					// percentage above was left at 0.
					goalLabel.setText(perf.fieldGoalMakeCount + "/" + perf.fieldGoalAttemptCount);
					freeThrowLabel.setText(perf.freeThrowMakeCount + "/" + perf.freeThrowAttemptCount);
					threePointLabel.setText(perf.threePointMakeCount + "/" + perf.threePointAttemptCount);
				}
				
				// Both views are reset before the new data is applied, so a result that lacks shot
				// attempts or a location summary leaves them empty rather than showing the
				// previous period.
				plotView.clear();
				shotResultsLocationsView.setLocations(null, false);
				
				if (psd.shotAttempts != null) {
					// The plot gets the type and start date held when this result arrives, not
					// necessarily those that were sent with the request.
					plotView.setup(plotType, psd.shotAttempts, plotStartDate);
				}
				
				if (psd.shotLocationSummary != null) {
					shotResultsLocationsView.setLocations(psd.shotLocationSummary, false);
				}
			} 
		}

		/**
		 * Process request that was finished with errors. Show error message on
		 * screen.
		 * 
		 * @param requestId
		 *            ID of processed request.
		 * @param errorMessage
		 *            error message received during request operation.
		 */
		@Override
		public void onFailed(final long requestId, final String errorMessage) {
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
		
	};
	
	
    /**
     * View references below are assigned in onViewCreated and are null before it runs; the handler
     * and listeners use them without checks.
     */
    private ProgressWheel goalProgress;
    private ProgressWheel freeThrowProgress;
    private ProgressWheel threePointProgress;
	private STTextView goalLabel;
	private STTextView freeThrowLabel;
	private STTextView threePointLabel;
    
    private View typeHintContainer;
    private View chartKeyContainer;
    
    private STPlotView plotView;
    private ShotResultsLocationsView shotResultsLocationsView;
    
    private ImageView shotResultsBackground;
    
	private STTextView periodLabel;
    private STButton statisticsSwitch;
    private STButton shotChartSwitch;
    
    /**
     * Team id read from the fragment arguments and sent with every statistics request.
     */
    private int teamId;
    
    /**
     * Period type of the last request sent; it starts at the int default 0 until the spinner or
     * createPlot sets it.
     */
    private int plotType;
    /**
     * Start of the period being shown; it starts at the current time and is moved by shiftDate and
     * aligned by setPeriodLabel.
     */
    private Date plotStartDate = new Date();
    
    /**
     * Date pattern used only in the log lines of setPeriodLabel.
     */
    private String debugPattern = "dd-MM-yyyy HH:mm";
    
    /**
     * Shared by both switch buttons: both backgrounds are first reset to the plain border, then
     * only the clicked button is highlighted and its set of views made visible. The plot with its
     * type hint and the court map with its background and key are never visible together.
     */
    private View.OnClickListener switchPlotListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			statisticsSwitch.setBackgroundResource(R.drawable.field_border);
			shotChartSwitch.setBackgroundResource(R.drawable.field_border);
			
			switch (v.getId()) {
			case R.id.statistics_button:
				shotResultsLocationsView.setVisibility(View.INVISIBLE);
				shotResultsBackground.setVisibility(View.INVISIBLE);
				plotView.setVisibility(View.VISIBLE);
				typeHintContainer.setVisibility(View.VISIBLE);
				chartKeyContainer.setVisibility(View.INVISIBLE);
				statisticsSwitch.setBackgroundResource(R.drawable.orange_btn_selector);
				break;
				
			case R.id.shot_chart_button:
				shotResultsLocationsView.setVisibility(View.VISIBLE);
				shotResultsBackground.setVisibility(View.VISIBLE);
				plotView.setVisibility(View.INVISIBLE);
				typeHintContainer.setVisibility(View.INVISIBLE);
				chartKeyContainer.setVisibility(View.VISIBLE);
				shotChartSwitch.setBackgroundResource(R.drawable.orange_btn_selector);
				break;
				
			default:
				AppConfig.log(getClass().getName(), "undefined view ID");
				break;
			}
		}
	};
	
    /**
     * Create new instance of fragment with passed arguments.
     * 
     * @return new instance.
     * @param arguments
     *            arguments,to be set as fragments arguments
     */
    public static PlayersStatisticsFragment newInstance(final Bundle arguments) {
        // The arguments must contain PlayersInfoFragment.ARG_TEAM_ID, because onViewCreated reads
        // it with no fallback.
        PlayersStatisticsFragment pageFragment = new PlayersStatisticsFragment();

        pageFragment.setArguments(arguments);

        return pageFragment;
    }

    /**
     * The type is 0 for year, 1 for month or 2 for week, matching the spinner position. plotType
     * is stored only after the request is sent, and the shift callers read it straight afterwards for
     * setPeriodLabel.
     */
    private void createPlot(final int type) {
    	// The progress wheel is hidden again by either callback of statisticsHandler.
    	showProgress();
    	
    	ConnectionWrapper cw = new ConnectionWrapper(
    			statisticsHandler, GetPlayerStatistics.class, 
    			GetPlayerStatistics.createArguments(PlayersInfoFragment.currentPlayerName, teamId, type, plotStartDate));
    	cw.execute(parentActivity);
    	
    	plotType = type;
    }
    
    /**
     * Format and set current period label of plot.
     * 
     * @param type period type
     */
    private void setPeriodLabel(final int type) {
    	// Uses the default-locale calendar, so the first day of the week in the WEEK case follows
    	// the device locale.
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(plotStartDate);
    	
    	String dateFrom = "";
    	String dateTo = "";
    	
    	// Types other than the three handled leave the label and plotStartDate unchanged.
    	switch (type) {
    	case STPlotView.PERIOD_TYPE_YEAR:
    		// The year case only formats the label and does not move plotStartDate.
    		dateFrom = FormatUtils.formatDate(plotStartDate, "yyyy");
    		periodLabel.setText(dateFrom);
    		break;
    		
    	case STPlotView.PERIOD_TYPE_MONTH:
    		// Aligns plotStartDate to the first day of its month at hour 0; minutes and seconds
    		// are left as they were.
    		calendar.set(Calendar.HOUR_OF_DAY, 0);
    		calendar.set(Calendar.DAY_OF_MONTH, 1);
    		
    		plotStartDate = calendar.getTime();
    		
    		AppConfig.log(getClass().getSimpleName(), "PERIOD_TYPE_MONTH, plotStartDate: " + FormatUtils.formatDate(plotStartDate, debugPattern));
    		
    		dateFrom = FormatUtils.formatDate(plotStartDate, "MMM yyyy");
    		periodLabel.setText(dateFrom);
    		break; 
    		
    	case STPlotView.PERIOD_TYPE_WEEK:
    		calendar.set(Calendar.HOUR_OF_DAY, 0);
    		// Moves back or forward within the same calendar week to its first day, and this
    		// aligned date becomes plotStartDate.
    		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
    		
    		plotStartDate = calendar.getTime();
    		dateFrom = FormatUtils.formatDate(plotStartDate, "MMM dd");
    		
    		AppConfig.log(getClass().getSimpleName(), "PERIOD_TYPE_WEEK, plotStartDate: " + FormatUtils.formatDate(plotStartDate, debugPattern));
    		
    		// Adding one week and then taking away one day gives the last day of the same week; a
    		// week starting on day d ends on day d + 6, and the end label also shows the year.
    		calendar.add(Calendar.WEEK_OF_MONTH, 1);
    		calendar.add(Calendar.DAY_OF_WEEK, -1);
    		
    		dateTo = FormatUtils.formatDate(calendar.getTime(), "MMM dd, yyyy");
    		
    		periodLabel.setText(dateFrom + " - " + dateTo);
    		break;
    	}
    }
    
    /**
     * Shift current visible date to next period or previous.
     * 
     * @param hasNext if true - date shifts to the future, otherwise - to the past
     */
    private void shiftDate(final boolean hasNext) {
    	// This calendar uses Locale.US, while setPeriodLabel uses the default locale.
    	Calendar calendar = Calendar.getInstance(Locale.US);
    	calendar.setTime(plotStartDate);
    	
    	switch (plotType) {
    	// A year step keeps the day of the month but moves to January, so later year steps stay in
    	// January.
    	case STPlotView.PERIOD_TYPE_YEAR:
    		if (hasNext) {
    			calendar.add(Calendar.YEAR, 1);
    		} else {
    			calendar.add(Calendar.YEAR, -1);
    		}
    		
    		calendar.set(Calendar.MONTH, Calendar.JANUARY);
    		break;
    		
    	case STPlotView.PERIOD_TYPE_MONTH:
    		if (hasNext) {
    			// Calendar.add clamps the day, so moving one month on from the 31st lands on the
    			// last day of a shorter month.
    			calendar.add(Calendar.MONTH, 1);
    		} else {
    			calendar.add(Calendar.MONTH, -1);
    		}
    		break;
    		
    	case STPlotView.PERIOD_TYPE_WEEK:
    		if (hasNext) {
    			// Adding to WEEK_OF_MONTH moves the date by whole weeks of seven days and can
    			// cross month and year boundaries.
    			calendar.add(Calendar.WEEK_OF_MONTH, 1);
    		} else {
    			calendar.add(Calendar.WEEK_OF_MONTH, -1);
    		}
    		break;
    	}
    	
    	plotStartDate = calendar.getTime();
    	// The new request is sent with the shifted date before the callers run setPeriodLabel,
    	// which may then realign plotStartDate.
    	createPlot(plotType);
    }
    
    /**
     * A basic method for initialization of UI components and data for the
     * fragment view.
     * 
     * @param view
     *            created view.
     * @param savedInstanceState
     *            previously created instance state
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // getArguments() is assumed non-null here, which holds when the fragment is created
        // through newInstance.
        teamId = getArguments().getInt(PlayersInfoFragment.ARG_TEAM_ID);
        
        goalProgress = (ProgressWheel) view.findViewById(R.id.progressBar_goal);
        freeThrowProgress = (ProgressWheel) view.findViewById(R.id.progressBar_throw);
        threePointProgress = (ProgressWheel) view.findViewById(R.id.progressBar_point);
        
        // The same font name string is applied to the three wheels and the three count labels.
        goalProgress.setTypeface(getResources().getString(R.string.font_oswald_light));
        freeThrowProgress.setTypeface(getResources().getString(R.string.font_oswald_light));
        threePointProgress.setTypeface(getResources().getString(R.string.font_oswald_light));
        
        goalLabel = (STTextView) view.findViewById(R.id.goal_lbl);
        freeThrowLabel = (STTextView) view.findViewById(R.id.throw_lbl);
        threePointLabel = (STTextView) view.findViewById(R.id.point_lbl);
        
        goalLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
		freeThrowLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
		threePointLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        
		Spinner periodField = (Spinner) view.findViewById(R.id.period_spinner);
		BaseAdapter periodAdapter = new SpinnerDropDownAdapter(parentActivity,
				getResources().getStringArray(R.array.period_type_array));
		periodField.setAdapter(periodAdapter);
		periodField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The spinner position is used as the period type, so the order of
				// period_type_array has to match the STPlotView period constants.
				setPeriodLabel(position);
				createPlot(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		ImageView periodNextButton = (ImageView) view.findViewById(R.id.period_next_button);
		periodNextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The arrows move the period relative to the current plotType and then refresh the
				// label for that type.
				shiftDate(true);
				setPeriodLabel(plotType);
			}
		});
		
		ImageView periodPrevButton = (ImageView) view.findViewById(R.id.period_prev_button);
		periodPrevButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				shiftDate(false);
				setPeriodLabel(plotType);
			}
		});
		
		periodLabel = (STTextView) view.findViewById(R.id.period_text);
		periodLabel.setEdmondSansRegular();
		
		// Shows the label for the initial plotType before any spinner selection or request.
		setPeriodLabel(plotType);
		
		statisticsSwitch = (STButton) view.findViewById(R.id.statistics_button);
		shotChartSwitch = (STButton) view.findViewById(R.id.shot_chart_button);
		
		statisticsSwitch.setOnClickListener(switchPlotListener);
		shotChartSwitch.setOnClickListener(switchPlotListener);
		
		statisticsSwitch.setEdmondSansRegular();
		shotChartSwitch.setEdmondSansRegular();
		
		typeHintContainer = view.findViewById(R.id.type_hint_container);
		chartKeyContainer = view.findViewById(R.id.chart_key_container);
		
		STTextView shotsLabel = (STTextView) view.findViewById(R.id.shots_lbl);
		STTextView attemptsLabel = (STTextView) view.findViewById(R.id.attempts_lbl);
		STTextView madeLabel = (STTextView) view.findViewById(R.id.made_lbl);
		STTextView detailsLabel = (STTextView) view.findViewById(R.id.details_lbl);
		STTextView fieldGoalsLabel = (STTextView) view.findViewById(R.id.field_goals_lbl);
		STTextView freeThrowsLabel = (STTextView) view.findViewById(R.id.free_throws_lbl);
		STTextView threePointersLabel = (STTextView) view.findViewById(R.id.three_pointers_lbl);
		
		shotsLabel.setEdmondSansRegular();
		attemptsLabel.setEdmondSansRegular();
		madeLabel.setEdmondSansRegular();
		detailsLabel.setEdmondSansRegular();
		fieldGoalsLabel.setEdmondSansRegular();
		freeThrowsLabel.setEdmondSansRegular();
		threePointersLabel.setEdmondSansRegular();
		
		STTextView ballerText = (STTextView) view.findViewById(R.id.baller_key_lbl);
		STTextView semiproText = (STTextView) view.findViewById(R.id.semipro_key_lbl);
		STTextView rookieText = (STTextView) view.findViewById(R.id.rookie_key_lbl);
		
		ballerText.setEdmondSansRegular();
		semiproText.setEdmondSansRegular();
		rookieText.setEdmondSansRegular();
		
		shotResultsLocationsView = (ShotResultsLocationsView) view.findViewById(R.id.shots_court_map);
		shotResultsBackground = (ImageView) view.findViewById(R.id.court_map_bg);
		
		plotView = (STPlotView) view.findViewById(R.id.stat_chart_view);
    }
    
    /**
     * A basic method that manages creation of view of the fragment.
     * 
     * @param inflater
     *            instance of layout inflater.
     * @param container
     *            view container.
     * @param savedInstanceState
     *            previously created instance state.
     * @return return new view of fragment
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflating with a null parent ignores the root layout's own layout params; the annotation
        // silences the lint warning about this.
        return inflater.inflate(R.layout.fragment_players_statistics, null);
    }
}
