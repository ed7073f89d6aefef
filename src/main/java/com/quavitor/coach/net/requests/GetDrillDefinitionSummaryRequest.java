/*
 * Loads the summaries of the drill definitions for a username. getEndpoint URL-encodes the name
 * from the argument Bundle into the request_get_drill_definition_summary resource. handleResponse
 * hands the RESPONSE_DATA string to getObject, which builds one DrillDefinitionSummary per array
 * element. The list is stored under RESULT_DRILL_SUMMARY, or an error text is stored under
 * ERROR_DESCRIPTION if parsing throws.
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
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.DrillDefinitionSummary;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetDrillDefinitionSummaryRequest extends BaseGetRequest {

    private static final String TAG = GetDrillDefinitionSummaryRequest.class.getSimpleName();

    /**
     * Key for the parsed list; callers should check ERROR_DESCRIPTION first, because on failure
     * this key is absent.
     */
    public static String RESULT_DRILL_SUMMARY = "RESULT_DRILL_SUMMARY";

    private static String ARG_USERNAME = "ARG_USERNAME";

    public static Bundle createArguments(String username) {
        Bundle args = new Bundle();
        args.putString(ARG_USERNAME, username);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        // Parsing is skipped when the default handling already reported an error, so an error body
        // is never read as data.
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            String responseString = res.getString("RESPONSE_DATA");
            try {
                res.putParcelableArrayList(RESULT_DRILL_SUMMARY, getObject(responseString));
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "drill definition: server request error!");
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_get_drill_definition_summary, Uri.encode(arguments.getString(ARG_USERNAME)));
    }

    /**
     * The body must be a JSON array of objects. For an array of 3 objects, the loop runs for i
     * equal to 0, 1 and 2 and returns a list of 3 summaries in server order. An empty array
     * returns an empty list.
     */
    public static ArrayList<DrillDefinitionSummary> getObject(String response) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(response);
        JsonArray jarray = jsonElement.getAsJsonArray();
        int size = jarray.size();
        ArrayList<DrillDefinitionSummary> results = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            JsonObject userObject = jarray.get(i).getAsJsonObject();

            DrillDefinitionSummary summary = new DrillDefinitionSummary();
            summary.fromJson(userObject);
            results.add(summary);
        }
        return results;
    }
}
