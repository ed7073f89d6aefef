/*
 * Runs a paged user search as a GET request, returning UserInfoTeam entries read from the reply's
 * "userInfoTeam" array. It follows the same path as the coach search: createArguments builds the
 * Bundle, getEndpoint formats the query, limit and offset into the URL, and handleResponse adds
 * RESULT_TOTAL and RESULT_USERS only when getDefaultResponse reported no ERROR_DESCRIPTION. It
 * takes no field argument.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.UserInfoTeam;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SearchUsersRequest extends BaseGetRequest {
    private static String ARG_SEARCH_STRING = "ARG_SEARCH_STRING";
    private static String ARG_LIMIT = "ARG_LIMIT";
    private static String ARG_OFFSET = "ARG_OFFSET";
    public static String RESULT_USERS = "RESULT_USERS";
    public static String RESULT_TOTAL = "RESULT_TOTAL";
    private static final String TAG = SearchUsersRequest.class.getSimpleName();

    public static Bundle createArguments(String query, int limit, int offset) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_SEARCH_STRING, query);
        arguments.putInt(ARG_LIMIT, limit);
        arguments.putInt(ARG_OFFSET, offset);
        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        BaseUrlRequest.ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            try {
                JsonObject jsonObject = wrapper.data.getAsJsonObject();
                int total = jsonObject.get("total").getAsInt();
                res.putInt(RESULT_TOTAL, total);
                int limit = jsonObject.get("limit").getAsInt();
                int offset = jsonObject.get("offset").getAsInt();
                // The entry count is bounded by the limit and floored at zero. For example, total
                // 12, offset 10, limit 25 gives 2 entries. Offset 30 with total 12 gives an empty
                // array, and the JSON array is then not read at all.
                int size = total - offset;
                if (size > limit) {
                    size = limit;
                }
                if (size < 0) {
                    size = 0;
                }
                UserInfoTeam[] searchResults = new UserInfoTeam[size];
                if (size > 0) {
                    JsonArray jarray = jsonObject.getAsJsonArray("userInfoTeam");
                    for (int i = 0; i < size; i++) {
                        JsonObject userObject = jarray.get(i).getAsJsonObject();
                        searchResults[i] = new UserInfoTeam();
                        searchResults[i].fromJson(userObject);
                    }
                }
                res.putParcelableArray(RESULT_USERS, searchResults);
            } catch (Exception e) {
                // A parse failure replaces the result with this fixed message. RESULT_TOTAL may
                // remain set from before the failure.
                res.putString("ERROR_DESCRIPTION", "server request error!");
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // The query is URI-encoded so that spaces or reserved characters cannot break the
        // formatted path.
        return context.getString(R.string.request_search_users, Uri.encode(args.getString(ARG_SEARCH_STRING)), args.getInt(ARG_LIMIT), args.getInt(ARG_OFFSET));
    }
}
