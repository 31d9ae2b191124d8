/*
 * Declares the enums that describe the scanner service itself: commands, setting keys, read and
 * output modes, scan states, command results and text-case handling. The lookup methods turn free
 * text into constants without throwing on empty or unknown input. COMMAND.get falls back to
 * UNKNOWN, READ_MODE.get to SINGLE and CASE_MODE.get to NONE; the last two use substring matching.
 * COMMAND_RESULT encodes a result as its ordinal digit followed by a description.
 */
package com.galvotix.bcr;

public class BCR {

    public enum COMMAND {
        SCAN,
        TRIGGER,
        AIMER,
        FIRMWARE,
        SETTINGS,
        POWER,
        PRINTMSG,
        ENABLE,
        UNKNOWN;
        /**
         * Matches case-insensitively but exactly: "trigger" gives TRIGGER, while "trig" gives
         * UNKNOWN.
         */
        public static COMMAND get(String command) {
            COMMAND cmd;
            if (command==null||command.isEmpty()){
                cmd = COMMAND.UNKNOWN;
            }else {
                try {
                    cmd = COMMAND.valueOf(command.toUpperCase());
                } catch (IllegalArgumentException e) {
                    cmd = COMMAND.UNKNOWN;
                }
            }
            return cmd;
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
        REMOVE_GS;
    }
    public enum STATUS {
        Ready,                // Ready to scan
        STARTED,
        READING,              // In scanning
        GOOD_READ,
        BAD_READ;
    }
    public enum READ_MODE {SINGLE, MULTIPLE, CONTINUOUS;
        public static READ_MODE get(String mode) {
            READ_MODE rMode;
            if (mode==null||mode.isEmpty()){
                rMode = READ_MODE.SINGLE;
            }else {
                // "multi" is checked before "cont", so text containing both, such as
                // "multi-continuous", resolves to MULTIPLE. "single" or any other text gives
                // SINGLE.
                if (mode.toLowerCase().indexOf("multi")>=0) {
                    rMode = READ_MODE.MULTIPLE;
                } else if (mode.toLowerCase().indexOf("cont")>=0) {
                    rMode = READ_MODE.CONTINUOUS;
                } else {
                    rMode = READ_MODE.SINGLE;
                }
            }
            return rMode;
        }
    };
    public enum OUTPUT_MODE {MESSAGE, KEYBD_EVENT, CALLBACK};

    public enum COMMAND_RESULT {
        SUCCESS, NOT_AVAILABLE, NOT_SUPPORTED, FAIL;
        /**
         * This field belongs to the one shared constant, so text set by toResult replaces the
         * description seen by every user of that constant.
         */
        public String Description = "Command is available.";
        /**
         * Renders the ordinal followed by the description; FAIL with text "x" gives "3x", the form
         * toResult reads back.
         */
        public String ToString() {
            return ordinal()+Description;
        }
        public static COMMAND_RESULT toResult(String result) {
            // Only the first character is read as the ordinal, so "2No decoder" yields
            // NOT_SUPPORTED with description "No decoder". A non-digit first character throws
            // NumberFormatException, an empty string throws StringIndexOutOfBoundsException, and a
            // digit above 3 throws ArrayIndexOutOfBoundsException.
            COMMAND_RESULT cmdResult = COMMAND_RESULT.values()[Integer.valueOf(result.substring(0,1))];
            cmdResult.Description = result.substring(1);
            return cmdResult;
        }
    }

    public enum LENGTH_MODE {UNLIMITED, FIXED, RANGED};

    public enum LABEL_MODE {POSITIVE, NEGATIVE, BOTH};

    public enum CASE_MODE {
        NONE,
        UPPER,
        LOWER,
        INVERSE;
        public static CASE_MODE get(String mode) {
            CASE_MODE cMode;
            if (mode==null||mode.isEmpty()){
                cMode = CASE_MODE.NONE;
            }else {
                // Tests "upper", then "lower", then "exchange", so "upper/lower" gives UPPER. Text
                // matching none of them gives NONE.
                if (mode.toLowerCase().indexOf("upper")>=0) {
                    cMode = CASE_MODE.UPPER;
                } else if (mode.toLowerCase().indexOf("lower")>=0) {
                    cMode = CASE_MODE.LOWER;
                } else if (mode.toLowerCase().indexOf("exchange")>=0) {
                    cMode = CASE_MODE.INVERSE;
                } else {
                    cMode = CASE_MODE.NONE;
                }
            }
            return cMode;
        }
    };
}
