/*
 * Wraps one boolean transaction save result, read through isSuccessful, and reports an empty
 * structure from xmlStructure.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.gc.xml.XMLObject;

public class TransactionSaveResponse extends XMLObject {
    private boolean spAppTransactionSaveResult;

    /**
     * Leaves the result at Java's default of false.
     */
    public TransactionSaveResponse() {}

    public TransactionSaveResponse(boolean result) { spAppTransactionSaveResult = result; }

    public boolean isSuccessful() {
        return spAppTransactionSaveResult;
    }

    @Override
    public String[] xmlStructure(String defaultResultTag) {
        // Ignores defaultResultTag and returns a new zero-length array.
        return new String[0];
    }
}
