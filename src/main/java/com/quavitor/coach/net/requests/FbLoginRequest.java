/*
 * Logs in with an Fb token through the AuthRequest helpers. It sets a facebook-token header, a
 * client-id header and a JSON Accept header directly, without calling setBasicHeaders or
 * setAuthHeader. On success, the raw response string stored under RESPONSE_DATA is passed to
 * parseAuthRequest.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FbLoginRequest extends AuthRequest {

    private static final String TAG = FbLoginRequest.class.getSimpleName();

    private static String ARG_FB_TOKEN = "ARG_FB_TOKEN";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);

        connection.setRequestProperty("facebook-token", args.getString(ARG_FB_TOKEN));
        connection.setRequestProperty("client-id", "CLIENT_ID_PLACEHOLDER");
        connection.setRequestProperty("Accept", "application/json");

        return connection;
    }

    public static Bundle createArguments(String fbToken) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FB_TOKEN, fbToken);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        Bundle res = getAuthResponse(TAG, context, connection);

        // parseAuthRequest runs only when getAuthResponse reported no error. The Bundle is
        // returned either way, so callers check ERROR_DESCRIPTION.
        if (!res.containsKey(ERROR_DESCRIPTION)) {
            String responseString = res.getString(RESPONSE_DATA);
            parseAuthRequest(context, responseString);
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_login_fb);
    }
}
