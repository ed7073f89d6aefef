/*
 * Saves a Coach with a PUT request addressed by the URI-encoded user name, with coach.toJson as
 * the body. On success the reply is parsed into a new Coach and returned under
 * RESULT_COACH_PROFILE. The user id, user name and image UUID from that reply are written to
 * STSharedPreferences, so the stored values match the server's answer rather than what was sent.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.Coach;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PutCoachRequest extends BasePutRequest {

	private static final String TAG = PutCoachRequest.class.getSimpleName();

	/**
	 * The user name is used only in the URL, and the coach object only in the body.
	 */
	private static final String ARG_USER_NAME = "ARG_USER_NAME";
	private static final String ARG_COACH_OBJ = "ARG_COACH_OBJ";

	public static final String RESULT_COACH_PROFILE = "RESULT_COACH_PROFILE";


	public static Bundle createArguments(Coach coach, String userName) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_COACH_OBJ, coach);
		args.putString(ARG_USER_NAME, userName);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);

		// If no coach is in the Bundle, no body is written.
		final Coach coach = (Coach) args.getParcelable(ARG_COACH_OBJ);
		if (coach != null) {
			setJsonEntity(TAG, connection, coach.toJson());
		}

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		if (!result.containsKey("ERROR_DESCRIPTION")) {
			final Coach coach = new Coach();
			coach.fromJson(res.data.getAsJsonObject());
			result.putParcelable(RESULT_COACH_PROFILE, coach);

			// The preferences are only written on success. The values come from coach.user in the
			// parsed reply, so that nested user object must be present in the reply.
			final STSharedPreferences sharedPreferences
					= STSharedPreferences.getInstance(context);

			sharedPreferences.saveUserID(coach.user.id);
			sharedPreferences.saveUserName(coach.user.userName);
			sharedPreferences.saveUserImageUUID(coach.user.imageProfilePath);
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		// The user name is percent-encoded before it is formatted into the path, so "a b" becomes
		// "a%20b".
		return context.getString(R.string.request_put_coach, Uri.encode(args.getString(ARG_USER_NAME)));
	}

}
