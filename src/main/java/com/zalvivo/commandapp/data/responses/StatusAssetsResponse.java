/*
 * List of StatusAsset records whose element tag is overridden to return Table1.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.StatusAsset;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class StatusAssetsResponse extends XMLListObject<StatusAsset> {
    @Override
    public String xmlElementTag() {
        return "Table1";
    }
}
