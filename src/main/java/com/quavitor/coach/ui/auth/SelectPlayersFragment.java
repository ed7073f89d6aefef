/*
 * Final step of profile setup: shows the players accepted for the team and sends them to the
 * server before registration completes. onCreate hooks the right-hand action bar text of the host
 * SetProfileActivity to inviteUsers, so the host must be that activity or the cast fails.
 * inviteUsers sends the team id with acceptanceList. On success, finalizeProfile sends the stored
 * user name as a completion request, and its success opens DashboardActivity. Any failure hides
 * progress and shows the server's message.
 */
package com.quavitor.coach.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.CompleteRegistrationRequest;
import com.quavitor.coach.net.requests.PutPlayersRequest;
import com.quavitor.coach.profiles.TeamPlayer;
import com.quavitor.coach.profiles.TeamProfile;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.SelectPlayersAbstractFragment;
import com.quavitor.coach.ui.home.DashboardActivity;

public class SelectPlayersFragment extends SelectPlayersAbstractFragment
{

	private RequestInterface finalizationHandler = new RequestInterface()
	{

		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			hideProgress();
			startActivity(new Intent(parentActivity, DashboardActivity.class));
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
		}
	};

	/**
	 * Builds the fragment with a bundle, typically one made by createArguments.
	 */
	static SelectPlayersFragment newInstance(Bundle arguments)
	{
		SelectPlayersFragment f = new SelectPlayersFragment();
		f.setArguments(arguments);
		return f;
	}

	/**
	 * Puts the team into a new bundle under the key ARG_TEAM_OBJECT.
	 */
	static Bundle createArguments(TeamProfile team)
	{
		Bundle arguments = new Bundle();
		arguments.putParcelable("ARG_TEAM_OBJECT", team);
		return arguments;
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((SetProfileActivity) parentActivity).setActionbarRightTextListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				inviteUsers();
			}
		});
	}

	@Override
	protected void refreshPlayersList()
	{
		// Rebuilds the list from scratch. The header and rows are added only when there is at
		// least one player, so an empty list leaves the container empty.
		acceptanceContainer.removeAllViews();

		if (acceptanceList.size() > 0)
		{
			acceptanceContainer.addView(acceptanceHeader);
			for (int i = 0; i < acceptanceList.size(); i++)
			{
				TeamPlayer player = acceptanceList.get(i);
				View item = createItem(player, i, false);
				acceptanceContainer.addView(item);
			}
		}
	}

	private void finalizeProfile()
	{
		// isNewUser is only logged; the completion request is sent either way.
		boolean isNewUser = STSharedPreferences.getInstance(parentActivity).isNewUser();
		AppConfig.log(getClass().getName(), "isNewUser: " + isNewUser);

		showProgress();
		new ConnectionWrapper(finalizationHandler, CompleteRegistrationRequest.class,
				CompleteRegistrationRequest
						.createArguments(STSharedPreferences.getInstance(parentActivity).getUserName())).execute(
				parentActivity);
	}

	private void inviteUsers()
	{
		// Progress is hidden on success, and finalizeProfile then shows it again for the second
		// request.
		showProgress();
		new ConnectionWrapper(new RequestInterface()
		{

			@Override
			public void onSucceeded(long requestId, Bundle resultData)
			{
				AppConfig.log("inviteUsers", "success");
				hideProgress();
				finalizeProfile();
			}

			@Override
			public void onFailed(long requestId, String errorMessage)
			{
				hideProgress();
				showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
			}
		}, PutPlayersRequest.class, PutPlayersRequest.createArguments(team.id, acceptanceList)).execute(parentActivity);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}
}
