/*
 * Fetches shot performance data for one workout of a player on a team and stores it as a
 * parcelable WorkoutShotPerformance under RESULT_PERFORMANCE. The team id, player name and workout
 * id pass through the Bundle into the endpoint. The reply is read from the base class's parsed
 * wrapper.data.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.WorkoutShotPerformance;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetWorkoutShotPerformanceRequest extends BaseGetRequest {

    private static String ARG_TEAM_ID = "ARG_TEAM_ID";
    private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    public static String RESULT_PERFORMANCE = "RESULT_PERFORMANCE";

    private final static String TAG = GetWorkoutShotPerformanceRequest.class.getSimpleName();

    public static Bundle createArguments(final int teamId, final String playerName, final String workoutId) {
        final Bundle args = new Bundle();
        args.putInt(ARG_TEAM_ID, teamId);
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putString(ARG_WORKOUT_ID, workoutId);
        return args;
    }

    @Override
    public Bundle handleResponse(final Context context, final HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            WorkoutShotPerformance wsp = new WorkoutShotPerformance();

            // No try here, so a non-object reply or a fromJson failure propagates as an unchecked
            // exception instead of setting the error key.
            wsp.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_PERFORMANCE, wsp);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The arguments are positional and must match the resource's placeholders: encoded player
        // name, then team id, then workout id.
        return context.getString(R.string.request_get_workout_shot_performance,
                Uri.encode(args.getString(ARG_PLAYER_NAME)),
                args.getInt(ARG_TEAM_ID),
                args.getString(ARG_WORKOUT_ID));
    }
}
