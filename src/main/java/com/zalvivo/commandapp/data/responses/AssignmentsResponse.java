/*
 * Typed list of Assign records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class AssignmentsResponse extends XMLListObject<Assign> {
}
