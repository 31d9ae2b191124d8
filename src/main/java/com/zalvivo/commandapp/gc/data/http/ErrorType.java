package com.zalvivo.commandapp.gc.data.http;

/**
 * This enum will represent the different
 * error types defined to occur with an HTTP operation.
 */
public enum ErrorType {

	
	/**
	 * Connection error (internet problem)
	 */
	CONNECTION,

	/**
	 * An error returned from the HTTP Operation. 
	 * (non 200)
	 */
	STATUS_CODE,
	/**
	 * A simple parsing error
	 */
	PARSE, 
	
	/**
	 * There was some sort of response issue (perhaps data was not sent correctly?)
	 */
	RESPONSE

}
