/*
 * Holds the enumerations that describe barcodes and their settings: the symbology TYPE list, the
 * per-symbology setting COMMANDs, and option values such as check-digit, quiet-zone and MSI
 * Plessey check modes. Several enums offer lookups that turn stored integers or strings back into
 * constants. The integer lookups index values(), so they depend on declaration order. The string
 * lookups return a default constant for unrecognised text instead of throwing. BcrConnection uses
 * TYPE.get(String) to classify each scanned barcode the service reports.
 */
package com.galvotix.bcr;

import android.content.Context;

public class BARCODE {

    public enum COMMAND {

        ENABLE,
        ENABLE_ONLY,
        DISABLE,

        PREFIX,
        SUFFIX,

        LENGTH_MODE,
        MIN_LENGTH,
        MAX_LENGTH,
        LENGTHS,

        ADDON_WAIT_TIME,
        LEADING_ZERO,
        LEADING_DIGIT,

        CHECK_CHECKDIGIT,
        TRANSMIT_CHECKDIGIT,
        TRANSMIT_STSP,
        TRANSMIT_LEADING_A,
        TRANSMIT_AS_UPC_A,
        TRANSMIT_AS_INTERLEAVED_2OF5,
        TRANSMIT_DASH,
        TRANSMIT_APP_ID,

        MINIMUM_DATA,

        CONVERSION_MODE,
        CHECK_MODE,

        READ_MODE,

        ENABLE_ISBN,
        ENABLE_ISSN,
        ENABLE_ISMN,

        ENABLE_CONCATENATION,

        ENABLE_SPACE_INSERTION,
        ENABLE_INTERCHAR_GAP,

        ENABLE_SPACE_CHECK,

        ENABLE_A_TO_X_CONVERSION,

        ENABLE_COMPOSITE_ON_GS1,

        IGNORE_COMPOSITE_LINK_FLAG;
        /**
         * Maps an ordinal back to its constant, so valueof(2) gives DISABLE. Inserting or
         * reordering constants above changes what stored indices mean. An index outside 0..33
         * throws ArrayIndexOutOfBoundsException.
         */
        public static COMMAND valueof(int index){
            return values()[index];
        }
    }

    public enum CHECKDIGIT_MODE {CD1, CD1_CD2, AUTO, NONE};

    public enum CODABAR_MODE {NORMAL, ABC_CODE, CX_CODE, ALL};

    public enum CODABAR_STSP {
        ABCD_ABCD,
        abcd_abcd,
        ABCD_TNE,
        abcd_tne,
        DEVICE_CONTROL,
        NONE
    };

    public enum CODE_128_MODE{DISABLE_GS1_128, ENABLE_GS1_128, GS1_128_ONLY};

    public enum CODE_39_MODE {NORMAL, FULL_ASCII, IT_PHARMACEUTICAL, IT_PHARMACEUTICAL_ONLY};

    public enum COMPOSITE_COMPONENT {ONLY_1D, ONLY_2D, BOTH};

    public enum IATA_CHECK_MODE {FC_SN, CPN_FC_SN, CPN_AC_FC_SN, NONE};

    public enum TELEPEN_READ_MODE {NUMERIC, ASCII}

    public enum QUIET_ZONE {
        NONE,
        NORMAL,
        SHORT;
        /**
         * Matches only the exact, case-sensitive constant name. Any other string, such as "short"
         * in lower case, yields NORMAL. A null argument makes valueOf throw NullPointerException,
         * which is not caught here.
         */
        public static QUIET_ZONE get(String mode) {
            QUIET_ZONE qMode;
            try {
                qMode = QUIET_ZONE.valueOf(mode);
            } catch (IllegalArgumentException e) {
                qMode = QUIET_ZONE.NORMAL;
            }
            return qMode;
        }
    }

    public enum MSI_PLESSEY_CHECK_MODE {
        MOD_10,
        MOD_10_10,
        MOD_10_11,
        MOD_11_10,
        NONE;
        /**
         * Uses the same exact-name lookup as QUIET_ZONE.get but defaults to MOD_10. So "NONE"
         * turns checking off, while "Mod_10_11" in mixed case quietly selects MOD_10.
         */
        public static MSI_PLESSEY_CHECK_MODE get(String mode) {
            MSI_PLESSEY_CHECK_MODE aMode;
            try {
                aMode = MSI_PLESSEY_CHECK_MODE.valueOf(mode);
            } catch (IllegalArgumentException e) {
                aMode = MSI_PLESSEY_CHECK_MODE.MOD_10;
            }
            return aMode;
        }
    }
    /**
     * Lists the symbology identifiers, including group values such as ALL_1D and ALL, and ends
     * with UNKNOWN as the fallback for unrecognised names.
     */
    public enum TYPE {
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
        CODE_39,
        CODE_39_FULL_ASCII,
        CODE_32,
        IT_PHARM,
        PHARMACODE,
        TRIOPTIC,
        CODABAR,
        CODABAR_ABC,
        CODABAR_CX,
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
        INTERLEAVED_2OF5,
        IATA,
        MSI_PLESSEY,
        TELEPEN,
        UK_PLESSEY,
        POSI_CODE,
        CODE_128,
        GS1_128,
        EAN_128,
        ISBT_128,
        CODE_93,
        CODE_93I,
        CODE_11,
        CODE_11_ONE_CHECKDIGIT,
        CODE_11_TWO_CHECKDIGITS,
        CODE_16K,
        CODE_49,
        GS1_DATABAR,
        GS1_DATABAR_LIMITED,
        GS1_DATABAR_EXPANDED,
        GS1_14,
        CODABLOCK_A,
        CODABLOCK_F,
        DATA_MATRIX,
        DATA_MATRIX_ECC140,
        DATA_MATRIX_ECC200,
        AZTEC,
        AZTEC_RUNES,
        CHINESE_SENSIBLE,
        COMPOSITE,
        COMPOSITE_CC_A,
        COMPOSITE_CC_B,
        COMPOSITE_CC_C,
        COMPOSITE_CC_AB,
        TLC_39,
        COMPOSITE_TLC_39,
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
        UNKNOWN;
        /**
         * When filled, it holds one display name per constant, indexed by ordinal, so its entries
         * must follow declaration order.
         */
        private String[] namesArray;
        /**
         * Reverses ordinal(): get(0) is UPC_EAN. An out-of-range index throws
         * ArrayIndexOutOfBoundsException.
         */
        public static TYPE get(int index){
            return values()[index];
        }
        public static TYPE get(String type){
            TYPE bType;
            if (type==null||type.isEmpty()){
                bType = TYPE.UNKNOWN;
            }else {
                try {
                    // Upper-cases the text before the lookup, so "qr_code" gives QR_CODE. Null,
                    // empty or unmatched text such as "QR-CODE" gives UNKNOWN rather than
                    // throwing.
                    bType = TYPE.valueOf(type.toUpperCase());
                } catch (IllegalArgumentException e) {
                    bType = TYPE.UNKNOWN;
                }
            }
            return bType;
        }

        public String nameof(Context context) {
            // No names are loaded into namesArray, so the constant's own name is given.
            return namesArray != null ? namesArray[ordinal()] : name();
        }
    }
}
