/*
 * Options for how far back a resync reaches, each with a display title and a millisecond offset.
 * getSyncTime subtracts the offset from the current time: WEEK gives the instant 604,800,000 ms
 * ago. ALL has no offset and gives the epoch.
 */
package com.zalvivo.commandapp.database;

import java.util.Date;

public enum ResyncTime {
	HALF_DAY("12 hours", 12*60*60*1000L),
	FULL_DAY("1 day", 24*60*60*1000L),
	WEEK("1 week", 7*24*60*60*1000L),
	TWO_WEEK("2 weeks", 14*24*60*60*1000L),
	/**
	 * Months are fixed day counts (31, 92, 183, 274), not calendar months.
	 */
	MONTH("1 month", 31*24*60*60*1000L),
	THREE_MONTH("3 months", 92*24*60*60*1000L),
	SIX_MONTH("6 months", 183*24*60*60*1000L),
	NINE_MONTH("9 months", 274*24*60*60*1000L),
	YEAR("1 year", 365*24*60*60*1000L),
	ALL("All", null);
	
	private static final long ONE_DAY = 24*60*60*1000L;
	
	private String title;
	private Long offset;
	
	private ResyncTime(String t, Long o) {
		title = t;
		offset = o;
	}
	
	public String getTitle() { return title; }
	
	public Date getSyncTime() {
		return offset == null ? new Date(0) : 
			new Date(System.currentTimeMillis() - offset);
	}
}
