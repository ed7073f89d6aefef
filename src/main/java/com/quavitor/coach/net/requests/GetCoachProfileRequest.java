/*
 * Loads a coach profile by username and returns it as a CoachProfile parcelable under
 * RESULT_COACH_PROFILE. The username is URI-encoded into the request_get_coach_profile path, and
 * the inherited getConnection supplies the connection.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.CoachProfile;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetCoachProfileRequest extends BaseGetRequest {

    private static final String TAG = GetCoachProfileRequest.class.getSimpleName();

    private static final String ARG_USERNAME = "ARG_USERNAME";

    public static final String RESULT_COACH_PROFILE = "RESULT_COACH_PROFILE";

    public static Bundle createArguments(String username) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_USERNAME, username);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;
        // Parsing here has no try block, so any exception from getAsJsonObject or fromJson
        // propagates to the caller instead of being logged.
        if (!res.containsKey(ERROR_DESCRIPTION)) {
            CoachProfile coachProfile = new CoachProfile();
            coachProfile.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_COACH_PROFILE, coachProfile);
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Encoding stops spaces or slashes in a username from changing the path.
        return context.getString(R.string.request_get_coach_profile, Uri.encode(args.getString(ARG_USERNAME)));
    }
}
