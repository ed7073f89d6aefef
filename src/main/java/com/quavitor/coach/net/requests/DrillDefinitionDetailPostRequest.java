/*
 * Sends a new drill definition to the server as JSON and reports only whether the call failed.
 * createArguments wraps the DrillDefinitionDetail as a parcelable. getConnection sets a JSON
 * content type plus basic and auth headers, then writes the detail's toJsonForSync output as the
 * body. getEndpoint returns the fixed request_drill_definition_detail_post path.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePostRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DrillDefinitionDetailPostRequest extends BasePostRequest {
    private static final String TAG = DrillDefinitionDetailPostRequest.class.getSimpleName();

    private static final String ARG_DRILL_DEFINITION = "ARG_DRILL_DEFINITION";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        connection.setRequestProperty("Content-type", "application/json");
        setBasicHeaders(connection);
        setAuthHeader(context, connection);

        DrillDefinitionDetail drillDefinitionDetail = args.getParcelable(ARG_DRILL_DEFINITION);
        // With no detail in the arguments, the request goes out with its headers but without a
        // body.
        if (drillDefinitionDetail != null)
            setJsonEntity(TAG, connection, drillDefinitionDetail.toJsonForSync());

        return connection;
    }

    public static Bundle createArguments(DrillDefinitionDetail drillDefinitionDetail) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_DRILL_DEFINITION, drillDefinitionDetail);

        return arguments;
    }

    @Override
    public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);

        Bundle res = wrapper.result;

        // Any error text from getDefaultResponse is replaced by a fixed message, so callers see
        // the same string for every failure.
        if (res.containsKey(ERROR_DESCRIPTION)) {
            res.putString(ERROR_DESCRIPTION, "drill: server request error!");
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        return context.getString(R.string.request_drill_definition_detail_post);
    }
}
