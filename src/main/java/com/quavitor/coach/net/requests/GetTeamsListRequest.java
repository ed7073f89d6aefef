/*
 * Fetches the teams for one username and turns the reply into an array of TeamProfile objects.
 * createArguments packs the username into a Bundle, and getEndpoint reads it back into the request
 * path. handleResponse takes the base class's default result Bundle, parses its raw
 * "RESPONSE_DATA" text with getArray and stores the array under RESULT_TEAMS. Parsing runs only
 * when that result has no "ERROR_DESCRIPTION", and a parse failure is reported under that same
 * key.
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
import com.quavitor.coach.profiles.TeamProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetTeamsListRequest extends BaseGetRequest {

    private static String ARG_USERNAME = "ARG_USERNAME";
    public static String RESULT_TEAMS = "RESULT_TEAMS";

    private final static String TAG = GetTeamsListRequest.class.getSimpleName();

    public static Bundle createArguments(final String username) {
        final Bundle args = new Bundle();
        args.putString(ARG_USERNAME, username);
        return args;
    }

    /**
     * Expects a JSON array of objects, and any other shape makes Gson throw. A reply of
     * "[{...},{...}]" gives size 2 and two TeamProfile entries, and "[]" gives a zero-length
     * array.
     */
    public static TeamProfile[] getArray(final String response) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(response);

        JsonArray jarray = jsonElement.getAsJsonArray();

        int size = jarray.size();

        TeamProfile[] results = new TeamProfile[size];

        AppConfig.log(TAG, "size: " + size);

        for (int i = 0; i < size; i++) {
            JsonObject userObject = jarray.get(i).getAsJsonObject();
            results[i] = new TeamProfile();
            results[i].fromJson(userObject);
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
                // The try is needed because getArray throws on malformed or non-array text. The
                // caller then finds only the error key and no RESULT_TEAMS.
                res.putParcelableArray(RESULT_TEAMS, getArray(responseString));
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "teams: server request error!");
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Uri.encode escapes the username before it fills the resource's format placeholder, so "a
        // b" is sent as "a%20b".
        return context.getString(R.string.request_get_teams_list,
                Uri.encode(args.getString(ARG_USERNAME)));
    }

}
