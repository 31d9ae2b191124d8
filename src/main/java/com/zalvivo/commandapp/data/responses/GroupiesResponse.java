/*
 * Typed list of Groupie records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Groupie;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class GroupiesResponse extends XMLListObject<Groupie> {
}
