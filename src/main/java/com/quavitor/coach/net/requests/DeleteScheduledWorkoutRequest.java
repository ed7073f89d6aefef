/*
 * Removes a scheduled workout through an authenticated DELETE that carries the workout id in its
 * path. It reports the boolean the server returns under RESULT_BOOL. The id flows from
 * createArguments to getEndpoint only, and getConnection adds just the shared and auth headers.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseDeleteRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DeleteScheduledWorkoutRequest extends BaseDeleteRequest
{

    private static final String TAG = DeleteScheduledWorkoutRequest.class.getSimpleName();

    // ARG_WORKOUT_ID
    private static final String ARG_WORKOUT_ID = "ARG_WORKOUT_ID";
    // RESULT_BOOL
    public static final String RESULT_BOOL = "RESULT_BOOL";

    /**
     * The id is stored as a string and read back only when the endpoint is built.
     */
    public static Bundle createArguments(String workoutID)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_WORKOUT_ID, workoutID);
        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        // No body is written, because the id travels only in the URL.
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);
        Bundle res = wrapper.result;
        // A result carrying ERROR_DESCRIPTION from the shared handler is passed on without
        // touching data.
        if (res.containsKey("ERROR_DESCRIPTION"))
        {
            return res;
        }

        //parse data
        try
        {
            // A true or false reply is stored under RESULT_BOOL; anything else throws into the
            // catch.
            boolean result = wrapper.data.getAsBoolean();
            res.putBoolean(RESULT_BOOL, result);

        } catch (Exception e)
        {
            AppConfig.log(TAG, "exception: " + e.toString());
            // The generic message replaces the exception, which is logged instead.
            res.putString("ERROR_DESCRIPTION", "delete: server request error!");
        }

        return res;

    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        String workoutID = aArguments.getString(ARG_WORKOUT_ID);
        // The id is formatted into the path as it is, without Uri.encode.
        return aContext.getString(R.string.request_delete_scheduled_workout, workoutID);
    }

}
