/*
 * Lets a coach review and save a team's players, split into a roster list and an acceptance list
 * that the base fragment renders. On view creation, getPlayers fires two concurrent requests, one
 * for the team's players and one for pending email invitations, whose handlers fill the shared
 * rosterList and acceptanceList and redraw both containers through refreshPlayersList. Pending
 * invitations become placeholder players with a fixed sentinel id. The right action-bar button
 * posts every real player back with PutPlayersRequest and, on success, finishes the host activity.
 */
package com.quavitor.coach.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.R;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.GetPlayerEmailInvitationListRequest;
import com.quavitor.coach.net.requests.GetPlayersRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.profiles.invitation.PlayerEmailInvitation;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.SelectPlayersAbstractFragment;

import java.util.ArrayList;

/**
 * Player editor screen, showing the roster and acceptance lists.
 */
public class EditPlayersFragment extends SelectPlayersAbstractFragment {
    /**
     * The action bar handler.
     */
    private FragmentContainerActivity.OnActionBarButtonClickListener onActionBarButtonClickListener =
        new FragmentContainerActivity.OnActionBarButtonClickListener() {

            // Does no work of its own and returns true, unlike the right button handler, which
            // returns false.
            @Override
            public boolean onLeftActionBarButtonClick() {
                return true;
            }

            @Override
            public boolean onRightActionBarButtonClick() {
                // Acceptance entries come first and roster entries after them, all sent together
                // in one request for team.id.
                final ArrayList<TeamPlayer> players = new ArrayList<>();
                // Collect the players to save, skipping email invitation placeholders.
                for (TeamPlayer player : acceptanceList) {
                    // Invitation placeholders built in invitationsHandler carry this id, so they
                    // are left out of the saved list while real pending players are kept.
                    if (player.user.id != -666L) {
                        players.add(player);
                    }
                }
                for (TeamPlayer player : rosterList) {
                    players.add(player);
                }
                // The progress indicator shown here is hidden by whichever callback runs.
                showProgress();
                (new ConnectionWrapper(
                    new RequestInterface() {
                        // The activity closes only after the server accepts the save; on failure
                        // the screen stays open with the edits still in the lists.
                        @Override
                        public void onSucceeded(long requestId, Bundle resultData) {
                            hideProgress();
                            // Finish the player setup.
                            parentActivity.finish();
                        }

                        @Override
                        public void onFailed(long requestId, String message) {
                            hideProgress();
                            showPopup(message, BaseActivity.PopupType.TYPE_ERROR);
                        }
                    },
                    PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, players)
                )).execute(parentActivity);
                // Returns false once the save request has been started.
                return false;
            }
        };

    @Override
    public void onAttach(Activity activity) {
        // The cast requires a FragmentContainerActivity host; any other activity type throws
        // ClassCastException here.
        super.onAttach(activity);
        ((FragmentContainerActivity) activity).setOnActionBarButtonClickListener(onActionBarButtonClickListener);
    }

    /**
     * Create the fragment arguments for editing the players of a team.
     * @param context  the execution context
     * @param team  a team profile
     * @return the argument object
     */
    public static Bundle createArguments(Context context, TeamProfile team) {
        // The left label is Cancel and the right label is Save, matching the right handler that
        // performs the save.
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARG_TEAM_OBJECT", team);
        arguments.putString("ARG_FRAGMENT_LEFT_TEXT", context.getString(R.string.cancel));
        arguments.putString("ARG_FRAGMENT_RIGHT_TEXT", context.getString(R.string.save));
        arguments.putString("ARG_FRAGMENT_TITLE", context.getString(R.string.settings_team_setup));
        return arguments;
    }

    @Override
    protected void refreshPlayersList() {
        // Both containers are emptied first, so each call rebuilds the views from the current list
        // contents without duplicating items.
        acceptanceContainer.removeAllViews();
        rosterContainer.removeAllViews();
        // A header is added only for a non-empty list, so an empty list shows nothing at all.
        if (acceptanceList.size() > 0) {
            acceptanceContainer.addView(acceptanceHeader);
            for (int index = 0; index < acceptanceList.size(); ++index) {
                TeamPlayer player = acceptanceList.get(index);
                // The index is the position within this list, not across both lists, and the final
                // flag is false for acceptance items and true for roster items.
                View item = createItem(player, index, false);
                acceptanceContainer.addView(item);
            }
        }
        if (rosterList.size() > 0) {
            rosterContainer.addView(rosterHeader);
            for (int index = 0; index < rosterList.size(); ++index) {
                TeamPlayer player = rosterList.get(index);
                View item = createItem(player, index, true);
                rosterContainer.addView(item);
            }
        }
    }

    /**
     * The common callback handler for player requests.
     */
    private RequestInterface playersHandler =
            new RequestInterface() {
                @Override
                public void onSucceeded(long requestId, Bundle resultData) {
                    hideProgress();
                    TeamPlayerPerformance[] players =
                        (TeamPlayerPerformance[]) resultData.getParcelableArray(
                                GetPlayersRequest.RESULT_TEAM_PLAYER_PERFORMANCE
                        );
                    // Only the roster is cleared here; acceptanceList is cleared once in
                    // getPlayers because the invitations handler also appends to it.
                    rosterList.clear();
                    if (players != null) {
                        for (TeamPlayerPerformance playerPerformance : players) {
                            TeamPlayer player = new TeamPlayer();
                            player.jerseyNumber = playerPerformance.jerseyNumber;
                            player.playerPosition = playerPerformance.playerPosition;
                            player.starter = playerPerformance.starter;
                            player.tsCreated = playerPerformance.tsCreated;
                            player.tsUpdated = playerPerformance.tsUpdated;
                            player.user = playerPerformance.user;
                            // A player joins the roster only when both timestamps are positive;
                            // for example tsCreated 0 with tsUpdated 1200 sends the player to the
                            // acceptance list.
                            if (player.tsCreated > 0 && player.tsUpdated > 0) {
                                rosterList.add(player);
                            } else {
                                acceptanceList.add(player);
                            }
                        }
                        // Counts every player the server returned, in either list, but no
                        // invitations; five players with two unstamped ones show "5" with three on
                        // the roster and two awaiting acceptance.
                        teamSizeText.setText("" + players.length);
                        if (players.length > 0) {
                            // The label is only ever hidden here, never shown again by this class.
                            teamListLabel.setVisibility(View.INVISIBLE);
                        }
                        // When the result array is null, neither the count nor the lists' views
                        // are refreshed.
                        refreshPlayersList();
                    }
                }

                @Override
                public void onFailed(long requestId, String message) {
                    hideProgress();
                    showPopup(message, BaseActivity.PopupType.TYPE_ERROR);
                }
            };

    /**
     * The common handler for player invitations.
     */
    private RequestInterface invitationsHandler =
            new RequestInterface() {
                @Override
                public void onSucceeded(long requestId, Bundle resultData) {
                    hideProgress();
                    PlayerEmailInvitation[] invitationsArray =
                        (PlayerEmailInvitation[]) resultData.getParcelableArray(
                            GetPlayerEmailInvitationListRequest.RESULT_INVITATION
                        );
                    if (invitationsArray != null) {
                        for (PlayerEmailInvitation invitation : invitationsArray) {
                            TeamPlayer player = new TeamPlayer();
                            User user = new User();
                            // The address goes into firstName and a fixed text into userName, so
                            // the placeholder can be drawn like any other player.
                            user.firstName = invitation.email;
                            user.userName = "Email Invitation";
                            // Placeholder id marking a pending email invitation.
                            user.id = -666L;
                            player.user = user;
                            player.jerseyNumber = 0;
                            player.playerPosition = null;
                            // Zero timestamps match the rule in playersHandler that sends
                            // unstamped players to the acceptance list.
                            player.tsCreated = 0;
                            player.tsUpdated = 0;
                            player.starter = true;
                            acceptanceList.add(player);
                        }
                        // The response order between the two requests is not fixed, so each
                        // handler redraws on its own and the last one to arrive leaves both lists
                        // drawn.
                        refreshPlayersList();
                    }
                }

                @Override
                public void onFailed(long requestId, String message) {
                    hideProgress();
                    showPopup(message, BaseActivity.PopupType.TYPE_ERROR);
                }
            };

    /**
     * Gets the team players list from the server.
     */
    private void getPlayers() {
        // Cleared once before both requests because both handlers append to this list; clearing it
        // inside either handler could drop entries the other had already added.
        acceptanceList.clear();
        // One showProgress is paired with two requests, each of whose callbacks calls
        // hideProgress.
        showProgress();

        // Request for team players and pending invitations lists.
        (new ConnectionWrapper(
            playersHandler,
            GetPlayersRequest.class, GetPlayersRequest.createArguments(team.id)
        )).execute(parentActivity);
        (new ConnectionWrapper(
            invitationsHandler,
            GetPlayerEmailInvitationListRequest.class,
            GetPlayerEmailInvitationListRequest.createArguments(team.id)
        )).execute(parentActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created the lists are fetched again from the server.
        getPlayers();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Returns the base class's view unchanged; this class adds no layout of its own.
        return view;
    }
}
