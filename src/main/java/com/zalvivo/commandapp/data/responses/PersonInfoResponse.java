/*
 * Holds a list of PersonInfo records and overrides two field mappings, one for emergContact and
 * one for emergPhone, each with its own uppercase value.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.HashMap;
import java.util.Map;

public class PersonInfoResponse extends XMLListObject<PersonInfo> {
    @Override
    protected Map<String,String> xmlFieldOverrides()  {
        // Built anew on each call, with exactly two entries.
        Map<String,String> fieldOverrides = new HashMap<>();
        fieldOverrides.put("emergContact","IDWEMERCONTACTNAME");
        fieldOverrides.put("emergPhone","IDWEMERCONTACTPHN1");
        return fieldOverrides;
    }

}
