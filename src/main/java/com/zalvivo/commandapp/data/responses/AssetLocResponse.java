/*
 * Holds a list of AssetLoc records and customizes one field mapping: the key locationName is
 * paired with the value location.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.HashMap;
import java.util.Map;

public class AssetLocResponse extends XMLListObject<AssetLoc> {
    @Override
    protected Map<String,String> xmlFieldOverrides() {
        // A new single-entry map is built on every call.
        Map<String, String> fieldOverrides = new HashMap<>();
        fieldOverrides.put("locationName","location");
        return fieldOverrides;
    }
}
