/*
 * Requests the full workout and drill schedule of one team and returns it as a
 * TeamWorkoutDrillSchedule under RESULT_SCHEDULE. The team id stored by createArguments is
 * formatted into the URL by getEndpoint. handleResponse fills the model from the parsed data
 * object.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamWorkoutDrillSchedule;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetScheduleRequest extends BaseGetRequest
{
	// request parameters
	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";

	// result parameters
	public static final String RESULT_SCHEDULE = "RESULT_SCHEDULE";

	// log tag
	private final static String TAG = GetScheduleRequest.class.getSimpleName();

	public static Bundle createArguments(int teamId)
	{
		Bundle arguments = new Bundle();
		arguments.putInt(ARG_TEAM_ID, teamId);

		return arguments;
	}

	@Override
	protected String getEndpoint(Context context, Bundle b)
	{
		return context.getString(R.string.request_get_schedule, b.getInt(ARG_TEAM_ID));
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
		BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
		Bundle res = wrapper.result;

		// The schedule key is added only when the default response reports no ERROR_DESCRIPTION.
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
			TeamWorkoutDrillSchedule schedule = new TeamWorkoutDrillSchedule();
			// The data must be a JSON object; otherwise getAsJsonObject throws to the caller,
			// since nothing here catches it.
			schedule.fromJson(wrapper.data.getAsJsonObject());

			res.putParcelable(RESULT_SCHEDULE, schedule);
		}

		return res;
	}
}
