/*
 * Builds the team setup screen: users are searched by text in pages of 20, a found user is added
 * to the waiting-for-acceptance list, e-mail invitations are posted through a dialog, and players
 * can be removed from either list. Three lists are shared by the handlers: userSearchResults backs
 * the search ListView, while acceptanceList and rosterList hold the team. Each search result
 * carries searchAddIconVisibleFlag, which the search handler, the add icon and the remove link
 * keep in step with those two lists. onViewCreated must run first, because every request handler
 * writes to views it looks up. Subclasses draw the lists through refreshPlayersList.
 */
package com.quavitor.coach.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteEmailInvitationRequest;
import com.quavitor.coach.net.requests.GetUserRequest;
import com.quavitor.coach.net.requests.InvitePlayersPostRequest;
import com.quavitor.coach.net.requests.SearchUsersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamPlayerPerformance;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.User;
import com.quavitor.coach.profiles.UserInfoTeam;
import com.quavitor.coach.profiles.invitation.PlayerEmailInvitation;
import com.quavitor.coach.profiles.invitation.TeamPlayers;
import com.quavitor.coach.ui.auth.InviteViaEmailDialogFragment;

import java.util.ArrayList;

/**
 * Every change this class makes to acceptanceList or rosterList is followed by refreshPlayersList,
 * either directly or from the handler of the request it starts, so subclasses can rely on that
 * call to redraw.
 */
public abstract class SelectPlayersAbstractFragment extends BaseFragment {
    /**
     * Bundle key written by createArguments and read back in onViewCreated.
     */
    protected static final String ARG_TEAM_OBJECT = "ARG_TEAM_OBJECT";
    /**
     * Read from the arguments in onViewCreated and may be null there. In that case the preview
     * image and name are skipped and the invite button does nothing. Its id is sent with the
     * invitation post and the invitation delete requests.
     */
    protected TeamProfile team;
    protected ImageView teamPreviewImage;
    protected LinearLayout acceptanceContainer;
    protected LinearLayout rosterContainer;
    protected View acceptanceHeader;
    protected View rosterHeader;
    protected STTextView teamNameText;
    protected STTextView teamListLabel;
    protected STTextView teamSizeText;
    private ImageView searchTextDeleteIcon;
    protected STEditText searchField;
    private STButton inviteButton;
    private STTextView noResultsLabel;
    /**
     * Set by searchHandler when the server total is larger than the number of collected results,
     * and checked before a scroll-triggered page request. For example, with a total of 45 it stays
     * true after two pages of 20 (40 collected) and turns false after the third page (45
     * collected).
     */
    private boolean hasMore = true;

    /**
     * The invitation row was already removed from acceptanceList before this request was sent. On
     * success the lists are only redrawn. On a false result it logs and redraws, so the row stays
     * gone locally.
     */
    private RequestInterface deleteInvitationHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            boolean res = resultData.getBoolean("RESULT_BOOL");
            if (!res) {
                AppConfig.log(this.getClass().getSimpleName(), "deleteInvitationHandler, res = false");
            }
            refreshPlayersList();
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            refreshPlayersList();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    /**
     * Collects the pages of search results for the adapter. Its size is the offset of the next
     * page request, so it is cleared before each new query and by the clear icon.
     */
    private ArrayList<UserInfoTeam> userSearchResults = new ArrayList<UserInfoTeam>();
    /**
     * Holds players waiting for acceptance: users added from search and the entries built by
     * parseInvites, including e-mail-only rows.
     */
    protected ArrayList<TeamPlayer> acceptanceList = new ArrayList<TeamPlayer>();
    /**
     * This class only reads this list and removes players from it.
     */
    protected ArrayList<TeamPlayer> rosterList = new ArrayList<TeamPlayer>();

    /**
     * Packs the team plus the cancel, save and title texts under three string keys. This class
     * itself reads back only the team.
     */
    public static Bundle createArguments(Context context, TeamProfile team) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_TEAM_OBJECT, team);
        arguments.putString("ARG_FRAGMENT_LEFT_TEXT", context.getString(R.string.cancel));
        arguments.putString("ARG_FRAGMENT_RIGHT_TEXT", context.getString(R.string.save));
        arguments.putString("ARG_FRAGMENT_TITLE", context.getString(R.string.settings_team_setup));
        return arguments;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so a parent's layout params are not applied to the root.
        // The lint warning for this is suppressed by the annotation above.
        View view = inflater.inflate(R.layout.fragment_team_setup, null);
        return view;
    }

    /**
     * Returns an unattached, all-caps header with small left padding, large text and the active
     * field background. The caller decides where it is added.
     */
    private View createHeader(String text) {
        STTextView header = new STTextView(parentActivity);
        if (header != null) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            int leftPadding = (int) getResources().getDimension(R.dimen.margin_small);
            header.setPadding(leftPadding, 0, 0, 0);
            header.setAllCaps(true);
            header.setLayoutParams(layoutParams);
            header.setTextColor(getResources().getColor(R.color.text_normal));
            header.setText(text);
            header.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_large));
            header.setBackgroundColor(getResources().getColor(R.color.field_active_color));
            header.setOswaldLight();
        }
        return header;
    }

    /**
     * Fetches the full User by userName, then wraps it in a new TeamPlayer with default values and
     * appends it to acceptanceList. The caller has already hidden the add icon and cleared its
     * flag, so on failure both are restored and the user can be added again.
     */
    void addPlayerToTeam(final UserInfoTeam info) {
        showProgress();
        new ConnectionWrapper(new RequestInterface() {
            @Override
            public void onSucceeded(long requestId, Bundle resultData) {
                User user = resultData.getParcelable("RESULT_USER");
                TeamPlayer player = new TeamPlayer();
                player.user = user;
                // A jersey number of 0 makes createItem leave the jersey label unset.
                player.jerseyNumber = 0;
                player.playerPosition = null;
                player.tsCreated = 0;
                player.tsUpdated = 0;
                player.starter = false;
                acceptanceList.add(player);
                AppConfig.log("addPlayerToTeam", "onSucceeded: player added");
                // The empty-team hint is hidden because at least one player now exists.
                teamListLabel.setVisibility(LinearLayout.INVISIBLE);
                // The team size is the sum of both lists, e.g. 3 roster players and 2 pending give
                // "5".
                teamSizeText.setText("" + (rosterList.size() + acceptanceList.size()));
                refreshPlayersList();
                hideProgress();
            }

            @Override
            public void onFailed(long requestId, String errorMessage) {
                hideProgress();
                info.searchAddIconVisibleFlag = true;
                usersListAdapter.notifyDataSetChanged();
                showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
            }
        }, GetUserRequest.class, GetUserRequest.createArguments(info.userName)).execute(parentActivity);
    }

    /**
     * Builds one row for the player at pos in rosterList (isRoster) or acceptanceList. Removal
     * takes two taps: the delete icon reveals the remove link, and the link removes the player.
     */
    protected View createItem(final TeamPlayer teamPlayer, final int pos, final boolean isRoster) {
        View view = View.inflate(parentActivity, R.layout.list_item_team, null);
        // Rows alternate by parity, e.g. pos 0 is dark and pos 1 is light.
        if (pos % 2 == 0) {
            view.setBackgroundColor(
                    getResources().getColor(R.color.list_item_dark_trans));
        } else {
            view.setBackgroundColor(
                    getResources().getColor(R.color.list_item_light_trans));
        }
        STTextView fullnameText = (STTextView) view.findViewById(R.id.fullname);
        fullnameText.setText(FormatUtils.getFullName(teamPlayer.user.firstName, teamPlayer.user.lastName));
        fullnameText.setEdmondSansRegular();
        STTextView usernameText = (STTextView) view.findViewById(R.id.username);
        usernameText.setText(teamPlayer.user.userName);
        usernameText.setEdmondSansRegular();
        if (teamPlayer.jerseyNumber != 0) {
            STTextView jerseyNumberText = (STTextView) view.findViewById(R.id.jersey_label);
            jerseyNumberText.setText("" + teamPlayer.jerseyNumber);
            jerseyNumberText.setOswaldLight();
        }
        STTextView playerNumber = (STTextView) view.findViewById(R.id.player_number);
        // The displayed number is one-based, e.g. pos 0 shows "1".
        playerNumber.setText("" + (pos + 1));
        playerNumber.setOswaldLight();
        final STTextView removeText = (STTextView) view.findViewById(R.id.remove_text);
        removeText.setEdmondSansRegular();
        removeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos and isRoster are captured when the row is built, so the list and index used
                // here are the ones from the last redraw.
                ArrayList<TeamPlayer> players;
                if (isRoster) {
                    players = rosterList;
                } else {
                    players = acceptanceList;
                }
                User playerToRemove = players.get(pos).user;
                if (playerToRemove != null) {
                    // Makes the add icon of the matching search result (matched by id, first match
                    // only) visible again, so the removed user can be re-added from the current
                    // results.
                    for (int i = 0; i < userSearchResults.size(); i++) {
                        UserInfoTeam user = userSearchResults.get(i);
                        if (user.id == playerToRemove.id) {
                            userSearchResults.get(i).searchAddIconVisibleFlag = true;
                            usersListAdapter.notifyDataSetInvalidated();
                            break;
                        }
                    }
                    // Removed by index after the search scan, which still needed the player's
                    // user.
                    players.remove(pos);

                    // The empty-team hint returns only when both lists are empty.
                    if (rosterList.size() + acceptanceList.size() == 0) {
                        teamListLabel.setVisibility(LinearLayout.VISIBLE);
                    }
                    if (teamSizeText != null) {
                        teamSizeText.setText("" + (rosterList.size() + acceptanceList.size()));
                    }
                    // -666 marks a player that only exists as an e-mail invitation
                    if (playerToRemove.id == -666L) {
                        showProgress();
                        new ConnectionWrapper(deleteInvitationHandler, DeleteEmailInvitationRequest.class,
                                DeleteEmailInvitationRequest.createArguments(team.id, playerToRemove.firstName))
                                .execute(parentActivity);
                    } else {
                        // A regular player is only removed locally here, followed by a redraw and
                        // a success popup naming the user.
                        refreshPlayersList();
                        String popupMsg = playerToRemove.userName + " " + getString(R.string.remove_player_msg);
                        showPopup(popupMsg, BaseActivity.PopupType.TYPE_SUCCESS);
                    }
                }
            }
        });
        final ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the delete icon for the remove link on this row only. The row returns to
                // its first state only when it is rebuilt.
                removeText.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
            }
        });
        return view;
    }

    /**
     * Caches the child views of a search row, so that a recycled row skips findViewById and each
     * inflated row is looked up once.
     */
    static class ViewHolder {
        protected ProgressBar imageLoadingIndicator;
        protected ImageView userIcon;
        protected STTextView fullnameText;
        protected STTextView usernameText;
        protected STTextView jerseyText;
        protected ImageView addIcon;
    }

    /**
     * Adapter over userSearchResults, using the position as the item id.
     */
    private BaseAdapter usersListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return userSearchResults.size();
        }

        @Override
        public Object getItem(int pos) {
            return userSearchResults.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return (long) pos;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup viewGroup) {
            // A recycled row is reused with its tagged holder. Only a new row is inflated and
            // given a holder.
            View view = convertView;
            if (view == null) {
                view = View.inflate(parentActivity, R.layout.list_item_user_search, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.user_photo_progress_view);
                viewHolder.userIcon = (ImageView) view.findViewById(R.id.left_icon);
                viewHolder.fullnameText = (STTextView) view.findViewById(R.id.menu_string);
                viewHolder.usernameText = (STTextView) view.findViewById(R.id.search_username);
                viewHolder.jerseyText = (STTextView) view.findViewById(R.id.jersey_label);
                viewHolder.addIcon = (ImageView) view.findViewById(R.id.add_icon);
                view.setTag(viewHolder);
            }
            final UserInfoTeam userInfo = (UserInfoTeam) getItem(pos);
            final ViewHolder holder = (ViewHolder) view.getTag();
            // The profile image is requested on every bind into the holder's icon, with its
            // progress indicator passed along.
            STImageDownloader.getInstance(parentActivity)
                    .loadImageById(userInfo.imageProfilePath, holder.userIcon, holder.imageLoadingIndicator);
            holder.fullnameText.setText(FormatUtils.getFullName(userInfo.firstName, userInfo.lastName));
            holder.fullnameText.setSelected(true);
            holder.fullnameText.setEdmondSansRegular();
            holder.usernameText.setText(userInfo.userName);
            holder.usernameText.setEdmondSansRegular();
            holder.jerseyText.setOswaldLight();
            if (userInfo.jerseyNumber != 0) {
                holder.jerseyText.setText("" + userInfo.jerseyNumber);
            }
            // The add icon only reflects the flag. The flag itself is maintained by searchHandler,
            // the remove link and addPlayerToTeam.
            if (userInfo.searchAddIconVisibleFlag) {
                holder.addIcon.setVisibility(View.VISIBLE);
            } else {
                holder.addIcon.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind so that it captures the current pos. The
            // icon is hidden and the flag cleared before the request starts.
            holder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.addIcon.setVisibility(View.INVISIBLE);
                    UserInfoTeam info = userSearchResults.get(pos);
                    info.searchAddIconVisibleFlag = false;
                    addPlayerToTeam(info);
                }
            });
            return view;
        }
    };

    /**
     * Appends the returned page to userSearchResults and recomputes hasMore. It then recomputes
     * the add flag for every collected result, not just the new page, and toggles the no-results
     * label and the invite button.
     */
    private RequestInterface searchHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            int total = resultData.getInt(SearchUsersRequest.RESULT_TOTAL);
            UserInfoTeam[] searchResults = (UserInfoTeam[]) resultData.getParcelableArray(SearchUsersRequest.RESULT_USERS);
            if (searchResults != null) {
                for (UserInfoTeam res : searchResults) {
                    userSearchResults.add(res);
                }
                hasMore = total > userSearchResults.size();
                // The flag starts true and turns false if the id is found in either list. For
                // example, a result with id 7 while acceptanceList holds a user with id 7 gets no
                // add icon.
                for (UserInfoTeam userInfo : userSearchResults) {
                    userInfo.searchAddIconVisibleFlag = true;
                    for (int i = 0; i < acceptanceList.size(); i++) {
                        if (acceptanceList.get(i).user.id == userInfo.id) {
                            userInfo.searchAddIconVisibleFlag = false;
                            break;
                        }
                    }
                    for (int i = 0; i < rosterList.size(); i++) {
                        if (rosterList.get(i).user.id == userInfo.id) {
                            userInfo.searchAddIconVisibleFlag = false;
                            break;
                        }
                    }
                }
                usersListAdapter.notifyDataSetChanged();
                // This checks only the page just returned, so an empty later page also shows the
                // label and the invite button even while earlier results stay listed.
                if (searchResults.length == 0) {
                    noResultsLabel.setVisibility(View.VISIBLE);
                    inviteButton.setVisibility(View.VISIBLE);
                } else {
                    inviteButton.setVisibility(View.INVISIBLE);
                    noResultsLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                // A missing array shows the no-results label and leaves the invite button as it
                // was.
                noResultsLabel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
            noResultsLabel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Requests 20 results at an offset equal to the collected count, e.g. offset 40 after two
     * pages. A new query must therefore clear userSearchResults first, while scroll paging keeps
     * it. The search field then loses focus and the soft keyboard is hidden.
     */
    private void createSearchRequest() {
        String what = searchField.getText().toString();
        showProgress();
        new ConnectionWrapper(searchHandler,
                SearchUsersRequest.class,
                SearchUsersRequest.createArguments(what, 20, userSearchResults.size())).execute(getActivity());
        searchField.clearFocus();
        InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Turns the invitation response into rows appended to acceptanceList, which is not cleared
     * first. Performance entries copy their user and player fields. E-mail invitations become
     * placeholder users carrying the address in firstName and the id -666L. The number of rows
     * added drives the popup.
     */
    private void parseInvites(TeamPlayers teamPlayers) {
        int count = 0;
        if (teamPlayers.teamPlayerPerformance != null) {
            for (TeamPlayerPerformance playerPerformance : teamPlayers.teamPlayerPerformance) {
                TeamPlayer player = new TeamPlayer();
                User user = playerPerformance.user;
                player.user = user;
                player.jerseyNumber = playerPerformance.jerseyNumber;
                player.playerPosition = playerPerformance.playerPosition;
                player.tsCreated = playerPerformance.tsCreated;
                player.tsUpdated = playerPerformance.tsUpdated;
                player.starter = playerPerformance.starter;
                acceptanceList.add(player);
                count++;
            }
        }
        if (teamPlayers.playerEmailInvitation != null) {
            for (PlayerEmailInvitation invitation : teamPlayers.playerEmailInvitation) {
                TeamPlayer player = new TeamPlayer();
                User user = new User();
                user.firstName = invitation.email;
                user.userName = "Email Invitation";
                user.id = -666L;
                player.user = user;
                player.jerseyNumber = 0;
                player.playerPosition = null;
                player.tsCreated = 0;
                player.tsUpdated = 0;
                player.starter = true;
                acceptanceList.add(player);
                count++;
            }
        }
        if (count > 0) {
            teamListLabel.setVisibility(LinearLayout.INVISIBLE);
            String msg = "";
            // One row uses the singular text, and any other positive count uses the plural, e.g. 3
            // gives "3 " followed by the plural text.
            if (count == 1) {
                msg = getResources().getString(R.string.email_sent);
            } else {
                msg = getResources().getString(R.string.emails_sent);
            }
            showPopup(count + " " + msg, BaseActivity.PopupType.TYPE_SUCCESS);
        }
        AppConfig.log("parseInvites", "players added: " + count);
        // The team size is updated and the lists redrawn even when nothing was added.
        teamSizeText.setText(rosterList.size() + acceptanceList.size() + "");
        refreshPlayersList();
    }

    abstract protected void refreshPlayersList();

    /**
     * Used by InvitePlayersDialogFragment through its parent reference. A missing TeamPlayers
     * result only hides the progress indicator.
     */
    private RequestInterface invitePostRequestHandler = new RequestInterface() {
        @Override
        public void onSucceeded(long requestId, Bundle resultData) {
            hideProgress();
            TeamPlayers teamPlayers = resultData.getParcelable("RESULT_TEAM_PLAYERS");
            if (teamPlayers != null) {
                parseInvites(teamPlayers);
            }
        }

        @Override
        public void onFailed(long requestId, String errorMessage) {
            hideProgress();
            showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments no view is looked up and no listener is attached.
        if (getArguments() != null) {
            team = getArguments().getParcelable(ARG_TEAM_OBJECT);

            teamListLabel = (STTextView) view.findViewById(R.id.list_team_hint);
            noResultsLabel = (STTextView) view.findViewById(R.id.no_results_label);
            teamListLabel.setOswaldLight();
            noResultsLabel.setOswaldLight();
            inviteButton = (STButton) view.findViewById(R.id.invite_button);
            inviteButton.setOswaldLight();
            searchTextDeleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            searchTextDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the search also drops the collected pages, so the next query starts
                    // at offset 0. It also puts the invite button and the no-results label back.
                    searchField.setText(null);
                    userSearchResults.clear();
                    usersListAdapter.notifyDataSetChanged();
                    inviteButton.setVisibility(View.VISIBLE);
                    noResultsLabel.setVisibility(View.VISIBLE);
                }
            });

            // The dialog is shown with the child fragment manager, so inside it getParentFragment
            // returns this fragment.
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (team != null) {
                        DialogFragment inviteDialog = new InvitePlayersDialogFragment();
                        inviteDialog.show(getChildFragmentManager(), "");
                    }
                }
            });

            // The team image and name are loaded only when a team was passed.
            teamPreviewImage = (ImageView) view.findViewById(R.id.team_preview_image);
            if (team != null) {
                STImageDownloader.getInstance(getActivity())
                        .loadImageById(team.imagePath, teamPreviewImage, null);
                teamNameText = (STTextView) view.findViewById(R.id.team_name);
                if (team != null) {
                    teamNameText.setText(team.teamName);
                }
                teamNameText.setEdmondSansRegular();
            }

            teamSizeText = (STTextView) view.findViewById(R.id.team_size);
            teamSizeText.setOswaldLight();

            searchField = (STEditText) view.findViewById(R.id.search_field);
            searchField.setEdmondSansRegular();
            // The search action clears the collected results so that the new query starts at
            // offset 0. Returning false lets default editor handling continue.
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        userSearchResults.clear();
                        createSearchRequest();
                    }
                    return false;
                }
            });

            // Headers are built only when the activity is attached, since createHeader() needs it
            // for the views.
            if (parentActivity != null) {
                acceptanceHeader = createHeader(getResources().getString(R.string.waiting_player_acceptance));
                rosterHeader = createHeader(getResources().getString(R.string.current_roster));
            }

            // Containers for the two player lists, found here for subclasses to fill.
            acceptanceContainer = (LinearLayout) view.findViewById(R.id.acceptance_layout);
            rosterContainer = (LinearLayout) view.findViewById(R.id.roster_layout);
            ListView availablePlayersList = (ListView) view.findViewById(R.id.list_players);
            availablePlayersList.setAdapter(usersListAdapter);
            availablePlayersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            // Loads the next page when scrolling stops with the last row visible and hasMore is
            // set. For example, with 20 rows the last visible position must be 19.
            availablePlayersList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (hasMore) {
                                createSearchRequest();
                            }
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    /**
     * Static, so the framework can recreate it after a rotation. It sends the invitations for its
     * parent fragment, whose child fragment manager shows it.
     */
    public static class InvitePlayersDialogFragment extends InviteViaEmailDialogFragment {
        @Override
        public void onResult(String[] emails) {
            // The parent's team id and the entered addresses are posted. The parent's
            // invitePostRequestHandler receives the result, and the parent's activity runs the
            // request.
            SelectPlayersAbstractFragment parent = (SelectPlayersAbstractFragment) getParentFragment();
            parent.showProgress();
            new ConnectionWrapper(
                    parent.invitePostRequestHandler,
                    InvitePlayersPostRequest.class,
                    InvitePlayersPostRequest.createArguments(parent.team.id, emails))
                    .execute(parent.parentActivity);
        }
    }
}
