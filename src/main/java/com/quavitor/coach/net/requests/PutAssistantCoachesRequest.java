/*
 * Replaces a team's assistant-coach list with a PUT request. Each UserInfoShort from the Bundle is
 * turned by toJson into one element of a JSON array body, and the URL is formatted from the team
 * id. A reply without error is parsed into an AssistantCoaches parcelable. Parsing failures are
 * logged and ignored, so callers should check that RESULT_ASSISTANT_COACHES is present instead of
 * relying only on the absence of ERROR_DESCRIPTION.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.AssistantCoaches;
import com.quavitor.coach.profiles.UserInfoShort;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;

public class PutAssistantCoachesRequest extends BasePutRequest {

	private static final String TAG = PutAssistantCoachesRequest.class.getSimpleName();

	private static final String ARG_TEAM_ID = "ARG_TEAM_ID";
	/**
	 * The list is stored as a parcelable ArrayList, so UserInfoShort has to be Parcelable for the
	 * Bundle to carry it.
	 */
	private static final String ARG_ASSISTANT_COACHES_ARRAY = "ARG_ASSISTANT_COACHES_ARRAY";

	public static final String RESULT_ASSISTANT_COACHES = "RESULT_ASSISTANT_COACHES";


	public static Bundle createArguments(int teamId, ArrayList<UserInfoShort> assistants) {
		Bundle args = new Bundle();
		args.putInt(ARG_TEAM_ID, teamId);
		args.putParcelableArrayList(ARG_ASSISTANT_COACHES_ARRAY, assistants);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);

		// The indexed loop keeps the list order in the JSON array. For example, two assistants
		// become a two-element array of their toJson objects. If the list is null, no body is
		// sent.
		ArrayList<UserInfoShort> assistants = args.getParcelableArrayList(ARG_ASSISTANT_COACHES_ARRAY);
		if (assistants != null) {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < assistants.size(); i++) {
				jsonArray.put(assistants.get(i).toJson());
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

		if (!result.containsKey("ERROR_DESCRIPTION")) {
			// The catch covers any runtime failure in getAsJsonObject or fromJson, such as a reply
			// body that is not a JSON object. In that case the request still returns its status
			// Bundle, only without the parsed coaches.
			try {
                final JsonObject obj = res.data.getAsJsonObject();
                final AssistantCoaches assistantCoaches = new AssistantCoaches();
                assistantCoaches.fromJson(obj);

                result.putParcelable(RESULT_ASSISTANT_COACHES, assistantCoaches);
            } catch (Exception e) {
                AppConfig.log(TAG, e.toString());
            }
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		// The team id fills the format argument of the endpoint resource.
		return context.getString(R.string.request_put_assistant_coaches, args.getInt(ARG_TEAM_ID));
	}

}
