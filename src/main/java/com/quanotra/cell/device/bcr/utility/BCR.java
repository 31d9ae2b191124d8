/*
 * Collects the enums for reader-level settings, commands, results and states. Several of them turn
 * free-form strings into constants: CASE_MODE and READ_MODE look for keywords in the lower-cased
 * text, COMMAND matches a whole constant name in any letter case, and COMMAND_RESULT parses a
 * string led by an ordinal digit.
 */
package com.quanotra.cell.device.bcr.utility;

public class BCR {
	public enum CASE_MODE {
		NONE, 
		UPPER, 
		LOWER, 
		INVERSE;

		/**
		 * Keywords are checked in a fixed order, so the earlier one wins: "UpperLower" gives UPPER
		 * and "Exchange" gives INVERSE. Null, empty or unmatched text gives NONE.
		 */
		public static CASE_MODE get(String mode) {
			if ((mode == null) || mode.isEmpty()) {
				return NONE;
			}

			if (mode.toLowerCase().indexOf("upper") >= 0) {
				return UPPER;
			}
			else if (mode.toLowerCase().indexOf("lower") >= 0) {
				return LOWER;
			}
			else if (mode.toLowerCase().indexOf("exchange") >= 0) {
				return INVERSE;
			}

			return NONE;
		}
	}
	public enum COMMAND {
		SCAN, TRIGGER, AIMER, FIRMWARE, SETTINGS, POWER, PRINTMSG, ENABLE, UNKNOWN;
		
		/**
		 * The text is upper-cased before valueOf, so "scan" gives SCAN; a null or empty string, or
		 * a name that is not a constant, gives UNKNOWN.
		 */
		public static COMMAND get(final String command) {
			if ((command == null) || command.isEmpty()) {
				return UNKNOWN;
			}
			
			COMMAND result = UNKNOWN;
			
			try {
				final String cmd = command.toUpperCase();
				result = COMMAND.valueOf(cmd);
			}
			catch (IllegalArgumentException e) {
				result = UNKNOWN;
			}
			
			return result;			
		}
	}

	public enum COMMAND_RESULT {
		SUCCESS, NOT_AVAILABLE, NOT_SUPPORTED, FAIL;

		/**
		 * This field belongs to each enum constant, so toResult replaces the text that every
		 * holder of that constant sees.
		 */
		public String Description = "Command is available.";

		/**
		 * Output has the form that toResult reads: FAIL with the default text gives "3Command is
		 * available.".
		 */
		public String ToString() {
			return Integer.toString(this.ordinal()) + Description;
		}

		// first character is the result's ordinal, the rest is its description
		public static COMMAND_RESULT toResult(String result) {
			// For example, "2Not supported" gives NOT_SUPPORTED with the description "Not
			// supported". An empty string, a non-digit first character or a digit above 3 throws
			// instead of returning.
			COMMAND_RESULT cmdResult = COMMAND_RESULT.values()[Integer
					.valueOf(result.substring(0, 1))];
			cmdResult.Description = result.substring(1);
			return cmdResult;
		}
	}
	
	public enum KEY {
		POWER, 
		READ_MODE, 
		OUTPUT_MODE, 
		READ_TIME, 
		READ_RESET_TIME, 
		AUTO_TRIGGER, 
		CASE_MODE, 
		KEYBD_WEDGE, 
		KEY_KEYBD_SIMULATE, 
		COPY_TO_CLIPBOARD, 
		PREFIX, 
		SUFFIX, 
		REDUNDUNCY, 
		LABEL, 
		QUIET_ZONE, 
		ADDON_WAIT_TIME, 
		USE_FLASH, 
		INVERSE_COLOR, 
		OPEN_WEBSITE, 
		REMOVE_GS
	}
	
	public enum LABEL_MODE {
		POSITIVE, NEGATIVE, BOTH
	}

	public enum LENGTH_MODE {
		UNLIMITED, FIXED, RANGED
	}

	public enum OUTPUT_MODE {
		MESSAGE, KEYBD_EVENT, CALLBACK
	}
 
	public enum READ_MODE {
		SINGLE, MULTIPLE, CONTINUOUS;

		/**
		 * "multi" is checked before "cont": "Continuous" gives CONTINUOUS. Null, empty or any
		 * other text gives SINGLE.
		 */
		public static READ_MODE get(String mode) {
			if ((mode == null) || mode.isEmpty()) {
				return SINGLE;
			}

			if (mode.toLowerCase().indexOf("multi") >= 0) {
				return MULTIPLE;
			}
			else if (mode.toLowerCase().indexOf("cont") >= 0) {
				return CONTINUOUS;
			}

			return SINGLE;
		}
	}
	
	public enum STATUS {
		Ready, STARTED, READING, GOOD_READ, BAD_READ
	}

}
