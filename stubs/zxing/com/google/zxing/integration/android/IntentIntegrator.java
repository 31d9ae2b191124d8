/*
 * Stand-in for the zxing "android-integration" IntentIntegrator (the barcode scanner app's
 * intent API), holding only the members ScanActivity calls. The served zxing-android-embedded
 * versions lack setWide and setResultDisplayDuration. It builds the scanner app's SCAN intent
 * and reads the app's result back.
 */
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Collection;

public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;
    public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";

    private final Activity activity;
    private Collection<String> desiredBarcodeFormats;
    private String prompt;
    private long resultDisplayDuration = -1;
    private boolean wide;

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public void setDesiredBarcodeFormats(Collection<String> desiredBarcodeFormats) {
        this.desiredBarcodeFormats = desiredBarcodeFormats;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setResultDisplayDuration(long ms) {
        this.resultDisplayDuration = ms;
    }

    /** Asks the scanner for a wide, short scanning rectangle, as for 1D barcodes. */
    public void setWide() {
        this.wide = true;
    }

    /** Starts the scanner app; its answer comes back to the activity's onActivityResult. */
    public void initiateScan() {
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (desiredBarcodeFormats != null) {
            intent.putExtra("SCAN_FORMATS", String.join(",", desiredBarcodeFormats));
        }
        if (prompt != null) {
            intent.putExtra("PROMPT_MESSAGE", prompt);
        }
        if (resultDisplayDuration >= 0) {
            intent.putExtra("RESULT_DISPLAY_DURATION_MS", resultDisplayDuration);
        }
        if (wide) {
            intent.putExtra("SCAN_WIDTH", 800);
            intent.putExtra("SCAN_HEIGHT", 200);
        }
        // Unlike the library, this never checks that a scanner app is installed or offers to
        // download one; with none installed, the start fails.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Null for another request's result; a cancelled scan gives a result with null contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
