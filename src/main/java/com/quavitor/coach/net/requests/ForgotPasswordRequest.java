/*
 * Asks the server to start a password reset for a username, using basic headers and no body, and
 * without calling setAuthHeader. The username is URI-encoded into the request_forgot_password
 * path, and the default response Bundle is returned unchanged.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ForgotPasswordRequest extends BasePostRequest {

    private static final String TAG = ForgotPasswordRequest.class.getSimpleName();

    private static final String ARG_USERNAME = "ARG_USERNAME";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        return connection;
    }

    public static Bundle createArguments(String userName) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USERNAME, userName);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Uri.encode escapes reserved characters, so a username of "a b@c" goes into the path as
        // "a%20b%40c" and can't split the path apart.
        return context.getString(R.string.request_forgot_password, Uri.encode(args.getString(ARG_USERNAME)));
    }
}
