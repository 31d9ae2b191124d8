/*
 * List of PhotoInfo records whose element tag is overridden to return Table.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.PhotoInfo;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class PhotosResponse extends XMLListObject<PhotoInfo> {
    @Override
    public String xmlElementTag() {
        return "Table";
    }
}
