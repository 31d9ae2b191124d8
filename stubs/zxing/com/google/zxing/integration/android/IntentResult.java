/*
 * Stand-in for the zxing "android-integration" IntentResult: the scanner app's answer, with only
 * the members ScanActivity calls.
 */
package com.google.zxing.integration.android;

public final class IntentResult {

    private final String contents;
    private final String formatName;

    IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    /** The scanned text, or null when nothing was scanned. */
    public String getContents() {
        return contents;
    }

    /** The barcode format's name, as BarcodeFormat.toString() gives it. */
    public String getFormatName() {
        return formatName;
    }
}
