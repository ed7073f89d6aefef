/*
 * Marks a user's registration complete with an authenticated PUT that has no body, naming the user
 * only in the URL path. The result is the shared default response with no parsed payload.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CompleteRegistrationRequest extends BasePutRequest
{
    private static final String TAG = CompleteRegistrationRequest.class.getSimpleName();

    // ARG_USER_NAME
    private static String ARG_USER_NAME = "ARG_USER_NAME";

    public static Bundle createArguments(String userName)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USER_NAME, userName);
        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        // No content type or entity is set, because all the data is in the URL.
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        // The caller gets only the shared result: success or ERROR_DESCRIPTION.
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);

        return wrapper.result;
    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        // The user name is URL-encoded into the path, so characters such as spaces or slashes do
        // not change the route.
        return aContext.getString(R.string.request_complete_registration, Uri.encode(aArguments.getString(ARG_USER_NAME)));
    }
}
