/*
 * Builds SOAP request strings and reads SOAP responses into IXMLObject instances with the platform
 * pull parser. toXml writes an envelope, a body, an operation element and one child per argument.
 * fromXML builds a path of tag names (body, the response element, then what the object supplies),
 * and searchTagHierarchy walks down it, skipping elements that don't match. At the end of the
 * path, populate or populateList copies child element text into the object. Errors are printed,
 * not thrown, so callers see an empty string or null.
 */
package com.zalvivo.commandapp.util;

import android.util.Xml;

import com.zalvivo.commandapp.gc.xml.IXMLObject;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XMLParser {

	private static final String env = "soap:Envelope";
	private static final String body = "soap:Body";
	/**
	 * A null namespace, with namespace processing off, makes tags match by their literal prefixed
	 * names, such as "soap:Body".
	 */
	private static final String ns = null;
	
	/**
	 * Takes in an operation and its arguments, and returns a SOAP xml string.
	 * @param operation
	 * @param arguments
	 * @return
	 */
	public static String toXml(String operation, Map<String,String> arguments) {
		XmlSerializer xmlSer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		String content = "";
		try {
			xmlSer.setOutput(writer);
			xmlSer.startDocument("UTF-8", true);
			xmlSer.setPrefix("soap", "http://www.w3.org/2003/05/soap-envelope");
			xmlSer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			xmlSer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			xmlSer.startTag(ns, env);
			xmlSer.startTag(ns, body);
			xmlSer.startTag(ns, operation);
			xmlSer.attribute(ns, "xmlns", "http://tempuri.org/");
			// Argument elements come out in the map's key iteration order.
			for(String key : arguments.keySet()) {				
				xmlSer.startTag(ns, key);
				xmlSer.text(arguments.get(key));
				xmlSer.endTag(ns, key);
			}
			xmlSer.endTag(ns, operation);
			xmlSer.endTag(ns, body);
			xmlSer.endTag(ns, env);
			xmlSer.endDocument();
			// If an IOException is thrown, content stays the empty string.
			content = writer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
	
	/**
	 * Creates a new object of type T from the given XML string.  Given the action, that is used
	 * to determine the XML operation.
	 * @param xml - soap xml
	 * @param parseType - the class type to return
	 * @param action - web service name
	 * @return
	 */
	public static <T extends IXMLObject> T fromXML(String xml, Class<T> parseType, String action){
		try {
			T object = parseType.newInstance();			

			// create xml pull
			XmlPullParser parser = Xml.newPullParser();
			// false == ignore prefix for xmlns
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);

			// set content of the parser
			parser.setInput(new StringReader(xml));
			// Moves to the first start tag; require throws if it is not the envelope, and that
			// exception ends in a null return.
			parser.nextTag();
			
			parser.require(XmlPullParser.START_TAG, ns, env);
			
			// For example, action "GetUser" gives "GetUserResult", and "GetUserResponse" unless
			// xmlOperation returns a name.
			String result = action + "Result";
			String response = object.xmlOperation();
			if (response == null) {
				response = action + "Response";
			}

			List<String> hierarchy = new ArrayList<String>();
			hierarchy.add(body);
			hierarchy.add(response);
			// The object gets the result tag name and returns the remaining path below the
			// response element.
			for (String structure : object.xmlStructure(result)) {
				hierarchy.add(structure);
			}
			
			// The object is returned only when the whole path was found and populated.
			if (searchTagHierarchy(parser, object, hierarchy, 0)) {
				return object;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static <T extends IXMLObject> boolean searchTagHierarchy(XmlPullParser parser, T parsingObject, List<String> tagHierarchy, int position) throws XmlPullParserException, IOException {
		boolean populated = false;
		// arrived, stop searching
		if (position >= tagHierarchy.size()) {
			if (parsingObject instanceof XMLListObject) {
				populateList(parser, (XMLListObject)parsingObject);
			} else {
				populate(parser, parsingObject);
			}
			populated = true;
		} else {
			String currTag = tagHierarchy.get(position);
			// Reads the children of the current element until its end tag: a matching child is
			// searched one level deeper, and any other child is skipped whole. If several children
			// match, the last one's result is kept.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals(currTag)) {
					// match, look deeper
					populated = searchTagHierarchy(parser, parsingObject, tagHierarchy, position + 1);
				} else {
					skip(parser);
				}
			}
		}
		return populated;
	}
	
	private static <T extends XMLListObject> void populateList(XmlPullParser parser, T parsingObject) throws XmlPullParserException, IOException {
		String elementTag = parsingObject.xmlElementTag();
		while(parser.next() != XmlPullParser.END_TAG){
			if(parser.getEventType() != XmlPullParser.START_TAG){
				continue;
			}
			String name = parser.getName();
			// Each matching element adds a new instance before populate reads that element's
			// children.
			if(name.equals(elementTag)){
				// add an instance and populate it
				parsingObject.addNewInstance();
				populate(parser, parsingObject);
			} else {
				skip(parser);
			}
		}
	}
	
	private static <T extends IXMLObject> void populate(XmlPullParser parser, T parsingObject) throws XmlPullParserException, IOException {
		// arrived at object populate it
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Only names the object accepts are read; other elements and their subtrees are
			// skipped.
			if (parsingObject.hasXMLProperty(name)) {
				String value = readProperty(parser, name);
				parsingObject.setXMLProperty(name, value);
			} else {
				skip(parser);
			}
		}
	}

	private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Counts nesting so the parser stops on the matching end tag: for <a><b/></a>, b's start
		// makes 2, b's end 1, a's end 0.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	private static String readProperty(XmlPullParser parser, String name) throws IOException, XmlPullParserException {
		// The element must hold only text: an empty element gives "", but a child element makes
		// the end-tag check throw.
		parser.require(XmlPullParser.START_TAG, ns, name);
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, name);
		return value;
	}

	private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String s = "";
		if (parser.next() == XmlPullParser.TEXT) {
			s = parser.getText();
			// Moves past the text to the element's end tag, which readProperty then checks.
			parser.nextTag();
		}
		return s;
	}
}
