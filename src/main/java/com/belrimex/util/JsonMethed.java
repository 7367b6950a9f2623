package com.belrimex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson tree helpers for the server's replies. They never throw: a missing or ill-formed value gives
 * null (element, object), "" (string) or an empty array.
 */
public class JsonMethed {

	public static JsonElement getJsonElement(String json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			JsonElement element = JsonParser.parseString(json);
			return element.isJsonNull() ? null : element;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static JsonObject getJsonObject(JsonElement element) {
		if (element == null || !element.isJsonObject()) {
			return null;
		}
		return element.getAsJsonObject();
	}

	public static String getJsonString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	public static JsonArray getJsonArray(JsonElement element) {
		if (element == null || !element.isJsonArray()) {
			return new JsonArray();
		}
		return element.getAsJsonArray();
	}
}
