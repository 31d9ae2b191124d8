/*
 * Typed list of UserDept records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.UserDept;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class UsersDeptResponse extends XMLListObject<UserDept> {
}
