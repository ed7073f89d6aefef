/*
 * Fetches one user's profile by username and stores it as a parcelable User under RESULT_USER. The
 * username is URL-encoded into the endpoint, and the reply is read from the base class's
 * already-parsed wrapper.data, not re-parsed from raw text.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.User;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetUserRequest extends BaseGetRequest {

    private static final String ARG_USERNAME = "ARG_USERNAME";
    public static final String RESULT_USER = "RESULT_USER";

    private final static String TAG = GetUserRequest.class.getSimpleName();

    public static Bundle createArguments(final String username) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_USERNAME, username);
        return arguments;
    }

    @Override
    public Bundle handleResponse(final Context context, final HttpURLConnection connection) throws IOException {

        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            // Runs only when the default result has no error. Exceptions from getAsJsonObject or
            // fromJson are not caught here, so they leave handleResponse as unchecked exceptions
            // instead of becoming an "ERROR_DESCRIPTION" entry.
            User user = new User();
            user.fromJson(wrapper.data.getAsJsonObject());
            res.putParcelable(RESULT_USER, user);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_get_user,
                Uri.encode(args.getString(ARG_USERNAME)));
    }
}
