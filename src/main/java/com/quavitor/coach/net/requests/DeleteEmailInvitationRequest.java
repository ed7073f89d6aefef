/*
 * Withdraws a team's email invitation with an authenticated DELETE whose path holds the team id
 * and the email address. createArguments supplies both values and getEndpoint formats them into
 * the URL. handleResponse reports the server's boolean answer under RESULT_BOOL, or a generic
 * ERROR_DESCRIPTION when that answer cannot be read.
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

public class DeleteEmailInvitationRequest extends BaseDeleteRequest
{

    private static final String TAG = DeleteEmailInvitationRequest.class.getSimpleName();

    // ARG_TEAM_ID
    private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
    // ARG_EMAIL
    private static final String ARG_EMAIL = "ARG_EMAIL";
    // RESULT_BOOL
    public static final String RESULT_BOOL = "RESULT_BOOL";

    /**
     * The team id is an int and the email a string; getEndpoint reads both back with matching
     * getters.
     */
    public static Bundle createArguments(int teamID, String email)
    {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TEAM_ID, teamID);
        arguments.putString(ARG_EMAIL, email);
        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        // No content type or body is set, since both values are part of the URL.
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
        // Errors from the shared handler are returned unchanged, so RESULT_BOOL is absent in that
        // case.
        if (res.containsKey("ERROR_DESCRIPTION"))
        {
            return res;
        }

        //parse data
        try
        {
            // A reply such as true or false is stored as is; any other data throws and is handled
            // below.
            boolean result = wrapper.data.getAsBoolean();
            res.putBoolean(RESULT_BOOL, result);

        } catch (Exception e)
        {
            String errorMessage = e.toString();
            if (errorMessage != null)
            {
                AppConfig.log(TAG, "exception: " + errorMessage);
            }
            // The fixed message replaces the exception text, which is only logged.
            res.putString("ERROR_DESCRIPTION", "delete: server request error!");
        }

        return res;
    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        // Bundle.getInt returns 0 when the key is absent, so a Bundle built without
        // createArguments yields team id 0 in the path.
        int teamId = aArguments.getInt(ARG_TEAM_ID);
        String email = aArguments.getString(ARG_EMAIL);

        // The email is formatted into the path without URL encoding, so characters such as "+" are
        // sent as written.
        return aContext.getString(R.string.request_delete_email_invitation, teamId, email);
    }
}
