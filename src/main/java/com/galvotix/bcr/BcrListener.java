/*
 * Callback that receives scanner status codes and decoded barcodes from BcrConnection.
 */
package com.galvotix.bcr;

public interface BcrListener {
    void onStatusChanged(int status);
    void onScanned(String value, BARCODE.TYPE type, int length);
}
