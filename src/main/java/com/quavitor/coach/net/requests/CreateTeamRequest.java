/*
 * Creates a team by POSTing a TeamProfile as JSON to a URL that also carries the encoded team
 * name. It then rebuilds the returned team from the response data. The same argument Bundle serves
 * twice: getEndpoint reads the team for its name, and getConnection reads it again for the body.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.TeamProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class CreateTeamRequest extends BasePostRequest
{
    private static final String TAG = CreateTeamRequest.class.getSimpleName();

    // ARG_TEAM_OBJ
    private static final String ARG_TEAM_OBJ = "ARG_TEAM_OBJ";
    // RESULT_TEAM_PROFILE
    public static final String RESULT_TEAM_PROFILE = "RESULT_TEAM_PROFILE";

    /**
     * getEndpoint reads teamName from this profile, so the profile placed here must not be null.
     */
    public static Bundle createArguments(TeamProfile teamProfile)
    {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_TEAM_OBJ, teamProfile);

        return arguments;
    }

    // GET CONNECTION
    @Override
    public HttpURLConnection getConnection(Context aContext, Bundle aArguments) throws IOException
    {
        HttpURLConnection connection = getTargetConnection(aContext, aArguments);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(aContext, connection);

        TeamProfile teamProfile = aArguments.getParcelable(ARG_TEAM_OBJ);
        // With no profile, no JSON entity is attached to the connection.
        if (teamProfile != null)
        {
            setJsonEntity(TAG, connection, teamProfile.toJson());
        }
        return connection;
    }

    // HANDLE RESPONSE
    @Override
    public Bundle handleResponse(Context aContext, HttpURLConnection aConnection) throws IOException
    {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, aContext, aConnection);
        Bundle res = wrapper.result;
        // Errors from the shared handler end processing before any attempt to read data.
        if (res.containsKey("ERROR_DESCRIPTION"))
        {
            return res;
        }
        // parse data
        TeamProfile team = new TeamProfile();
        // This parse has no try block, so data that is not a JSON object throws out of
        // handleResponse instead of becoming ERROR_DESCRIPTION.
        team.fromJson(wrapper.data.getAsJsonObject());
        res.putParcelable(RESULT_TEAM_PROFILE, team);


        return res;
    }

    // GET ENDPOINT
    @Override
    protected String getEndpoint(Context aContext, Bundle aArguments)
    {
        TeamProfile teamProfile = aArguments.getParcelable(ARG_TEAM_OBJ);
        // The team name is URL-encoded for the path, so "Blue Team" becomes "Blue%20Team".
        return aContext.getString(R.string.request_create_team, Uri.encode(teamProfile.teamName));
    }
}
