/*
 * Fetches per-player performance entries for a team over a day, week, month or whole career,
 * optionally narrowed to one drill, one workout or both. getEndpoint picks a dated URL template
 * for the shorter periods or an undated career template, then appends a query string for whichever
 * filters are set. handleResponse turns the data array into an ArrayList of TeamPlayerData under
 * RESULT_PLAYERS_PERFORMANCE, and parse failures there are only logged.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamPlayerData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

public class GetPlayersPerformanceListRequest  extends BaseGetRequest
{
	// request parameters
	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
	private static final String ARG_PERIOD_TYPE = "ARG_PERIOD_TYPE";
	private static final String ARG_PERIOD_DATE = "ARG_PERIOD_DATE";
	/**
	 * The drill id is a String, and null means no drill filter.
	 */
	private static final String ARG_DRILL_ID = "ARG_DRILL_ID";
	/**
	 * The workout id is an int, and 0 means no workout filter.
	 */
	private static final String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

	// result parameters
	public static String RESULT_PLAYERS_PERFORMANCE = "RESULT_PLAYERS_PERFORMANCE";

	// log tag
	private final static String TAG = GetPlayersPerformanceListRequest.class.getSimpleName();

	/**
	 * The date is stored as epoch milliseconds even for career requests, so periodDate must not be
	 * null. getEndpoint ignores the date when the period is career.
	 */
	public static Bundle createArguments(int teamId, int periodType, Date periodDate, String drillID, int workoutID)
	{
		Bundle args = new Bundle();
        args.putInt(ARG_TEAM_ID, teamId);
        args.putInt(ARG_PERIOD_TYPE, periodType);
        args.putLong(ARG_PERIOD_DATE, periodDate.getTime());
        args.putString(ARG_DRILL_ID, drillID);
        args.putInt(ARG_WORKOUT_ID, workoutID);
		return args;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args)
	{
        // date is declared without a value and assigned only on the dated branch below.
        String periodType = null, date;

        int period_type = args.getInt(ARG_PERIOD_TYPE);
        // In this request the codes count up from the finest period: 0 is day, 1 week, 2 month and
        // 3 career. Any other code leaves periodType null.
        switch( period_type )
        {
            case 0:
                periodType = "day";
                break;
            case 1:
                periodType = "week";
                break;
            case 2:
                periodType = "month";
                break;
            case 3:
                periodType = "career";
                break;
        }

        // The two filters use different markers for "absent": 0 for the workout id and null for
        // the drill id. As a result, a workout id of 0 can never be sent as a filter.
        int workoutID = args.getInt(ARG_WORKOUT_ID);
        String drillID = args.getString(ARG_DRILL_ID);

        // periods below career are dated; career has no date segment
        if( period_type < 3 )
        {
            // Only the dated branch reads ARG_PERIOD_DATE, formats it as yyyy-MM-dd, and passes it
            // with the team id and period word. A negative code also lands here, with periodType
            // null.
            date = FormatUtils.formatDate(new Date(args.getLong(ARG_PERIOD_DATE)), "yyyy-MM-dd");
            // Filters are tested in this order: both, workout only, drill only, none. For example,
            // team 7, code 1, drill "d1" and workout 5 give the week template followed by
            // "?drillDefinitionId=d1&workoutDefinitionId=5", with the drill first.
            if( workoutID != 0 && drillID != null )
            {
                return context.getString(R.string.request_get_player_performance_list, args.getInt(ARG_TEAM_ID), periodType, date) + "?drillDefinitionId="+drillID+"&workoutDefinitionId="+workoutID;
            }
            else if( workoutID != 0 )
            {
                return context.getString(R.string.request_get_player_performance_list, args.getInt(ARG_TEAM_ID), periodType, date) + "?workoutDefinitionId="+workoutID;
            }
            else if( drillID != null )
            {
                return context.getString(R.string.request_get_player_performance_list, args.getInt(ARG_TEAM_ID), periodType, date) + "?drillDefinitionId="+drillID;
            }
            else
                return context.getString(R.string.request_get_player_performance_list, args.getInt(ARG_TEAM_ID), periodType, date);
        }
        else
        {
            // Code 3, and any code above it, uses the career template, which takes only the team
            // id. The same four filter cases follow, with no date or period word.
            if( workoutID != 0 && drillID != null )
            {
                return context.getString(R.string.request_get_player_performance_list_career, args.getInt(ARG_TEAM_ID)) + "?drillDefinitionId="+drillID+"&workoutDefinitionId="+workoutID;
            }
            else if( workoutID != 0 )
            {
                return context.getString(R.string.request_get_player_performance_list_career, args.getInt(ARG_TEAM_ID)) + "?workoutDefinitionId="+workoutID;
            }
            else if( drillID != null )
            {
                return context.getString(R.string.request_get_player_performance_list_career,  args.getInt(ARG_TEAM_ID)) + "?drillDefinitionId="+drillID;
            }
            else
                return context.getString(R.string.request_get_player_performance_list_career,  args.getInt(ARG_TEAM_ID));
        }
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
        BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        if (!res.containsKey("ERROR_DESCRIPTION"))
        {
            // An error inside the try block is only logged: data that is not an array, or an
            // element that is not an object. The Bundle then comes back with neither
            // RESULT_PLAYERS_PERFORMANCE nor ERROR_DESCRIPTION, so callers see only the missing
            // result key.
            try
            {
                JsonArray jarray = wrapper.data.getAsJsonArray();
                int size = jarray.size();
                ArrayList<TeamPlayerData> list = new ArrayList<TeamPlayerData>();

                for (int i = 0; i < size; i++)
                {
                    JsonObject userObject = jarray.get(i).getAsJsonObject();

                    TeamPlayerData item = new TeamPlayerData();
                    item.fromJson(userObject);
                    list.add(item);
                }

                // The list is stored only after every element has parsed, so a partly filled list
                // is never returned.
                res.putParcelableArrayList(RESULT_PLAYERS_PERFORMANCE, list);
            }
            catch (Exception e)
            {
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }

        return res;
	}
}
