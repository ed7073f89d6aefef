/*
 * Updates an existing drill definition with a PUT whose body is the detail's toJsonForSync JSON.
 * It uses the same argument key and failure handling as the POST request in this package. The path
 * here is built from the detail's id, and the headers come from setBasicHeaders and setAuthHeader.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class DrillDefinitionDetailPutRequest extends BasePutRequest {
    private static final String TAG = DrillDefinitionDetailPutRequest.class.getSimpleName();

    private static final String ARG_DRILL_DEFINITION = "ARG_DRILL_DEFINITION";

    @Override
    public HttpURLConnection getConnection(Context context, Bundle args)
            throws IOException {
        HttpURLConnection connection = getTargetConnection(context, args);
        setBasicHeaders(connection);
        setAuthHeader(context, connection);

        DrillDefinitionDetail drillDefinitionDetail = args.getParcelable(ARG_DRILL_DEFINITION);
        // A missing detail leaves the request without a body.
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

        // On failure ERROR_DESCRIPTION is kept, but its text becomes a fixed message.
        if (res.containsKey(ERROR_DESCRIPTION)) {
            res.putString(ERROR_DESCRIPTION, "drill: server request error!");
        }

        return res;
    }

    @Override
    protected String getEndpoint(Context context, Bundle args) {
        // Unlike getConnection, this reads dd.id with no null check, so the arguments must carry a
        // non-null detail. An id of 12 is formatted into the request_drill_definition_detail_put
        // resource.
        DrillDefinitionDetail dd = args.getParcelable(ARG_DRILL_DEFINITION);
        return context.getString(R.string.request_drill_definition_detail_put, dd.id);
    }
}
