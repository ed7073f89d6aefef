/*
 * Fetches HomeCourt messages capped at a limit, with no offset or date. The limit is the only
 * value formatted into the request_get_limited_homecourt_messages resource. handleResponse parses
 * RESPONSE_DATA with getObject into a HomeCourtMessages stored under RESULT_MESSAGES.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.homecourt.HomeCourtMessages;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetLimitedHomeCourtMessagesRequest extends BaseGetRequest {

    private static final String TAG = GetLimitedHomeCourtMessagesRequest.class.getSimpleName();

    /**
     * Holds the same key text as GetHomeCourtMessagesRequest and carries the same
     * HomeCourtMessages type, so code that reads RESULT_MESSAGES can handle the result of either
     * request.
     */
    public static final String RESULT_MESSAGES = "RESULT_MESSAGES";

    private static final String ARG_LIMIT = "ARG_LIMIT";

    public static Bundle createArguments(int limit) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_LIMIT, limit);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            String responseString = res.getString("RESPONSE_DATA");
            try {
                res.putParcelable(RESULT_MESSAGES, getObject(responseString));
            } catch (Exception e) {
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_get_limited_homecourt_messages, arguments.getInt(ARG_LIMIT));
    }

    /**
     * Performs the same conversion as GetHomeCourtMessagesRequest.getObject. The body must be one
     * JSON object; anything else throws, and handleResponse catches the exception.
     */
    public static HomeCourtMessages getObject(String responseString) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(responseString);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        HomeCourtMessages msg = new HomeCourtMessages();
        msg.fromJson(jsonObject);
        return msg;
    }
}
