/*
 * Shows one team player at a time: a header with four percentage wheels, jersey, name, details and
 * court time, a list of the team's players for switching between them, and three tabs that host
 * child fragments. createArguments builds the bundle holding the player list, team id and selected
 * index. onViewCreated reads that bundle, binds the views, requests a performance summary for the
 * selected player and opens the overview tab. Tapping an active player in the list moves the
 * selection, sends a new summary request and rebuilds the open tab. performanceRequestId lets only
 * the newest request's reply change the header.
 */
package com.quavitor.coach.ui.players.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayerPerformanceSummary;
import com.quavitor.coach.profiles.PlayerInfo;
import com.quavitor.coach.profiles.PlayerPerformanceSummary;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.ProgressWheel;
import com.quavitor.coach.ui.STTextView;

import java.util.ArrayList;

public class PlayersInfoFragment extends BaseFragment {

    private static final String TAG = PlayersInfoFragment.class.getSimpleName();
    /**
     * Bundle keys written by createArguments and read in onViewCreated; the same bundle is also
     * passed unchanged to each tab fragment.
     */
    public static String ARG_PLAYERS_ARRAY = "ARG_PLAYERS_ARRAY";
    public static String ARG_TEAM_ID = "ARG_TEAM_ID";
    public static String ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX";
    /**
     * Tab indices shared by tabListener and setFragment; activeFragmentNumber holds one of them.
     */
    private final int FRAGMENT_INFO_OVERVIEW = 0;
    private final int FRAGMENT_INFO_STATISTICS = 1;
    private final int FRAGMENT_INFO_WORKOUTS = 2;
    /**
     * Set from the selected player's user name in setFragment just before a tab fragment is
     * created; being static and package-visible, it can be read by other classes in this package.
     */
    static String currentPlayerName;
    /**
     * The child fragment committed most recently by setFragment.
     */
    Fragment current;
    private ProgressWheel overallProgress, goalProgress, freeThrowProgress, threePointProgress;
    private STTextView jerseyLabel, nameLabel, detailsLabel, timeLabel, overviewSwitch, statisticsSwitch, workoutsSwitch;
    private ImageView playerIcon;
    private ArrayList<TeamPlayerPerformance> players;
    /**
     * Index into players of the selected player; it drives the list highlight, the summary request
     * and the value of currentPlayerName.
     */
    private int userSelectedPosition;
    private ListView playersList;
    private int activeFragmentNumber;
    private int teamId;
    /**
     * Id of the newest summary request; both handler callbacks compare against it so replies from
     * earlier requests are dropped.
     */
    private long performanceRequestId;

    /**
     * Registered with the host activity in onAttach; the left button handler returns true and the
     * right one returns false, and neither does anything else here.
     */
    private FragmentContainerActivity.OnActionBarButtonClickListener onActionBarButtonClickListener = new FragmentContainerActivity.OnActionBarButtonClickListener() {
        @Override
        public boolean onLeftActionBarButtonClick() {
            return true;
        }

        @Override
        public boolean onRightActionBarButtonClick() {
            return false;
        }

    };

    public PlayersInfoFragment() {

    }

    /**
     * The bundle is stored as the fragment's arguments, which Android keeps when it recreates the
     * fragment.
     */
    public static PlayersInfoFragment newInstance(Bundle arguments) {
        PlayersInfoFragment pageFragment = new PlayersInfoFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    public static Bundle createArguments(Context context, int teamId, ArrayList<TeamPlayerPerformance> players, int selectedUserPosition) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(ARG_PLAYERS_ARRAY, players);
        arguments.putInt(ARG_TEAM_ID, teamId);
        arguments.putInt(ARG_SELECTED_INDEX, selectedUserPosition);
        // The screen title is the second entry of the menu_drawer_array resource.
        arguments.putString("ARG_FRAGMENT_TITLE", context.getResources().getStringArray(R.array.menu_drawer_array)[1]);
        return arguments;
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view; the lint suppression covers this.
        return inflater.inflate(R.layout.fragment_players_info, null);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a FragmentContainerActivity, since the cast throws otherwise.
        super.onAttach(activity);
        ((FragmentContainerActivity) activity).setOnActionBarButtonClickListener(onActionBarButtonClickListener);
    }

    private RequestInterface performanceHandler = new RequestInterface() {

        @Override
        public void onSucceeded(final long requestId, final Bundle resultData) {
            // Progress is hidden first on every path, including a null summary and a reply for a
            // player picked before the current one.
            hideProgress();
            // Stale reply check: if player A is tapped and then player B, A's request id no longer
            // matches, so A's reply is dropped and cannot overwrite B's header.
            if (requestId != performanceRequestId)
                return;
            // A null summary leaves every header view as it was.
            PlayerPerformanceSummary pps = resultData.getParcelable(GetPlayerPerformanceSummary.RESULT_PLAYER_PERFORMANCE_SUMMARY);
            if (pps != null) {
                if (pps.playerInfo != null) {
                    STImageDownloader.getInstance(parentActivity).loadImageById(pps.playerInfo.imageProfilePath, playerIcon, null);
                }
                // percentages are scaled to the wheel's 360 degrees
                goalProgress.setProgress((int) (pps.fieldGoalPercentage * 3.6f));
                goalProgress.setText(String.valueOf(pps.fieldGoalPercentage), true);
                freeThrowProgress.setProgress((int) (pps.freeThrowPercentage * 3.6f));
                freeThrowProgress.setText(String.valueOf(pps.freeThrowPercentage), true);
                threePointProgress.setProgress((int) (pps.threePointPercentage * 3.6f));
                threePointProgress.setText(String.valueOf(pps.threePointPercentage), true);
                overallProgress.setProgress((int) (pps.overallPercentage * 3.6f));
                overallProgress.setText(String.valueOf(pps.overallPercentage), true);
                // Court time is shown in the form produced by FormatUtils.formatDuration.
                timeLabel.setText(FormatUtils.formatDuration(pps.courtTime));

                PlayerInfo info = pps.playerInfo;
                if (info != null) {
                    // The empty-string concatenation turns the jersey number into text; an int
                    // passed to setText directly would be looked up as a string resource id.
                    jerseyLabel.setText(info.jerseyNumber + "");
                    nameLabel.setText(FormatUtils.formatFullName(info.firstName, info.lastName));
                    // Builds a line of the form "position | height | weight lbs", with the height
                    // formatted by FormatUtils.formatInches.
                    detailsLabel.setText(info.playerPosition + " | " + FormatUtils.formatInches(info.height) + " | " + info.weight + " lbs");
                }
            }
        }

        @Override
        public void onFailed(final long requestId, final String errorMessage) {
            // Progress is hidden for every failure, but the error popup appears only when the
            // failure belongs to the newest request.
            hideProgress();
            if (requestId == performanceRequestId)
                showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }

    };

    /**
     * Does nothing when the player, its user or the user name is null; no progress is shown then,
     * and the header keeps the previous player's data. Otherwise it sends a summary request keyed
     * by user name and teamId, with performanceHandler receiving the reply.
     */
    void fillInfo(TeamPlayerPerformance player) {
        if (player != null && player.user != null && player.user.userName != null) {
            showProgress();
            ConnectionWrapper wrapper = new ConnectionWrapper(performanceHandler, GetPlayerPerformanceSummary.class,
                    GetPlayerPerformanceSummary.createArguments(
                            player.user.userName, teamId));
            // The id is recorded before execute so that the handler can match the reply to this
            // request.
            performanceRequestId = wrapper.getRequestId();
            wrapper.execute(parentActivity);
        }
    }

    /**
     * Backs playersList with the players list; each item id is simply its position.
     */
    private BaseAdapter playersListAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int pos) {
            return players.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view;
            // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
            // tag; a recycled row reuses the holder already in its tag.
            if (convertView == null) {
                view = View.inflate(parentActivity, R.layout.grid_item_team_review, null);

                viewHolder = new ViewHolder();
                viewHolder.imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.photo_progress_view);
                viewHolder.userIcon = (ImageView) view.findViewById(R.id.user_profile_photo);
                viewHolder.reqLabel = (STTextView) view.findViewById(R.id.request_label);
                viewHolder.playerName = (STTextView) view.findViewById(R.id.name_field);
                viewHolder.numberField = (STTextView) view.findViewById(R.id.number_field);
                viewHolder.container = view.findViewById(R.id.container);

                view.setTag(viewHolder);
            } else {
                view = convertView;
            }

            final TeamPlayerPerformance player = (TeamPlayerPerformance) getItem(pos);
            viewHolder = (ViewHolder) view.getTag();

            // Binding reads player.user without a null check, unlike fillInfo; a null player
            // leaves the row with whatever content it had before.
            if (player != null) {
                STImageDownloader.getInstance(parentActivity).loadImageById(player.user.imageProfilePath, viewHolder.userIcon, viewHolder.imageLoadingIndicator);

                // Inactive players get a gray lighting filter and a visible request label. Both
                // branches set the filter and the label, so a recycled row never keeps the state
                // of the player it showed before.
                if (!checkUserIsActive(player)) {
                    viewHolder.userIcon.setColorFilter(new LightingColorFilter(Color.GRAY, 0));
                    viewHolder.reqLabel.setEdmondSansRegular();
                    viewHolder.reqLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.userIcon.setColorFilter(null);
                    viewHolder.reqLabel.setVisibility(View.INVISIBLE);

                }

                // Name and number are hidden on every row, so each row shows only the photo.
                viewHolder.playerName.setVisibility(View.GONE);
                viewHolder.numberField.setVisibility(View.GONE);

                // The selected row is drawn at full opacity with the active border; every other
                // row is drawn at 127 of 255, about half opacity.
                if (userSelectedPosition == pos) {
                    viewHolder.userIcon.setImageAlpha(255);
                    viewHolder.container.setBackgroundResource(R.drawable.field_border_active);
                } else {
                    viewHolder.container.setBackgroundResource(R.drawable.field_border);
                    viewHolder.userIcon.setImageAlpha(127);
                }
            }
            return view;
        }
    };

    /**
     * Resets all three tab labels to the darker color, then highlights the tapped tab and swaps in
     * its child fragment; this resets the tab colors and changes the child fragment only when a
     * tab is tapped.
     */
    private View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            overviewSwitch.setTextColor(getResources().getColor(R.color.text_darken));
            statisticsSwitch.setTextColor(getResources().getColor(R.color.text_darken));
            workoutsSwitch.setTextColor(getResources().getColor(R.color.text_darken));
            switch (v.getId()) {
                case R.id.overview_label:
                    setFragment(FRAGMENT_INFO_OVERVIEW);
                    overviewSwitch.setTextColor(getResources().getColor(R.color.text_normal));
                    break;
                case R.id.statistics_label:
                    setFragment(FRAGMENT_INFO_STATISTICS);
                    statisticsSwitch.setTextColor(getResources().getColor(R.color.text_normal));
                    break;
                case R.id.workouts_label:
                    setFragment(FRAGMENT_INFO_WORKOUTS);
                    workoutsSwitch.setTextColor(getResources().getColor(R.color.text_normal));
                    break;
                default:
                    AppConfig.log(TAG, "undefined view ID");
            }
        }
    };

    static class ViewHolder {
        protected STTextView numberField;
        protected STTextView playerName;
        protected STTextView reqLabel;
        protected ImageView userIcon;
        protected ProgressBar imageLoadingIndicator;
        protected View container;
    }

    /**
     * A player counts as active only when both timestamps are greater than zero; onItemClick
     * ignores taps on inactive players.
     */
    private boolean checkUserIsActive(final TeamPlayerPerformance user) {
        return (user.tsCreated > 0) && (user.tsUpdated > 0);
    }

    /**
     * Records the chosen tab so refreshFragment can rebuild it, then copies the selected player's
     * name into currentPlayerName before the child fragment is created.
     */
    private void setFragment(int number) {
        activeFragmentNumber = number;
        Fragment nextFrag = null;
        currentPlayerName = players.get(userSelectedPosition).user.userName;
        switch (activeFragmentNumber) {
            case FRAGMENT_INFO_OVERVIEW:
                nextFrag = PlayersOverviewFragment.newInstance(getArguments());
                break;
            case FRAGMENT_INFO_STATISTICS:
                nextFrag = PlayersStatisticsFragment.newInstance(getArguments());
                break;
            case FRAGMENT_INFO_WORKOUTS:
                nextFrag = PlayersWorkoutsFragment.newInstance(getArguments());
                break;
            default:
                break;
        }
        // The child fragment manager is used, so the tab fragment lives inside this fragment's
        // content_frame_players and follows its lifecycle; replace removes the previous tab
        // fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.content_frame_players, nextFrag, null).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        current = nextFrag;
    }

    /**
     * Rebuilds the open tab, which is how a new player selection reaches the tab content.
     */
    private void refreshFragment() {
        setFragment(activeFragmentNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        players = getArguments().getParcelableArrayList(ARG_PLAYERS_ARRAY);
        // A negative index, such as -1, becomes 0 so the first player is selected.
        userSelectedPosition = getArguments().getInt(ARG_SELECTED_INDEX);
        if (userSelectedPosition < 0) {
            userSelectedPosition = 0;
        }
        teamId = getArguments().getInt(ARG_TEAM_ID);
        // players must not be null here, since toString is called on it.
        AppConfig.log(TAG, "players: " + players.toString());
        AppConfig.log(TAG, "userSelectedPosition: " + userSelectedPosition);
        playersList = (ListView) view.findViewById(R.id.list_players);
        playersList.setAdapter(playersListAdapter);
        playersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an active player can be selected; the order that follows updates the index
                // first, so the redraw, the request and the rebuilt tab all use the new player.
                if (checkUserIsActive(players.get(position))) {
                    userSelectedPosition = position;
                    // Invalidating the data set redraws every row, which moves the highlight and
                    // the opacity to the new selection.
                    playersListAdapter.notifyDataSetInvalidated();
                    fillInfo(players.get(position));
                    refreshFragment();
                }
            }
        });
        // With only one player there is nothing to switch to, so the list is hidden.
        if (players.size() == 1) playersList.setVisibility(View.GONE);

        goalProgress = (ProgressWheel) view.findViewById(R.id.progressBar_goal);
        freeThrowProgress = (ProgressWheel) view.findViewById(R.id.progressBar_throw);
        threePointProgress = (ProgressWheel) view.findViewById(R.id.progressBar_point);
        overallProgress = (ProgressWheel) view.findViewById(R.id.progressbar_overall);
        goalProgress.setOswaldLight();
        freeThrowProgress.setOswaldLight();
        threePointProgress.setOswaldLight();
        overallProgress.setOswaldLight();
        jerseyLabel = (STTextView) view.findViewById(R.id.jersey_lbl);
        jerseyLabel.setOswaldLight();
        nameLabel = (STTextView) view.findViewById(R.id.name_lbl);
        nameLabel.setEdmondSansRegular();
        detailsLabel = (STTextView) view.findViewById(R.id.name_details_lbl);
        detailsLabel.setEdmondSansRegular();
        timeLabel = (STTextView) view.findViewById(R.id.time_lbl);
        timeLabel.setOswaldLight();

        overviewSwitch = (STTextView) view.findViewById(R.id.overview_label);
        overviewSwitch.setOnClickListener(tabListener);
        overviewSwitch.setEdmondSansRegular();
        statisticsSwitch = (STTextView) view.findViewById(R.id.statistics_label);
        statisticsSwitch.setOnClickListener(tabListener);
        statisticsSwitch.setEdmondSansRegular();
        workoutsSwitch = (STTextView) view.findViewById(R.id.workouts_label);
        workoutsSwitch.setOnClickListener(tabListener);
        workoutsSwitch.setEdmondSansRegular();

        STTextView goalLabel = (STTextView) view.findViewById(R.id.goal_lbl);
        goalLabel.setEdmondSansRegular();
        STTextView throwLabel = (STTextView) view.findViewById(R.id.throw_lbl);
        throwLabel.setEdmondSansRegular();
        STTextView pointLabel = (STTextView) view.findViewById(R.id.point_lbl);
        pointLabel.setEdmondSansRegular();
        STTextView overallLabel = (STTextView) view.findViewById(R.id.overall_lbl);
        overallLabel.setEdmondSansRegular();
        STTextView courtTimeLabel = (STTextView) view.findViewById(R.id.time_text);
        courtTimeLabel.setEdmondSansRegular();
        playerIcon = (ImageView) view.findViewById(R.id.player_icon);

        // The first summary request, for the player picked by the incoming index.
        fillInfo(players.get(userSelectedPosition));

        // The overview tab is opened first by default.
        setFragment(FRAGMENT_INFO_OVERVIEW);
    }

}
