/*
 * Loads the list of drill definition details for a username. The username travels from
 * createArguments through the Bundle to getEndpoint, which URL-encodes it into a string resource.
 * handleResponse parses the raw RESPONSE_DATA text with getObject and stores the resulting
 * ArrayList under RESULT_DRILL_DETAIL_ARRAY. Any parse failure becomes an ERROR_DESCRIPTION entry,
 * so callers have one failure signal to check.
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
import com.quavitor.coach.profiles.DrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

public class GetDrillDefinitionDetailListRequest extends BaseGetRequest {

    private static final String TAG = GetDrillDefinitionDetailListRequest.class.getSimpleName();

    /**
     * Result key. It is present in the returned Bundle only when no error was reported and parsing
     * succeeded.
     */
    public static String RESULT_DRILL_DETAIL_ARRAY = "RESULT_DRILL_DETAIL_ARRAY";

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
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // Works from the raw body string kept under RESPONSE_DATA, because getObject is public
            // and static and takes only a string.
            String responseString = res.getString("RESPONSE_DATA");
            try {
                res.putParcelableArrayList(RESULT_DRILL_DETAIL_ARRAY, getObject(responseString));
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "drill details: server request error!");
                AppConfig.log(TAG, "exception: " + e.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_get_drill_definition_detail_list, Uri.encode(arguments.getString(ARG_USERNAME)));
    }

    /**
     * Expects a top-level JSON array in which every element is an object; each element becomes one
     * DrillDefinitionDetail, in the same order. An empty array [] yields an empty list. A
     * non-array body or a non-object element makes Gson throw an unchecked exception.
     */
    public static ArrayList<DrillDefinitionDetail> getObject(String responce) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(responce);
        JsonArray jarray = jsonElement.getAsJsonArray();
        int size = jarray.size();
        ArrayList<DrillDefinitionDetail> results = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            JsonObject userObject = jarray.get(i).getAsJsonObject();

            DrillDefinitionDetail detail = new DrillDefinitionDetail();
            detail.fromJson(userObject);
            results.add(detail);
        }
        return results;
    }
}
