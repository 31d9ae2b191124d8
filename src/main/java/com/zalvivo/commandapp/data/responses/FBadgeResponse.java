/*
 * Typed list of FBadge records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.FBadge;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class FBadgeResponse extends XMLListObject<FBadge> {
}
