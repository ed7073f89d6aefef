/*
 * Builds an authenticated HTTP PUT that sends one workout definition as a JSON body and returns
 * the default parsed response. createArguments stores the definition in a Bundle under a single
 * key. getConnection and getEndpoint both read it back from that Bundle, and the endpoint puts the
 * definition's id into a string resource.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BasePutRequest;
import com.quavitor.coach.net.base.BaseUrlRequest;
import com.quavitor.coach.profiles.WorkoutDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class WorkoutDrillDefinitionPutRequest extends BasePutRequest {
	private final static String TAG = WorkoutDrillDefinitionPutRequest.class.getSimpleName();	

	private static final String ARG_WORKOUT_DEFINITION = "ARG_WORKOUT_DEFINITION";
	
	public static Bundle createArguments(WorkoutDefinitionDetail workoutDefinition) {
		Bundle result = new Bundle();
		result.putParcelable(ARG_WORKOUT_DEFINITION, workoutDefinition);
		return result;
	}
	
	@Override
	public HttpURLConnection getConnection(Context context, Bundle arguments) throws IOException {
		HttpURLConnection result = getTargetConnection(context, arguments);

		setBasicHeaders(result);
		
		// Sets the Authorization header.
		setAuthHeader(context, result);
		
		// When the Bundle holds no definition, the connection is returned with headers but no JSON
		// body.
		WorkoutDefinitionDetail workoutDefinition = arguments.getParcelable(ARG_WORKOUT_DEFINITION);
		if (workoutDefinition != null) {
			setJsonEntity(TAG, result, workoutDefinition.toJson());
		}

		return result;
	}

	@Override
	protected String getEndpoint(Context context, Bundle arguments) {
		WorkoutDefinitionDetail workoutDefinition = arguments.getParcelable(ARG_WORKOUT_DEFINITION);
		// Yields null when the arguments carry no definition; otherwise the id fills the format
		// placeholder of the resource.
		return workoutDefinition != null ? context.getString(R.string.request_workout_drill_definition_put, workoutDefinition.id) : null;
	}
	
	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException {
		BaseUrlRequest.ResponseWrapper responseWrapper = getDefaultResponse(TAG, context, connection);
		
		return responseWrapper.result;
	}

}
