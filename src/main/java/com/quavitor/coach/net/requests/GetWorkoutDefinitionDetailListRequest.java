/*
 * Fetches the list of workout drill definition details for a username and returns it in the result
 * Bundle as a parcelable ArrayList under RESULT_WORKOUT_DETAIL_ARRAY. The username travels from
 * createArguments through the Bundle into getEndpoint, URL-encoded. handleResponse re-parses the
 * raw "RESPONSE_DATA" string with getObject only when the base class reported no error, and a
 * parse failure is turned into an "ERROR_DESCRIPTION" entry and logged.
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
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetWorkoutDefinitionDetailListRequest extends BaseGetRequest {

    private static String ARG_USERNAME = "ARG_USERNAME";
    public static String RESULT_WORKOUT_DETAIL_ARRAY = "RESULT_WORKOUT_DETAIL_ARRAY";

    private final static String TAG = GetWorkoutDefinitionDetailListRequest.class.getSimpleName();

    public static Bundle createArguments(final String username) {
        final Bundle args = new Bundle();
        args.putString(ARG_USERNAME, username);
        return args;
    }

    /**
     * Builds an ArrayList, not an array, because putParcelableArrayList takes that type. Each JSON
     * element must be an object, or Gson throws. A two-object array yields two entries in the same
     * order, and "[]" yields an empty list.
     */
    public static ArrayList<WorkoutDrillDefinitionDetail> getObject(final String response) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(response);

        JsonArray jarray = jsonElement.getAsJsonArray();

        int size = jarray.size();

        ArrayList<WorkoutDrillDefinitionDetail> results = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            JsonObject userObject = jarray.get(i).getAsJsonObject();
            WorkoutDrillDefinitionDetail detail = new WorkoutDrillDefinitionDetail();

            detail.fromJson(userObject);
            results.add(detail);
        }

        return results;
    }

    @Override
    public Bundle handleResponse(final Context context, final HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            String responseString = res.getString("RESPONSE_DATA");

            try {
                // On a parse failure the list is never stored, so callers must check the error key
                // before reading the result.
                res.putParcelableArrayList(RESULT_WORKOUT_DETAIL_ARRAY, getObject(responseString));
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "workout details: server request error!");
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(final Context context, final Bundle args) {
        // The encoded username fills the single placeholder of the resource string.
        return context.getString(R.string.request_get_workout_definition_detail_list, Uri.encode(args.getString(ARG_USERNAME)));
    }
}
