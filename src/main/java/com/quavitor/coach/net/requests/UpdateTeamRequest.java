/*
 * Sends an edited team to the server as a PUT and returns the server's version of it. The
 * TeamProfile passed to createArguments drives both getEndpoint, which puts its id into the URL,
 * and getConnection, which writes its JSON as the body. handleResponse rebuilds a TeamProfile from
 * the reply under RESULT_TEAM_PROFILE when no ERROR_DESCRIPTION is present.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class UpdateTeamRequest extends BasePutRequest {
    private static final String TAG = UpdateTeamRequest.class.getSimpleName();

    private static final String ARG_TEAM_OBJ = "ARG_TEAM_OBJ";

    public static final String RESULT_TEAM_PROFILE = "RESULT_TEAM_PROFILE";

    public static Bundle createArguments(TeamProfile teamProfile) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_TEAM_OBJ, teamProfile);
        return arguments;
    }

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);
        TeamProfile teamProfile = args.getParcelable(ARG_TEAM_OBJ);
        // Without a team in the arguments no body is written, and getEndpoint likewise yields
        // null.
        if (teamProfile != null) {
            setJsonEntity(TAG, connection, teamProfile.toJson());
        }
        return connection;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // A fresh TeamProfile is filled from the reply, so callers get the server's copy
            // rather than the object they sent.
            TeamProfile team = new TeamProfile();
            team.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_TEAM_PROFILE, team);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        TeamProfile teamProfile = args.getParcelable(ARG_TEAM_OBJ);
        // The team id is the only variable part of the URL. A missing team gives a null endpoint.
        return teamProfile != null ? context.getString(R.string.request_put_team, teamProfile.id) : null;
    }
}
