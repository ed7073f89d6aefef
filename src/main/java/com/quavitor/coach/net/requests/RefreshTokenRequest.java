/*
 * Exchanges the refresh token saved in STSharedPreferences for new tokens. It posts a form-encoded
 * refresh_token grant to the same endpoint as LoginRequest, then passes the raw reply to
 * parseAuthRequest. It takes no Bundle arguments of its own; its only input is the stored token,
 * read each time getConnection runs.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Refresh access token request.
 */
public class RefreshTokenRequest extends AuthRequest {

    private static final String TAG = RefreshTokenRequest.class.getSimpleName();


    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        // Accept and the form Content-Type are set explicitly here before setStringPairsEntity
        // writes the pairs.
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
        pairs.add(new BasicNameValuePair("grant_type", "refresh_token"));

        final STSharedPreferences sharedPreferences = STSharedPreferences.getInstance(context);
        // The token is read when the connection is built, so the most recently stored value is
        // sent.
        final String refreshToken = sharedPreferences.getUserRefreshToken();

        pairs.add(new BasicNameValuePair("refresh_token", refreshToken));

        setStringPairsEntity(TAG, connection, pairs);

        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        Bundle result = getAuthResponse(TAG, context, connection);

        // On success, the RESPONSE_DATA text is parsed the same way as after a login.
        if (!result.containsKey("ERROR_DESCRIPTION")) {
            final String data = result.getString("RESPONSE_DATA");
            parseAuthRequest(context, data);
        } else {
            // On failure, the server's description is replaced with the refresh_token_error
            // string, so callers always get the same message whatever the server said.
            result.putString("ERROR_DESCRIPTION", context.getResources().getString(R.string.refresh_token_error));
        }

        return result;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Login and refresh post to this same resource and differ only by grant_type.
        return context.getString(R.string.request_login);
    }

}
