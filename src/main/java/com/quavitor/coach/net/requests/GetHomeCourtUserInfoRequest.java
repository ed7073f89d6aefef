/*
 * Fetches HomeCourt user details for a user name. The name is URL-encoded into the
 * request_homecourt_user_info resource, and the UserDetails built from response.data is stored
 * under RESULT_USER_INFO.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.homecourt.UserDetails;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetHomeCourtUserInfoRequest extends BaseGetRequest {

    private static final String TAG = GetHomeCourtUserInfoRequest.class.getSimpleName();

    /**
     * Key that callers read from the returned Bundle; it is absent whenever ERROR_DESCRIPTION is
     * present.
     */
    public static String RESULT_USER_INFO = "RESULT_USER_INFO";

    private static String ARG_USER_NAME = "ARG_USER_NAME";

    public static Bundle createArguments(String userName) {
        Bundle args = new Bundle();
        args.putString(ARG_USER_NAME, userName);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            // Builds the details from the already parsed response.data. There is no try block, so
            // an exception from the conversion or from fromJson leaves this method instead of
            // becoming an error entry.
            UserDetails details = new UserDetails();
            details.fromJson(response.data.getAsJsonObject());
            res.putParcelable(RESULT_USER_INFO, details);
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_homecourt_user_info, Uri.encode(arguments.getString(ARG_USER_NAME)));
    }
}
