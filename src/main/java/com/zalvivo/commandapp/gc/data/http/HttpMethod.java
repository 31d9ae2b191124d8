/*
 * Lists four HTTP request methods as enum constants.
 */
package com.zalvivo.commandapp.gc.data.http;

public enum HttpMethod {
	PUT, GET, POST, DELETE
}
