package com.zalvivo.commandapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates as MM/dd/yyyy.
 */
public class DateUtil {

	/**
	 * MM is the month; lowercase mm would be minutes.
	 */
	private static final String FORMAT = "MM/dd/yyyy";
	private static SimpleDateFormat dateFormat;
	
	/**
	 * Built on the first call and reused afterwards. The pattern uses the device's default locale.
	 */
	private static SimpleDateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat(FORMAT);
		}
		return dateFormat;
	}
	
	/**
	 * Converts the date to its string format, or if null, empty string.
	 * @param date
	 * @return
	 */
	public static String toString(Date date) {
		return (date == null) ? "" : getDateFormat().format(date);
	}
}
