/*
 * Shows a team's players as a five-slot starting lineup above a roster table, lets the coach drag
 * players between them, and sends lineup changes to the server. On resume or team change,
 * getPlayers requests the players; playersHandler splits them into starters and non-starters and
 * draws the starter slots, then requests email invitations, whose handler rebuilds the roster and
 * invitation tables and the shooting percentage wheels. A long press starts a drag that carries
 * the pressed view, and MyDragListener on the roster table and on each starter frame updates
 * startersArray, rosters and rostersRetainBase before calling savePlayers. The search field
 * filters rosters out of rostersRetainBase, and the list and grid icons switch how roster items
 * are drawn.
 */
package com.quavitor.coach.ui.players;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteEmailInvitationRequest;
import com.quavitor.coach.net.requests.GetPlayerEmailInvitationListRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.invitation.PlayerEmailInvitation;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.ProgressWheel;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.home.DashboardActivity;
import com.quavitor.coach.ui.players.info.PlayersInfoFragment;
import com.quavitor.coach.ui.settings.EditPlayersFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PlayersFragment extends BaseFragment {

    private static final String TAG = PlayersFragment.class.getSimpleName();

    /**
     * Circular indicators for the starters' combined field goal, free throw, three-point and
     * overall percentages, set at the end of refreshTables.
     */
    private ProgressWheel goalProgress;
    private ProgressWheel freeThrowProgress;
    private ProgressWheel threePointProgress;
    private ProgressWheel overallProgress;
    private TableLayout rostersTable;
    /**
     * These are the roster players currently shown, which may be filtered by the search field.
     * rostersRetainBase holds the full non-starter list, kept in step with drag moves.
     */
    private ArrayList<TeamPlayerPerformance> rosters = new ArrayList<TeamPlayerPerformance>();
    private ArrayList<TeamPlayerPerformance> rostersRetainBase = new ArrayList<TeamPlayerPerformance>();
    private ImageView listImage;
    private ImageView gridImage;
    private TableLayout invitationsTable;
    /**
     * Pending email invitations for the active team, replaced wholesale each time
     * invitationsHandler succeeds and drawn as a five-column grid.
     */
    private ArrayList<PlayerEmailInvitation> invitations = new ArrayList<PlayerEmailInvitation>();
    /**
     * Localized position labels read from string resources in onViewCreated; they are compared
     * with player.playerPosition to sort starters into slots and are written back as the position
     * when a player is dropped on a starter frame.
     */
    private String guard;
    private String center;
    private String forward;
    private final int MAX_STARTERS_SIZE = 5;
    /**
     * Parallel to startersFrame: slot i holds the player shown in frame i, or null when that frame
     * is empty. Slots 0 to 2 are the guard frames, 3 the center frame and 4 the forward frame.
     */
    private TeamPlayerPerformance[] startersArray = new TeamPlayerPerformance[MAX_STARTERS_SIZE];
    /**
     * Filled in onViewCreated from the layout_g1, layout_g2, layout_g3, layout_fc1 and layout_fc2
     * views in that order, so the indexes match getStarterIndexFromViewId.
     */
    private FrameLayout[] startersFrame = new FrameLayout[MAX_STARTERS_SIZE];

    /**
     * Layout used for roster items only; starter frames and invitations are always drawn with the
     * grid item layout.
     */
    private enum Mode{
        LIST, GRID
    }

    private Mode mode = Mode.GRID;

    /**
     * Runs after an invitation is deleted. A true result reloads the players, which in turn
     * reloads the invitations and redraws both tables, so the removed invitation disappears.
     */
    private RequestInterface deleteInvitataionHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            // A missing key reads as false, so the reload happens only when the request reports
            // success explicitly.
            boolean res = resultData.getBoolean("RESULT_BOOL");
            if (res) {
                TeamProfile team = DashboardActivity.getActiveTeam();
                if (team != null) {
                    getPlayers(team.id);
                }
            } else {
                AppConfig.log(TAG, "deleteInvitataionHandler, res = false");
            }
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    /**
     * Standard fragment factory: the arguments bundle is attached before the fragment is added, so
     * it survives recreation.
     */
    public static PlayersFragment newInstance(Bundle arguments) {
        final PlayersFragment pageFragment = new PlayersFragment();
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    /**
     * Maps a starter frame's view id to its slot in startersArray and startersFrame. Any other id
     * gives -1, so callers must pass only one of the five frame ids.
     */
    private int getStarterIndexFromViewId(int id) {
        int index = -1;
        switch (id) {

            case R.id.layout_g1:
                index = 0;
                break;
            case R.id.layout_g2:
                index = 1;
                break;
            case R.id.layout_g3:
                index = 2;
                break;
            case R.id.layout_fc1:
                index = 3;
                break;
            case R.id.layout_fc2:
                index = 4;
                break;
            default:
                break;
        }

        return index;
    }

    /**
     * Gives the position a player takes when dropped on a frame: the three g frames mean guard,
     * fc1 means center and fc2 means forward. An unknown id gives an empty string.
     */
    private String calculateStarterPosition(int id) {
        String position = "";
        switch (id) {

            case R.id.layout_g1:
                position = guard;
                break;
            case R.id.layout_g2:
                position = guard;
                break;
            case R.id.layout_g3:
                position = guard;
                break;
            case R.id.layout_fc1:
                position = center;
                break;
            case R.id.layout_fc2:
                position = forward;
                break;
            default:
                break;
        }

        return position;
    }

    /**
     * Redraws the five starter frames from startersArray. Each frame is cleared first, so an empty
     * slot leaves an empty frame and repeated calls never stack views.
     */
    private void refreshStartersTable() {
        AppConfig.log(TAG, "refreshStartersTable");
        for (int i = 0; i < MAX_STARTERS_SIZE; i++) {

            startersFrame[i].removeAllViews();

            TeamPlayerPerformance player = startersArray[i];
            if (player != null) {
                // A fresh grid item is inflated per filled slot and centered in its frame with a
                // small margin on every side.
                View newChild = View.inflate(parentActivity, R.layout.grid_item_team_review, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                int margin = (int) parentActivity.getResources().getDimension(R.dimen.margin_small);
                lp.setMargins(margin, margin, margin, margin);
                newChild.setLayoutParams(lp);

                setViewInfo(newChild, player, Mode.GRID);

                newChild.setOnLongClickListener(new MyOnLongClickListener());
                newChild.setTag(player);
                // The slot index is copied into a final local so the click listener opens the info
                // screen for this slot, not for the loop's last value.
                final int index = i;
                // Only players with both timestamps set can be tapped; inactive players can still
                // be long-pressed and dragged.
                if (checkUserIsActive(player)) {
                    newChild.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInfoFragment(index, false);
                        }
                    });
                }

                startersFrame[i].addView(newChild);
            }
        }
    }

    /**
     * A player counts as active only when both tsCreated and tsUpdated are positive; a zero or
     * negative value in either one makes the player inactive.
     */
    private boolean checkUserIsActive(TeamPlayerPerformance player) {
        if (player.tsCreated > 0 && player.tsUpdated > 0) {
            return true;
        }

        return false;
    }

    /**
     * Fills a player item for either layout. Grid items show the username and jersey number; list
     * items show the full name and the username. Both layouts load the profile photo with a
     * loading indicator and, for inactive players, darken the photo and reveal the request label.
     */
    private void setViewInfo(View view, TeamPlayerPerformance player, Mode itemMode) {
        // LightingColorFilter multiplies each colour channel by 0x55/0xFF, about one third, and
        // adds nothing, so inactive photos are drawn darker.
        ColorFilter inactiveIconFilter = new LightingColorFilter(0xff555555, 0x00000000);

        STTextView reqLabel = (STTextView) view.findViewById(R.id.request_label);
        if (itemMode == Mode.GRID) {
            ImageView userIcon = (ImageView) view.findViewById(R.id.user_profile_photo);
            ProgressBar imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.photo_progress_view);
            STImageDownloader.getInstance(parentActivity).loadImageById(player.user.imageProfilePath, userIcon, imageLoadingIndicator);
            if (!checkUserIsActive(player)) {
                userIcon.setColorFilter(inactiveIconFilter);
                reqLabel.setEdmondSansRegular();
                reqLabel.setVisibility(View.VISIBLE);
            }

            STTextView playerName = (STTextView) view.findViewById(R.id.name_field);
            playerName.setEdmondSansRegular();
            playerName.setText(player.user.userName);

            STTextView numberField = (STTextView) view.findViewById(R.id.number_field);
            numberField.setText(String.valueOf(player.jerseyNumber));
            numberField.setOswaldLight();
        } else if (itemMode == Mode.LIST) {
            ImageView userIcon = (ImageView) view.findViewById(R.id.player_icon);
            ProgressBar imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.player_icon_progress_view);
            STImageDownloader.getInstance(parentActivity).loadImageById(player.user.imageProfilePath, userIcon, imageLoadingIndicator);
            if (!checkUserIsActive(player)) {
                userIcon.setColorFilter(inactiveIconFilter);
                reqLabel.setEdmondSansRegular();
                reqLabel.setVisibility(View.VISIBLE);
            }

            STTextView playerName = (STTextView) view.findViewById(R.id.player_name);
            playerName.setEdmondSansRegular();
            playerName.setText(FormatUtils.getFullName(player.user.firstName, player.user.lastName));

            STTextView playerUsername = (STTextView) view.findViewById(R.id.player_username);
            playerUsername.setEdmondSansRegular();
            playerUsername.setText(player.user.userName);
        }
    }

    /**
     * Inflates a grid or list item to match the current mode and fills it. Only roster items,
     * where isRoster is true, get the player as a tag and the long-press listener, so only they
     * can be dragged, and only active ones open the info screen when tapped.
     */
    private View createPlayerView(final TeamPlayerPerformance player, final boolean isRoster, final int pos) {
        View view = null;
        if (mode == Mode.GRID) {
            view = View.inflate(parentActivity, R.layout.grid_item_team_review, null);
        } else if (mode == Mode.LIST) {
            view = View.inflate(parentActivity, R.layout.list_item_players, null);
        }

        if (view != null) {
            setViewInfo(view, player, mode);

            // The view tag carries the player object that MyDragListener reads back on drop.
            if (isRoster) {
                view.setTag(player);
                view.setOnLongClickListener(new MyOnLongClickListener());
                if (checkUserIsActive(player)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openInfoFragment(pos, isRoster);
                        }
                    });
                }
            }
        }

        return view;
    }

    /**
     * Builds a grid cell for one pending invitation, showing the email where a name would go and a
     * blank jersey number. Tapping the delete icon sends a delete request for that email on the
     * active team; deleteInvitataionHandler handles the result.
     */
    private View createInvitationView(final PlayerEmailInvitation invitation) {
        View view = View.inflate(parentActivity, R.layout.grid_item_player_invitation, null);
        STTextView playerName = (STTextView) view.findViewById(R.id.name_field);
        playerName.setEdmondSansRegular();
        playerName.setText(invitation.email);

        STTextView numberField = (STTextView) view.findViewById(R.id.number_field);
        numberField.setText("");
        numberField.setOswaldLight();

        ImageView userIcon = (ImageView) view.findViewById(R.id.user_profile_photo);
        // Multiplying by 0x88/0xFF, about 0.53, greys the placeholder photo less than the filter
        // used for inactive players.
        ColorFilter inactiveIconFilter = new LightingColorFilter(0xff888888, 0x00000000);
        userIcon.setColorFilter(inactiveIconFilter);

        STTextView reqLabel = (STTextView) view.findViewById(R.id.request_label);
        reqLabel.setEdmondSansRegular();

        ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator is shown before the team check, so it stays up if no team
                // is active and no request is sent.
                showProgress();
                TeamProfile team = DashboardActivity.getActiveTeam();
                if (team != null) {
                    ConnectionWrapper connection = new ConnectionWrapper(deleteInvitataionHandler,
                            DeleteEmailInvitationRequest.class,
                            DeleteEmailInvitationRequest.createArguments(team.id, invitation.email));
                    connection.execute(parentActivity);
                }
            }
        });

        return view;
    }

    /**
     * Rebuilds the roster and invitation tables from rosters and invitations, then recomputes the
     * four percentage wheels from the starters. Both tables are cleared first, so each call gives
     * a full redraw.
     */
    private void refreshTables() {
        AppConfig.log(TAG, "refreshTables");
        invitationsTable.removeAllViews();
        rostersTable.removeAllViews();

        // Grid mode puts five roster items in a row and list mode two.
        final int NUM_COLS;
        switch (mode) {
            case LIST: {
                NUM_COLS = 2;
                break;
            }
            case GRID: {
                NUM_COLS = 5;
                break;
            }
            default: {
                NUM_COLS = 0;
                break;
            }
        }

        // Each item gets width 0 and weight 1/NUM_COLS in a row whose weight sum is 1, so the
        // columns split the row evenly. The same params object is shared by every roster item.
        TableRow.LayoutParams rosterItemParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f / NUM_COLS);
        final int sideMargin = (int) parentActivity.getResources().getDimension(R.dimen.margin_small);
        final int topMargin = (int) parentActivity.getResources().getDimension(R.dimen.margin_mid);
        rosterItemParams.setMargins(sideMargin, topMargin, sideMargin, topMargin);

        for (int i = 0; i < rosters.size(); i++) {
            // A new row starts at every multiple of NUM_COLS; the inner loop then fills that whole
            // row, and the other outer iterations add nothing.
            if ((i % NUM_COLS) == 0 || i == 0) {
                TableRow tableRow = new TableRow(parentActivity);
                tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setWeightSum(1.0f);

                // count is the exclusive end of the players taken for this row. For example, with
                // 7 players in grid mode, the row at i = 5 gets count 10, clamped to 7, so it
                // holds players 5 and 6 and three empty views.
                int count = i + NUM_COLS;
                if (count > rosters.size()) {
                    count = rosters.size();
                }

                for (int j = i; j < i + NUM_COLS; j++) {
                    if (j < count) {
                        final TeamPlayerPerformance player = rosters.get(j);
                        // j is this player's index in rosters, which openInfoFragment uses
                        // directly as the selected position.
                        View item = createPlayerView(player, true, j);
                        item.setLayoutParams(rosterItemParams);
                        tableRow.addView(item);
                    } else { //add empty view to fill the remaining columns of the row
                        View emptyView = new View(parentActivity);
                        emptyView.setLayoutParams(rosterItemParams);
                        tableRow.addView(emptyView);
                    }
                }
                rostersTable.addView(tableRow);
            }
        }

        // Invitations always use five columns, whatever the current mode.
        final int NUM_COLS_INV = 5;
        TableRow.LayoutParams invitationItemParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                1.0f / NUM_COLS_INV);
        invitationItemParams.setMargins(sideMargin, topMargin, sideMargin, 0);

        TableLayout.LayoutParams invitationRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < invitations.size(); i++) {
            if ((i % NUM_COLS_INV) == 0 || i == 0) {
                TableRow tableRow = new TableRow(parentActivity);
                tableRow.setLayoutParams(invitationRowParams);
                tableRow.setWeightSum(1.0f);

                int count = i + NUM_COLS_INV;
                if (count > invitations.size()) {
                    count = invitations.size();
                }

                // When all invitations fit in one row, every item also gets a bottom margin equal
                // to topMargin; with five or more, bottoms get no margin. The shared params object
                // means this applies to every invitation item.
                if (invitations.size() < NUM_COLS_INV) {
                    invitationItemParams.bottomMargin = topMargin;
                } else {
                    invitationItemParams.bottomMargin = 0;
                }
                for (int j = i; j < i + NUM_COLS_INV; j++) {
                    if (j < count) {
                        final PlayerEmailInvitation invitation = invitations.get(j);
                        View item = createInvitationView(invitation);
                        item.setLayoutParams(invitationItemParams);
                        tableRow.addView(item);
                    } else { //add empty view to fill the remaining columns of the row
                        View emptyView = new View(parentActivity);
                        emptyView.setLayoutParams(invitationItemParams);
                        tableRow.addView(emptyView);
                    }
                }
                invitationsTable.addView(tableRow);
            }
        }

        // Sums made and attempted shots over the filled starter slots only, skipping null slots
        // and any player whose starter flag is false.
        int fgMake = 0;
        int fgAttempt = 0;
        int ftMake = 0;
        int ftAttempt = 0;
        int tpMake = 0;
        int tpAttempt = 0;
        for (TeamPlayerPerformance perf : startersArray) {
            if (perf == null || !perf.starter) continue;
            fgMake += perf.playerPerformance.fieldGoalMakeCount;
            fgAttempt += perf.playerPerformance.fieldGoalAttemptCount;
            ftMake += perf.playerPerformance.freeThrowMakeCount;
            ftAttempt += perf.playerPerformance.freeThrowAttemptCount;
            tpMake += perf.playerPerformance.threePointMakeCount;
            tpAttempt += perf.playerPerformance.threePointAttemptCount;
        }

        final int fieldGoal = FormatUtils.formatPercents(fgMake, fgAttempt);
        final int freeThrow = FormatUtils.formatPercents(ftMake, ftAttempt);
        final int threePoint = FormatUtils.formatPercents(tpMake, tpAttempt);
        // Overall combines field goals and free throws only. For example, field goals 10 of 20
        // plus free throws 6 of 10 are passed as 16 made out of 30 attempted.
        final int overall = FormatUtils.formatPercents(fgMake + ftMake, fgAttempt + ftAttempt);

        // Each percentage is scaled by 3.6 before setting progress, so 50 becomes 180 and 100
        // becomes 360; the label shows the unscaled number.
        goalProgress.setProgress((int)(fieldGoal * 3.6f));
        goalProgress.setText(String.valueOf(fieldGoal), true);
        freeThrowProgress.setProgress((int)(freeThrow * 3.6f));
        freeThrowProgress.setText(String.valueOf(freeThrow), true);
        threePointProgress.setProgress((int)(threePoint * 3.6f));
        threePointProgress.setText(String.valueOf(threePoint), true);
        overallProgress.setProgress((int)(overall * 3.6f));
        overallProgress.setText(String.valueOf(overall), true);

        AppConfig.log(TAG, "refreshTables completed");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.log(TAG, "onResume");
        TeamProfile team = DashboardActivity.getActiveTeam();
        if (team != null) {
            getPlayers(team.id);
        }
    }

    /**
     * Opens the info screen with a single list made of the shown roster players followed by the
     * filled starter slots. A roster position maps straight to the same index, because rosters
     * come first. A starter slot maps to where that slot landed in the list: with 4 roster players
     * and slots 0, 2 and 3 filled, selecting slot 2 gives index 5. The index stays -1 if the
     * selected slot is empty.
     */
    private void openInfoFragment(int selectedIndex, boolean isRoster) {
        AppConfig.log(TAG, "openInfoFragment, selectedIndex: " + selectedIndex + ", isRoster: " + isRoster);
        int index = -1;
        if (isRoster) {
            index = selectedIndex;
        }
        // Uses rosters, the filtered list, so roster positions taken from the current table stay
        // valid.
        final ArrayList<TeamPlayerPerformance> allPlayers = new ArrayList<TeamPlayerPerformance>();
        for (TeamPlayerPerformance player : rosters) {
            if (player != null) {
                allPlayers.add(player);
            }
        }

        for (int i = 0; i < startersArray.length; i++) {
            TeamPlayerPerformance player = startersArray[i];
            if (player != null) {
                allPlayers.add(player);
                if ((!isRoster) && (selectedIndex == i)) {
                    index = allPlayers.size() - 1;
                }
            }
        }

        TeamProfile team = DashboardActivity.getActiveTeam();
        if (team != null) {
            AppConfig.log(TAG, "openInfoFragment, index: " + index + ", allPlayers size: " + allPlayers.size());
            FragmentContainerActivity.startActivity(parentActivity, PlayersInfoFragment.class,
                    PlayersInfoFragment.createArguments(parentActivity, team.id, allPlayers, index));
        }
    }

    /**
     * Sends the whole team to the server: every non-starter in rostersRetainBase, not just the
     * filtered rosters, followed by every filled starter slot. Each entry is copied into a
     * TeamPlayer carrying user, jersey number, position, timestamps and starter flag. Success only
     * hides the progress indicator; the screen already shows the new lineup.
     */
    private void savePlayers() {
        AppConfig.log(TAG, "savePlayers");
        TeamProfile team = DashboardActivity.getActiveTeam();
        if (team != null) {
            ArrayList<TeamPlayer> players = new ArrayList<>();
            if (rostersRetainBase != null) {
                for (TeamPlayerPerformance playerPerformance : rostersRetainBase) {
                    if (playerPerformance != null) {
                        TeamPlayer player = new TeamPlayer();
                        player.user = playerPerformance.user;
                        player.jerseyNumber = playerPerformance.jerseyNumber;
                        player.playerPosition = playerPerformance.playerPosition;
                        player.tsCreated = playerPerformance.tsCreated;
                        player.tsUpdated = playerPerformance.tsUpdated;
                        player.starter = playerPerformance.starter;
                        players.add(player);
                    }
                }
            }
            // Starters are copied with the starter flag and position set by the last drop, so the
            // saved lineup matches what is on screen.
            for (TeamPlayerPerformance playerPerformance : startersArray) {
                if (playerPerformance != null) {
                    TeamPlayer player = new TeamPlayer();
                    player.user = playerPerformance.user;
                    player.jerseyNumber = playerPerformance.jerseyNumber;
                    player.playerPosition = playerPerformance.playerPosition;
                    player.tsCreated = playerPerformance.tsCreated;
                    player.tsUpdated = playerPerformance.tsUpdated;
                    player.starter = playerPerformance.starter;
                    players.add(player);
                }
            }
            AppConfig.log(TAG, "players size: " + players.size());
            showProgress();
            ConnectionWrapper connection = new ConnectionWrapper(new RequestInterface() {
                @Override
                public void onSucceeded(long requestId, Bundle resultData) {
                    AppConfig.log(TAG, "users saved");
                    hideProgress();

                }

                @Override
                public void onFailed(long requestId, String errorMessage) {
                    hideProgress();
                    AppConfig.log(TAG, "error while saving users");
                    showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
                }
            }, PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, players));

            connection.execute(parentActivity);
        }

    }

    /**
     * Receives the invitation list and redraws the tables. Because this runs after playersHandler
     * has refilled the player lists, the roster table and percentage wheels are rebuilt here as
     * well as the invitations. On failure the tables are still redrawn, using the invitations kept
     * from before.
     */
    private RequestInterface invitationsHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            PlayerEmailInvitation[] invitationsArray = (PlayerEmailInvitation[]) resultData
                    .getParcelableArray(GetPlayerEmailInvitationListRequest.RESULT_INVITATION);
            // A missing result array leaves the list empty rather than keeping stale invitations.
            invitations.clear();
            if (invitationsArray != null) {
                for (PlayerEmailInvitation invitation : invitationsArray) {
                    invitations.add(invitation);
                }
            }
            refreshTables();
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
            refreshTables();
        }
    };

    /**
     * Receives the team's players and splits them into starter slots and the roster lists, then
     * chains the invitation request that leads to refreshTables.
     */
    private RequestInterface playersHandler = new RequestInterface() {

        // Starts the invitation request with the progress indicator shown; without an active team
        // nothing is sent, and the tables are not redrawn by this chain.
        private void makeInviteRequest() {
            TeamProfile team = DashboardActivity.getActiveTeam();
            if (team != null) {
                showProgress();
                ConnectionWrapper connection = new ConnectionWrapper(invitationsHandler,
                        GetPlayerEmailInvitationListRequest.class,
                        GetPlayerEmailInvitationListRequest.createArguments(team.id));

                connection.execute(parentActivity);
            }
        }

        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            AppConfig.log(TAG, "playersHandler onSucceeded");
            hideProgress();

            TeamPlayerPerformance[] players = (TeamPlayerPerformance[]) resultData
                    .getParcelableArray(GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE);
            // All three collections are reset before filling, so players from an earlier load or
            // another team never linger.
            rosters.clear();
            rostersRetainBase.clear();
            for (int i = 0; i < MAX_STARTERS_SIZE; i++) {
                startersArray[i] = null;
            }
            // A null array leaves the lists empty and only requests invitations; the starter
            // frames are not redrawn on this path.
            if (players == null) {
                AppConfig.log(TAG, "players array is null");
                hideProgress();
                makeInviteRequest();
            } else {
                AppConfig.log(TAG, "playersHandler total: " + players.length);
                // Guard starters fill slots 0 to 2 in the order received and every other starter
                // fills slots 3 and 4. A fourth guard or a third non-guard starter is placed in no
                // slot and is not added to the roster lists either.
                int gIndex = 0;
                int fcIndex = 3;
                for (TeamPlayerPerformance player : players) {
                    if (!player.starter) {
                        rosters.add(player);
                        rostersRetainBase.add(player);
                    } else {
                        // The comparison uses the localized guard label loaded in onViewCreated,
                        // which runs before onResume triggers this load.
                        if (player.playerPosition.equals(guard)) {
                            if (gIndex < 3) {
                                startersArray[gIndex] = player;
                                gIndex++;
                            }
                        } else {
                            if (fcIndex < MAX_STARTERS_SIZE) {
                                startersArray[fcIndex] = player;
                                fcIndex++;
                            }
                        }
                    }
                }
                // The starter frames are drawn right away, while the roster table waits for the
                // invitation result.
                makeInviteRequest();
                refreshStartersTable();
            }
        }

        // On failure the lineup and rosters are emptied and the empty starter frames drawn, but
        // invitations are still requested, so the tables are redrawn once that result arrives.
        @Override
        public void onFailed(long requestId, String errorMessage) {

            AppConfig.log(TAG, "playersHandler onFailed");
            hideProgress();
            rosters.clear();
            rostersRetainBase.clear();
            for (int i = 0; i < MAX_STARTERS_SIZE; i++) {
                startersArray[i] = null;
            }
            makeInviteRequest();
            refreshStartersTable();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);

        }
    };

    /**
     * Entry point of the load chain: players first, then invitations, then a full redraw. Callers
     * are onResume, onTeamChanged and a successful invitation delete.
     */
    private void getPlayers(int teamId) {
        showProgress();
        ConnectionWrapper connection = new ConnectionWrapper(playersHandler,
                GetPlayersRequest.class, GetPlayersRequest.createArguments(teamId));

        connection.execute(parentActivity);
    }

    /**
     * Rebuilds rosters from rostersRetainBase with every player whose first name, last name or
     * username contains the text, then redraws. Matching is case sensitive, each player is added
     * at most once, and an empty string matches any non-null name, restoring the full list.
     * Starters are never filtered.
     */
    private void filterSearch(String expression) {
        rosters.clear();

        for (final TeamPlayerPerformance player : rostersRetainBase) {
            if (player == null) {
                continue;
            }
            // Null name fields are skipped, so a player with all three names null never matches,
            // even for an empty search.
            if (player.user.firstName != null) {
                if (player.user.firstName.contains(expression)) {
                    rosters.add(player);
                    continue;
                }
            }
            if (player.user.lastName != null) {
                if (player.user.lastName.contains(expression)) {
                    rosters.add(player);
                    continue;
                }
            }
            if (player.user.userName != null) {
                if (player.user.userName.contains(expression)) {
                    rosters.add(player);
                    continue;
                }
            }
        }
        refreshTables();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rostersTable = (TableLayout) view.findViewById(R.id.rosters_container);

        invitationsTable = (TableLayout) view.findViewById(R.id.invitations_container);

        // The roster table and the five starter frames are the only drop targets; each gets its
        // own listener instance.
        rostersTable.setOnDragListener(new MyDragListener());
        startersFrame[0] = (FrameLayout) view.findViewById(R.id.layout_g1);
        startersFrame[0].setOnDragListener(new MyDragListener());
        startersFrame[1] = (FrameLayout) view.findViewById(R.id.layout_g2);
        startersFrame[1].setOnDragListener(new MyDragListener());
        startersFrame[2] = (FrameLayout) view.findViewById(R.id.layout_g3);
        startersFrame[2].setOnDragListener(new MyDragListener());
        startersFrame[3] = (FrameLayout) view.findViewById(R.id.layout_fc1);
        startersFrame[3].setOnDragListener(new MyDragListener());
        startersFrame[4] = (FrameLayout) view.findViewById(R.id.layout_fc2);
        startersFrame[4].setOnDragListener(new MyDragListener());

        goalProgress = (ProgressWheel) view.findViewById(R.id.progressBar_goal);
        freeThrowProgress = (ProgressWheel) view.findViewById(R.id.progressBar_throw);
        threePointProgress = (ProgressWheel) view.findViewById(R.id.progressBar_point);
        overallProgress = (ProgressWheel) view.findViewById(R.id.progressBar_overall);

        goalProgress.setOswaldLight();
        freeThrowProgress.setOswaldLight();
        threePointProgress.setOswaldLight();
        overallProgress.setOswaldLight();

        STTextView invitationsLabel = (STTextView) view.findViewById(R.id.invitations_lbl);
        invitationsLabel.setEdmondSansRegular();

        STTextView updateDateLabel = (STTextView) view.findViewById(R.id.update_lbl);
        Date updateDate = new Date();
        // The update label shows today's date in the device locale, with the literal suffix th
        // after the day number.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE MMMM d'th', yyyy", Locale.getDefault());
        updateDateLabel.setText(dateFormat.format(updateDate));
        updateDateLabel.setEdmondSansRegular();

        STTextView startersLabel = (STTextView) view.findViewById(R.id.starters_lbl);
        STTextView goalLabel = (STTextView) view.findViewById(R.id.goal_lbl);
        STTextView throwLabel = (STTextView) view.findViewById(R.id.throw_lbl);
        STTextView pointLabel = (STTextView) view.findViewById(R.id.point_lbl);
        STTextView overallLabel = (STTextView) view.findViewById(R.id.overall_lbl);
        STTextView rostersLabel = (STTextView) view.findViewById(R.id.rosters_lbl);

        startersLabel.setEdmondSansRegular();
        goalLabel.setEdmondSansRegular();
        throwLabel.setEdmondSansRegular();
        pointLabel.setEdmondSansRegular();
        overallLabel.setEdmondSansRegular();
        rostersLabel.setEdmondSansRegular();

        listImage = (ImageView) view.findViewById(R.id.list_icon);
        gridImage = (ImageView) view.findViewById(R.id.grid_icon);
        // Both icons share switchModeListener, which tells them apart by view id.
        listImage.setOnClickListener(switchModeListener);
        gridImage.setOnClickListener(switchModeListener);

        ImageView addPlayerImage = (ImageView) view.findViewById(R.id.add_player_icon);
        addPlayerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamProfile team = DashboardActivity.getActiveTeam();
                if (team != null) {
                    FragmentContainerActivity
                            .startActivity(
                                    parentActivity,
                                    EditPlayersFragment.class,
                                    EditPlayersFragment.createArguments(parentActivity, team));
                }
            }
        });

        STEditText searchField = (STEditText) view.findViewById(R.id.search_field);
        searchField.setEdmondSansRegular();
        // Filtering runs on every character change, so the roster table is rebuilt as the user
        // types.
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterSearch(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        guard = parentActivity.getResources().getString(R.string.guard);
        center = parentActivity.getResources().getString(R.string.center);
        forward = parentActivity.getResources().getString(R.string.forward);
    }

    /**
     * Inflates without a parent and relies on the host to attach the view; the annotation silences
     * the lint warning for a null root.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_players_main, null);
    }

    /**
     * Reloads players and invitations for the newly selected team; team is dereferenced without a
     * null check.
     */
    @Override
    public void onTeamChanged(TeamProfile team) {
        getPlayers(team.id);
    }

    /**
     * Switches the roster layout, swaps the two icons between their active and inactive images and
     * rebuilds the tables. Starter frames keep the grid layout.
     */
    private View.OnClickListener switchModeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.grid_icon: {
                    mode = Mode.GRID;
                    listImage.setImageResource(R.drawable.list_icon_inactive);
                    gridImage.setImageResource(R.drawable.grid_icon_active);
                    refreshTables();
                    break;
                }
                case R.id.list_icon: {
                    mode = Mode.LIST;
                    listImage.setImageResource(R.drawable.list_icon_active);
                    gridImage.setImageResource(R.drawable.grid_icon_inactive);
                    refreshTables();
                    break;
                }
                default: {
                    AppConfig.log(TAG, "undefined view ID");
                }
            }
        }
    };

    /**
     * Handles drops on the roster table and on the starter frames. The dragged view arrives as
     * local state; its parent tells where it came from: a TableRow means the roster table, a
     * FrameLayout means a starter frame.
     */
    private class MyDragListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View v, DragEvent event) {
            // The local state is the view passed to startDrag in MyOnLongClickListener, so it is
            // the same view that was hidden when the drag began.
            View viewToDrop = (View) event.getLocalState();
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Highlights the target under the drag with a border; exiting or ending the
                    // drag clears the background again.
                    v.setBackgroundResource(R.drawable.field_border);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(null);
                    break;
                case DragEvent.ACTION_DROP:
                    // The dragged view is made visible before any branch, so a drop that changes
                    // nothing still restores it.
                    viewToDrop.setVisibility(View.VISIBLE);
                    ViewGroup destinationView = (ViewGroup) v;
                    final Object itemTag = viewToDrop.getTag();

                    // Dropping onto the roster table: items already in the table are ignored, and
                    // a starter dropped here becomes a non-starter.
                    if (v.getId() == rostersTable.getId()) {

                        // A view whose parent is a TableRow is already a roster item, so a
                        // roster-to-roster drop changes nothing and sends nothing.
                        if (viewToDrop.getParent() instanceof TableRow) {
                            break;
                        }
                        //make roster
                        TeamPlayerPerformance player = (TeamPlayerPerformance) itemTag;
                        // The player is appended to both roster lists regardless of the current
                        // search text, then the frame it came from is emptied.
                        player.starter = false;
                        rosters.add(rosters.size(), player);
                        rostersRetainBase.add(player);
                        FrameLayout parent = (FrameLayout) viewToDrop.getParent();
                        parent.removeAllViews();

                        // Clears the slot by matching user.id rather than by object, so the slot
                        // holding this user empties even if the array holds another object for the
                        // same user.
                        for (int i = 0; i < MAX_STARTERS_SIZE; i++) {
                            if (startersArray[i] != null) {
                                if (startersArray[i].user.id == player.user.id) {
                                    startersArray[i] = null;
                                    AppConfig.log("onDrag", "moved from index: " + i);
                                }
                            }
                        }
                        // The server call is made before the redraw; the screen does not wait for
                        // the save result.
                        savePlayers();
                        refreshTables();
                        AppConfig.log(TAG, "moving from starters to rosters grid completed");

                    } else {
                        // Moving between starter frames: the view itself is moved, not rebuilt,
                        // and no table redraw is needed.
                        if (viewToDrop.getParent() instanceof FrameLayout) {
                            AppConfig.log(TAG, "->moving from starters to starters");

                            // Dropping onto a filled frame is refused, so two starters never share
                            // a slot.
                            if (destinationView.getChildCount() > 0) {
                                AppConfig.log(TAG, "child has already in parent!");
                                break;
                            }

                            FrameLayout parent = (FrameLayout) viewToDrop.getParent();
                            parent.removeAllViews();

                            // Both indexes come from frame ids, so each is between 0 and 4 for the
                            // five registered frames.
                            final int newStarterIndex = getStarterIndexFromViewId(destinationView.getId());
                            AppConfig.log(TAG, "view id: " + destinationView.getId() + ", newStarterIndex: " + newStarterIndex);

                            final int oldStarterIndex = getStarterIndexFromViewId(parent.getId());
                            AppConfig.log(TAG, "view id: " + parent.getId() + ", oldStarterIndex: " + oldStarterIndex);

                            // The click listener is replaced so tapping opens the info screen for
                            // the new slot; for an inactive player no new listener is set.
                            if (checkUserIsActive(startersArray[oldStarterIndex])) {
                                viewToDrop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openInfoFragment(newStarterIndex, false);
                                    }
                                });
                            }

                            destinationView.addView(viewToDrop);
                            AppConfig.log("onDrag", "checking..");
                            TeamPlayerPerformance player = (TeamPlayerPerformance) itemTag;
                            // Empties the player's old slot before the new slot is set, so the
                            // player ends up in exactly one slot.
                            for (int i = 0; i < MAX_STARTERS_SIZE; i++) {
                                if (startersArray[i] != null) {
                                    if (startersArray[i].user.id == player.user.id) {
                                        startersArray[i] = null;
                                        AppConfig.log("onDrag", "replaced from index: " + i);
                                    }
                                }
                            }

                            // The position is reset from the destination frame, so a guard moved
                            // into fc2 becomes a forward.
                            player.starter = true;
                            player.playerPosition = calculateStarterPosition(destinationView.getId());
                            startersArray[newStarterIndex] = player;

                            savePlayers();
                            break;

                        }

                        // Moving from the roster to a starter frame: a new grid item is built for
                        // the frame, since the roster item stays in its table row until
                        // refreshTables runs.
                        TeamPlayerPerformance player = (TeamPlayerPerformance) itemTag;
                        View newChild = View.inflate(parentActivity, R.layout.grid_item_team_review, null);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        int margin = (int) parentActivity.getResources().getDimension(R.dimen.margin_small);
                        lp.setMargins(margin, margin, margin, margin);
                        newChild.setLayoutParams(lp);

                        setViewInfo(newChild, player, Mode.GRID);
                        destinationView.removeAllViews();

                        newChild.setOnLongClickListener(new MyOnLongClickListener());
                        newChild.setTag(player);

                        // The slot comes from the destination frame; the listener captures it so
                        // taps open the info screen for that slot.
                        final int starterIndex = getStarterIndexFromViewId(destinationView.getId());
                        if (checkUserIsActive(player)) {
                            newChild.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openInfoFragment(starterIndex, false);
                                }
                            });
                        }
                        destinationView.addView(newChild);

                        player.starter = true;
                        player.playerPosition = calculateStarterPosition(destinationView.getId());
                        // An empty slot just takes the player. A filled slot swaps: the old
                        // starter is copied, marked as a non-starter and appended to both roster
                        // lists, while the dropped player leaves them. For example, dropping
                        // roster player A on a frame holding B leaves A in the slot and B at the
                        // end of the roster.
                        if (startersArray[starterIndex] == null) {
                            startersArray[starterIndex] = player;
                            rosters.remove(player);
                            rostersRetainBase.remove(player);
                        } else {
                            // The displaced starter is copied before the slot is overwritten, and
                            // the copy is what joins the rosters.
                            TeamPlayerPerformance starter = new TeamPlayerPerformance(startersArray[starterIndex]);
                            startersArray[starterIndex] = player;
                            rosters.remove(player);
                            rostersRetainBase.remove(player);
                            starter.starter = false;
                            rosters.add(rosters.size(), starter);
                            rostersRetainBase.add(starter);
                        }

                        savePlayers();
                        refreshTables();
                        break;
                    }

                    break;
                // Runs on every listener once the drag ends, dropped or not, clearing the
                // highlight and making the dragged view visible again; it then falls through to
                // the shared break.
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackground(null);
                    viewToDrop.setVisibility(View.VISIBLE);
                case DragEvent.ACTION_DRAG_LOCATION:
                default:
                    break;
            }
            // Returning true for every event, including ACTION_DRAG_STARTED, keeps each target
            // receiving the rest of the drag's events.
            return true;
        }
    }

    /**
     * Starts a drag for a player view on long press, passing the view itself as local state so
     * MyDragListener can read its tag and parent.
     */
    private final class MyOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty; everything the drop needs travels in the local state.
            final ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view, 0);
            // The original is hidden while its shadow is dragged; MyDragListener shows it again on
            // drop or when the drag ends.
            view.setVisibility(View.INVISIBLE);
            return false;
        }
    }

}
