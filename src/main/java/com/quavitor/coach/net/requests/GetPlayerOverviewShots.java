/*
 * Requests one player's shot overview within a team and returns it as a parcelable
 * PlayerOverviewShots under RESULT_PLAYER_OVERVIEW_SHOTS. createArguments stores the name and team
 * id, and getEndpoint reads them back under the same keys to build the URL. handleResponse fills
 * the model from the JSON data that the base class's default response already parsed.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.PlayerOverviewShots;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetPlayerOverviewShots extends BaseGetRequest
{
	// request parameters
	private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
	private static String ARG_TEAM_ID = "ARG_TEAM_ID";

	// result parameters
	public static String RESULT_PLAYER_OVERVIEW_SHOTS = "RESULT_PLAYER_OVERVIEW_SHOTS";

	// log tag
	private final static String TAG = GetPlayerOverviewShots.class.getSimpleName();

	public static Bundle createArguments(String playerName, int teamId)
	{
		Bundle args = new Bundle();
		args.putString(ARG_PLAYER_NAME, playerName);
		args.putInt(ARG_TEAM_ID, teamId);
		return args;
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
		BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
		Bundle res = wrapper.result;
		// Parsing runs only when the default response carries no ERROR_DESCRIPTION. With no try
		// block, data that is not a JSON object makes getAsJsonObject throw out of this method.
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
			PlayerOverviewShots pos = new PlayerOverviewShots();
			pos.fromJson(wrapper.data.getAsJsonObject());
			res.putParcelable(RESULT_PLAYER_OVERVIEW_SHOTS, pos);
		}
		return res;
	}

	@Override
	protected String getEndpoint(Context context, Bundle b)
	{
		// Uri.encode percent-escapes the player name so characters such as spaces cannot break the
		// URL, for example "Ann Lee" becomes "Ann%20Lee".
		return context.getString(R.string.request_get_player_overview_shots, Uri.encode(b.getString(ARG_PLAYER_NAME)), b.getInt(ARG_TEAM_ID));
	}
}
