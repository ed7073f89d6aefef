/*
 * Pages through HomeCourt messages up to a given day. createArguments stores limit, offset and the
 * date as epoch milliseconds, since the Bundle holds a long rather than a Date. getEndpoint
 * rebuilds the Date and formats it as a year-month-day string for the string resource.
 * handleResponse parses RESPONSE_DATA with getObject into one HomeCourtMessages stored under
 * RESULT_MESSAGES.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.homecourt.HomeCourtMessages;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

public class GetHomeCourtMessagesRequest extends BaseGetRequest {

    private static final String TAG = GetHomeCourtMessagesRequest.class.getSimpleName();

    public static final String RESULT_MESSAGES = "RESULT_MESSAGES";

    private static final String ARG_LIMIT = "ARG_LIMIT";
    private static final String ARG_OFFSET = "ARG_OFFSET";
    private static final String ARG_TOP_DATE_ITEM = "ARG_TOP_DATE_ITEM";

    public static Bundle createArguments(int limit, int offset, Date topDateItem) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_LIMIT, limit);
        arguments.putInt(ARG_OFFSET, offset);
        // topDateItem must not be null, because getTime is called on it directly.
        arguments.putLong(ARG_TOP_DATE_ITEM, topDateItem.getTime());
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
        // Only the day survives formatting. Any two times on the same calendar day give the same
        // yyyy-MM-dd string, so the hours and minutes of topDateItem do not change the request.
        String formattedDate = FormatUtils.formatDate(new Date(arguments.getLong(ARG_TOP_DATE_ITEM)), "yyyy-MM-dd");
        return context.getString(R.string.request_get_homecourt_messages, arguments.getInt(ARG_LIMIT), arguments.getInt(ARG_OFFSET), formattedDate);
    }

    /**
     * Expects the body to be one JSON object, not an array; the whole object is handed to
     * HomeCourtMessages.fromJson.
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
