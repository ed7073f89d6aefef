/*
 * Posts a ScheduleWorkout as an authenticated JSON body and hands the parsed workout from the
 * reply back in a Bundle. createArguments packs the workout, getConnection reads it back and
 * writes its JSON, and handleResponse rebuilds a ScheduleWorkout from the response data. Errors
 * from the shared response handling pass straight through, and parse errors become a fixed error
 * description.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.ScheduleWorkout;

import java.io.IOException;
import java.net.HttpURLConnection;

public class AssignWorkoutPostRequest extends BasePostRequest
{
    private static final String TAG = AssignWorkoutPostRequest.class.getSimpleName();

    // ARG_SCHEDULE_WORKOUT
    private static final String ARG_SCHEDULE_WORKOUT = "ARG_SCHEDULE_WORKOUT";
    // RESULT_SCHEDULE_WORKOUT
    public static final String RESULT_SCHEDULE_WORKOUT = "RESULT_SCHEDULE_WORKOUT";

    /**
     * Packs the workout as a Parcelable under the private key that getConnection expects; nothing
     * checks it for null here.
     */
    public static Bundle createArguments(ScheduleWorkout scheduleWorkout)
    {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_SCHEDULE_WORKOUT, scheduleWorkout);

        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);
        ScheduleWorkout scheduleWorkout = aArguments.getParcelable(ARG_SCHEDULE_WORKOUT);

        // A missing workout produces a connection without any JSON entity rather than an error.
        if (scheduleWorkout != null)
        {
            setJsonEntity(TAG, connection, scheduleWorkout.toJson());
        }
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);
        Bundle res = wrapper.result;
        // An ERROR_DESCRIPTION already set by the shared handler means there is no usable data, so
        // the Bundle is returned before parsing.
        if (res.containsKey("ERROR_DESCRIPTION")) {
            return res;
        }
        // parse data
        try {
            // Parse errors are caught, logged and turned into a generic ERROR_DESCRIPTION; the
            // Bundle then lacks RESULT_SCHEDULE_WORKOUT.
            ScheduleWorkout scheduleWorkout = new ScheduleWorkout();
            scheduleWorkout.fromJson(wrapper.data.getAsJsonObject());

            res.putParcelable(RESULT_SCHEDULE_WORKOUT, scheduleWorkout);
        } catch (Exception e) {
            AppConfig.log(TAG, e.toString());
            res.putString("ERROR_DESCRIPTION", "workout assign: server request error!");
        }
        return res;
    }


    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        // The URL comes from a string resource and uses nothing from the arguments.
        return aContext.getString(R.string.request_assign_workout_post);
    }

}
