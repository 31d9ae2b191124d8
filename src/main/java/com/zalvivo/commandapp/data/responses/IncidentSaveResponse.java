/*
 * Wraps one boolean save result for an incident, read through getResult, and reports an empty
 * structure from xmlStructure.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.gc.xml.XMLObject;

public class IncidentSaveResponse extends XMLObject {
    private boolean spAppIncidentSaveResult;

    /**
     * Leaves the result at Java's default of false.
     */
    public IncidentSaveResponse() {}

    public IncidentSaveResponse(boolean result) { spAppIncidentSaveResult = result; }

    public boolean getResult() {
        return spAppIncidentSaveResult;
    }

    @Override
    public String[] xmlStructure(String defaultResultTag) {
        // Ignores defaultResultTag and returns a new zero-length array.
        return new String[0];
    }
}
