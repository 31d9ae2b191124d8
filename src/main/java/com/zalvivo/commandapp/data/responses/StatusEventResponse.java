/*
 * List of StatusEvent records whose element tag is overridden to return Table1.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.StatusEvent;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class StatusEventResponse extends XMLListObject<StatusEvent> {
    @Override
    public String xmlElementTag() {
        return "Table1";
    }
}
