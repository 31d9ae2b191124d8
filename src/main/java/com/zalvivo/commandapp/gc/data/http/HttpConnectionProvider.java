/*
 * Builds GET connections with HttpURLConnection: the parameter map is percent-encoded into a query
 * string appended after '?', and one overload also sets an Authorization header. A malformed URL
 * or a failure to open is logged and yields null, so callers must check the result.
 */
package com.zalvivo.commandapp.gc.data.http;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * Creates HTTP connections.
 * 
 *
 */
public class HttpConnectionProvider {

	public HttpURLConnection createGet(String uri, Map<String, Object> params) {
		HttpURLConnection connection = null;
		try {
			String queryParams = createQueryParams(params);
			// A null or empty map gives an empty string and leaves the URI unchanged; {a=1} turns
			// base into base?a=1.
			if (queryParams.length() > 0) {
				StringBuilder uriBuilder = new StringBuilder(uri);
				uriBuilder.append("?");
				uriBuilder.append(queryParams);
				uri = uriBuilder.toString();
			}
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
		}
		catch (IOException e) {
			Log.e("ERROR", "Error opening connection for: " + uri, e);
		}
		return connection;
	}
	
	public HttpURLConnection createGet(String uri, Map<String, Object> params, Authorization authorization) {
		HttpURLConnection connection = createGet(uri, params);
		if (connection != null) {
			// authorization is dereferenced here without a check, so it must not be null.
			connection.setRequestProperty("Authorization", authorization.getToken());
		}
		return connection;
	}

	private static String createQueryParams(Map<String, Object> params)
			throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				// A null map value throws NullPointerException.
				String value = params.get(key).toString();
				builder.append(Uri.encode(key, "UTF-8"));
				builder.append("=");
				builder.append(Uri.encode(value, "UTF-8"));
				builder.append("&");
			}

			if (builder.length() > 0) {
				// remove last &
				builder.deleteCharAt(builder.length() - 1);
			}
		}
		return builder.toString();
	}
}
