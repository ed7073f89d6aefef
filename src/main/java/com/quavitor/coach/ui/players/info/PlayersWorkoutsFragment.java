/*
 * Shows one player's workout history for a team, with a detail panel for the selected workout. On
 * view creation it requests the first 20 workouts (offset 0) for
 * PlayersInfoFragment.currentPlayerName, builds the list adapter and shows a completion
 * percentage. A completed workout can be selected in three ways: automatically as the first item
 * after loading, by tapping a row, or by switching the All/Missed/Complete filter. Selecting one
 * clears the panel and fires two independent requests, one for totals (shot ratio, court time,
 * points) and one for shot performance (high/average/low scores and the court map). Each response
 * fills only its own labels, so they may arrive in either order. The full history, the highlighted
 * row index and the current adapter are shared between the response handlers, the row click
 * listener and the filter listener.
 */
package com.quavitor.coach.ui.players.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetFullWorkoutList;
import com.quavitor.coach.net.requests.GetWorkoutDetailRequest;
import com.quavitor.coach.net.requests.GetWorkoutShotPerformanceRequest;
import com.quavitor.coach.profiles.Workout;
import com.quavitor.coach.profiles.WorkoutShotPerformance;
import com.quavitor.coach.profiles.WorkoutUserHistory;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.ProgressWheel;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.SmallShotResultsLocationsView;

import java.util.ArrayList;
import java.util.Date;

public class PlayersWorkoutsFragment extends BaseFragment
{
    private STTextView switchLabelAll;
    private STTextView switchLabelMissed;
    private STTextView switchLabelComplete;
    private STTextView workoutsLabel;
    private STTextView shotsMadeLabel;
    private STTextView pointsLabel;
    private STTextView courtTimeLabel;
    private STTextView highScoreLabel;
    private STTextView averageLabel;
    private STTextView lowScoreLabel;
    private STTextView highScoreDateLabel;
    private STTextView averageDateLabel;
    private STTextView lowScoreDateLabel;
    private ProgressWheel infoProgress;
    private SmallShotResultsLocationsView shotResultsLocationsView;
    private ListView workoutsList;
    /**
     * Index of the highlighted row within the array of the current, possibly filtered, adapter; it
     * starts at 0 so the first row is highlighted after loading.
     */
    private int listPosition;

    /**
     * Replaced with a new instance after every history load and every filter click.
     */
    private WorkoutsListAdapter workoutsListAdapter;
    /**
     * The full, unfiltered history from the server; every filter is rebuilt from this array, so
     * switching filters never narrows an already filtered list.
     */
    private WorkoutUserHistory[] workoutHistory;
    /**
     * Read from the arguments in onCreateView and reused by each detail request.
     */
    private int teamId;

    /**
     * The arguments must hold PlayersInfoFragment.ARG_TEAM_ID; if it is absent, Bundle.getInt
     * returns 0 and requests go out with team 0.
     */
    public static PlayersWorkoutsFragment newInstance(Bundle arguments)
    {
        PlayersWorkoutsFragment pageFragment = new PlayersWorkoutsFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Puts the detail panel back to zero and blank text and passes null locations to the court
     * map. It is called before each new detail load, so values from a previously selected workout
     * never remain on screen while the new responses are pending.
     */
    private void resetWorkoutInfoUI()
    {
        infoProgress.setProgress(0);
        infoProgress.setText("0", true);
        shotsMadeLabel.setText("0/0");
        courtTimeLabel.setText("00:00:00");
        pointsLabel.setText("0");
        String empty = "";
        highScoreLabel.setText(empty);
        averageLabel.setText(empty);
        lowScoreLabel.setText(empty);
        highScoreDateLabel.setText(empty);
        averageDateLabel.setText(empty);
        lowScoreDateLabel.setText(empty);
        shotResultsLocationsView.setLocations(null, false);
        shotResultsLocationsView.invalidate();
    }
    
    /**
     * Shows the progress indicator once and then starts both detail requests for the given workout
     * id; a null workout does nothing.
     */
    private void getWorkoutInfo(WorkoutUserHistory wuh)
    {
        if(wuh != null)
        {
            showProgress();
            // Get workout info
            new ConnectionWrapper(workoutDetailsHandler, GetWorkoutDetailRequest.class, GetWorkoutDetailRequest.createArguments(teamId,  PlayersInfoFragment.currentPlayerName, wuh.id)).execute(parentActivity);
            // Get shot performance
            new ConnectionWrapper(workoutShotPerformanceHandler, GetWorkoutShotPerformanceRequest.class, GetWorkoutShotPerformanceRequest.createArguments(teamId,  PlayersInfoFragment.currentPlayerName, wuh.id)).execute(parentActivity);
        }
    }
    
    @SuppressLint("InflateParams") @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null root drops any layout params set on the layout's root element,
        // which is why the InflateParams lint warning is suppressed above.
        View view = inflater.inflate(R.layout.fragment_players_workouts, null);
        teamId = getArguments().getInt(PlayersInfoFragment.ARG_TEAM_ID);
        workoutsList = (ListView) view.findViewById(R.id.workouts_list);
        workoutsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The item comes from the adapter currently set on the list, so after a filter the
                // position indexes the filtered array, not workoutHistory.
                WorkoutUserHistory wuh = (WorkoutUserHistory)workoutsList.getAdapter().getItem(position);
                // Only completed workouts have details to fetch; incomplete ones just clear the
                // panel.
                if(wuh.isComplete == true) {
                    resetWorkoutInfoUI();
                    getWorkoutInfo(wuh);
                }
                else resetWorkoutInfoUI();
                listPosition = position;
                // Invalidating makes every visible row redraw, so the highlight moves from the old
                // row to the new listPosition.
                workoutsListAdapter.notifyDataSetInvalidated();
            }
        });
        switchLabelAll = (STTextView) view.findViewById(R.id.switch_all);
        switchLabelMissed = (STTextView) view.findViewById(R.id.switch_missed);
        switchLabelComplete = (STTextView) view.findViewById(R.id.switch_complete);
        // All three filter labels share one listener, which tells them apart by view id.
        switchLabelAll.setOnClickListener(switchListener);
        switchLabelMissed.setOnClickListener(switchListener);
        switchLabelComplete.setOnClickListener(switchListener);
        switchLabelAll.setEdmondSansRegular();
        switchLabelMissed.setEdmondSansRegular();
        switchLabelComplete.setEdmondSansRegular();
        workoutsLabel = (STTextView) view.findViewById(R.id.completed_lbl);
        workoutsLabel.setEdmondSansRegular();
        
        infoProgress = (ProgressWheel) view.findViewById(R.id.progressbar_workout);
        infoProgress.setOswaldLight();
        shotsMadeLabel = (STTextView) view.findViewById(R.id.shots_text);
        pointsLabel = (STTextView) view.findViewById(R.id.points_text);
        courtTimeLabel = (STTextView) view.findViewById(R.id.court_time_text);
        shotsMadeLabel.setOswaldLight();
        pointsLabel.setOswaldLight();
        courtTimeLabel.setOswaldLight();
        STTextView shotsMadeText = (STTextView) view.findViewById(R.id.shots_lbl);
        STTextView pointsText = (STTextView) view.findViewById(R.id.points_lbl);
        STTextView courtTimeText = (STTextView) view.findViewById(R.id.court_time_lbl);
        shotsMadeText.setEdmondSansRegular();
        pointsText.setEdmondSansRegular();
        courtTimeText.setEdmondSansRegular();
        shotResultsLocationsView = (SmallShotResultsLocationsView) view.findViewById(R.id.shots_court_map);
        highScoreLabel = (STTextView) view.findViewById(R.id.high_score_pts);
        averageLabel = (STTextView) view.findViewById(R.id.average_pts);
        lowScoreLabel = (STTextView) view.findViewById(R.id.low_score_pts);
        highScoreLabel.setOswaldLight();
        averageLabel.setOswaldLight();
        lowScoreLabel.setOswaldLight();
        STTextView highScoreText = (STTextView) view.findViewById(R.id.high_score_lbl);
        STTextView averageText = (STTextView) view.findViewById(R.id.average_lbl);
        STTextView lowScoreText = (STTextView) view.findViewById(R.id.low_score_lbl);
        highScoreText.setEdmondSansRegular();
        averageText.setEdmondSansRegular();
        lowScoreText.setEdmondSansRegular();
        highScoreDateLabel = (STTextView) view.findViewById(R.id.high_score_text);
        averageDateLabel = (STTextView) view.findViewById(R.id.average_text);
        lowScoreDateLabel = (STTextView) view.findViewById(R.id.low_score_text);
        highScoreDateLabel.setEdmondSansRegular();
        averageDateLabel.setEdmondSansRegular();
        lowScoreDateLabel.setEdmondSansRegular();
        // This local shadows the workoutsLabel field: it styles the section heading
        // (workouts_lbl), while the field (completed_lbl) receives the completion text.
        STTextView workoutsLabel = (STTextView) view.findViewById(R.id.workouts_lbl);
        STTextView shotChartLabel = (STTextView) view.findViewById(R.id.shot_chart_lbl);
        STTextView historyLabel = (STTextView) view.findViewById(R.id.history_lbl);
        shotChartLabel.setEdmondSansRegular();
        historyLabel.setEdmondSansRegular();
        workoutsLabel.setEdmondSansRegular();
        STTextView ballerText = (STTextView)view.findViewById(R.id.baller_key_lbl);
        STTextView semiproText = (STTextView) view.findViewById(R.id.semipro_key_lbl);
        STTextView rookieText = (STTextView) view.findViewById(R.id.rookie_key_lbl);
        ballerText.setEdmondSansRegular();
        semiproText.setEdmondSansRegular();
        rookieText.setEdmondSansRegular();
        
        // Reset Workout info UI
        resetWorkoutInfoUI();
        
        // Get workouts history
        showProgress();
        int offset = 0;
        // Only the first page is requested: 20 items starting at offset 0.
        new ConnectionWrapper(workoutsListHandler, GetFullWorkoutList.class, GetFullWorkoutList.createArguments(PlayersInfoFragment.currentPlayerName, teamId, 20, offset)).execute(parentActivity);
        return view;
    }

    /**
     * Runs when the history request finishes. It stores the full list, shows the completion ratio,
     * builds the adapter and loads details for the first workout if that one is complete.
     */
    private RequestInterface workoutsListHandler = new RequestInterface() 
    {
        @Override
        public void onSucceeded(long requestId, Bundle resultData)
        {
            hideProgress();
            workoutHistory = (WorkoutUserHistory[]) resultData.getParcelableArray(GetFullWorkoutList.RESULT_LIST);
            // Shows specified workout info
            if (workoutHistory != null)
            {
                AppConfig.log(getClass().getName(), "workouts history size: " + workoutHistory.length);
                int completedCount = 0;
                // The completion ratio uses integer division, so 2 of 3 completed shows 66%, not
                // 67%; an empty list is guarded and shows 0%.
                for(WorkoutUserHistory wuh : workoutHistory) if(wuh.isComplete) completedCount++;
                int percents = workoutHistory.length != 0 ? completedCount * 100 / workoutHistory.length : 0;
                workoutsLabel.setText(percents + "% (" + completedCount + " of " + workoutHistory.length + " completed)");
                // Row 0 is already highlighted because listPosition starts at 0, so its details
                // are fetched without a tap, but only when it is complete.
                if(workoutHistory.length > 0) if(workoutHistory[0].isComplete) getWorkoutInfo(workoutHistory[0]);
                workoutsListAdapter = new WorkoutsListAdapter(parentActivity, workoutHistory);
                workoutsList.setAdapter(workoutsListAdapter);
                workoutsListAdapter.notifyDataSetChanged();
            }
            else AppConfig.log(getClass().getName(), "workouts history is null");
        }

        @Override
        public void onFailed(long requestId, String errorMessage)
        {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };
    
    /**
     * Fills the high, average and low score rows and the court map from the shot performance
     * response.
     */
    private RequestInterface workoutShotPerformanceHandler = new RequestInterface() 
    {        
        @Override
        public void onSucceeded(long requestId, Bundle resultData)
        {
            hideProgress();
            WorkoutShotPerformance wsp = (WorkoutShotPerformance) resultData.getParcelable(GetWorkoutShotPerformanceRequest.RESULT_PERFORMANCE);
            // Math.round rounds half up, so a shootingPercentage of 47.5 with 22 points shows as
            // "48% | 22PTS".
            highScoreLabel.setText(Math.round(wsp.highScore.shootingPercentage) + "% | " +wsp.highScore.points + "PTS");
            averageLabel.setText(Math.round(wsp.average.shootingPercentage) + "% | " + wsp.average.points + "PTS");
            lowScoreLabel.setText(Math.round(wsp.lowScore.shootingPercentage) + "% | " + wsp.lowScore.points + "PTS");
            // Full month name, two-digit day, four-digit year.
            String datePattern = "MMMM dd, yyyy";
            highScoreDateLabel.setText(FormatUtils.formatDate(wsp.highScore.dateOccurred, datePattern));
            lowScoreDateLabel.setText(FormatUtils.formatDate(wsp.lowScore.dateOccurred, datePattern));
            shotResultsLocationsView.setLocations(wsp.shotLocationSummary, false);
            shotResultsLocationsView.invalidate();
        }
        
        @Override
        public void onFailed(long requestId, String errorMessage)
        {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    /**
     * Fills the progress wheel, shot ratio, court time and points from the workout detail
     * response.
     */
    private RequestInterface workoutDetailsHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData)
        {
            hideProgress();
            Workout workoutDetails = (Workout) resultData.getParcelable(GetWorkoutDetailRequest.RESULT_WORKOUT_DETAILS);
            // Free throws and field goals are summed for both makes and attempts before the
            // percentage is derived.
            int progress = FormatUtils.formatPercents(workoutDetails.freethrowMakes + workoutDetails.fieldgoalMakes, workoutDetails.freethrowAttempts + workoutDetails.fieldgoalAttempts);
            // The percentage is scaled by 3.6, so 50 percent becomes 180 and 100 percent becomes
            // 360.
            infoProgress.setProgress((int) (progress * 3.6f));
            infoProgress.setText(String.valueOf(progress), true);
            // The left-to-right + adds the two make counts as ints before the "/" turns the
            // expression into text, while the parentheses keep the attempt counts adding too: 3
            // and 7 makes over 8 and 10 attempts shows "10/18", not "37/810".
            shotsMadeLabel.setText(workoutDetails.freethrowMakes + workoutDetails.fieldgoalMakes + "/" + (workoutDetails.freethrowAttempts + workoutDetails.fieldgoalAttempts));
            courtTimeLabel.setText(FormatUtils.formatDuration(workoutDetails.courtTime));
            pointsLabel.setText(""+workoutDetails.points);
        }
        
        @Override
        public void onFailed(long requestId, String errorMessage)
        {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };
    
    /**
     * Backs the list with a fixed array; filtering replaces the whole adapter instead of changing
     * this array.
     */
    private class WorkoutsListAdapter extends BaseAdapter
    {
        public WorkoutsListAdapter(Context context, WorkoutUserHistory[] data)
        {
            this.data = data;
        }

        // The data array.
        private WorkoutUserHistory[] data;

        @Override
        public int getCount()
        {
            // A null array is treated as an empty list.
            return data != null ? data.length : 0;
        }

        @Override
        public Object getItem(int pos)
        {
            // There is no bounds check; it relies on callers passing positions below getCount().
            return data[pos];
        }

        @Override
        public long getItemId(int pos)
        {
            // The id is just the position, so ids are not stable across filter changes.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup)
        {
            View view;
            // New rows are inflated once and cache their child views in a ViewHolder tag; recycled
            // rows reuse that tag at the getTag call below.
            if (convertView == null)
            {
                view = View.inflate(parentActivity, R.layout.list_item_workouts, null);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.workoutName = (STTextView) view.findViewById(R.id.workout_name);
                viewHolder.workoutDate = (STTextView) view.findViewById(R.id.workout_date);
                viewHolder.workoutTime = (STTextView) view.findViewById(R.id.workout_time);
                viewHolder.workoutStat = (STTextView) view.findViewById(R.id.workout_stat);
                viewHolder.workoutStatus = (ImageView) view.findViewById(R.id.workout_status);
                view.setTag(viewHolder);
            }
            else
            {
                view = convertView;
            }

            // Changing background color of selected item
            if (listPosition == pos) view.setBackgroundResource(R.color.subnav_bar_bg_color);
            else view.setBackgroundResource(R.color.transparent2);
            final ViewHolder holder = (ViewHolder) view.getTag();
            final WorkoutUserHistory wuh = (WorkoutUserHistory) getItem(pos);
            if (wuh != null)
            {
                holder.workoutName.setText(wuh.name);
                holder.workoutName.setEdmondSansRegular();
                // tsStart is passed to Date(long), so it is taken as epoch milliseconds.
                Date startDate = new Date(wuh.tsStart);
                String dateText = FormatUtils.formatDate(startDate, "EEEE, MMMM d ");
                holder.workoutDate.setText(dateText);
                holder.workoutDate.setEdmondSansRegular();
                AppConfig.log(this.getClass().getSimpleName(), dateText);
                holder.workoutTime.setText(FormatUtils.formatDate(startDate, "hh:mm a"));
                holder.workoutTime.setEdmondSansRegular();
                // The row shows make count over attempt count for that workout, as a percentage.
                int percents = FormatUtils.formatPercents(wuh.makeCount, wuh.attemptCount);
                holder.workoutStat.setText(percents + "%");
                holder.workoutStat.setOswaldLight();
                
                // Filling the status image green/red once its size is known
                ViewTreeObserver vto = holder.workoutStatus.getViewTreeObserver(); 
                // The status image has no measured size until layout has run, so the bitmap is
                // built just before the first draw, when its width and height are known.
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw()
                    {
                        // The listener removes itself first so it runs only once; a recycled row
                        // gets a new listener on every bind.
                        holder.workoutStatus.getViewTreeObserver().removeOnPreDrawListener(this);
                        Bitmap bg = Bitmap.createBitmap(holder.workoutStatus.getMeasuredWidth(), holder.workoutStatus.getMeasuredHeight(), Bitmap.Config.RGB_565);
                        // The bitmap is filled solid green for a completed workout and solid red
                        // otherwise.
                        if(wuh.isComplete == true) bg.eraseColor(Color.rgb(0, 160, 0));
                        else bg.eraseColor(Color.rgb(160, 0, 0));
                        holder.workoutStatus.setImageBitmap(bg);
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });
            }
            return view;
        }
    }

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder
    {
        protected STTextView workoutName;
        protected STTextView workoutDate;
        protected STTextView workoutTime;
        protected STTextView workoutStat;
        protected ImageView workoutStatus;
    }
    
    /**
     * Rebuilds the list from workoutHistory for the tapped filter, resets the highlight to row 0,
     * loads or clears the panel for the new first row, and updates the completion text.
     */
    private View.OnClickListener switchListener = new View.OnClickListener() {

        // Same selection rule as a row tap: fetch details for a completed workout, otherwise only
        // clear the panel.
        private void checkWorkout(WorkoutUserHistory wuh)
        {
            if(wuh != null)
            {
                if(wuh.isComplete == true)
                {
                    resetWorkoutInfoUI();
                    getWorkoutInfo(wuh);
                }
                else resetWorkoutInfoUI();
            }
        }
        @Override
        public void onClick(View v)
        {
            // All three labels lose their background before the tapped one is highlighted, so only
            // one filter ever appears active.
            switchLabelAll.setBackgroundResource(0);
            switchLabelMissed.setBackgroundResource(0);
            switchLabelComplete.setBackgroundResource(0);
            int completedCount = 0;
            ArrayList<WorkoutUserHistory> filteredHistory =  new ArrayList<WorkoutUserHistory>();
            
            switch (v.getId())
            {
            case R.id.switch_all:
                switchLabelAll.setBackgroundColor(getResources().getColor(R.color.field_active_color));
                if(workoutHistory != null)
                {
                    // Counting while copying gives the ratio directly: 5 workouts with 2 complete
                    // shows "40% (2 of 5 completed)".
                    for(WorkoutUserHistory wuh : workoutHistory) {filteredHistory.add(wuh); if(wuh.isComplete) completedCount++;}
                }
                listPosition = 0;
                if(filteredHistory.size() > 0) checkWorkout(filteredHistory.get(0));
                else resetWorkoutInfoUI();
                break;
                
            case R.id.switch_missed:
                switchLabelMissed.setBackgroundColor(getResources().getColor(R.color.field_active_color));
                if(workoutHistory != null)
                {
                    // completedCount is left at 0 here, so this view always reads 0% of the number
                    // of incomplete workouts.
                    for(WorkoutUserHistory wuh : workoutHistory) {if(wuh.isComplete == false) filteredHistory.add(wuh);}
                }
                listPosition = 0;
                if(filteredHistory.size() > 0) checkWorkout(filteredHistory.get(0));
                else resetWorkoutInfoUI();
                break;
                
            case R.id.switch_complete:
                switchLabelComplete.setBackgroundColor(getResources().getColor(R.color.field_active_color));
                if(workoutHistory != null)
                {
                    for(WorkoutUserHistory wuh : workoutHistory) {if(wuh.isComplete == true) filteredHistory.add(wuh);}
                    // Every item is complete, so the label reads 100% whenever the list is not
                    // empty.
                    completedCount = filteredHistory.size();
                    // In this branch the highlight and panel change only once the history has
                    // loaded; with no history they stay as they were.
                    listPosition = 0;
                    if(filteredHistory.size() > 0) checkWorkout(filteredHistory.get(0));
                    else resetWorkoutInfoUI();
                }
                break;
                
            default:
                // An unknown id leaves filteredHistory empty, so the code below shows "0% (0 of 0
                // completed)" and an empty list.
                AppConfig.log(getClass().getName(), "undefined view ID");
                break;
            }
            int percents = filteredHistory.size() != 0 ? completedCount * 100 / filteredHistory.size() : 0;
            workoutsLabel.setText(percents + "% (" + completedCount + " of " + filteredHistory.size() + " completed)");
            // A fresh adapter over the filtered array becomes the list's adapter, so later row
            // taps read items from this array.
            workoutsListAdapter = new WorkoutsListAdapter(parentActivity, filteredHistory.toArray(new WorkoutUserHistory[filteredHistory.size()]));
            workoutsList.setAdapter(workoutsListAdapter);
        }
    };
}
