/*
 * Gives tolerant reads of Gson JsonObject fields, turns Gson objects and arrays into BaseObject
 * subclasses, and adds one org.json write helper. The scalar getters catch every exception, so a
 * missing key, a JSON null or a value that cannot be converted all give the type's default.
 * getFromJsonArray builds each element through getFromJsonObject, which creates an instance by
 * reflection and then calls its fromJson.
 */
package com.quavitor.coach.profiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavitor.coach.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String getString(JsonObject jsonObject, String name) {
        String value = null;

        try {
            // One catch covers several failures: get returns null for a missing key, which causes
            // a NullPointerException, JsonNull throws UnsupportedOperationException, and a
            // non-primitive value throws. Each leaves value null, and the getters below follow the
            // same pattern with false or 0.
            value = jsonObject.get(name).getAsString();
        } catch (Exception e) {

        }
        return value;
    }

    public static boolean getBoolean(JsonObject jsonObject, String name) {
        boolean value = false;

        try {
            value = jsonObject.get(name).getAsBoolean();
        } catch (Exception e) {

        }
        return value;
    }

    public static long getLong(JsonObject jsonObject, String name) {
        long value = 0;

        try {
            value = jsonObject.get(name).getAsLong();
        } catch (Exception e) {

        }
        return value;
    }

    public static int getInt(JsonObject jsonObject, String name) {
        int value = 0;

        try {
            value = jsonObject.get(name).getAsInt();
        } catch (Exception e) {

        }
        return value;
    }

	public static BaseObject getFromJsonObject(Class<? extends BaseObject> clazz, JsonObject object) {
		BaseObject baseObject = null;
		try {
			// clazz needs an accessible no-argument constructor; otherwise the error is logged and
			// null is returned before fromJson is reached.
			baseObject = clazz.newInstance();
		} catch (InstantiationException e) {
			AppConfig.log("getFromJsonObject", "InstantiationException");
			return null;
		} catch (IllegalAccessException e) {
			AppConfig.log("getFromJsonObject", "IllegalAccessException");
			return null;
		}

		if (!object.toString().equals("null")) {
			baseObject.fromJson(object);
		} else {
			AppConfig.log("getFromJsonObject", "object is null");
			baseObject = null;
		}

		return baseObject;
	}

	public static BaseObject[] getFromJsonArray(Class<? extends BaseObject> clazz, JsonArray array) {
		BaseObject[] baseObjects = null;

		// An empty array also gives null rather than a zero-length array, so callers must check
		// for null. Every element must be a JSON object, or getAsJsonObject throws
		// IllegalStateException.
		if (array == null || array.toString().equals("null") || array.size() <= 0) {
			baseObjects = null;
		} else {
			baseObjects = new BaseObject[array.size()];
			for (int i = 0; i < baseObjects.length; i++) {
				JsonObject itemObject = array.get(i).getAsJsonObject();
				baseObjects[i] = getFromJsonObject(clazz, itemObject);
			}
		}

		return baseObjects;
	}

	public static String[] getStringArray(JsonObject object, String arrayName) {
		String[] stringArray = null;
		JsonElement el = object.get(arrayName);

		if (el == null) {
			stringArray = null;
		} else if (el.toString().equals("null")) {
			stringArray = null;
		} else {
			JsonArray array = object.getAsJsonArray(arrayName);
			// An empty array leaves stringArray null: [] and a missing key both return null, while
			// ["a","b"] returns a two-element array.
			if (array.size() > 0) {
				stringArray = new String[array.size()];
				for (int i = 0; i < stringArray.length; i++) {
					stringArray[i] = array.get(i).getAsString();

				}
			}
		}

		return stringArray;
	}

	public static void putString(JSONObject jsonObject, String name, String value) throws JSONException {
		// A null value is stored as the four-character string "null", not as JSONObject.NULL, so
		// the key still appears in the output.
		if (value == null) {
			jsonObject.put(name, "null");
		} else {
			jsonObject.put(name, value);
		}
	}

}
