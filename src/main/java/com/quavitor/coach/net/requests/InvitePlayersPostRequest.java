/*
 * Builds and reads a POST that invites players to a team by email. createArguments packs the team
 * id and the email list into a Bundle under private keys. getConnection reads the emails back and
 * sends them as a JSON array body, while getEndpoint puts the team id into the URL. handleResponse
 * turns a reply without error into a TeamPlayers parcelable for the caller.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.profiles.invitation.TeamPlayers;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONArray;

public class InvitePlayersPostRequest extends BasePostRequest {

	private static final String TAG = InvitePlayersPostRequest.class.getSimpleName();

	/**
	 * These keys are shared by createArguments, getConnection and getEndpoint. If one side changes
	 * a key alone, the read returns null or 0.
	 */
	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
	private static final String ARG_EMAILS_ARRAY = "ARG_EMAILS_ARRAY";

	/**
	 * handleResponse stores the parsed TeamPlayers under this key. It is only present when the
	 * reply had no error.
	 */
	public static final String RESULT_TEAM_PLAYERS = "RESULT_TEAM_PLAYERS";


	public static Bundle createArguments(int teamId, String[] emails) {
		Bundle args = new Bundle();
		args.putInt(ARG_TEAM_ID, teamId);
		args.putStringArray(ARG_EMAILS_ARRAY, emails);
		return args;
	}

	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		connection.setRequestProperty("client-id", "YOUR_CLIENT_ID");
		setAuthHeader(context, connection);

		// If the array is missing, no body is written. An empty array is still sent as [], and
		// ["a@x", "b@y"] is logged and sent as ["a@x","b@y"].
		String[] emails = args.getStringArray(ARG_EMAILS_ARRAY);
		if (emails != null) {
			JSONArray jsonArray = new JSONArray();
			for (String e : emails) {
				jsonArray.put(e);
			}
			setJsonEntity(TAG, connection, jsonArray);
			AppConfig.log(TAG, "body: " + jsonArray.toString());
		}

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		// The body is only parsed when getDefaultResponse recorded no error. On failure the caller
		// gets the status Bundle without RESULT_TEAM_PLAYERS.
		if (!result.containsKey("ERROR_DESCRIPTION")) {
			final TeamPlayers teamPlayers = new TeamPlayers();
			teamPlayers.fromJson(res.data.getAsJsonObject());
			result.putParcelable(RESULT_TEAM_PLAYERS, teamPlayers);
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		// The team id fills the format argument of the endpoint string resource.
		return context.getString(R.string.request_invite_players_post, args.getInt(ARG_TEAM_ID));
	}

}
