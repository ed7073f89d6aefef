/*
 * Sends an authenticated PUT to the request_follow path for a player id and returns the follow
 * state the server reports. The request carries no body, since the id travels in the path.
 * handleResponse reads isFollowing and id from the JSON object in the reply.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class FollowRequest extends BasePutRequest {

    private static final String TAG = FollowRequest.class.getSimpleName();

    private static String ARG_PLAYER_ID = "ARG_PLAYER_ID";

    public static String RESULT_BOOL = "RESULT_BOOL";
    private static String RESULT_PLAYER_ID = "RESULT_PLAYER_ID";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        return  connection;
    }

    /**
     * The id is stored as a long and read back with getLong in getEndpoint, so the two must keep
     * the same type.
     */
    public static Bundle createArguments(long id) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_PLAYER_ID, id);

        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;

        if (!res.containsKey(ERROR_DESCRIPTION)) {
            // Both keys must be present in the data object. For {"isFollowing":true,"id":42}, the
            // Bundle gets RESULT_BOOL true and RESULT_PLAYER_ID 42.
            boolean is_follow = wrapper.data.getAsJsonObject().get("isFollowing").getAsBoolean();
            int id = wrapper.data.getAsJsonObject().get("id").getAsInt();

            res.putBoolean(RESULT_BOOL, is_follow);
            res.putInt(RESULT_PLAYER_ID, id);
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_follow, args.getLong(ARG_PLAYER_ID));
    }
}
