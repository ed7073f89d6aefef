/*
 * Sends one ScheduleDrill to the server as an authenticated JSON POST and returns the server's
 * echoed drill in a Bundle. Callers first build the argument Bundle with createArguments. The
 * request machinery then resolves the URL through getEndpoint, and getConnection serialises the
 * drill into the body. handleResponse parses the reply, so the drill travels out as a Parcelable
 * and comes back as parsed JSON.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.ScheduleDrill;

import java.io.IOException;
import java.net.HttpURLConnection;

public class AssignDrillPostRequest extends BasePostRequest
{
    private static final String TAG = AssignDrillPostRequest.class.getSimpleName();

    // ARG_SCHEDULE_DRILL
    private static final String ARG_SCHEDULE_DRILL = "ARG_SCHEDULE_DRILL";
    // RESULT_SCHEDULE_DRILL
    public static final String RESULT_SCHEDULE_DRILL = "RESULT_SCHEDULE_DRILL";

    /**
     * Stores the drill under the private argument key, which is the only key getConnection reads
     * back; a null drill is stored as well.
     */
    public static Bundle createArguments(ScheduleDrill scheduleDrill)
    {
        Bundle aArguments = new Bundle();
        aArguments.putParcelable(ARG_SCHEDULE_DRILL, scheduleDrill);

        return aArguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        // Content type is set before the shared and auth headers, and all headers are set before
        // the body is written.
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);
        ScheduleDrill scheduleDrill = aArguments.getParcelable(ARG_SCHEDULE_DRILL);

        // Without a drill in the arguments, the connection is returned with headers only and no
        // JSON entity.
        if (scheduleDrill != null)
        {
            setJsonEntity(TAG, connection, scheduleDrill.toJson());
        }
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);
        Bundle res = wrapper.result;
        // getDefaultResponse reports failures through ERROR_DESCRIPTION, so those results are
        // returned as they are and no parsing is attempted.
        if (res.containsKey("ERROR_DESCRIPTION")) {
            return res;
        }
        // parse data
        try {
            // Any failure here, such as data that is not a JSON object, is logged and replaced by
            // a generic ERROR_DESCRIPTION, so callers only ever check that key.
            ScheduleDrill scheduleDrill = new ScheduleDrill();
            scheduleDrill.fromJson(wrapper.data.getAsJsonObject());

            res.putParcelable(RESULT_SCHEDULE_DRILL, scheduleDrill);
        } catch (Exception e) {
            AppConfig.log(TAG, e.toString());
            res.putString("ERROR_DESCRIPTION", "drill assign: server request error!");
        }

        return res;
    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        return aContext.getString(R.string.request_assign_drill_post);
    }
}
