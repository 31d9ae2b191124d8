/*
 * Holds a list of Asset records and customizes one field mapping: the key assetDesc is paired with
 * the value AssetlDesc.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Asset;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.HashMap;
import java.util.Map;

public class AssetsResponse extends XMLListObject<Asset> {
    @Override
    protected Map<String,String> xmlFieldOverrides() {
        // A new single-entry map is built on every call.
        Map<String, String> fieldOverrides = new HashMap<>();
        fieldOverrides.put("assetDesc","AssetlDesc");
        return fieldOverrides;
    }
}
