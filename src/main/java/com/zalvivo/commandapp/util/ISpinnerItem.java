package com.zalvivo.commandapp.util;

/**
 * Used by the {@link SpinnerManager} to populate a spinner.  If an object
 * is used as an item in the spinner manager, it can define the string to be
 * shown, as well as the current selected item within the spinner.
 * @see SpinnerManager
 */
public interface ISpinnerItem {

	/**
	 * Returns the string representation of the object that should be shown
	 * within the spinner view.
	 * @return
	 */
	String getSpinnerString();
	
	/**
	 * Returns the equality object used to determine if this item is being
	 * checked for.  This object should be Unique since it is used in a
	 * .equals(Object) call to compare to other entities.
	 * @return
	 */
	Object getSpinnerEquality();
}
