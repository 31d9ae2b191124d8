/*
 * Groups the enums that name barcode symbologies and per-symbology decoder options. TYPE lists the
 * symbologies, and McBarcodeValue stores one of them as its type. COMMAND names decoder settings
 * and maps an integer back to a constant by position. MSI_PLESSEY_CHECK_MODE and QUIET_ZONE turn a
 * constant's exact name into that constant and fall back to a default otherwise. Because
 * COMMAND.valueof works by position, the declaration order of COMMAND's constants is part of its
 * behaviour, so new constants belong at the end.
 */
package com.quanotra.cell.device.bcr.utility;

public class BARCODE {
	/**
	 * Constants are grouped by family under the headings below, and UNKNOWN is declared last.
	 * Inserting or moving a constant shifts the ordinal of every constant after it.
	 */
	public enum TYPE
	{
		/**
		 * UPC / JAN / EAN
		 */
		UPC_EAN,
		UPC_EAN13_E0,
		UPC_EAN13_E0_ADDON,
		UPC_A,
		UPC_A_ADDON,
		UPC_A_ADDON_2,
		UPC_A_ADDON_5,
		UPC_E,
		UPC_E_ADDON,
		UPC_E_ADDON_2,
		UPC_E_ADDON_5,
		UPC,
		UPC_ADDON_2,
		UPC_ADDON_5,
		UPC_E0,
		UPC_E0_ADDON_2,
		UPC_E0_ADDON_5,
		UPC_E1,
		EAN,
		EAN_13,
		EAN_13_ADDON,
		EAN_13_ADDON_2,
		EAN_13_ADDON_5,
		EAN_8,
		EAN_8_ADDON,
		EAN_8_ADDON_2,
		EAN_8_ADDON_5,
		EAN_ADDON_2,
		EAN_ADDON_5,
		BOOKLAND,
		ISSN,
		ISBN,
		ISMN,
		COUPON_CODE,

		/**
		 * CODE 39
		 */
		CODE_39,
		CODE_39_FULL_ASCII,
		CODE_32,
		IT_PHARM,
		PHARMACODE,
		TRIOPTIC,

		/**
		 * CODABAR
		 */
		CODABAR,
		CODABAR_ABC,
		CODABAR_CX,

		/**
		 * 2 OF 5
		 */
		CODE_2OF5,
		INDUSTRIAL_2OF5,
		DISCRETE_2OF5,
		S_CODE,
		MATRIX_2OF5,
		MATRIX_POST,
		MATRIX_3OF5,
		NEC_2OF5,
		CHINESE_POST,
		KOREAN_POST,
		
		
		/**
		 * Postal codes
		 */
		US_POSTNET,
		US_PLANET,
		UK_POSTAL,
		POSTAL_4I,
		CANADIAN_POSTAL,
		JAPANESE_POSTAL,
		AUSTRALIAN_POSTAL,
		BRITISH_POSTAL,
		ROYAL_MAIL,
		KIX_CODE,
		INTELLIGENT_MAIL,
		INFO_MAIL,
		ONE_CODE,
		USPS_4CB,
		UPU_FICS_POSTAL,
		UPU_ID_TAG_POSTAL,
       
		/**
		 * CODE 25
		 */
		INTERLEAVED_2OF5,
		IATA,
        
		/**
		 * MSI-Plessey
		 */
		MSI_PLESSEY,
		TELEPEN,
		UK_PLESSEY,
		POSI_CODE,
		
		/**
		 * CODE 128
		 */
		CODE_128,
		GS1_128,
		EAN_128,
		ISBT_128,
		
		/**
		 * CODE 93
		 */
		CODE_93,
		CODE_93I,
		/**
		 * CODE 11
		 */
		CODE_11,
		CODE_11_ONE_CHECKDIGIT,
		CODE_11_TWO_CHECKDIGITS,
		
		/**
		 * Stacked 1D and Stacked 2D
		 */
		CODE_16K,
		CODE_49,
		
		/**
		 * GS1 DataBar
		 */
		GS1_DATABAR,
		GS1_DATABAR_LIMITED,
		GS1_DATABAR_EXPANDED,
		
		GS1_14,
		
		/**
		 * Two-dimensional
		 */
		CODABLOCK_A,
		CODABLOCK_F,
		DATA_MATRIX,
		DATA_MATRIX_ECC140,
		DATA_MATRIX_ECC200,
		AZTEC,
		AZTEC_RUNES,
		CHINESE_SENSIBLE,
		
		/**
		 * GS1 Composite Code
		 */
		COMPOSITE,
		COMPOSITE_CC_A,
		COMPOSITE_CC_B,
		COMPOSITE_CC_C,
		COMPOSITE_CC_AB,
		TLC_39,
		COMPOSITE_TLC_39,
		
		/**
		 * Decode GS1 Composite Codes
		 */
		COMPOSITE_CODE_A,
		COMPOSITE_CODE_B,
		COMPOSITE_CODE_C,
		COMPOSITE_CCA_EAN128,
		COMPOSITE_CCA_EAN13,
		COMPOSITE_CCA_EAN8,
		COMPOSITE_CCA_RSS_EXP,
		COMPOSITE_CCA_RSS_LTD,
		COMPOSITE_CCA_RSS14,
		COMPOSITE_CCA_UPCA,
		COMPOSITE_CCA_UPCE,
		COMPOSITE_CCB_EAN128,
		COMPOSITE_CCB_EAN13,
		COMPOSITE_CCB_EAN8,
		COMPOSITE_CCB_RSS_EXP,
		COMPOSITE_CCB_RSS_LTD,
		COMPOSITE_CCB_RSS14,
		COMPOSITE_CCB_UPCA,
		COMPOSITE_CCB_UPCE,
		
		QR_CODE,
		MICRO_QR,
		MAXICODE,
		PDF417,
		MICRO_PDF417,
		MACRO_PDF417,
		
		OCR,
			
		ALL_EXCLUDE_ADDON,
		ALL_1D,
		ALL_2D,
		ALL,
		EAN_PREFIX_378,
		EAN_PREFIX_434,
		
		/** Unknown Symbology */
		UNKNOWN
	}
	public enum CHECKDIGIT_MODE {
		CD1, CD1_CD2, AUTO, NONE
	}

	public enum CODABAR_MODE {
		NORMAL, ABC_CODE, CX_CODE, ALL
	}

	public enum CODABAR_STSP {
		ABCD_ABCD, abcd_abcd, ABCD_TNE, abcd_tne, DEVICE_CONTROL, NONE
	}

	public enum CODE_128_MODE {
		DISABLE_GS1_128, ENABLE_GS1_128, GS1_128_ONLY
	}

	public enum CODE_39_MODE {
		NORMAL, FULL_ASCII, IT_PHARMACEUTICAL, IT_PHARMACEUTICAL_ONLY
	}

	public enum COMMAND {
		ENABLE, ENABLE_ONLY, DISABLE, PREFIX, SUFFIX, LENGTH_MODE, MIN_LENGTH, MAX_LENGTH, LENGTHS, ADDON_WAIT_TIME, LEADING_ZERO, LEADING_DIGIT, CHECK_CHECKDIGIT, TRANSMIT_CHECKDIGIT, TRANSMIT_STSP, TRANSMIT_LEADING_A, TRANSMIT_AS_UPC_A, TRANSMIT_AS_INTERLEAVED_2OF5, TRANSMIT_DASH, TRANSMIT_APP_ID, MINIMUM_DATA, CONVERSION_MODE, CHECK_MODE, READ_MODE, ENABLE_ISBN, ENABLE_ISSN, ENABLE_ISMN, ENABLE_CONCATENATION, ENABLE_SPACE_INSERTION, ENABLE_INTERCHAR_GAP, ENABLE_SPACE_CHECK, ENABLE_A_TO_X_CONVERSION, ENABLE_COMPOSITE_ON_GS1, IGNORE_COMPOSITE_LINK_FLAG;
		/**
		 * Looks up the constant at that position: 0 gives ENABLE, 2 gives DISABLE and 33 gives
		 * IGNORE_COMPOSITE_LINK_FLAG. A negative index or one of 34 or more throws
		 * ArrayIndexOutOfBoundsException. values() builds a fresh array on each call.
		 */
		public static COMMAND valueof(int index) {
			return COMMAND.values()[index];
		}
	}

	public enum COMPOSITE_COMPONENT {
		ONLY_1D, ONLY_2D, BOTH
	}

	public enum IATA_CHECK_MODE {
		FC_SN, // Form Code + Series Number
		CPN_FC_SN, // Company Prefix Number + Form Code + Series Number
		CPN_AC_FC_SN, // Company Prefix Number + Airline Code + Form Code +
						// Series Number
		NONE
	}

	public enum MSI_PLESSEY_CHECK_MODE {
		MOD_10, MOD_10_10, MOD_10_11, MOD_11_10, NONE;

		/**
		 * Needs the exact, case-sensitive constant name: "MOD_10_11" gives MOD_10_11, while
		 * "mod_10_11" or any other unknown name falls back to MOD_10. A null name makes valueOf
		 * throw NullPointerException, which is not caught here because only
		 * IllegalArgumentException is handled.
		 */
		public static MSI_PLESSEY_CHECK_MODE get(String mode) {
			MSI_PLESSEY_CHECK_MODE msiPlesseyCheck = MOD_10;

			try {
				msiPlesseyCheck = MSI_PLESSEY_CHECK_MODE.valueOf(mode);
			}
			catch (IllegalArgumentException e) {
				// unknown name: keep the default
			}

			return msiPlesseyCheck;
		}
	}

	public enum QUIET_ZONE {
		NONE, NORMAL, SHORT;

		/**
		 * Same lookup as MSI_PLESSEY_CHECK_MODE.get, but the fallback is NORMAL rather than NONE:
		 * "SHORT" gives SHORT, while "short" gives NORMAL. A null name throws
		 * NullPointerException.
		 */
		public static QUIET_ZONE get(String mode) {
			QUIET_ZONE quietZone = NORMAL;

			try {
				quietZone = QUIET_ZONE.valueOf(mode);
			}
			catch (IllegalArgumentException e) {
				// unknown name: keep the default
			}

			return quietZone;
		}
	}

	public enum TELEPEN_READ_MODE {
		NUMERIC, ASCII
	}

}
