/*
 * Exchanges a user name and temporary password for authentication via a JSON POST. getConnection
 * builds the two-field body, handleResponse takes the raw reply from getAuthResponse, and only on
 * success hands the "RESPONSE_DATA" string to parseAuthRequest. Both getAuthResponse and
 * parseAuthRequest are inherited from AuthRequest.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePasswordRequest extends AuthRequest {
    private static final String TAG = ValidatePasswordRequest.class.getSimpleName();
    private static final String ARG_USER_NAME = "ARG_USER_NAME";
    private static final String ARG_TEMP_PASSWORD = "ARG_TEMP_PASSWORD";

    public static Bundle createArguments(String userName, String tempPassword) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USER_NAME, userName);
        arguments.putString(ARG_TEMP_PASSWORD, tempPassword);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Content-type", "application/json");
        // Unlike the other requests, no auth header is set here, only the content type and basic
        // headers.
        setBasicHeaders(connection);
        // create the JSONObject to be used as the payload
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", args.getString(ARG_USER_NAME));
            jsonObject.put("tempPassword", args.getString(ARG_TEMP_PASSWORD));
        } catch (JSONException e) {
            AppConfig.log(TAG, "JSONException: " + e.toString());
        }
        setJsonEntity(TAG, connection, jsonObject);
        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        // The Bundle comes from getAuthResponse rather than getDefaultResponse, and its
        // "RESPONSE_DATA" entry holds the raw response text.
        Bundle res = getAuthResponse(TAG, context, connection);
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // success, continue processing
            String responseString = res.getString("RESPONSE_DATA");
            // Parsing happens only when no ERROR_DESCRIPTION is present. The same Bundle is
            // returned either way.
            parseAuthRequest(context, responseString);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_validate_password);
    }
}
