/*
 * Fetches a HomeCourt workout definition by workout id. The JSON object in response.data becomes
 * an InfoWorkoutDefinition stored under RESULT_WORKOUT_DETAILS, or ERROR_DESCRIPTION is set if
 * building it throws.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.homecourt.InfoWorkoutDefinition;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetHomeCourtWorkoutDefinitionRequest extends BaseGetRequest {

    private static final String TAG = GetHomeCourtWorkoutDefinitionRequest.class.getSimpleName();

    public static String RESULT_WORKOUT_DETAILS = "RESULT_WORKOUT_DETAILS";

    private static String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    public static Bundle createArguments(String workoutId) {
        Bundle args = new Bundle();
        args.putString(ARG_WORKOUT_ID, workoutId);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        // Only a response without ERROR_DESCRIPTION is parsed; an error result is returned as the
        // default handling left it.
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            try {
                InfoWorkoutDefinition workout = new InfoWorkoutDefinition();
                workout.fromJson(response.data.getAsJsonObject());
                res.putParcelable(RESULT_WORKOUT_DETAILS, workout);
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "bad request");
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        // The workout id is placed into the format string exactly as passed to createArguments.
        return context.getString(R.string.request_homecourt_workout_definition, arguments.getString(ARG_WORKOUT_ID));
    }
}
