/*
 * Fetches one coach profile by username. createArguments stores the name in a Bundle. getEndpoint
 * URL-encodes the name into the request_get_coach string resource. handleResponse turns the JSON
 * object from the shared default response into a Coach stored under RESULT_COACH_PROFILE.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.Coach;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetCoachRequest extends BaseGetRequest {
    private static final String TAG = GetCoachRequest.class.getSimpleName();

    /**
     * Key under which handleResponse stores the parsed Coach; callers read the profile back from
     * the returned Bundle.
     */
    public static final String RESULT_COACH_PROFILE = "RESULT_COACH_PROFILE";

    private static final String ARG_USERNAME = "ARG_USERNAME";

    public static Bundle createArguments(String username) {
        Bundle result = new Bundle();
        result.putString(ARG_USERNAME, username);
        return result;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        // An ERROR_DESCRIPTION key marks a failed call, and then the Bundle goes back without a
        // Coach. No try block wraps the conversion, so an exception from getAsJsonObject or
        // fromJson reaches the caller.
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            Coach coach = new Coach();
            coach.fromJson(response.data.getAsJsonObject());
            res.putParcelable(RESULT_COACH_PROFILE, coach);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        // Uri.encode escapes characters such as spaces or slashes in the username, so the name
        // stays a single value in the formatted URL.
        return context.getString(R.string.request_get_coach, Uri.encode(arguments.getString(ARG_USERNAME)));
    }
}
