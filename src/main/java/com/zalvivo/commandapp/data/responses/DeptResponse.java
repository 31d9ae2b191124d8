/*
 * Typed list of Dept records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class DeptResponse extends XMLListObject<Dept> {
}
