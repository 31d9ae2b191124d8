/*
 * Holds a list of Medical records and overrides one field mapping: the key medicalAlert is paired
 * with the value IDWMEDICALERT.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Medical;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.HashMap;
import java.util.Map;

public class MedicalResponse extends XMLListObject<Medical> {
    @Override
    protected Map<String,String> xmlFieldOverrides() {
        // A new single-entry map is built on every call.
        Map<String, String> fieldOverrides = new HashMap<>();
        fieldOverrides.put("medicalAlert","IDWMEDICALERT");
        return fieldOverrides;
    }
}
