/*
 * Shows one player's shot statistics and workout history on a single page. Once its view exists,
 * the fragment binds its labels and starts two network requests through ConnectionWrapper. Both
 * use the player name held in the static PlayersInfoFragment.currentPlayerName and the team id
 * from the fragment arguments. One response fills four points-and-percent labels and the daily
 * chart. The other rebuilds the workout rows and the completion summary. The views are bound
 * before the requests start because both handlers write to these fields.
 */
package com.quavitor.coach.ui.players.info;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayerOverviewShots;
import com.quavitor.coach.net.requests.GetWorkoutHistoryListRequest;
import com.quavitor.coach.profiles.PlayerOverviewShots;
import com.quavitor.coach.profiles.WorkoutUserHistory;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.STPlotView;
import com.quavitor.coach.ui.STTextView;

import java.util.Date;

/**
 * Creates no data itself: every value shown comes from the two request handlers below, and each
 * handler touches only its own views.
 */
public class PlayersOverviewFragment extends BaseFragment {
    
    private STPlotView plotView;
    private LinearLayout workoutsContainer;
    private STTextView dailyShotsLabel;
    private STTextView weeklyShotsLabel;
    private STTextView monthlyShotsLabel;
    private STTextView careerShotsLabel;
    private STTextView workoutsLabel;
    /**
     * Holds the latest shots response; it is replaced on each successful overview request.
     */
    private PlayerOverviewShots overviewShots;
    /**
     * Holds the latest history array. setWorkoutsList reads it, so it must be assigned before that
     * call.
     */
    private WorkoutUserHistory[] workoutHistory;
    
    /**
     * Handles the workout history response and sets the completion summary.
     */
    private RequestInterface workoutsHistoryHandler = new RequestInterface() {
        
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            // This is the only place the progress shown in onViewCreated is hidden, so the
            // indicator follows the history request, not the shots request.
            hideProgress();
            workoutHistory = (WorkoutUserHistory[]) resultData.getParcelableArray(GetWorkoutHistoryListRequest.RESULT_WORKOUT_USER_HISTORY);
            if (workoutHistory == null) {
                AppConfig.log(getClass().getName(), "workoutHistory is null");
            } else {
                setWorkoutsList();
                AppConfig.log(getClass().getName(), "workouts history size: " + workoutHistory.length);
                
                // Null entries count as incomplete but still count toward the total. For example,
                // 3 complete out of 4 entries gives 300 / 4 = 75, so the label reads "75% (3 of 4
                // completed)". Integer division truncates, so 2 of 3 gives 66.
                int completeCount = 0;
                for (WorkoutUserHistory wuh : workoutHistory) {
                    if (wuh != null && wuh.isComplete) {
                        completeCount++;
                    }
                }
                int percents = 0;
                // The guard covers an empty array, so no division by zero happens and the label
                // reads "0% (0 of 0 completed)".
                if (workoutHistory.length != 0) {
                    percents = (completeCount * 100) / workoutHistory.length;
                }
                workoutsLabel.setText(percents + "% (" + completeCount + " of " + workoutHistory.length + " completed)");
            }
        }
        
        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };
    
    /**
     * Handles the shots response and fills the daily, weekly, monthly and career labels and the
     * daily chart. The progress indicator is left untouched here.
     */
    private RequestInterface overviewShotsHandler = new RequestInterface() {
        
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            overviewShots = resultData.getParcelable(GetPlayerOverviewShots.RESULT_PLAYER_OVERVIEW_SHOTS);
            // The same pattern repeats for each period. percents is reset to 0 and only computed
            // when attemptCount is non-zero, so a period with no attempts shows "points | 0%".
            int percents = 0;
            
            if (overviewShots.today.attemptCount != 0) {
                percents = FormatUtils.formatPercents(overviewShots.today.makeCount, overviewShots.today.attemptCount);
            }
            dailyShotsLabel.setText(overviewShots.today.points + " | " + percents + "%");

            percents = 0;
            if (overviewShots.currentWeek.attemptCount != 0) {
                percents = FormatUtils.formatPercents(
                        overviewShots.currentWeek.makeCount,
                        overviewShots.currentWeek.attemptCount);
            }
            weeklyShotsLabel.setText(overviewShots.currentWeek.points + " | " + percents + "%");
            
            percents = 0;
            if (overviewShots.currentMonth.attemptCount != 0) {
                percents = FormatUtils.formatPercents(overviewShots.currentMonth.makeCount, overviewShots.currentMonth.attemptCount);
            }
            monthlyShotsLabel.setText(overviewShots.currentMonth.points + " | " + percents + "%");
            
            percents = 0;
            if (overviewShots.career.attemptCount != 0) {
                percents = FormatUtils.formatPercents(overviewShots.career.makeCount, overviewShots.career.attemptCount);
            }
            careerShotsLabel.setText(overviewShots.career.points + " | " + percents + "%");
            
            // The chart is set to daily periods, and the first daily entry's dateCompleted serves
            // as the chart's date argument.
            plotView.setup(STPlotView.PERIOD_TYPE_DAY, overviewShots.dailyShots, overviewShots.dailyShots[0].dateCompleted);
        }
        
        @Override
        public void onFailed(long requestId, String errorMessage) {
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };
    
    /**
     * The arguments bundle must carry PlayersInfoFragment.ARG_TEAM_ID, which onViewCreated reads.
     * Bundle.getInt returns 0 when the key is missing.
     */
    public static PlayersOverviewFragment newInstance(final Bundle arguments) {
        PlayersOverviewFragment pageFragment = new PlayersOverviewFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    
    /**
     * Rebuilds the list from scratch: removing all old rows first keeps repeated responses from
     * stacking duplicate rows. Each non-null entry gets one inflated row, and null entries add
     * nothing.
     */
    private void setWorkoutsList() {    
        workoutsContainer.removeAllViews();
        for (final WorkoutUserHistory wuh : workoutHistory) {            
            View rowItem = View.inflate(parentActivity, R.layout.list_item_workouts, null);
            if (wuh != null) {
                STTextView workoutName = (STTextView) (rowItem.findViewById(R.id.workout_name));
                workoutName.setText(wuh.name);
                workoutName.setEdmondSansRegular();
                STTextView workoutDate = (STTextView) (rowItem.findViewById(R.id.workout_date));
                // The same tsStart timestamp feeds two views: a weekday-and-date string and a
                // 12-hour clock time.
                workoutDate.setText(FormatUtils.formatDate(new Date(wuh.tsStart),
                        "EEEE, MMMM dd"));
                workoutDate.setEdmondSansRegular();
                STTextView workoutTime = (STTextView) (rowItem.findViewById(R.id.workout_time));
                workoutTime.setText(FormatUtils.formatDate(new Date(wuh.tsStart), "hh:mm a"));
                workoutTime.setEdmondSansRegular();
                STTextView workoutStat = (STTextView) (rowItem.findViewById(R.id.workout_stat));
                int percents = FormatUtils.formatPercents(wuh.makeCount, wuh.attemptCount);
                workoutStat.setText(percents + "% | " + wuh.points + "PTS");
                workoutStat.setOswaldLight();
                final ImageView workoutStatus = (ImageView)(rowItem.findViewById(R.id.workout_status));
                // The status image has no size until layout. Waiting for the pre-draw pass makes
                // the measured width and height available to size the bitmap.
                ViewTreeObserver vto = workoutStatus.getViewTreeObserver();
                // Fill the status indicator once its size is known: green if completed, red otherwise
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the bitmap is built only once per
                        // row, not on every frame.
                        workoutStatus.getViewTreeObserver().removeOnPreDrawListener(this);
                        // A solid RGB_565 bitmap the size of the image is filled with dark green
                        // (0, 160, 0) for a completed workout, or dark red (160, 0, 0) otherwise.
                        final Bitmap bg = Bitmap.createBitmap(workoutStatus.getMeasuredWidth(), 
                                workoutStatus.getMeasuredHeight(), Bitmap.Config.RGB_565);
                        if (wuh.isComplete) {
                            bg.eraseColor(Color.rgb(0, 160, 0));
                        } else {
                            bg.eraseColor(Color.rgb(160, 0, 0));
                        }
                        workoutStatus.setImageBitmap(bg);
                        // Returning true lets the current frame draw as planned.
                        return true;
                    }
                });
                workoutsContainer.addView(rowItem);
            }
        }
    }
    
    /**
     * Binds every view and sets fonts before any request starts, because the handlers assume the
     * label fields are non-null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        plotView = (STPlotView) view.findViewById(R.id.stat_chart_view);
        workoutsContainer = (LinearLayout) view.findViewById(R.id.workouts_container);
        dailyShotsLabel = (STTextView) view.findViewById(R.id.daily_shots_label);
        weeklyShotsLabel = (STTextView) view.findViewById(R.id.weekly_shots_label);
        monthlyShotsLabel = (STTextView) view.findViewById(R.id.monthly_shots_label);
        careerShotsLabel = (STTextView) view.findViewById(R.id.career_shots_label);
        // The four period labels use the light font, while the static captions below use the
        // regular one.
        dailyShotsLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        weeklyShotsLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        monthlyShotsLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        careerShotsLabel.setTypeface(getResources().getString(R.string.font_oswald_light));
        
        workoutsLabel = (STTextView) view.findViewById(R.id.workouts_lbl);
        workoutsLabel.setEdmondSansRegular();

        final STTextView dailyShotsText = (STTextView) view.findViewById(R.id.daily_shots_text);
        final STTextView weeklyShotsText = (STTextView) view.findViewById(R.id.weekly_shots_text);
        final STTextView monthlyShotsText = (STTextView) view.findViewById(R.id.monthly_shots_text);
        final STTextView careerShotsText = (STTextView) view.findViewById(R.id.career_shots_text);
        final STTextView shotsLabel = (STTextView) view.findViewById(R.id.shots_lbl);
        final STTextView shotAttemptsLabel = (STTextView) view.findViewById(R.id.shot_attempts_lbl);
        final STTextView attemptsLabel = (STTextView) view.findViewById(R.id.attempts_lbl);
        final STTextView madeLabel = (STTextView) view.findViewById(R.id.made_lbl);
        final STTextView workoutsText = (STTextView) view.findViewById(R.id.workouts_text);
        dailyShotsText.setEdmondSansRegular();
        weeklyShotsText.setEdmondSansRegular();
        monthlyShotsText.setEdmondSansRegular();
        careerShotsText.setEdmondSansRegular();
        shotsLabel.setEdmondSansRegular();
        shotAttemptsLabel.setEdmondSansRegular();
        attemptsLabel.setEdmondSansRegular();
        madeLabel.setEdmondSansRegular();
        workoutsText.setEdmondSansRegular();
        
        // The same team id and player name go to both requests, so the two halves of the page
        // describe the same player and team.
        final int teamId = getArguments().getInt(PlayersInfoFragment.ARG_TEAM_ID);
        
        // Both requests are started back to back and run without waiting for each other. Their
        // handlers may complete in either order.
        showProgress();
        new ConnectionWrapper(overviewShotsHandler,
                GetPlayerOverviewShots.class,
                GetPlayerOverviewShots.createArguments(PlayersInfoFragment.currentPlayerName,
                        teamId)).execute(parentActivity);
        
        new ConnectionWrapper(workoutsHistoryHandler, GetWorkoutHistoryListRequest.class,
                GetWorkoutHistoryListRequest.createArguments(PlayersInfoFragment.currentPlayerName, teamId)).execute(parentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the returned view is what the fragment
        // framework attaches to the container.
        return inflater.inflate(R.layout.fragment_players_overview, null);
    }
    
}
