/*
 * Changes a user's password with an authenticated JSON POST whose path carries the URL-encoded
 * user name. createArguments stores the user name and both passwords, and getConnection copies
 * them into a JSON body under the server's field names. handleResponse adds nothing to the shared
 * response result, so success or ERROR_DESCRIPTION is all a caller sees.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends BasePostRequest
{
    private static final String TAG = ChangePasswordRequest.class.getSimpleName();

    // ARG_USERNAME
    private static final String ARG_USERNAME = "ARG_USERNAME";
    // ARG_OLD_PASSWORD
    private static final String ARG_OLD_PASSWORD = "ARG_OLD_PASSWORD";
    // ARG_NEW_PASSWORD
    private static final String ARG_NEW_PASSWORD = "ARG_NEW_PASSWORD";

    /**
     * Holds the user name and both passwords; getEndpoint and getConnection each read the user
     * name from this same Bundle.
     */
    public static Bundle createArguments(String userName, String oldPassword, String newPassword)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USERNAME, userName);
        arguments.putString(ARG_OLD_PASSWORD, oldPassword);
        arguments.putString(ARG_NEW_PASSWORD, newPassword);
        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);

        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);

        // The JSON field names are userName, currentPassword and newPassword, which differ from
        // the argument keys.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userName", aArguments.getString(ARG_USERNAME));
            jsonObject.put("currentPassword", aArguments.getString(ARG_OLD_PASSWORD));
            jsonObject.put("newPassword", aArguments.getString(ARG_NEW_PASSWORD));
        }
        catch(JSONException e)
        {
            // A JSONException is only logged, and the body is still sent with whatever fields were
            // added before it.
            AppConfig.log(TAG, "JSONException: " + e.toString());
        }

        setJsonEntity(TAG, connection, jsonObject);
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        // No payload is parsed; callers rely on the absence of ERROR_DESCRIPTION in the shared
        // result.
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);

        return wrapper.result;
    }


    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        String userName = aArguments.getString(ARG_USERNAME);
        // The name is URL-encoded before it goes into the path, so "a b" becomes "a%20b".
        return aContext.getString(R.string.request_change_user_password, Uri.encode(userName));
    }
}
