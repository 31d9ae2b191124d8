/*
 * Holds one assignment of a department and shows it in a spinner by name, keyed by assignId. It
 * also converts its duration string between a colon display form and a colon-free form padded to
 * five characters.
 */
package com.zalvivo.commandapp.database.model;

import com.zalvivo.commandapp.util.ISpinnerItem;

public class Assign implements ISpinnerItem{
	
	private long rowId;
	private long dept;
	private long assignId;
	private String assignName;
	private String assignDur;
	
	public Assign() {
		
	}
	
	/**
	 * assignId comes before dept here, the reverse of the field order, and neither constructor
	 * sets rowId.
	 */
	public Assign(long assignId, long dept,
			String assignName, String assignDur) {
		super();
		this.dept = dept;
		this.assignId = assignId;
		this.assignName = assignName;
		this.assignDur = assignDur;
	}

	public long getRowId() {
		return rowId;
	}

	public long getDept() {
		return dept;
	}

	public long getAssignId() {
		return assignId;
	}

	public String getAssignName() {
		return assignName;
	}

	public String getAssignDur() {
		return assignDur;
	}
	
	/**
	 * Null or empty durations come back unchanged. If there is a colon, only a leading one gets a
	 * 0 prefix (":30" becomes "0:30"). If there is none, a colon goes before the last two
	 * characters: "5" becomes "0:05", "45" becomes "0:45", "130" becomes "1:30" and "00130"
	 * becomes "001:30".
	 */
	public String getReadableDuration(){
		String duration = assignDur;
		if(duration != null && duration.length() > 0){
			int index = duration.indexOf(':');
			int lengthOfDur = duration.length();
			if(index >= 0){
				if(index == 0){
					duration = "0" + duration;
				}
			}else{
				if(lengthOfDur == 1){
					duration = "0:0" + duration;
				}else if(lengthOfDur == 2){
					duration = "0:" + duration;
				}else{
					//length >=3
					String firstParts = duration.substring(0, lengthOfDur-2);
					String lastTwoParts = duration.substring(lengthOfDur-2);
					duration = firstParts + ":" + lastTwoParts;
				}
			}
		}
		return duration;
	}
	
	/**
	 * Removes every colon, then left-pads with zeros to five characters: "1:30" becomes "130" and
	 * then "00130". Results of five or more characters are neither padded nor cut, and null or
	 * empty input passes through.
	 */
	public String getDbFormattedDuration(){
		String duration = assignDur;
		if(duration != null && duration.length() > 0){
			duration = duration.replace(":", "");
			int len = duration.length();
			for(int i = len; i < 5; i++){
				duration = "0" + duration;
			}
		}
		return duration;
	}
	
	@Override
	public String getSpinnerString() {
		return assignName;
	}
	
	@Override
	public Object getSpinnerEquality() {
		// assignId is boxed to a Long, so matching is by id and never by name.
		return assignId;
	}

}
