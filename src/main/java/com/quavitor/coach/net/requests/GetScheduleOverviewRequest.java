/*
 * Requests the schedule overview of one team for a given date and returns a
 * TeamWorkoutDrillScheduleOverview under RESULT_OVERVIEW. The date travels through the Bundle as
 * epoch milliseconds and is formatted as yyyy-MM-dd in getEndpoint. handleResponse maps the parsed
 * data object onto the model and logs each step it reaches.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamWorkoutDrillScheduleOverview;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

public class GetScheduleOverviewRequest extends BaseGetRequest
{
	// request parameters
	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
	private static final String ARG_DATE = "ARG_DATE";

	// result parameters
	public static final String RESULT_OVERVIEW = "RESULT_OVERVIEW";

	// log tag
	private final static String TAG = GetScheduleOverviewRequest.class.getSimpleName();

	public static Bundle createArguments(int teamId, Date date)
	{
		Bundle arguments = new Bundle();
		arguments.putInt(ARG_TEAM_ID, teamId);
		// A null date throws here at getTime, before any request is made.
		arguments.putLong(ARG_DATE, date.getTime());

		return arguments;
	}

	@Override
	protected String getEndpoint(Context context, Bundle b)
	{
		// The team id comes first and the formatted date second, matching the argument order the
		// string resource expects.
		return context.getString(R.string.request_get_schedule_overview, b.getInt(ARG_TEAM_ID), FormatUtils.formatDate(new Date(b.getLong(ARG_DATE)), "yyyy-MM-dd"));
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
        // The log lines mark each step in turn. A log that shows "wrapper no error" but never
        // "from json OK" means the failure happened while mapping the model.
        AppConfig.log(TAG, "handleResponse");
		BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
        AppConfig.log(TAG, "wrapper get OK");
		Bundle res = wrapper.result;
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
            AppConfig.log(TAG, "wrapper no error");
			TeamWorkoutDrillScheduleOverview overview = new TeamWorkoutDrillScheduleOverview();
			// There is no try block, so data that is not a JSON object, or a failure inside
			// fromJson, propagates out of handleResponse.
			overview.fromJson(wrapper.data.getAsJsonObject());
            AppConfig.log(TAG, "from json OK");
			res.putParcelable(RESULT_OVERVIEW, overview);
		}
        else
        {
            AppConfig.log(TAG, "wrapper error");
        }
		return res;
	}
}
