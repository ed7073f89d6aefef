/*
 * Shows a searchable, sortable table of per-player shooting and court-time figures for the active
 * team. onViewCreated wires the header labels and calls makeRequest, which requests performance
 * data using the fragment arguments and the period and start date read from StatisticsFragment's
 * static fields. The response handler copies the result into playerDataRetainBase, and
 * filterSearch rebuilds playerData from that copy using the last search text. Header clicks
 * re-sort playerData in place, and refreshTable redraws every row from it. Clicking a row
 * highlights it and opens the player detail screen for players with both timestamps set.
 */
package com.quavitor.coach.ui.statistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayersPerformanceListRequest;
import com.quavitor.coach.profiles.TeamPlayerData;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.players.info.PlayersInfoFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StatisticsWorkoutsFragment extends BaseFragment {

    /**
     * Bundle keys shared by createArguments, which writes them, and makeRequest, which reads them.
     */
    private final static String ARG_DRILL_ID    = "ARG_DRILL_ID";
    private final static String ARG_WORKOUT_ID  = "ARG_WORKOUT_ID";

    /**
     * The rows currently shown, after filtering and sorting. refreshTable draws from it, the sort
     * methods reorder it, and filterSearch refills it.
     */
    private ArrayList<TeamPlayerData> playerData = new ArrayList<TeamPlayerData>();
    /**
     * Unfiltered copy of the last successful response, so each new search starts from the full
     * list instead of narrowing the previous result.
     */
    private ArrayList<TeamPlayerData> playerDataRetainBase = new ArrayList<TeamPlayerData>();

    private LinearLayout tableContainer;
    /**
     * The last search, applied again to each response.
     */
    String searchExpression = "";

    /**
     * Builds the argument bundle for newInstance. Without these arguments, makeRequest sends a
     * null drill id and a workout id of 0.
     */
    public static Bundle createArguments(String drillId, int workoutId) {
        Bundle args = new Bundle();
        args.putString((ARG_DRILL_ID), drillId);
        args.putInt(ARG_WORKOUT_ID, workoutId);

        return args;
    }

    public static StatisticsWorkoutsFragment newInstance(Bundle arguments) {
        StatisticsWorkoutsFragment pageFragment = new StatisticsWorkoutsFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here; the fragment framework attaches
        // the returned view.
        return inflater.inflate(R.layout.fragment_statistics_workouts, null);
    }

    /**
     * Sends the performance request for the active team. The results arrive asynchronously in
     * playersPerformanceHandler.
     */
    private void makeRequest(){
        Bundle args = getArguments();
        String drillID = null;
        int workoutID = 0;
        if(args != null){
            drillID = args.getString(ARG_DRILL_ID);
            workoutID = args.getInt(ARG_WORKOUT_ID);
        }

        // With no active team, no request is made and no progress indicator is shown, so the table
        // stays empty.
        TeamProfile team = DashboardActivity.getActiveTeam();
        if(team != null){
            showProgress();
            // The period ordinal and start date come from static fields on StatisticsFragment, so
            // they reflect whatever that screen last set before this request runs.
            new ConnectionWrapper(playersPerformanceHandler, GetPlayersPerformanceListRequest.class,
                    GetPlayersPerformanceListRequest.createArguments(
                            team.id,
                            StatisticsFragment.periodType.ordinal(),
                            StatisticsFragment.startDate,
                            drillID,
                            workoutID)).execute(parentActivity);
        }
    }

    /**
     * A player counts as active only when both timestamps are positive. For example, tsCreated 5
     * with tsUpdated 0 is inactive, so the row icon is dimmed and clicks do not navigate.
     */
    private boolean checkUserIsActive(TeamPlayerData data){
        return data.player.tsCreated > 0 && data.player.tsUpdated > 0;
    }

    private RequestInterface playersPerformanceHandler = new RequestInterface() {

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            // The list is copied into the retain base before filterSearch runs, because
            // filterSearch clears playerData. Without the copy, clearing it would empty the source
            // too.
            hideProgress();
            playerData = resultData.getParcelableArrayList(GetPlayersPerformanceListRequest.RESULT_PLAYERS_PERFORMANCE);
            playerDataRetainBase.clear();
            for(TeamPlayerData data : playerData){
                playerDataRetainBase.add(data);
            }
            // Re-applies the current search so a reload keeps the user's filter. An empty
            // expression keeps every player whose first, last or user name is non-null, because
            // contains("") is true for any string.
            filterSearch(searchExpression);
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            // Clears only the retain base. The rows already on screen stay until the next refresh.
            playerDataRetainBase.clear();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    /**
     * Rebuilds all rows from scratch in playerData's order. Any highlight from a previous click is
     * lost.
     */
    private void refreshTable(){
        tableContainer.removeAllViews();
        if(playerData != null){
            final ArrayList<StatisticsContainer> rowsArray = new ArrayList<StatisticsContainer>();

            // Built in the same order as the rows, so a row's index also identifies its player in
            // the list passed to PlayersInfoFragment.
            final ArrayList<TeamPlayerPerformance> players = new ArrayList<TeamPlayerPerformance>();

            AppConfig.log(getClass().getName(), "refreshTable:: playerData size: "+ playerData.size());

            for(int i = 0; i < playerData.size(); i++){
                final TeamPlayerData data = playerData.get(i);

                TeamPlayerPerformance player = new TeamPlayerPerformance();
                User user = new User();
                user.userName = data.player.userName;
                user.imageProfilePath = data.player.imageProfilePath;
                player.user = user;
                player.tsCreated =  data.player.tsCreated;
                player.tsUpdated = data.player.tsUpdated;
                players.add(player);

                final StatisticsContainer row = new StatisticsContainer(parentActivity);

                row.setItemIconPath(data.player.imageProfilePath);
                // Dims the icon for players failing checkUserIsActive; the same check gates
                // navigation in the click listener.
                if(!checkUserIsActive(data)){
                    row.setItemIconInactive();
                }
                row.setItemName(FormatUtils.formatFullName(data.player.firstName, data.player.lastName));
                row.setItemInfo("#" + data.player.jerseyNumber + " | " + data.player.playerPosition);

                int percents = FormatUtils.formatPercents(data.fieldGoalMakeCount, data.fieldGoalAttemptCount);
                row.setFieldGoal(percents + "%");

                percents = FormatUtils.formatPercents(data.freeThrowMakeCount, data.freeThrowAttemptCount);
                row.setFreeThrow(percents + "%");

                percents = FormatUtils.formatPercents(data.threePointMakeCount, data.threePointAttemptCount);
                row.setThreePoint(percents + "%");

                row.setCourtTime(FormatUtils.formatDuration(data.courtTime));

                // The trend strings are turned into arrows with ArrowType.valueOf, so the name
                // must match an enum constant exactly. A null trend leaves the arrow unset.
                if(data.fieldGoalTrend != null){
                    row.setFieldGoalArrow(StatisticsContainer.ArrowType.valueOf(data.fieldGoalTrend));
                }

                if(data.threePointTrend != null){
                    row.setThreePointArrow(StatisticsContainer.ArrowType.valueOf(data.threePointTrend));
                }

                if(data.freeThrowTrend != null){
                    row.setFreeThrowArrow(StatisticsContainer.ArrowType.valueOf(data.freeThrowTrend));
                }

                // Captured by the listener so each row knows its own position in rowsArray and
                // players.
                final int index = i;
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Walks every row built in this refresh, highlighting the clicked one and
                        // clearing the background of all others. Only one row appears selected at
                        // a time.
                        for(int i = 0; i < rowsArray.size(); i++){
                            if(i == index) {
                                rowsArray.get(i).setBackgroundResource(R.color.list_item_light);
                                // Inactive players still get highlighted but do not open the
                                // detail screen.
                                if(checkUserIsActive(data)){
                                    final TeamProfile team = DashboardActivity.getActiveTeam();
                                    // Navigation is skipped if the active team has gone away since
                                    // the table was drawn.
                                    if(team == null) return;
                                    FragmentContainerActivity
                                            .startActivity(parentActivity, PlayersInfoFragment.class, PlayersInfoFragment.createArguments(
                                                    parentActivity,
                                                    team.id,
                                                    players,
                                                    index));

                                }
                            }else{
                                rowsArray.get(i).setBackground(null);
                            }
                        }
                    }
                });
                // Rows are added to the layout and to rowsArray in the same order, so position i
                // in rowsArray matches the i-th visible row.
                tableContainer.addView(row);
                rowsArray.add(row);
            }
        }
    }

    /**
     * Filters case-sensitively by substring on first name, then last name, then user name. The
     * else-if chain adds each player at most once even when several names match, so "an" matching
     * both "Dan" and "Hanson" gives one row. Results keep the retain base's order, so any earlier
     * column sort is dropped.
     */
    public void filterSearch(String expression){
        searchExpression = expression;
        // playerData must be a separate list from playerDataRetainBase; clearing it must not touch
        // the source being iterated.
        playerData.clear();
        for(TeamPlayerData player : playerDataRetainBase){
            if(player != null){
                if(player.player.firstName != null && player.player.firstName.contains(expression)){
                    playerData.add(player);
                }else if(player.player.lastName != null && player.player.lastName.contains(expression)){
                    playerData.add(player);
                }else if(player.player.userName != null && player.player.userName.contains(expression)){
                    playerData.add(player);
                }
            }
        }

        refreshTable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tableContainer must be assigned before makeRequest, because the response handler ends in
        // refreshTable, which uses it.
        tableContainer = (LinearLayout) view.findViewById(R.id.statistics_container);

        STTextView nameLabel = (STTextView) view.findViewById(R.id.name_label);
        final STTextView fgLabel = (STTextView) view.findViewById(R.id.fg_label);
        final STTextView threeptLabel = (STTextView) view.findViewById(R.id.threept_label);
        final STTextView ftLabel = (STTextView) view.findViewById(R.id.ft_label);
        final STTextView courtTimeLabel = (STTextView) view.findViewById(R.id.court_time_label);

        fgLabel.setOnClickListener(new View.OnClickListener() {
            // Each label keeps its own toggle, starting false. The first click sorts descending,
            // the next ascending, and so on; clicking one column does not reset the others.
            private boolean trigger;
            @Override
            public void onClick(View v) {
                applyFgFilter(trigger);
                trigger = !trigger;
            }
        });

        threeptLabel.setOnClickListener(new View.OnClickListener() {
            private boolean trigger;
            @Override
            public void onClick(View v) {
                applyTpFilter(trigger);
                trigger = !trigger;
            }
        });

        ftLabel.setOnClickListener(new View.OnClickListener() {
            private boolean trigger;
            @Override
            public void onClick(View v) {
                applyFtFilter(trigger);
                trigger = !trigger;
            }
        });

        courtTimeLabel.setOnClickListener(new View.OnClickListener() {
            private boolean trigger;
            @Override
            public void onClick(View v) {
                applyCourtTimeFilter(trigger);
                trigger = !trigger;
            }
        });

        nameLabel.setEdmondSansRegular();
        fgLabel.setEdmondSansRegular();
        threeptLabel.setEdmondSansRegular();
        ftLabel.setEdmondSansRegular();
        courtTimeLabel.setEdmondSansRegular();

        // Runs last so every listener and the table container are ready before data arrives.
        makeRequest();
    }

    /**
     * Sorts the currently filtered rows by field-goal percentage and redraws. The other apply
     * methods follow the same pattern for their own columns.
     */
    private void applyFgFilter(boolean isAsc){
        if(isAsc){
            Collections.sort(playerData, new FGComparatorAsc());
        }else{
            Collections.sort(playerData, new FGComparatorDesc());
        }
        refreshTable();
    }

    private void applyTpFilter(boolean isAsc){
        if(isAsc){
            Collections.sort(playerData, new TPComparatorAsc());
        }else{
            Collections.sort(playerData, new TPComparatorDesc());
        }
        refreshTable();
    }

    private void applyFtFilter(boolean isAsc){
        if(isAsc){
            Collections.sort(playerData, new FTComparatorAsc());
        }else{
            Collections.sort(playerData, new FTComparatorDesc());
        }
        refreshTable();
    }

    private void applyCourtTimeFilter(boolean isAsc){
        if(isAsc){
            Collections.sort(playerData, new CourtTimeComparatorAsc());
        }else{
            Collections.sort(playerData, new CourtTimeComparatorDesc());
        }
        refreshTable();
    }

    /**
     * Orders players by the integer FormatUtils.formatPercents returns for field-goal makes and
     * attempts. Equal values compare as 0, and Collections.sort is stable, so tied players keep
     * their previous relative order.
     */
    private class FGComparatorAsc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.fieldGoalMakeCount, o1.fieldGoalAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.fieldGoalMakeCount, o2.fieldGoalAttemptCount);
            // A negative result places o1 first. For example, 40 versus 55 gives -15, so the 40
            // comes first in ascending order; the Desc variant swaps the operands to reverse this.
            return p1 - p2;
        }
    }

    private class FGComparatorDesc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.fieldGoalMakeCount, o1.fieldGoalAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.fieldGoalMakeCount, o2.fieldGoalAttemptCount);
            return p2 - p1;
        }
    }

    private class TPComparatorAsc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.threePointMakeCount, o1.threePointAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.threePointMakeCount, o2.threePointAttemptCount);
            return p1 - p2;
        }
    }

    private class TPComparatorDesc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.threePointMakeCount, o1.threePointAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.threePointMakeCount, o2.threePointAttemptCount);
            return p2 - p1;
        }
    }

    private class FTComparatorAsc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.freeThrowMakeCount, o1.freeThrowAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.freeThrowMakeCount, o2.freeThrowAttemptCount);
            return p1 - p2;
        }
    }

    private class FTComparatorDesc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            int p1 = FormatUtils.formatPercents(o1.freeThrowMakeCount, o1.freeThrowAttemptCount);
            int p2 = FormatUtils.formatPercents(o2.freeThrowMakeCount, o2.freeThrowAttemptCount);
            return p2 - p1;
        }
    }

    /**
     * Compares courtTime values directly, before they are formatted for display, so the order
     * follows the raw stored amount rather than the formatted text.
     */
    private class CourtTimeComparatorAsc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            return o1.courtTime - o2.courtTime;
        }
    }

    private class CourtTimeComparatorDesc implements Comparator<TeamPlayerData>{

        @Override
        public int compare(TeamPlayerData o1, TeamPlayerData o2) {
            return o2.courtTime - o1.courtTime;
        }
    }
}
