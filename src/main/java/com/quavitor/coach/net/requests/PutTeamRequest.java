/*
 * Updates a team profile with a PUT request. The TeamProfile in the Bundle supplies both the JSON
 * body and, through its id, the endpoint. A reply without error is parsed into a fresh TeamProfile
 * under RESULT_TEAM_PROFILE.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.TeamProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PutTeamRequest extends BasePutRequest {

	private static final String TAG = PutTeamRequest.class.getSimpleName();

	/**
	 * Both getConnection and getEndpoint read this one key.
	 */
	private static final String ARG_TEAM_OBJ = "ARG_TEAM_OBJ";

	public static final String RESULT_TEAM_PROFILE = "RESULT_TEAM_PROFILE";


	public static Bundle createArguments(TeamProfile teamProfile) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_TEAM_OBJ, teamProfile);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);

		// If no profile is in the Bundle, no body is written.
		final TeamProfile teamProfile = (TeamProfile) args.getParcelable(ARG_TEAM_OBJ);
		if (teamProfile != null) {
			setJsonEntity(TAG, connection, teamProfile.toJson());
		}

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		// The body is only parsed when no ERROR_DESCRIPTION was recorded. On failure the Bundle
		// carries the error without RESULT_TEAM_PROFILE.
		if (!result.containsKey("ERROR_DESCRIPTION")) {
			final TeamProfile team = new TeamProfile();
			team.fromJson(res.data.getAsJsonObject());
			result.putParcelable(RESULT_TEAM_PROFILE, team);
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		final TeamProfile teamProfile = (TeamProfile) args.getParcelable(ARG_TEAM_OBJ);
		// With a profile, its id fills the format argument of the resource. Without one, this
		// method returns null instead of a URL.
		if (teamProfile != null) {
			return context.getString(R.string.request_put_team, teamProfile.id);
		} else {
			return null;
		}
	}

}
