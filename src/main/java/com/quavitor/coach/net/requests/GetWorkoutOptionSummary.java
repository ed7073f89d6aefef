/*
 * Fetches workout option summaries for a username and stores them as a parcelable ArrayList of
 * WorkoutOptionSummary under RESULT_WORKOUT_SUMMARY. The username is URL-encoded into the
 * endpoint. handleResponse re-parses the raw "RESPONSE_DATA" text with getObject only when the
 * base class reported no error, and it turns a parse failure into an "ERROR_DESCRIPTION" entry
 * plus a log line.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.WorkoutOptionSummary;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetWorkoutOptionSummary extends BaseGetRequest {

    private static String ARG_USERNAME = "ARG_USERNAME";
    public static String RESULT_WORKOUT_SUMMARY = "RESULT_WORKOUT_SUMMARY";

    private final static String TAG = GetWorkoutOptionSummary.class.getSimpleName();

    public static Bundle createArguments(final String username) {
        final Bundle args = new Bundle();
        args.putString(ARG_USERNAME, username);
        return args;
    }

    /**
     * The reply must be a JSON array whose elements are all objects, or Gson throws. Element order
     * is kept. "[]" gives an empty list, and three objects give three summaries.
     */
    public static ArrayList<WorkoutOptionSummary> getObject(final String response) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(response);

        JsonArray jarray = jsonElement.getAsJsonArray();

        int size = jarray.size();

        ArrayList<WorkoutOptionSummary> results = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            JsonObject userObject = jarray.get(i).getAsJsonObject();

            WorkoutOptionSummary option = new WorkoutOptionSummary();
            option.fromJson(userObject);
            results.add(option);
        }
        return results;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            String responseString = res.getString("RESPONSE_DATA");

            try {
                // Wrapped in try because getObject throws on an unexpected shape. On failure
                // RESULT_WORKOUT_SUMMARY is absent and only the error key is set.
                res.putParcelableArrayList(RESULT_WORKOUT_SUMMARY, getObject(responseString));

            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "workout options: server request error!");
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(final Context context, final Bundle args) {
        return context.getString(R.string.request_get_workout_option_summary, Uri.encode(args.getString(ARG_USERNAME)));
    }
}
