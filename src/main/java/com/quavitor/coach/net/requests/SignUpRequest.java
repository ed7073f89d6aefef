/*
 * Registers a new account by POSTing a JSON body to the sign-up endpoint. createArguments stores
 * the account fields, with the birth date as epoch milliseconds, and getConnection reads them back
 * into a JSON object written to the connection. handleResponse passes the base result through
 * unchanged, so callers only learn success or an ERROR_DESCRIPTION.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpRequest extends BasePostRequest {
    private static final String TAG = SignUpRequest.class.getSimpleName();
    private static final String ARG_USER_NAME = "ARG_USER_NAME";
    private static final String ARG_USER_PASSWORD = "ARG_USER_PASSWORD";
    private static final String ARG_FIRST_NAME = "ARG_FIRST_NAME";
    private static final String ARG_LAST_NAME = "ARG_LAST_NAME";
    private static final String ARG_EMAIL = "ARG_EMAIL";
    private static final String ARG_DATE_OF_BIRTH = "ARG_DATE_OF_BIRTH";

    /**
     * dateOfBirth must be non-null, because getTime is called on it directly. The value is kept as
     * a long because Bundle has no Date type.
     */
    public static Bundle createArguments(String userName, String email, String firstName, String lastName, String password, Date dateOfBirth) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_EMAIL, email);
        arguments.putString(ARG_USER_NAME, userName);
        arguments.putString(ARG_USER_PASSWORD, password);
        arguments.putString(ARG_FIRST_NAME, firstName);
        arguments.putString(ARG_LAST_NAME, lastName);
        arguments.putLong(ARG_DATE_OF_BIRTH, dateOfBirth.getTime());
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-type", "application/json");
        setAuthHeader(context, connection);
        // Create JSON object to send within the body
        JSONObject jsonObject = new JSONObject();
        // org.json removes a key when put is given null, so any string argument left null is
        // simply omitted from the body rather than sent as null.
        try {
            jsonObject.put("userName", args.getString(ARG_USER_NAME));
            jsonObject.put("password", args.getString(ARG_USER_PASSWORD));
            jsonObject.put("firstName", args.getString(ARG_FIRST_NAME));
            jsonObject.put("lastName", args.getString(ARG_LAST_NAME));
            jsonObject.put("email", args.getString(ARG_EMAIL));
            jsonObject.put("dob", args.getLong(ARG_DATE_OF_BIRTH));
        } catch (JSONException e) {
            AppConfig.log(TAG, "JSONException: " + e.toString());
        }
        // write JSON object to connection.outputStream
        setJsonEntity(TAG, connection, jsonObject);
        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        // No response data is parsed. The Bundle from getDefaultResponse is returned as is.
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        return wrapper.result;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_signup);
    }
}
