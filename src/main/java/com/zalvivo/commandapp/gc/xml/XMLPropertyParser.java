package com.zalvivo.commandapp.gc.xml;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts XML text to field values and dates to XML text, with one date pattern both ways.
 */
public class XMLPropertyParser {

	/**
	 * XXX reads and writes an offset such as -05:00, or Z for zero offset.
	 */
	public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public static String stringFromDate(Date date) {
		// A new format on each call, because SimpleDateFormat is not thread-safe. A null date
		// becomes empty text, which setField reads as "leave unchanged".
		return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	public static Date dateFromString(String text) throws ParseException {
		return new SimpleDateFormat(DATE_PATTERN).parse(text);
	}

	/**
	 * Sets the field from the text by the field's type; empty text leaves the field as it is.
	 */
	public static void setField(Object target, Field field, String text) throws IllegalAccessException, ParseException {
		if (text == null || text.length() == 0) {
			return;
		}
		// Surrounding whitespace is dropped before parsing.
		text = text.trim();
		Class<?> type = field.getType();
		Object value;
		if (type == Long.TYPE || type == Long.class) {
			value = Long.valueOf(text);
		} else if (type == Integer.TYPE || type == Integer.class) {
			value = Integer.valueOf(text);
		} else if (type == Double.TYPE || type == Double.class) {
			value = Double.valueOf(text);
		} else if (type == Boolean.TYPE || type == Boolean.class) {
			// Only "true" in any case, or "1", gives true; any other text, such as "yes", gives
			// false.
			value = text.equalsIgnoreCase("true") || text.equals("1");
		} else if (type == Date.class) {
			value = dateFromString(text);
		} else {
			// Other field types get the text as it is; set() fails unless the field can hold a
			// String.
			value = text;
		}
		// Needed to set private fields.
		field.setAccessible(true);
		field.set(target, value);
	}
}
