/*
 * Fetches the assistant coaches of a team by its int id and returns them as a parcelable
 * AssistantCoaches. The connection comes from the inherited getConnection, and the team id is
 * formatted into the request_get_assistant_coaches path. handleResponse fills a new
 * AssistantCoaches from the JSON object in the reply.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.AssistantCoaches;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetAssistantCoachesRequest extends BaseGetRequest {

    private static final String TAG = GetAssistantCoachesRequest.class.getSimpleName();

    private static String ARG_TEAM_ID = "ARG_TEAM_ID";

    public static String RESULT_ASSISTANT_COACHES = "RESULT_ASSISTANT_COACHES";

    public static Bundle createArguments(int team_id) {
        Bundle args = new Bundle();

        args.putInt(ARG_TEAM_ID, team_id);

        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;
        if (!res.containsKey(ERROR_DESCRIPTION)) {
            // Parsing failures are logged and swallowed. The Bundle then holds neither
            // RESULT_ASSISTANT_COACHES nor ERROR_DESCRIPTION, so callers must check for the result
            // key itself.
            try {
                JsonObject object = wrapper.data.getAsJsonObject();
                AssistantCoaches assistantCoaches = new AssistantCoaches();
                assistantCoaches.fromJson(object);
                res.putParcelable(RESULT_ASSISTANT_COACHES, assistantCoaches);
            } catch (Exception ex) {
                AppConfig.log(TAG, "exception: " + ex.toString());
            }
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_get_assistant_coaches, args.getInt(ARG_TEAM_ID));
    }
}
