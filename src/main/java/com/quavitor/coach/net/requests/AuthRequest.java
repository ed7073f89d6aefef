/*
 * Gives login-style POST requests two shared steps: reading the raw auth reply and storing the
 * session it grants. getAuthResponse reads the body, with codes of 400 or above read from the
 * error stream. It returns either the raw text under RESPONSE_DATA or error keys taken from the
 * JSON error fields. A subclass then passes that text to parseAuthRequest, which saves the access
 * token, refresh token and token type in STSharedPreferences. It then runs a synchronous
 * GetUserRequest to store the user's id, name, image and first name.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.core.HttpConnection;
import com.quavitor.coach.profiles.User;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;

/**
 * Base class for authorization requests
 * If its necessary it also downloads info about logged user
 */
public abstract class AuthRequest extends BasePostRequest
{
    private static final String TAG = AuthRequest.class.getSimpleName();

    /**
     * Returns a Bundle holding RESPONSE_DATA on success, or ERROR_DESCRIPTION and possibly
     * ERROR_TOKEN_INVALID on failure.
     */
    protected Bundle getAuthResponse(String debugName, Context aContext, HttpURLConnection aConnection) throws IOException
    {
        Bundle result = new Bundle();

        String response = "";
        InputStream inputStream;

        int statusCode = aConnection.getResponseCode();

        AppConfig.log(debugName, "response message: " + aConnection.getResponseMessage());
        AppConfig.log(debugName, "response code: " + statusCode);

        // determine whether it's a response or an error
        boolean isError = aConnection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST;
        if (isError) {
            inputStream = aConnection.getErrorStream();
            // A failing response may have no error stream, so an empty stream is used and the
            // error text stays empty.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
        } else {
            inputStream = aConnection.getInputStream();
        }

        // The body is read as UTF-8; the content-encoding header names a compression, not a charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

        String line = null;

        try
        {
            // Lines are joined without separators, so a body of "{\n}" becomes "{}"; this is
            // harmless for JSON.
            while ((line = br.readLine()) != null)
            {
                response += line;
            }
        } finally
        {
            br.close();
        }

        if (!isError)
        {
            result.putString("RESPONSE_DATA", response);
        } else {
            AppConfig.log(debugName, "response: " + response);

            // This resource text is the fallback message if the error body is not JSON or has no
            // "error" field.
            String error = aContext.getString(R.string.error_handling_server_response);

            try
            {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(response);

                JsonObject jsonObject = jsonElement.getAsJsonObject();
                error = jsonObject.get("error").getAsString();

                // invalid_token sets ERROR_TOKEN_INVALID and still reaches the else branch below,
                // which reads error_description.
                if (error.equals("invalid_token"))
                {
                    AppConfig.log(debugName, "invalid_token error");
                    result.putString("ERROR_TOKEN_INVALID", error);
                }

                // invalid_grant replaces the server text with a local message; every other error
                // code uses the server's error_description.
                if (error.equals("invalid_grant"))
                {
                    AppConfig.log(debugName, "invalid_grant error");
                    result.putString("ERROR_DESCRIPTION", aContext.getResources().getString(R.string.invalid_grant_error));
                } else
                {
                    String error_description = jsonObject.get("error_description").getAsString();

                    AppConfig.log(debugName, "error: " + error);
                    AppConfig.log(debugName, "errorDescription: " + error_description);
                    result.putString("ERROR_DESCRIPTION", error_description);
                }

            } catch (Exception e)
            {
                // Any parsing failure here, including a missing error_description, falls back to
                // the last value of error: the resource text or the server's error code.
                result.putString("ERROR_DESCRIPTION", error);
                AppConfig.log(debugName, error);
            }
        }

        return result;
    }

    /**
     * Call this with the RESPONSE_DATA string from a successful response. It blocks on a network
     * call, so it must not run where blocking is disallowed.
     */
    protected void parseAuthRequest(Context aContext, String aResponse)
    {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement;

        // A strict parse is tried first, and only a syntax error triggers a second lenient parse
        // of the same text.
        try {
            jsonElement = parser.parse(aResponse);
        } catch (JsonSyntaxException e) {
            // retry with lenient parsing
            JsonReader reader = new JsonReader(new StringReader(aResponse));
            reader.setLenient(true);
            jsonElement = parser.parse(reader);
        }

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // These three fields are required: a missing one makes get return null and the call throws
        // out of this method, before anything is saved.
        String access_token = jsonObject.get("access_token").getAsString();
        String refresh_token = jsonObject.get("refresh_token").getAsString();
        String token_type = jsonObject.get("token_type").getAsString();
        STSharedPreferences prefs = STSharedPreferences.getInstance(aContext);

        prefs.saveUserAccessToken(access_token);
        prefs.saveUserRefreshToken(refresh_token);
        prefs.saveTokenType(token_type);

        String userName;
        long userId;

        // userName and userId are optional; without them the tokens stay saved and the user lookup
        // is skipped.
        try {
            userName = jsonObject.get("userName").getAsString();
            userId = jsonObject.get("userId").getAsLong();
        } catch (Exception e) {
            AppConfig.log(TAG, "auth exception");
            return;
        }

        AppConfig.log(TAG, "userName: " + userName);

        HttpConnection userConn = new HttpConnection(GetUserRequest.class,
                GetUserRequest.createArguments(userName));

        // need to do additional request for more data
        Bundle res = userConn.executeSync(aContext);

        if (res != null) {
            User loggedUser = res.getParcelable("RESULT_USER");

            if (loggedUser != null) {
                // The id and name are saved only after the profile lookup succeeds, so a failed
                // lookup leaves them unchanged.
                prefs.saveUserID(userId);
                prefs.saveUserName(userName);
                prefs.saveUserImageUUID(loggedUser.imageProfilePath);
                prefs.saveFirstName(loggedUser.firstName);
            } else {
                AppConfig.log(TAG, "user is null");
            }
        } else {
            AppConfig.log(TAG, "user response is null");
        }
    }
}
