/*
 * Sends a POST that invites assistant coaches to a team by email and returns the resulting
 * AssistantCoaches as a parcelable under RESULT_ASSISTANT_COACHES. The team id goes into the
 * endpoint, while the email list becomes the JSON array body written in getConnection.
 * handleResponse reads the base class's parsed wrapper.data and turns any conversion failure into
 * an "ERROR_DESCRIPTION" entry holding the exception text.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.profiles.AssistantCoaches;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;

public class InviteAssistantCoachesPostRequest extends BasePostRequest {

    private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
    private static final String ARG_EMAILS_ARRAY = "ARG_EMAILS_ARRAY";

    public static final String RESULT_ASSISTANT_COACHES = "RESULT_ASSISTANT_COACHES";

    private final static String TAG = InviteAssistantCoachesPostRequest.class.getSimpleName();

    public static Bundle createArguments(final int teamId, final String[] emails) {
        final Bundle arguments = new Bundle();
        arguments.putInt(ARG_TEAM_ID, teamId);
        arguments.putStringArray(ARG_EMAILS_ARRAY, emails);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(final Context context, final Bundle args) throws IOException {
        // All headers, including auth, are set before any body handling, because HttpURLConnection
        // throws IllegalStateException from setRequestProperty once connected.
        HttpURLConnection connection = getTargetConnection(context, args);

        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        connection.setRequestProperty("client-id", "YOUR_CLIENT_ID");
        setAuthHeader(context, connection);

        String[] emails = args.getStringArray(ARG_EMAILS_ARRAY);

        // A null email array means no body is attached at all. An empty array still sends "[]",
        // and two emails send a two-element JSON array in input order.
        if(emails!=null) {
            JSONArray jsonArray = new JSONArray();
            for (String email : emails){
                jsonArray.put(email);
            }
            setJsonEntity(TAG, connection, jsonArray);
            AppConfig.log(TAG, "body: "+jsonArray.toString());
        }

        return connection;
    }

    @Override
    public Bundle handleResponse(final Context context, final HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            try {

                JsonObject object = wrapper.data.getAsJsonObject();

                AssistantCoaches assistantCoaches = new AssistantCoaches();
                assistantCoaches.fromJson(object);
                res.putParcelable(RESULT_ASSISTANT_COACHES, assistantCoaches);

            } catch(Exception e1) {
                AppConfig.log(TAG, e1.toString());
                // The exception's toString becomes the error text shown to callers, and
                // RESULT_ASSISTANT_COACHES is left unset.
                res.putString("ERROR_DESCRIPTION", e1.toString());
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Only the team id fills the endpoint, because the emails travel in the body.
        return context.getString(R.string.request_invite_assistant_coaches_post, args.getInt(ARG_TEAM_ID));
    }
}
