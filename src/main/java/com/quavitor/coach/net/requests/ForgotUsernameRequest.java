/*
 * Requests a username reminder by posting a JSON object with a first name, last name and email to
 * the fixed request_forgot_username path. createArguments stores the three strings. getConnection
 * sets a JSON content type with basic and auth headers, then builds the body from the three
 * strings. handleResponse returns the default result unchanged.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotUsernameRequest extends BasePostRequest {

    private static final String TAG = ForgotUsernameRequest.class.getSimpleName();

    private static final String ARG_FIRST_NAME = "ARG_FIRST_NAME";
    private static final String ARG_LAST_NAME = "ARG_LAST_NAME";
    private static final String ARG_EMAIL = "ARG_EMAIL";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(context, connection);

        JSONObject jsonObject = new JSONObject();
        // org.json removes a key whose value is null, so any argument left null is left out of the
        // body rather than sent as null.
        try {
            jsonObject.put("firstName", args.getString(ARG_FIRST_NAME));
            jsonObject.put("lastName", args.getString(ARG_LAST_NAME));
            jsonObject.put("email", args.getString(ARG_EMAIL));
        } catch (JSONException ex) {
            AppConfig.log(TAG, "JSONException: " + ex.toString());
        }

        // The logged entity contains the names and email exactly as sent.
        AppConfig.log(TAG, "entity: " + jsonObject.toString());
        setJsonEntity(TAG, connection, jsonObject);

        return connection;
    }

    public static Bundle createArguments(String firstName, String lastName, String email) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FIRST_NAME, firstName);
        arguments.putString(ARG_LAST_NAME, lastName);
        arguments.putString(ARG_EMAIL, email);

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
        return context.getString(R.string.request_forgot_username);
    }
}
