/*
 * Typed list of User records with nothing added to XMLListObject.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.model.User;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

public class UsersResponse extends XMLListObject<User> {
}
