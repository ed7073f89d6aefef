/*
 * Fetches the email invitations for one team and turns the JSON array reply into a
 * PlayerEmailInvitation array. Callers build arguments with createArguments, and the base request
 * formats the URL through getEndpoint. handleResponse takes the shared default response, parses
 * its raw RESPONSE_DATA text again with getArray, and stores the array under RESULT_INVITATION.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.invitation.PlayerEmailInvitation;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetPlayerEmailInvitationListRequest extends BaseGetRequest
{
	// request parameters
	private static String ARG_TEAM_ID = "ARG_TEAM_ID";

	// result parameters
	public static String RESULT_INVITATION = "RESULT_INVITATION";

	// log tag
	private final static String TAG = GetPlayerEmailInvitationListRequest.class.getSimpleName();

	public static Bundle createArguments(int teamId)
	{
		Bundle args = new Bundle();
		args.putInt(ARG_TEAM_ID, teamId);
		return args;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args)
	{
		// The team id stored by createArguments is read back under the same key and formatted into
		// the string resource template.
		return context.getString(R.string.request_get_player_email_invitation_list, args.getInt(ARG_TEAM_ID));
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
		BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
		Bundle res = wrapper.result;
		// The default response marks a failure with an ERROR_DESCRIPTION key, so only a reply
		// without it is parsed and an error Bundle goes back unchanged.
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
			String responseString = res.getString("RESPONSE_DATA");
			try
			{
				// A parse failure is caught and recorded as an ERROR_DESCRIPTION entry, so callers
				// test one key for both transport and parse errors. Such failures include a reply
				// that is not an array or an element that is not an object.
				res.putParcelableArray(RESULT_INVITATION, getArray(responseString));
			}
			catch (Exception e)
			{
				res.putString("ERROR_DESCRIPTION", "invitation: server request error!");
			}
		}

		return res;
	}

	/**
	 * An empty array "[]" yields a zero-length array, and input that is not a JSON array of
	 * objects throws instead of returning null.
	 */
	public static PlayerEmailInvitation[] getArray(String response)
	{
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(response);
		JsonArray jarray = jsonElement.getAsJsonArray();

		int size = jarray.size();

		PlayerEmailInvitation[] results = new PlayerEmailInvitation[size];

		for (int i = 0; i < size; i++)
		{
			JsonObject userObject = jarray.get(i).getAsJsonObject();

			results[i]  = new PlayerEmailInvitation();
			results[i].fromJson(userObject);
		}
		return results;
	}

}
