/*
 * Requests a drill definition for a workout id, which getEndpoint formats into a string resource.
 * handleResponse returns the default result Bundle unchanged, so callers get only the keys the
 * shared default handling sets, such as ERROR_DESCRIPTION or RESPONSE_DATA.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetHomeCourtDrillDefinitionRequest extends BaseGetRequest {

    private static final String TAG = GetHomeCourtDrillDefinitionRequest.class.getSimpleName();

    private static String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    public static Bundle createArguments(String workoutId) {
        Bundle args = new Bundle();
        args.putString(ARG_WORKOUT_ID, workoutId);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        // Nothing is parsed here; a caller must read the raw result keys itself.
        Bundle res = response.result;
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_homecourt_drill_definition, arguments.getString(ARG_WORKOUT_ID));
    }
}
