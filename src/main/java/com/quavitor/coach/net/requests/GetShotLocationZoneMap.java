/*
 * Fetches a map from shot location numbers to zone names and returns it as an ArrayList of
 * ShotLocationZoneMap under RESULT_ZONE_MAP. The endpoint takes no parameters. handleResponse
 * parses the raw RESPONSE_DATA text again with getObject, which turns each key and value of the
 * JSON object into one list item. Any parse failure becomes an ERROR_DESCRIPTION entry instead of
 * a result.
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
import com.quavitor.coach.profiles.ShotLocationZoneMap;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GetShotLocationZoneMap extends BaseGetRequest
{
	// result parameters
	public static final String RESULT_ZONE_MAP = "RESULT_ZONE_MAP";

	// log tag
	private final static String TAG = GetShotLocationZoneMap.class.getSimpleName();

	public static Bundle createArguments()
	{
		// The empty Bundle keeps the same calling pattern as the other requests, even though
		// getEndpoint reads nothing from it.
		Bundle arguments = new Bundle();

		return arguments;
	}

	@Override
	protected String getEndpoint(Context context, Bundle args)
	{
		return context.getString(R.string.request_get_shotlocation_zonemap);
	}

	@Override
	public Bundle handleResponse(Context context, HttpURLConnection connection) throws IOException
	{
		BaseUrlRequest.ResponseWrapper wrapper = this.getDefaultResponse(TAG, context, connection);
		Bundle res = wrapper.result;
		if (!res.containsKey("ERROR_DESCRIPTION"))
		{
			// Here the raw RESPONSE_DATA string is used rather than wrapper.data, so the reply
			// text is parsed a second time inside getObject.
			String responseString = res.getString("RESPONSE_DATA");
			try
			{
				res.putParcelableArrayList(RESULT_ZONE_MAP, getObject(responseString));
			}
			catch (Exception e)
			{
				// Any failure in getObject, such as a non-numeric key, replaces the whole result
				// with this error, and the partial list is discarded.
				res.putString("ERROR_DESCRIPTION", "Zone map response error");
			}
		}

		return res;
	}

	// response is an object mapping location numbers (as keys) to zone names
	public static ArrayList<ShotLocationZoneMap> getObject(String response)
	{
		// The reply must be a JSON object; an array or plain value makes getAsJsonObject throw.
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(response);
		JsonObject jsonObject = jsonElement.getAsJsonObject();

		ArrayList<ShotLocationZoneMap> shotLocationZone = new ArrayList<ShotLocationZoneMap>();

		Set<Map.Entry<String, JsonElement>> set = jsonObject.entrySet();

		for (Iterator<Map.Entry<String, JsonElement>> iter = set.iterator(); iter.hasNext();)
		{
			Map.Entry<String, JsonElement> entry = iter.next();

			ShotLocationZoneMap zoneMap = new ShotLocationZoneMap();
			// Each value must be a JSON primitive such as a string; a nested object value makes
			// getAsString throw.
			String zone = entry.getValue().getAsString();
			// Each key must parse as a decimal int. For example, "12" becomes location 12, while
			// "A1" throws NumberFormatException, which handleResponse turns into the zone map
			// error.
			int number = Integer.parseInt(entry.getKey());
			zoneMap.zone = zone;
			zoneMap.location = number;
			shotLocationZone.add(zoneMap);
		}
		// An empty object "{}" yields an empty list rather than an error.
		return shotLocationZone;
	}

}
