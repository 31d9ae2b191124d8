/*
 * Serializable holder for one decoded barcode; the code shown exposes only the decoded text, its
 * length and its symbology type.
 */
package com.quanotra.cell.device.bcr;

import com.quanotra.cell.device.bcr.utility.BARCODE;
import com.quanotra.cell.device.bcr.utility.BCR;

import java.io.Serializable;

public class McBarcodeValue implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mPrefix;
	private String mValue;
	private String mSuffix;
	private byte[] mRawData;
	private BARCODE.TYPE mType;
	private BCR.CASE_MODE mCaseMode;
	
	public String getValue() {
		return mValue;
	}

	/**
	 * Returns 0 when no value is set; otherwise returns the string's length, e.g. 8 for
	 * "12345670".
	 */
	public int length() {
		int count = 0;

		String value = getValue();

		if (value != null) {
			count = value.length();
		}

		return count;
	}
	
	public BARCODE.TYPE getType() {
		return mType;
	}

}
