/*
 * Requests a page of a player's workout history for a team. createArguments packs the player name,
 * team id, limit and offset. getEndpoint formats all four into a string resource, URL-encoding
 * only the name. handleResponse converts the JSON array in response.data into a WorkoutUserHistory
 * array stored under RESULT_LIST.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.WorkoutUserHistory;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetFullWorkoutList extends BaseGetRequest {

    private static final String TAG = GetFullWorkoutList.class.getSimpleName();

    public static String RESULT_LIST = "RESULT_LIST";

    private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static String ARG_TEAM_ID = "ARG_TEAM_ID";
    private static String ARG_LIMIT = "ARG_LIMIT";
    private static String ARG_OFFSET = "ARG_OFFSET";

    /**
     * The values go into the URL unchanged; no range check is made, so zero or negative numbers
     * reach the server as given.
     */
    public static Bundle createArguments(String playerName, int teamId, int limit, int offset) {
        Bundle args = new Bundle();
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putInt(ARG_TEAM_ID, teamId);
        args.putInt(ARG_LIMIT, limit);
        args.putInt(ARG_OFFSET, offset);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            try {
                JsonArray jarray = response.data.getAsJsonArray();
                int size = jarray.size();
                // The array length equals the JSON array size, and slot i is filled from element
                // i, so order is kept. For 3 elements, indices 0 to 2 are set; an empty JSON array
                // yields an empty array under RESULT_LIST.
                WorkoutUserHistory[] list = new WorkoutUserHistory[size];
                for (int i = 0; i < size; i++) {
                    JsonObject userObject = jarray.get(i).getAsJsonObject();
                    list[i] = new WorkoutUserHistory();
                    list[i].fromJson(userObject);
                }
                res.putParcelableArray(RESULT_LIST, list);
            } catch (Exception e) {
                String msg = e.toString();
                AppConfig.log(TAG, "exception: " + msg);
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_get_full_workouts_list, Uri.encode(arguments.getString(ARG_PLAYER_NAME)), arguments.getInt(ARG_TEAM_ID), arguments.getInt(ARG_LIMIT), arguments.getInt(ARG_OFFSET));
    }
}
