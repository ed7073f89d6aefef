/*
 * Fetches the players of one team with their performance data and returns them as a
 * TeamPlayerPerformance array under RESULT_TEAM_PLAYER_PERFORMANCE. createArguments stores the
 * team id, which getEndpoint formats into the URL template. handleResponse converts each element
 * of the already parsed data array into one model object, index for index.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamPlayerPerformance;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetPlayersRequest extends BaseGetRequest
{
	// request parameters
	private static String ARG_TEAM_ID = "ARG_TEAM_ID";

	// result parameters
	public static String RESULT_TEAM_PLAYER_PERFORMANCE = "RESULT_TEAM_PLAYER_PERFORMANCE";

	// log tag
	private final static String TAG = GetPlayersRequest.class.getSimpleName();

	public static Bundle createArguments(int teamId)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_TEAM_ID, teamId);
		return args;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args)
	{
		return context.getString(R.string.request_get_players, args.getInt(ARG_TEAM_ID));
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
        BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        // A Bundle that already holds ERROR_DESCRIPTION is returned without parsing.
        if (!res.containsKey("ERROR_DESCRIPTION"))
        {
            try
            {
                JsonArray jarray = wrapper.data.getAsJsonArray();
                int size = jarray.size();

                // The array is sized from the JSON array, so an empty reply "[]" gives a
                // zero-length result, not a missing one.
                TeamPlayerPerformance[] results = new TeamPlayerPerformance[size];

                for (int i = 0; i < size; i++)
                {
                    JsonObject userObject = jarray.get(i).getAsJsonObject();

                    results[i] = new TeamPlayerPerformance();
                    results[i].fromJson(userObject);
                }

                // The array is stored only after all elements parsed. If any element fails, the
                // exception is just logged, and the result holds neither this key nor an
                // ERROR_DESCRIPTION.
                res.putParcelableArray(RESULT_TEAM_PLAYER_PERFORMANCE, results);
            }
            catch (Exception e)
            {
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }

		return res;
	}
}
