/*
 * Sends a team's player list as a PUT request. The TeamPlayer list from the Bundle becomes a JSON
 * array of each player's toJson, and the URL is formatted from the team id. The response is
 * returned exactly as getDefaultResponse built it. No result key is defined, so callers learn only
 * success or failure from the Bundle.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.TeamPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class PutPlayersRequest extends BasePutRequest {

	private static final String TAG = PutPlayersRequest.class.getSimpleName();

	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
	/**
	 * This key holds a parcelable ArrayList of TeamPlayer, which getConnection reads back.
	 */
	private static final String ARG_TEAM_PLAYER_OBJ = "ARG_TEAM_PLAYER_OBJ";


	public static Bundle createArguments(int teamId, ArrayList<TeamPlayer> teamPlayer) {
		Bundle args = new Bundle();
		args.putInt(ARG_TEAM_ID, teamId);
		args.putParcelableArrayList(ARG_TEAM_PLAYER_OBJ, teamPlayer);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);

		// If the list is null, no body is sent. Otherwise the order is kept, so three players
		// become a three-element JSON array, which is also logged.
		ArrayList<TeamPlayer> teamPlayers = args.getParcelableArrayList(ARG_TEAM_PLAYER_OBJ);
		if (teamPlayers != null) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < teamPlayers.size(); i++) {
				jsonArray.put(teamPlayers.get(i).toJson());
			}
			setJsonEntity(TAG, connection, jsonArray);
			AppConfig.log(TAG, "body: " + jsonArray.toString());
		}

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		// The reply body is not parsed. The returned Bundle holds only what getDefaultResponse put
		// in it.
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		// The team id fills the format argument of the endpoint resource.
		return context.getString(R.string.request_put_players, args.getInt(ARG_TEAM_ID));
	}

}
