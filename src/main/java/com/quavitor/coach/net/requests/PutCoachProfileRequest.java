/*
 * Updates a coach profile with a PUT request. The profile's toJson is the body, and its coachName,
 * URI-encoded, is placed in the URL. getConnection and getEndpoint both read the parcelable that
 * createArguments stored under the same key. handleResponse parses the reply into a new
 * CoachProfile and returns it under RESULT_COACH_PROFILE.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.CoachProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class PutCoachProfileRequest extends BasePutRequest {

	private static final String TAG = PutCoachProfileRequest.class.getSimpleName();

	/**
	 * getConnection reads this key for the body and getEndpoint reads it for the name in the path.
	 */
	private static final String ARG_COACH_OBJ = "ARG_COACH_OBJ";

	public static final String RESULT_COACH_PROFILE = "RESULT_COACH_PROFILE";


	public static Bundle createArguments(CoachProfile coachProfile) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_COACH_OBJ, coachProfile);
		return args;
	}


	@Override
	public HttpURLConnection getConnection(Context context, Bundle args) throws IOException {
		HttpURLConnection connection = getTargetConnection(context, args);
		setBasicHeaders(connection);
		setAuthHeader(context, connection);

		// If no profile is in the Bundle, no body is written.
		final CoachProfile coachProfile = (CoachProfile) args.getParcelable(ARG_COACH_OBJ);
		if (coachProfile != null) {
			setJsonEntity(TAG, connection, coachProfile.toJson());
		}

		return connection;
	}


	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		ResponseWrapper res = getDefaultResponse(TAG, context, connection);
		final Bundle result = res.result;

		// A new CoachProfile is filled from the reply, not from the profile that was sent, so the
		// caller sees the values the server returned.
		final CoachProfile coachProfile = new CoachProfile();
		coachProfile.fromJson(res.data.getAsJsonObject());
		result.putParcelable(RESULT_COACH_PROFILE, coachProfile);

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args) {
		final CoachProfile coachProfile = (CoachProfile) args.getParcelable(ARG_COACH_OBJ);
		// Uri.encode percent-escapes characters such as spaces and slashes. A name like "Ann Lee"
		// becomes "Ann%20Lee" and stays a single path segment.
		return context.getString(R.string.request_put_coach_profile, Uri.encode(coachProfile.coachName));
	}

}
