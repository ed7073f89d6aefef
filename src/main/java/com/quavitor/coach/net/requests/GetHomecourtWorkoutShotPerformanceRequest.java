/*
 * Gets one player's shot performance for a workout. getEndpoint places the URL-encoded player name
 * and the workout id into a string resource. handleResponse converts response.data into a
 * WorkoutShotPerformance stored under RESULT_PERFORMANCE.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.WorkoutShotPerformance;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetHomecourtWorkoutShotPerformanceRequest extends BaseGetRequest {
    private static final String TAG = GetHomecourtWorkoutShotPerformanceRequest.class.getSimpleName();

    public static String RESULT_PERFORMANCE = "RESULT_PERFORMANCE";

    private static String ARG_PLAYER_NAME = "ARG_PLAYER_NAME";
    private static String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    /**
     * Both values are stored as strings, and getEndpoint passes them to the format in that order:
     * name first, id second.
     */
    public static Bundle createArguments(String playerName, String workoutId) {
        Bundle args = new Bundle();
        args.putString(ARG_PLAYER_NAME, playerName);
        args.putString(ARG_WORKOUT_ID, workoutId);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // No try block wraps the conversion, so a body that is not a JSON object raises an
            // exception to the caller instead of setting ERROR_DESCRIPTION.
            WorkoutShotPerformance wsp = new WorkoutShotPerformance();
            wsp.fromJson(response.data.getAsJsonObject());
            res.putParcelable(RESULT_PERFORMANCE, wsp);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        // Only the player name is encoded; a space in the name, for example, becomes %20.
        return context.getString(R.string.request_homecourt_get_workout_shot_performance, Uri.encode(arguments.getString(ARG_PLAYER_NAME)), arguments.getString(ARG_WORKOUT_ID));
    }
}
