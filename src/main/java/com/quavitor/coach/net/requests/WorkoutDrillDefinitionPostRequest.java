/*
 * POSTs a workout definition to a fixed endpoint. The WorkoutDefinitionDetail given to
 * createArguments is read back in getConnection and written as the JSON body, with authentication
 * and basic headers set first. handleResponse returns the base result unchanged.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class WorkoutDrillDefinitionPostRequest extends BasePostRequest {
    private static final String TAG = WorkoutDrillDefinitionPostRequest.class.getSimpleName();
    private static final String ARG_WORKOUT_DEFINITION = "ARG_WORKOUT_DEFINITION";

    public static Bundle createArguments(WorkoutDefinitionDetail workout) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_WORKOUT_DEFINITION, workout);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        WorkoutDefinitionDetail workout = args.getParcelable(ARG_WORKOUT_DEFINITION);
        // If no workout is in the arguments, the request is still sent, but with no body.
        if (workout != null) {
            setJsonEntity(TAG, connection, workout.toJson());
        }
        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        // Nothing is parsed from the reply. Callers only see success or an ERROR_DESCRIPTION from
        // getDefaultResponse.
        return wrapper.result;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_workout_drill_definition_post);
    }
}
