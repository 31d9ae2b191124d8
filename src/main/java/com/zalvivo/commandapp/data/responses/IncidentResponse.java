/*
 * Typed list of Incident records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class IncidentResponse extends XMLListObject<Incident> {
}
