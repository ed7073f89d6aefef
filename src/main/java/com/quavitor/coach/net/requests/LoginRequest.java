/*
 * Asks for tokens with a password grant, sent as form name/value pairs built from the user name
 * and password that createArguments stores. On success it hands the raw response text to
 * parseAuthRequest.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Login request
 */
public class LoginRequest extends AuthRequest {

	private static final String TAG = LoginRequest.class.getSimpleName();

	/**
	 * getConnection reads back these keys, which are filled by createArguments.
	 */
	private static final String ARG_USER_NAME = "ARG_USER_NAME";
	private static final String ARG_USER_PASSWORD = "ARG_USER_PASSWORD";


	public static Bundle createArguments(String userName, String userPassword) {
		Bundle args = new Bundle();
		args.putString(ARG_USER_NAME, userName);
		args.putString(ARG_USER_PASSWORD, userPassword);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		// No headers are set here. RefreshTokenRequest, by contrast, sets Accept and the form
		// Content-Type itself before calling setStringPairsEntity.
		HttpURLConnection connection = getTargetConnection(context, args);

		// The pairs go in this order: client_id, grant_type "password", then the user name and
		// password taken from the Bundle.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
		pairs.add(new BasicNameValuePair("grant_type", "password"));
		pairs.add(new BasicNameValuePair("username", args.getString(ARG_USER_NAME)));
		pairs.add(new BasicNameValuePair("password", args.getString(ARG_USER_PASSWORD)));

		setStringPairsEntity(TAG, connection, pairs);

		return connection;
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		Bundle result = getAuthResponse(TAG, context, connection);

		// On success, the raw body that getAuthResponse saved under RESPONSE_DATA is parsed. On
		// error the Bundle is returned unchanged, so the caller can read ERROR_DESCRIPTION.
		if (!result.containsKey("ERROR_DESCRIPTION")) {
			final String data = result.getString("RESPONSE_DATA");
			parseAuthRequest(context, data);
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		// The endpoint takes no arguments. RefreshTokenRequest posts to this same resource and
		// differs only in grant_type.
		return context.getString(R.string.request_login);
	}

}
