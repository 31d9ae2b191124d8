/*
 * Static builders for Apache HttpClient requests: JSON bodies are UTF-8 bytes typed
 * application/json, form bodies are percent-encoded key=value pairs, and XML posts carry a
 * SOAPAction header and a body from XMLParser.toXml. The Authorization overloads call the plain
 * builder, then add the token as an Authorization header, or for XML posts put the username and
 * password into the property map. Encoding failures are logged and the builders then return null,
 * so callers must check before handing the request to an operation.
 */
package com.zalvivo.commandapp.gc.data.http;

import android.net.Uri;
import android.util.Log;

import com.zalvivo.commandapp.util.XMLParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;

/**
 * Creates a proper <code> HttpUriRequest </code> using the parameters of its
 * functions.
 * <p>
 * This class defaults to Authorization being the last parameter of most
 * functions. Thus, to <b>not</b> pass Authorization, don't set it in the
 * function.
 */
public class HttpFactory {

	public static final String JSON_MIME_TYPE = "application/json";

	public static final String XML_MIME_TYPE = "text/xml";
	/**
	 * The namespace base that is shared amongst all the controllers.
	 */
	public static final String XML_NS_BASE = "http://tempuri.org/";

	public static HttpPost createJSONPost(String uri, String jsonString) {
		HttpPost post = null;
		try {
			post = new HttpPost(uri);
			// getBytes with a named charset is what declares the UnsupportedEncodingException
			// caught below.
			ByteArrayEntity jsonEntity = new ByteArrayEntity(jsonString.getBytes("UTF-8"));
			post.setEntity(jsonEntity);
			post.setHeader("Content-Type", JSON_MIME_TYPE);
		} catch (UnsupportedEncodingException e) {
			// Drops the partly built request so the caller gets null instead of a post with no
			// body.
			post = null;
			Log.e("ERROR", "Error creating POST", e);
		}
		return post;
	}
	
	public static HttpPut createJSONPut(String uri, String jsonString) {
		HttpPut put = null;
		try {
			put = new HttpPut(uri);
			ByteArrayEntity jsonEntity = new ByteArrayEntity(jsonString.getBytes("UTF-8"));
			put.setEntity(jsonEntity);
			put.setHeader("Content-Type", JSON_MIME_TYPE);
		} catch (UnsupportedEncodingException e) {
			put = null;
			Log.e("ERROR", "Error creating PUT", e);
		}
		return put;
	}

	public static HttpPut createJSONPut(String uri, String jsonString,
			Authorization authorization) {
		HttpPut put = createJSONPut(uri, jsonString);
		// If the build failed, the null passes through; a null authorization leaves the request
		// without that header.
		if (put != null && authorization != null) {
			put.setHeader("Authorization", authorization.getToken());
		}
		return put;
	}

	/**
	 * Sends the form-encoded parameter string as the body, labelled as such like createPost.
	 */
	public static HttpPut createPut(String uri, Map<String, Object> params,
			Authorization authorization) {
		HttpPut put = null;
		try {
			String queryParams = createQueryParams(params);
			// Reuses the JSON builder, so the form string is sent as UTF-8 bytes and the token
			// header is added there.
			put = HttpFactory.createJSONPut(uri, queryParams,
					authorization);
			if (put != null) {
				// setHeader replaces the JSON content type, so the request carries only this form
				// content type.
				put.setHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "Error creating PUT", e);
		}
		return put;
	}

	public static HttpPost createJSONPost(String uri, String jsonString,
			Authorization authorization) {
		HttpPost post = createJSONPost(uri, jsonString);
		if (post != null && authorization != null) {
			post.setHeader("Authorization", authorization.getToken());
		}
		return post;
	}

	/**
	 * The {@link Map} can be empty, but not <code>null</code>
	 */
	public static HttpPost createXMLPost(String uri, String controllerName,
			Map<String, String> properties) {
		HttpPost post = null;
		try {
			post = new HttpPost(uri);
			post.setHeader("Content-Type", XML_MIME_TYPE);
			// The namespace is XML_NS_BASE with the controller name appended, and goes out as the
			// SOAPAction header.
			String namespace = XML_NS_BASE + controllerName;
			post.setHeader("SOAPAction", namespace);
			String xmlString = XMLParser.toXml(controllerName, properties);
			// UTF-8, as the XML declaration that toXml writes says.
			post.setEntity(new ByteArrayEntity(xmlString.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			post = null;
			Log.e("ERROR", "Error creating POST", e);
		}
		return post;
	}

	public static HttpPost createXMLPost(String uri, String controllerName,
			Map<String, String> properties, Authorization authorization) {
		// Writes UName and Password into the caller's map before serializing, so the map must be
		// modifiable and keeps those entries afterward.
		addAuthParams(properties, authorization);
		return createXMLPost(uri, controllerName, properties);
	}

	/**
	 * Add the authorization to the properties map of the HTTP Request
	 * properties.
	 * 
	 * @param properties
	 * @param authorization
	 */
	private static void addAuthParams(Map<String, String> properties,
			Authorization authorization) {
		if (authorization != null) {
			properties.put("UName", authorization.getUsername());
			properties.put("Password", authorization.getPassword());
		}
	}

	public static HttpPost createPost(String uri, Map<String, Object> props,
			Authorization authorization) {
		HttpPost post = null;
		try {
			String queryParams = createQueryParams(props);
			post = new HttpPost(uri);
			// The body looks like a=1&b=2, encoded as UTF-8 to match the charset named in the
			// content type.
			post.setEntity(new StringEntity(queryParams, "UTF-8"));
			post.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			if (authorization != null) {
				post.setHeader("Authorization", authorization.getToken());
			}
		} catch (UnsupportedEncodingException e) {
			post = null;
			Log.e("ERROR", "Error creating POST", e);
		}
		return post;
	}

	public static HttpGet createGet(String uri, Map<String, Object> params) {
		HttpGet get = null;
		try {
			String queryParams = createQueryParams(params);
			// No parameters means no '?' is appended and the URI is used as given.
			if (queryParams.length() > 0) {
				StringBuilder uriBuilder = new StringBuilder(uri);
				uriBuilder.append("?");
				uriBuilder.append(queryParams);
				uri = uriBuilder.toString();
			}
			get = new HttpGet(uri);
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "Error creating GET", e);
		}
		return get;
	}

	public static HttpGet createGet(String uri, Map<String, Object> params,
			Authorization authorization) {
		HttpGet get = createGet(uri, params);
		if (get != null && authorization != null) {
			get.setHeader("Authorization", authorization.getToken());
		}
		return get;
	}


	private static String createQueryParams(Map<String, Object> params)
			throws UnsupportedEncodingException {

		StringBuilder builder = new StringBuilder();
		if (params != null) {
			Set<String> keys = params.keySet();
			// Order follows the map's keySet, so parameter order depends on the map type passed
			// in; a null value throws NullPointerException at toString.
			for (String key : keys) {
				String value = params.get(key).toString();
				builder.append(Uri.encode(key, "UTF-8"));
				builder.append("=");
				builder.append(Uri.encode(value, "UTF-8"));
				builder.append("&");
			}

			// Trims the trailing separator: {a=1, b=x y} builds a=1&b=x%20y& and returns
			// a=1&b=x%20y.
			if (builder.length() > 0) {
				// remove last &
				builder.deleteCharAt(builder.length() - 1);
			}
		}
		return builder.toString();
	}
}
