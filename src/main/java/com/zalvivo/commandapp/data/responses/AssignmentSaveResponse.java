/*
 * Wraps one boolean save result for an assignment, read through getResult, and reports an empty
 * structure from xmlStructure.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.gc.xml.XMLObject;

public class AssignmentSaveResponse extends XMLObject {
    private boolean spAppAssignmentSaveResult;

    /**
     * Leaves the result at Java's default of false until a value is assigned.
     */
    public AssignmentSaveResponse() {}

    public AssignmentSaveResponse(boolean result) { spAppAssignmentSaveResult = result; }

    public boolean getResult() {
        return spAppAssignmentSaveResult;
    }

    @Override
    public String[] xmlStructure(String defaultResultTag) {
        // Ignores defaultResultTag and returns a new zero-length array.
        return new String[0];
    }
}
