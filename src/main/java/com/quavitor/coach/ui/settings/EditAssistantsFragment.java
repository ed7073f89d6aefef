/*
 * Lets a coach edit a team's assistant coaches and save them back to the server. When the view is
 * created it loads the current assistants, splits them into confirmed coaches and pending
 * acceptances, and draws both as rows in two containers. A search field fetches coaches page by
 * page into a list whose add icons move results into the pending list, and a row's delete icon
 * removes it and re-enables the matching search result. Email invitations go through a child
 * dialog whose result is posted to the server, and the returned invitees are appended. The two
 * lists and the search results are shared by every handler, and each change ends by rebuilding the
 * rows with refreshPlayersList.
 */
package com.quavitor.coach.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.quavitor.coach.net.requests.GetAssistantCoachesRequest;
import com.quavitor.coach.net.requests.InviteAssistantCoachesPostRequest;
import com.quavitor.coach.net.requests.PutAssistantCoachesRequest;
import com.quavitor.coach.net.requests.SearchCoachesRequest;
import com.quavitor.coach.net.requests.SearchUsersRequest;
import com.quavitor.coach.profiles.AssistantCoaches;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.profiles.UserInfoShort;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.BaseFragment;
import com.quavitor.coach.ui.FragmentContainerActivity;
import com.quavitor.coach.ui.STButton;
import com.quavitor.coach.ui.STEditText;
import com.quavitor.coach.ui.STTextView;
import com.quavitor.coach.ui.auth.InviteViaEmailDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class EditAssistantsFragment extends BaseFragment
{
	/**
	 * Key for the TeamProfile parcelable that createArguments stores and onViewCreated reads back.
	 */
	private static final String ARG_TEAM_OBJECT = "ARG_TEAM_OBJECT";
	
	private LinearLayout rosterContainer;
	private LinearLayout acceptanceContainer;
	private View rosterHeader;
	private View acceptanceHeader;

	private ImageView teamPreviewImage;
	private STTextView teamNameText;
	private STTextView teamSizeText;
	private ImageView searchTextDeleteIcon;

	private STTextView teamListLabel;
	private STTextView noResultsLabel;
	private STButton inviteButton;

	private STEditText searchField;
	private TeamProfile team;

	/**
	 * Starts true and is recomputed after each search page; the scroll listener asks for another
	 * page only while it is true.
	 */
	private boolean hasMore = true;
	
	/**
	 * Pending entries: loaded users with isFollowPending set, users added from search results or
	 * returned by the invite request, and email invitations stored as placeholder entries with id
	 * -666.
	 */
	private ArrayList<UserInfoShort> acceptanceList = new ArrayList<UserInfoShort>();
	/**
	 * Confirmed coaches, filled on load from the entries whose isFollowPending is false.
	 */
	private ArrayList<UserInfoShort> coachesList = new ArrayList<UserInfoShort>();

	/**
	 * Puts the team into the arguments as a parcelable, with the localized cancel, save and title
	 * strings under the ARG_FRAGMENT_* keys.
	 */
	public static Bundle createArguments(Context context, TeamProfile team)
	{
		Bundle arguments = new Bundle();

		arguments.putParcelable(ARG_TEAM_OBJECT, team);
		arguments.putString("ARG_FRAGMENT_LEFT_TEXT", context.getString(R.string.cancel));
		arguments.putString("ARG_FRAGMENT_RIGHT_TEXT", context.getString(R.string.save));
		arguments.putString("ARG_FRAGMENT_TITLE", context.getString(R.string.settings_team_setup));

		return arguments;
	}

	/**
	 * Registered with the host activity in onAttach. The right handler starts the save and returns
	 * false, finishing the activity itself only on success; the left handler does nothing here and
	 * returns true.
	 */
	private FragmentContainerActivity.OnActionBarButtonClickListener onActionBarButtonClickListener = new FragmentContainerActivity.OnActionBarButtonClickListener()
	{
		@Override
		public boolean onRightActionBarButtonClick()
		{
			// The payload is the pending entries first, then the confirmed ones, with email
			// placeholders dropped. Example: acceptance [a, email, b] and coaches [c] give [a, b,
			// c].
			ArrayList<UserInfoShort> players = new ArrayList<UserInfoShort>();
						
			// email invitations are not sent back with the coaches list
			for(UserInfoShort player:acceptanceList) {
				if(player.id!=-666)
					players.add(player);
			}
			
			for(UserInfoShort player:coachesList) {
				players.add(player);				
			}
			
			// show
			showProgress();
			new ConnectionWrapper(new RequestInterface()
			{
				@Override
				public void onSucceeded(long requestId, Bundle resultData)
				{
					hideProgress();
					// The screen closes only after the server confirms; on failure it stays open
					// with the edits still in the lists.
					parentActivity.finish();
				}

				@Override
				public void onFailed(long requestId, String errorMessage)
				{
					hideProgress();
					showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);	
				}
			}, PutAssistantCoachesRequest.class, PutAssistantCoachesRequest.createArguments(team.id,players)).execute(parentActivity);
			
			return false;
		}

		@Override
		public boolean onLeftActionBarButtonClick()
		{			
			return true;
		}
	};

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The cast requires the host to be a FragmentContainerActivity; any other host throws
		// ClassCastException here.
		FragmentContainerActivity act = (FragmentContainerActivity) activity;
		act.setOnActionBarButtonClickListener(onActionBarButtonClickListener);
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_team_setup, null);
		return view;
	}

	/**
	 * Builds an all-caps section title styled in code. Each header is made once in onViewCreated,
	 * and the same View is added again on every refresh after removeAllViews has detached it.
	 */
	private View createHeader(String text)
	{
		STTextView header = new STTextView(parentActivity);
		if(header != null)
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
	 * Null parts become empty strings while the separating space stays, so ("Ann", null) gives
	 * "Ann " and (null, null) gives " ".
	 */
	private String getFullName(String first, String last)
	{
		String s1 = "";
		String s2 = "";
		if(first != null)
			s1 = first;
		if(last != null)
			s2 = last;
		return s1 + " " + s2;
	}

	/**
	 * Builds one row. pos is the index within its own list: it picks the background (even dark,
	 * odd light), shows as a 1-based number and is the index removed on delete. isRoster chooses
	 * coachesList over acceptanceList.
	 */
	private View createItem(final UserInfoShort userInfo, final int pos,  final boolean isRoster)
	{
		View view = View.inflate(parentActivity, R.layout.list_item_team, null);
		if(pos % 2 == 0)
		{
			view.setBackgroundColor(getResources().getColor(R.color.list_item_dark));
		}
		else
		{
			view.setBackgroundColor(getResources().getColor(R.color.list_item_light));
		}

		STTextView fullnameText = (STTextView) view.findViewById(R.id.fullname);
		fullnameText.setText(getFullName(userInfo.firstName, userInfo.lastName));
		fullnameText.setEdmondSansRegular();

		STTextView usernameText = (STTextView) view.findViewById(R.id.username);
		usernameText.setText(userInfo.userName);
		usernameText.setEdmondSansRegular();
		
		STTextView jersey = (STTextView) view.findViewById(R.id.jersey_label);
		jersey.setVisibility(View.INVISIBLE);

		STTextView playerNumber = (STTextView) view.findViewById(R.id.player_number);
		playerNumber.setText("" + (pos + 1));
		playerNumber.setOswaldLight();

		ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
		deleteIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ArrayList<UserInfoShort> players;
				if(isRoster) players = coachesList;					
				else players = acceptanceList;
				
				// pos was captured when the row was built. It still matches the list because every
				// removal ends in refreshPlayersList, which rebuilds and renumbers all rows.
				UserInfoShort playerToRemove = players.get(pos);
				if(playerToRemove != null)
				{
					// re-enable the add icon of the matching search result
					for(int i=0;i<coachesArray.size();i++) {
						
						UserInfoShort user = coachesArray.get(i);
						// Matching is by id, so the first search result with the removed user's id
						// gets its add icon back, and the adapter is invalidated so the row
						// redraws.
						if(user.id == playerToRemove.id) {
							coachesArray.get(i).searchResultsIconTrigger = false;
							usersListAdapter.notifyDataSetInvalidated();
							break;
						}
					}
					
					players.remove(pos);
					
					// The empty-list hint comes back only when both lists are empty.
					if(coachesList.size()+acceptanceList.size()==0) teamListLabel.setVisibility(View.VISIBLE);
					
					if(teamSizeText!=null)
						teamSizeText.setText(""+(coachesList.size()+acceptanceList.size()));

						refreshPlayersList();
				}
			}
		});

		return view;
	}

	/**
	 * Clears both containers and rebuilds them, pending section first. A section whose list is
	 * empty gets neither header nor rows.
	 */
	private void refreshPlayersList()
	{				
		acceptanceContainer.removeAllViews();
		rosterContainer.removeAllViews();
		
		if(acceptanceList.size()>0) {
			
			acceptanceContainer.addView(acceptanceHeader);
			for(int i = 0; i < acceptanceList.size(); i++)
			{
				UserInfoShort player = acceptanceList.get(i);
				View item = createItem(player, i, false);
				acceptanceContainer.addView(item);
			}
		}
		
		if(coachesList.size()>0) {
			
			rosterContainer.addView(rosterHeader);
			for(int i = 0; i < coachesList.size(); i++)
			{
				UserInfoShort player = coachesList.get(i);
				View item = createItem(player, i, true);
				rosterContainer.addView(item);
			}
		}
	}

	/**
	 * Handles the initial load. A null result is only logged and leaves the lists untouched.
	 * Otherwise both lists are cleared and refilled from the response, email invitations are
	 * appended as placeholders, and the count is updated.
	 */
	private RequestInterface assistantsHandler = new RequestInterface()
	{
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
								
			AssistantCoaches assistantCoaches = resultData.getParcelable(GetAssistantCoachesRequest.RESULT_ASSISTANT_COACHES);
			
			if(assistantCoaches==null) {
				AppConfig.log("assistantsHandler", "assistantCoaches is empty");
				return;
			}
			
			acceptanceList.clear();
			coachesList.clear();
			
			if(assistantCoaches.coaches!=null) {
				
				AppConfig.log("assistantsHandler", "coaches size: "+assistantCoaches.coaches.length);

				for(UserInfoShort player:assistantCoaches.coaches) {
					
					// Example: three coaches with isFollowPending false, true, false give two
					// confirmed entries and one pending entry.
					if(player.isFollowPending==false) coachesList.add(player);
					else acceptanceList.add(player);
				}
				
				if(assistantCoaches.coaches.length>0) teamListLabel.setVisibility(View.INVISIBLE);
				refreshPlayersList();
			}
			else AppConfig.log("assistantsHandler", "coaches is empty");

			if(assistantCoaches.emailInvitations!=null) {
				
				AppConfig.log("assistantsHandler", "emailInvitations size: "+assistantCoaches.emailInvitations.length);

				// Each email becomes a placeholder whose first-name slot holds the address and
				// whose username is fixed text. The -666 id is how the save handler recognizes and
				// skips it.
				for(String email:assistantCoaches.emailInvitations) {
					
					UserInfoShort info = new UserInfoShort();
					info.firstName = email;
					info.userName = "Email Invitation";
					info.id = -666; // email sign
					acceptanceList.add(info);
				}
				
				if(assistantCoaches.emailInvitations.length>0) teamListLabel.setVisibility(View.INVISIBLE);
				refreshPlayersList();
			}
			else AppConfig.log("assistantsHandler", "emailInvitations is empty");
			
			
			// The count shown covers both lists, email placeholders included.
			teamSizeText.setText(""+(acceptanceList.size()+coachesList.size()));
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * The progress indicator stays up until assistantsHandler hides it on success or failure.
	 */
	private void getPlayers()
	{
		// show
		showProgress();
		new ConnectionWrapper(assistantsHandler, GetAssistantCoachesRequest.class, GetAssistantCoachesRequest.createArguments(team.id)).execute(parentActivity);
	}

	/**
	 * Requests 20 results, starting at an offset equal to the current size of coachesArray.
	 * Callers clear coachesArray for a new query, giving offset 0, while the scroll listener
	 * leaves it full to get the next page; after 20 results the offset is 20.
	 */
	private void createSearchRequest()
	{
		String what = searchField.getText().toString();

		// show
		showProgress();
		new ConnectionWrapper(searchHandler, SearchCoachesRequest.class, SearchCoachesRequest.createArguments(what, 20, coachesArray.size(), "username")).execute(parentActivity);
		searchField.clearFocus();

		// hide keyboard
		InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
	}

	/**
	 * The null checks cover calls made before onViewCreated has bound these views.
	 */
	private void showInviteLabels() {
		
		if(noResultsLabel!=null && inviteButton!=null) {
			noResultsLabel.setVisibility(View.VISIBLE);
			inviteButton.setVisibility(View.VISIBLE);
		}
	}

	private void hideInviteLabels() {

		if(noResultsLabel!=null && inviteButton!=null) {
			noResultsLabel.setVisibility(View.INVISIBLE);
			inviteButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Search results shown by usersListAdapter. Pages are appended here, and the list is cleared
	 * by a new search or by the search delete icon.
	 */
	private ArrayList<UserInfoShort> coachesArray = new ArrayList<UserInfoShort>();

	private RequestInterface searchHandler = new RequestInterface()
	{
		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();

			// The total is read under the SearchCoachesRequest key, while the array is read under
			// SearchUsersRequest.RESULT_USERS.
			final int total = resultData.getInt(SearchCoachesRequest.RESULT_TOTAL);

			UserInfoShort[] searchResults = (UserInfoShort[]) resultData.getParcelableArray(SearchUsersRequest.RESULT_USERS);

			// A null array leaves the results, hasMore and the invite labels as they were.
			if(searchResults != null)
			{								
				for(UserInfoShort res : searchResults)
				{
					coachesArray.add(res);
				}

				// Example: total 45 gives true after pages of 20 and 40 results, and false once
				// the third page brings the list to 45.
				hasMore = total > coachesArray.size();

				usersListAdapter.notifyDataSetChanged();
				
				// A search with no results shows the invite labels, so the email invite option
				// stays reachable when nothing matched.
				if(coachesArray.size()>0) hideInviteLabels();
				else showInviteLabels();
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Adapter over coachesArray. Position doubles as the item id, and rows are recycled through
	 * convertView.
	 */
	private BaseAdapter usersListAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return coachesArray.size();
		}

		@Override
		public Object getItem(int pos)
		{
			return coachesArray.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewGroup)
		{
			if(view == null)
			{
				view = View.inflate(parentActivity, R.layout.list_item_user_search, null);
			}

			// A recycled row still holds the previous item's state, so the icon visibility and
			// click listener are set again every time.
			final UserInfoShort userInfo = (UserInfoShort) getItem(pos);

			if(userInfo != null)
			{
				ProgressBar imageLoadingIndicator = (ProgressBar) view.findViewById(R.id.user_photo_progress_view);
				final ImageView user_icon = (ImageView) view.findViewById(R.id.left_icon);

				// load user avatar
				STImageDownloader.getInstance(parentActivity).loadImageById(userInfo.imageProfilePath, user_icon, imageLoadingIndicator);

				STTextView fullnameText = (STTextView) view.findViewById(R.id.menu_string);
				fullnameText.setText(getFullName(userInfo.firstName, userInfo.lastName));
				fullnameText.setSelected(true);
				fullnameText.setEdmondSansRegular();

				STTextView usernameText = (STTextView) view.findViewById(R.id.search_username);
				usernameText.setText(userInfo.userName);
				usernameText.setEdmondSansRegular();

				STTextView jersey = (STTextView) view.findViewById(R.id.jersey_label);
				jersey.setVisibility(View.GONE);
				
				final ImageView addIcon = (ImageView) view.findViewById(R.id.add_icon);
				// searchResultsIconTrigger lives on the item, not the row, so a recycled row shows
				// whether this user was already added.
				if(userInfo.searchResultsIconTrigger) addIcon.setVisibility(View.INVISIBLE);
				else addIcon.setVisibility(View.VISIBLE);
				
				addIcon.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{					
					    // The icon is hidden first. If the user is already in either list, only
					    // the flag is set and nothing is added, so a duplicate never enters the
					    // lists.
					    addIcon.setVisibility(View.INVISIBLE);
						for(UserInfoShort c:coachesList) {
							if(c.id == userInfo.id) { userInfo.searchResultsIconTrigger = true; return; }
						}
						for(UserInfoShort c:acceptanceList) {
							if(c.id == userInfo.id) { userInfo.searchResultsIconTrigger = true; return; }
						}
						// Users added from search always go to the pending list, never straight to
						// the confirmed coaches.
						acceptanceList.add(userInfo);
						teamListLabel.setVisibility(View.INVISIBLE);
						
						teamSizeText.setText(""+(coachesList.size()+acceptanceList.size()));
										
						refreshPlayersList();
						
						userInfo.searchResultsIconTrigger = true;
						
						AppConfig.log(getClass().getName(), "coach added: "+userInfo.userName);
					}
				});
			}
			return view;
		}
	};

	/**
	 * Everything here, including the initial load, depends on the arguments. Without them no views
	 * are bound and the other handlers would find their fields null.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if(getArguments() != null)
		{
			team = (TeamProfile) getArguments().getParcelable(ARG_TEAM_OBJECT);

			teamListLabel = (STTextView) view.findViewById(R.id.list_team_hint);
			noResultsLabel = (STTextView) view.findViewById(R.id.no_results_label);
			teamListLabel.setOswaldLight();
			teamListLabel.setText(R.string.list_assistants_hint);
			noResultsLabel.setOswaldLight();

			inviteButton = (STButton) view.findViewById(R.id.invite_button);
			inviteButton.setOswaldLight();
			inviteButton.setText(R.string.invite_assistant_via_email);
			
			searchTextDeleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
			// Clearing the query also clears the results and shows the email invite option.
			searchTextDeleteIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{					
					searchField.setText(null);
					coachesArray.clear();
					usersListAdapter.notifyDataSetChanged();
					
					showInviteLabels();
				}
			});
			
			inviteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (team != null) {

						// show dialog
						DialogFragment inviteDialog = new InviteCoachesDialogFragment();
						// The child fragment manager is needed because InviteCoachesDialogFragment
						// reaches this fragment through getParentFragment.
						inviteDialog.show(getChildFragmentManager(), "");
					}
				}

			});
			
			
			teamPreviewImage = (ImageView) view.findViewById(R.id.team_preview_image);
			if(team != null)
			{
				STImageDownloader.getInstance(getActivity()).loadImageById(team.imagePath, teamPreviewImage, null);

				teamNameText = (STTextView) view.findViewById(R.id.team_name);
				if(team != null)
				{
					teamNameText.setText(team.teamName);
				}
				teamNameText.setEdmondSansRegular();
			}
			teamSizeText = (STTextView) view.findViewById(R.id.team_size);
			teamSizeText.setOswaldLight();

			// search field
			searchField = (STEditText) view.findViewById(R.id.search_field);
			searchField.setEdmondSansRegular();
			// Only the keyboard's search action starts a query. It clears the old results first so
			// the request starts at offset 0.
			searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					if(actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						coachesArray.clear();
						createSearchRequest();
					}

					return false;
				}
			});

			// The headers are created only when parentActivity is set, and refreshPlayersList adds
			// them to the containers.
			if(parentActivity != null)
			{
				acceptanceHeader = createHeader(getResources().getString(R.string.waiting_assistant_acceptance));
				rosterHeader = createHeader(getResources().getString(R.string.current_coaches));
			}
			acceptanceContainer = (LinearLayout) view.findViewById(R.id.acceptance_layout);
			rosterContainer = (LinearLayout) view.findViewById(R.id.roster_layout);

			final ListView availablePlayersList = (ListView) view.findViewById(R.id.list_players);
			availablePlayersList.setAdapter(usersListAdapter);
			availablePlayersList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
				}
			});
			availablePlayersList.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					// Example: with 20 results loaded, the next page is requested when scrolling
					// stops with position 19, the last item, visible and hasMore still true.
					if(scrollState == SCROLL_STATE_IDLE)
					{
						if(availablePlayersList.getLastVisiblePosition() == availablePlayersList.getCount() - 1 && hasMore)
						{
							// scrolled to last item, must create new request to show next part of data
							createSearchRequest();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{
				}
			});

			// The load starts last because assistantsHandler writes to teamListLabel, teamSizeText
			// and the containers bound above.
			getPlayers();
		}
	}
	

	
	/**
	 * Handles the invitation post. The result is read under the literal key
	 * "RESULT_ASSISTANT_COACHES", and a missing result shows a generic server-response error.
	 */
	private RequestInterface invitePostRequestHandler = new RequestInterface() {

		@Override
		public void onSucceeded(long requestId, Bundle resultData) {
			hideProgress();

			AssistantCoaches assistantCoaches = resultData
					.getParcelable("RESULT_ASSISTANT_COACHES");
			if (assistantCoaches != null) {
				parseInvites(assistantCoaches);
			} else {
				showPopup(R.string.error_handling_server_response,
						BaseActivity.PopupType.TYPE_ERROR);
			}

		}

		@Override
		public void onFailed(long requestId, String errorMessage) {
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Appends to the existing pending list without clearing it. Returned coaches are added as they
	 * are and each email becomes a -666 placeholder. count counts only the emails, so 2 emails
	 * show a popup of "2 " followed by the plural string, and 0 shows no popup.
	 */
	private void parseInvites(AssistantCoaches assistantCoaches) {
		if(assistantCoaches.coaches!=null) {
		
			for(UserInfoShort assistant:assistantCoaches.coaches) {
				
				acceptanceList.add(assistant);
			}
		}
		
		int count = 0;

		if(assistantCoaches.emailInvitations!=null) {
			for(String email:assistantCoaches.emailInvitations) {
				
				UserInfoShort info = new UserInfoShort();
				info.firstName = email;
				info.userName = "Email Invitation";
				info.id = -666; // email sign
				acceptanceList.add(info);
				
				count++;
			}
		}
				
		if (count > 0) {
			
			teamListLabel.setVisibility(View.INVISIBLE);

			String msg;

			if (count == 1)
				msg = getResources().getString(R.string.email_sent);
			else
				msg = getResources().getString(R.string.emails_sent);

			showPopup(count + " " + msg, BaseActivity.PopupType.TYPE_SUCCESS);
		}
		
		AppConfig.log("parseInvites", "assistants added: "+count);
		
		teamSizeText.setText(""+(coachesList.size()+acceptanceList.size()));
		refreshPlayersList();
	}

	/**
	 * Static, so the framework can recreate it after a rotation. It sends the invitations for its
	 * parent fragment, whose child fragment manager shows it.
	 */
	public static class InviteCoachesDialogFragment extends InviteViaEmailDialogFragment {

		@Override
		public void onResult(String[] emails) {

			AppConfig.log("onResult", "emails: " + Arrays.toString(emails));

			// The cast holds because the dialog is shown through the parent's child fragment
			// manager. The request then uses the parent's team, handler and activity, so the
			// result lands in parseInvites.
			EditAssistantsFragment parent = (EditAssistantsFragment) getParentFragment();
			parent.showProgress();
			new ConnectionWrapper(
					parent.invitePostRequestHandler, InviteAssistantCoachesPostRequest.class,
					InviteAssistantCoachesPostRequest
							.createArguments(parent.team.id,
									emails)).execute(parent.parentActivity);
		}
	}
}
