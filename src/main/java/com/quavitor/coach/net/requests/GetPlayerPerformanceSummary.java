/*
 * Requests one player's performance summary within a team and returns it as a parcelable
 * PlayerPerformanceSummary under RESULT_PLAYER_PERFORMANCE_SUMMARY. The name and team id go into a
 * Bundle in createArguments and come back out in getEndpoint to fill the URL template.
 * handleResponse maps the already parsed data object onto the model.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.PlayerPerformanceSummary;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetPlayerPerformanceSummary extends BaseGetRequest
{
	// request parameters
	private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
	private static String ARG_TEAM_ID = "ARG_TEAM_ID";

	// result parameters
	public static String RESULT_PLAYER_PERFORMANCE_SUMMARY = "RESULT_PLAYER_PERFORMANCE_SUMMARY";

	// log tag
	private final static String TAG = GetPlayerPerformanceSummary.class.getSimpleName();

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
		// An error Bundle from the default response is returned as it is, with no result key.
		// Otherwise the data must be a JSON object, or getAsJsonObject throws to the caller.
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
			PlayerPerformanceSummary pps = new PlayerPerformanceSummary();
			pps.fromJson(wrapper.data.getAsJsonObject());
			res.putParcelable(RESULT_PLAYER_PERFORMANCE_SUMMARY, pps);
		}
		return res;
	}

	@Override
	protected String getEndpoint(Context context, Bundle b)
	{
		// The name is escaped with Uri.encode before formatting, so for example "O'Neil Jr" keeps
		// its space as "%20" inside the URL.
		return context.getString(R.string.request_get_player_performance_summary, Uri.encode(b.getString(ARG_PLAYER_NAME)), b.getInt(ARG_TEAM_ID));
	}
}
