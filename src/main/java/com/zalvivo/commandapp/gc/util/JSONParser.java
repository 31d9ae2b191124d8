package com.zalvivo.commandapp.gc.util;

import com.google.gson.Gson;

/**
 * Turns objects into JSON and back by their fields.
 */
public class JSONParser {

	/**
	 * One Gson shared by all calls; Gson instances are thread-safe.
	 */
	private static final Gson gson = new Gson();

	public static String toJSON(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJSON(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
