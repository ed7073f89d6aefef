/*
 * Deletes a workout definition by its string id and returns the server's boolean answer under
 * RESULT_BOOL. createArguments stores the id, getEndpoint places it in the
 * request_delete_workout_definition resource, and handleResponse reads the reply through
 * getDefaultResponse.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseDeleteRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DeleteWorkoutDefinitionRequest extends BaseDeleteRequest {

    private static final String TAG = DeleteWorkoutDefinitionRequest.class.getSimpleName();

    private static final String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";

    public static final String RESULT_BOOL = "RESULT_BOOL";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        return connection;
    }

    public static Bundle createArguments(String workoutId) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_WORKOUT_ID, workoutId);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;

        // If the success data can't be read as a boolean, the exception is logged and
        // ERROR_DESCRIPTION is set. Callers then see one failure path, not a thrown exception.
        if (!res.containsKey(ERROR_DESCRIPTION)) {
            try {
                boolean result = wrapper.data.getAsBoolean();
                res.putBoolean(RESULT_BOOL, result);
            } catch (Exception ex) {
                AppConfig.log(TAG, "exception: " + ex.toString());
                res.putString(ERROR_DESCRIPTION, "delete: server request error!");
            }
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The id goes into the resource as given, with no URI encoding, so it must already be fit
        // to place in a path.
        return context.getString(R.string.request_delete_workout_definition, args.getString(ARG_WORKOUT_ID));
    }
}
