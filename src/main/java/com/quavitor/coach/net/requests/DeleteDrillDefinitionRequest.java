/*
 * Deletes a drill definition by id with an authenticated DELETE and reports the server's boolean
 * reply. The id given to createArguments is read only by getEndpoint to build the path.
 * handleResponse turns the response data into RESULT_BOOL, or into ERROR_DESCRIPTION when that
 * data cannot be read as a boolean.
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

public class DeleteDrillDefinitionRequest extends BaseDeleteRequest
{
    private static final String TAG = DeleteDrillDefinitionRequest.class.getSimpleName();

    // ARG_DRILL_ID
    private static final String ARG_DRILL_ID = "ARG_DRILL_ID";
    // RESULT_BOOL
    public static final String RESULT_BOOL = "RESULT_BOOL";

    /**
     * The id is kept as a string and later placed into the endpoint as it is.
     */
    public static Bundle createArguments(String aDrillID)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_DRILL_ID, aDrillID);
        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        // DELETE carries no body here; the id travels only in the URL.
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
        // An error already recorded by the shared handler is returned without reading data.
        if (res.containsKey("ERROR_DESCRIPTION"))
        {
            return res;
        }

        //parse data
        try
        {
            // RESULT_BOOL holds the server's own true or false; a non-boolean value lands in the
            // catch instead.
            boolean result = wrapper.data.getAsBoolean();
            res.putBoolean(RESULT_BOOL, result);

        } catch (Exception e)
        {
            String errorMessage = e.toString();
            if (errorMessage != null)
            {
                AppConfig.log(TAG, "exception: " + errorMessage);
            }
            // Callers see only this fixed text, while the real exception goes to the log.
            res.putString("ERROR_DESCRIPTION", "delete: server request error!");
        }

        return res;
    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        String drillID = aArguments.getString(ARG_DRILL_ID);
        // The id is formatted into the path without Uri.encode.
        return aContext.getString(R.string.request_delete_drill_definition, drillID);
    }
}
