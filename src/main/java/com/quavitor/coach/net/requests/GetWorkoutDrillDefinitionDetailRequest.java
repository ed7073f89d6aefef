/*
 * Fetches one workout drill definition by numeric id and stores it as a parcelable
 * WorkoutDrillDefinitionDetail under RESULT_WORKOUT_DEFINITION. The id goes from createArguments
 * into the endpoint as a long. handleResponse re-parses the raw "RESPONSE_DATA" text with
 * getObject when no error was reported. checkLocal is a separate static helper that reads two
 * boolean flags from the same kind of JSON text.
 */
package com.quavitor.coach.net.requests;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavitor.coach.AppConfig;
import com.quavitor.coach.R;
import com.quavitor.coach.net.base.BaseGetRequest;
import com.quavitor.coach.profiles.WorkoutDrillDefinitionDetail;

import java.io.IOException;
import java.net.HttpURLConnection;

public class GetWorkoutDrillDefinitionDetailRequest extends BaseGetRequest {

    private static final String ARG_WORKOUT_DEFINITION_ID = "ARG_WORKOUT_DEFINITION_ID";
    public static final String RESULT_WORKOUT_DEFINITION = "RESULT_WORKOUT_DEFINITION";

    private final static String TAG = GetWorkoutDrillDefinitionDetailRequest.class.getSimpleName();

    /**
     * The parameter is stored under the definition-id key, and getEndpoint reads it back with
     * getLong. A missing key would read as 0.
     */
    public static Bundle createArguments(final long workoutId) {
        final Bundle arguments = new Bundle();
        arguments.putLong(ARG_WORKOUT_DEFINITION_ID, workoutId);
        return arguments;
    }

    public static WorkoutDrillDefinitionDetail getObject(final String responce) {
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(responce);

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        WorkoutDrillDefinitionDetail defDetail = new WorkoutDrillDefinitionDetail();
        defDetail.fromJson(jsonObject);

        return defDetail;
    }

    /**
     * Returns -1 when "isCreatedLocally" is missing or not readable as a boolean, or when "isPOST"
     * is missing or unreadable. Otherwise it returns 1 for isPOST true and 0 for false. For
     * example, {"isCreatedLocally":true,"isPOST":false} gives 0, and {"isPOST":true} gives -1. The
     * value of isCreatedLocally is discarded, so only its presence matters. Parse errors at the
     * top are outside the try blocks and propagate.
     */
    public static int checkLocal(final String response){
        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(response);
        JsonObject jobj = jsonElement.getAsJsonObject();
        // Gson's getAsJsonObject on a JsonObject returns that same object, so this is an alias of
        // jobj.
        JsonObject workoutDefinitionSummaryObject = jobj.getAsJsonObject();
        try{
            // throws when the flag is missing
            workoutDefinitionSummaryObject.get("isCreatedLocally").getAsBoolean();
        } catch (Exception e){
            AppConfig.log("Workouts: checkLocal", "not local");
            return -1;
        }
        try{
            // A missing key makes get return null, and the NullPointerException from getAsBoolean
            // lands in the catch.
            boolean is = workoutDefinitionSummaryObject.get("isPOST").getAsBoolean();
            return is ? 1 : 0;
        }catch (Exception e){
            AppConfig.log("Workouts: checkLocal", "syncMode not found");
            return -1;
        }
    }

    @Override
    public Bundle handleResponse(final Context context, HttpURLConnection connection) throws IOException {
        ResponseWrapper wrapper = getDefaultResponse(TAG, context, connection);
        Bundle res = wrapper.result;

        if (!res.containsKey("ERROR_DESCRIPTION")) {

            String string = res.getString("RESPONSE_DATA");
            try {

                // Malformed text or a non-object reply is caught and becomes the error entry
                // instead of a result.
                res.putParcelable(RESULT_WORKOUT_DEFINITION, getObject(string));

            } catch (Exception e) {
                res.putString("ERROR_DESCRIPTION", "workout detail: response error");
            }
        }
        return res;
    }

    @Override
    protected String getEndpoint(final Context context, final Bundle args) {
        return context.getString(R.string.request_get_workout_drill_definition_detail, args.getLong(ARG_WORKOUT_DEFINITION_ID));
    }
}
