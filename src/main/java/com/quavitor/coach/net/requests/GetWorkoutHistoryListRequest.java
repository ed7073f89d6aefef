/*
 * Fetches a player's workout history on one team and stores it as an array of WorkoutUserHistory
 * under RESULT_WORKOUT_USER_HISTORY. Player name and team id go into the Bundle and then into the
 * endpoint. The reply is read from the base class's parsed wrapper.data. Every conversion step
 * sits inside one try, so any failure becomes an "ERROR_DESCRIPTION" entry and a log line rather
 * than an exception.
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
import com.quavitor.coach.profiles.WorkoutUserHistory;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetWorkoutHistoryListRequest extends BaseGetRequest {

    private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static String ARG_TEAM_ID = "ARG_TEAM_ID";

    public static String RESULT_WORKOUT_USER_HISTORY = "RESULT_WORKOUT_USER_HISTORY";

    private final static String TAG = GetWorkoutHistoryListRequest.class.getSimpleName();

    public static Bundle createArguments(final String playerName, final int teamId) {
        final Bundle args = new Bundle();
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putInt(ARG_TEAM_ID, teamId);
        return args;
    }

    @Override
    public Bundle handleResponse(final Context context, final HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {
            JsonArray jarray;

            // One try covers getAsJsonArray, each element's getAsJsonObject and each fromJson. If
            // the third of five elements fails, the array is never stored, so the result holds the
            // error key and no partial list. An empty JSON array stores a zero-length array.
            try {
                jarray = wrapper.data.getAsJsonArray();
                int size = jarray.size();

                WorkoutUserHistory[] list = new WorkoutUserHistory[size];

                for (int i = 0; i < size; i++) {
                    JsonObject userObject = jarray.get(i).getAsJsonObject();
                    list[i] = new WorkoutUserHistory();
                    list[i].fromJson(userObject);
                }

                res.putParcelableArray(RESULT_WORKOUT_USER_HISTORY, list);

            } catch(Exception e) {
                res.putString("ERROR_DESCRIPTION", "workouts: can't parse server response");
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The player name comes first and the team id second, the reverse of createArguments'
        // parameter order. This order must match the resource's placeholders.
        return context.getString(R.string.request_get_workout_history_list,
                Uri.encode(args.getString(ARG_PLAYER_NAME)),
                args.getInt(ARG_TEAM_ID));
    }
}
