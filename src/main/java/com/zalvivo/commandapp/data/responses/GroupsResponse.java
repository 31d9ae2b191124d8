/*
 * Typed list of Group records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.Group;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class GroupsResponse extends XMLListObject<Group> {
}
