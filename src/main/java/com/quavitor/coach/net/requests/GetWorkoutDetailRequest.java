/*
 * Fetches the details of one workout for a player on a team and stores them as a parcelable
 * Workout under RESULT_WORKOUT_DETAILS. The three arguments go into the Bundle through
 * createArguments and come back out as format arguments in getEndpoint. The reply is taken from
 * the base class's parsed wrapper.data.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.Workout;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetWorkoutDetailRequest extends BaseGetRequest {

    private static String ARG_TEAM_ID = "ARG_TEAM_ID";
    private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    public static String RESULT_WORKOUT_DETAILS = "RESULT_WORKOUT_DETAILS";

    private final static String TAG = GetWorkoutDetailRequest.class.getSimpleName();

    public static Bundle createArguments(final int teamId, final String playerName, final String workoutId) {
        final Bundle args = new Bundle();
        args.putInt(ARG_TEAM_ID, teamId);
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putString(ARG_WORKOUT_ID, workoutId);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            // Runs only without an error entry. A non-object reply or a fromJson failure is not
            // caught here and propagates out of handleResponse.
            Workout workout = new Workout();

            workout.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_WORKOUT_DETAILS, workout);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The format arguments are positional: encoded player name, then team id, then workout id,
        // which must match the resource's placeholder order. Only the player name passes through
        // Uri.encode.
        return context.getString(R.string.request_get_workout_detail,
                Uri.encode(args.getString(ARG_PLAYER_NAME)),
                args.getInt(ARG_TEAM_ID),
                args.getString(ARG_WORKOUT_ID));
    }
}
