/*
 * Parses and writes JSON with gson and reads fields leniently: a missing or mistyped field gives
 * null, 0, false or an empty array, while a malformed body or a wrong top-level shape becomes a
 * 400 Store.ApiException.
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * JSON helpers of the replacement REST server (see StubServer): tolerant getters and builders
 * over gson's tree.
 */
final class Json {

	private Json() {
	}

	static JsonElement parse(String text) {
		if (text == null || text.trim().isEmpty()) {
			return JsonNull.INSTANCE;
		}
		try {
			return new JsonParser().parse(text);
		} catch (RuntimeException e) {
			throw new Store.ApiException(400, "The request body is not valid JSON");
		}
	}

	static String write(JsonElement e) {
		return new GsonBuilder().serializeNulls().create().toJson(e);
	}

	/** Builds an object from key/value pairs; values may be JsonElements, Strings, Numbers, Booleans or null. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}

	static JsonArray arr(Iterable<?> items) {
		JsonArray a = new JsonArray();
		for (Object o : items) {
			a.add(el(o));
		}
		return a;
	}

	static JsonObject asObject(JsonElement e) {
		if (e == null || !e.isJsonObject()) {
			throw new Store.ApiException(400, "A JSON object was expected");
		}
		return e.getAsJsonObject();
	}

	static JsonArray asArray(JsonElement e) {
		if (e == null || !e.isJsonArray()) {
			throw new Store.ApiException(400, "A JSON array was expected");
		}
		return e.getAsJsonArray();
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static long lng(JsonObject o, String k) {
		try {
			return o.get(k).getAsLong();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static int integer(JsonObject o, String k) {
		return (int) lng(o, k);
	}

	static boolean bool(JsonObject o, String k) {
		try {
			return o.get(k).getAsBoolean();
		} catch (RuntimeException e) {
			return false;
		}
	}

	static JsonObject child(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static JsonArray list(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
