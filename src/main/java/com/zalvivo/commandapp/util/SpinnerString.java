package com.zalvivo.commandapp.util;

/**
 * String wrapper that provides the functionality to be placed into a usable 
 * component for the {@link SpinnerManager} class.
 */
public class SpinnerString implements ISpinnerItem {

	private String string;
	
	/**
	 * @param string - the string to be shown
	 */
	public SpinnerString(String string) {
		super();
		this.string = string;
	}

	public String getValue() {
		return string;
	}

	@Override
	public String getSpinnerString() {
		return string;
	}

	@Override
	public Object getSpinnerEquality() {
		// Two SpinnerStrings with equal text count as the same item when selecting.
		return string;
	}
	
}
