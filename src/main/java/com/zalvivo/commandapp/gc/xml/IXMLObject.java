package com.zalvivo.commandapp.gc.xml;

/**
 * An object that XMLParser fills from a SOAP response.
 */
public interface IXMLObject {

	/**
	 * The response element's name, or null for "{action}Response".
	 */
	String xmlOperation();

	/**
	 * The element names below the response element that lead to this object's properties.
	 */
	String[] xmlStructure(String resultTag);

	/**
	 * True when setXMLProperty with this tag has a field to fill.
	 */
	boolean hasXMLProperty(String tag);

	/**
	 * The value is the element's text.
	 */
	void setXMLProperty(String tag, String value);
}
