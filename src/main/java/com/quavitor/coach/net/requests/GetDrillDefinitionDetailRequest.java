/*
 * Fetches a single drill definition detail by id. The id goes from createArguments to getEndpoint,
 * which formats it into a string resource. handleResponse parses RESPONSE_DATA through getObject
 * into one DrillDefinitionDetail stored under RESULT_DRILL_DETAIL.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetDrillDefinitionDetailRequest extends BaseGetRequest {

    private static final String TAG = GetDrillDefinitionDetailRequest.class.getSimpleName();

    public static String RESULT_DRILL_DETAIL = "RESULT_DRILL_DETAIL";

    private static String ARG_DRILL_DEFINITION_ID = "ARG_DRILL_DEFINITION_ID";

    public static Bundle createArguments(String drillDefinitionId) {
        Bundle args = new Bundle();
        args.putString(ARG_DRILL_DEFINITION_ID, drillDefinitionId);
        return args;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection urlConnection) throws IOException {
        BaseUrlRequest.ResponseWrapper response = getDefaultResponse(TAG, context, urlConnection);
        Bundle res = response.result;
        // The detail is added only when the default response carries no ERROR_DESCRIPTION.
        if (!res.containsKey("ERROR_DESCRIPTION")) {
            String responseString = res.getString("RESPONSE_DATA");
            try {
                res.putParcelable(RESULT_DRILL_DETAIL, getObject(responseString));
            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "Drill details: server request error.");
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle arguments) {
        return context.getString(R.string.request_get_drill_definition_detail, arguments.getString(ARG_DRILL_DEFINITION_ID));
    }

    /**
     * Requires the body to be a single JSON object. An array or a primitive makes getAsJsonObject
     * throw IllegalStateException, which handleResponse turns into an error entry.
     */
    public static DrillDefinitionDetail getObject(String data) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(data);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        DrillDefinitionDetail dDetail = new DrillDefinitionDetail();
        dDetail.fromJson(jsonObject);
        return dDetail;
    }
}
