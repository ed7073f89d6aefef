/*
 * Deletes a team by its int id through an authenticated request and reports whether the server
 * confirmed the deletion. Callers build the arguments with createArguments, getEndpoint formats
 * the team id into the request_delete_team resource, and handleResponse turns the reply into a
 * Bundle that carries RESULT_VALUE on success.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseDeleteRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DeleteTeamRequest extends BaseDeleteRequest {
    private static final String TAG = DeleteTeamRequest.class.getSimpleName();

    private static final String ARG_TEAM_ID = "ARG_TEAM_ID";

    public static final String RESULT_VALUE = "RESULT_VALUE";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        return connection;
    }

    public static Bundle createArguments(int teamID) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TEAM_ID, teamID);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;
        // RESULT_VALUE is added only when the default response holds no error. On error the Bundle
        // carries ERROR_DESCRIPTION instead, so callers should test that key first.
        if (!res.containsKey(ERROR_DESCRIPTION)) {
            boolean valueDeleted = wrapper.data.getAsBoolean();
            res.putBoolean(RESULT_VALUE, valueDeleted);
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The id is read with getInt, so createArguments must store it as an int. A team id of 7
        // fills the resource's format argument.
        return context.getString(R.string.request_delete_team, args.getInt(ARG_TEAM_ID));
    }
}
