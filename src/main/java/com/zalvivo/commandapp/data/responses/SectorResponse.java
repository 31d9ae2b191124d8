/*
 * Typed list of Sector records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class SectorResponse extends XMLListObject<Sector> {
}
