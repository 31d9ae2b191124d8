/*
 * Holds a list of Special records and overrides one field mapping: the key specialExpire is paired
 * with the value SpecExpDate.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Special;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.HashMap;
import java.util.Map;

public class SpecialResponse extends XMLListObject<Special> {
    @Override
    protected Map<String,String> xmlFieldOverrides() {
        // A new single-entry map is built on every call.
        Map<String,String> fieldOverrides = new HashMap<>();
        fieldOverrides.put("specialExpire","SpecExpDate");
        return fieldOverrides;
    }

}
