/*
 * Posts a password change as a JSON object holding the user name, temporary password and new
 * password from the Bundle built by createArguments. The request carries JSON Accept and
 * Content-Type headers, the client-id header and the auth header. The response is returned as
 * getDefaultResponse built it, with no extra result keys.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BasePostRequest {

	private static final String TAG = ResetPasswordRequest.class.getSimpleName();

	/**
	 * createArguments writes all three keys, and getConnection reads them back into the JSON
	 * fields.
	 */
	private static final String ARG_USER_NAME = "ARG_USER_NAME";
	private static final String ARG_TEMP_PASSWORD = "ARG_TEMP_PASSWORD";
	private static final String ARG_NEW_PASSWORD = "ARG_NEW_PASSWORD";


	public static Bundle createArguments(String userName, String tempPassword, String newPassword) {
		Bundle args = new Bundle();
		args.putString(ARG_USER_NAME, userName);
		args.putString(ARG_TEMP_PASSWORD, tempPassword);
		args.putString(ARG_NEW_PASSWORD, newPassword);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		connection.setRequestProperty("Accept", "application/json");
		connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		connection.setRequestProperty("client-id", "YOUR_CLIENT_ID");
		setAuthHeader(context, connection);

		// org.json's JSONObject.put removes the mapping when the value is null. A missing argument
		// therefore leaves that field out of the body instead of sending it as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userName", args.getString(ARG_USER_NAME));
			jsonObject.put("tempPassword", args.getString(ARG_TEMP_PASSWORD));
			jsonObject.put("newPassword", args.getString(ARG_NEW_PASSWORD));
		} catch (JSONException e) {
			AppConfig.log(TAG, "JSONException: " + e.toString());
		}

		setJsonEntity(TAG, connection, jsonObject);

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		// The body is not parsed. Success or failure is read from the keys that getDefaultResponse
		// put in the Bundle.
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		return context.getString(R.string.request_reset_password);
	}

}
