/*
 * Default IXMLObject mapping: a tag fills the field with the same name, ignoring case. Only fields
 * declared by the object's own class are searched, so inherited fields never match; for example,
 * GetPhotoResult fills PhotoResponse's getPhotoResult.
 */
package com.zalvivo.commandapp.gc.xml;

import java.lang.reflect.Field;

/**
 * An object whose fields are filled from the XML elements named like them, ignoring case.
 */
public class XMLObject implements IXMLObject {

	@Override
	public String xmlOperation() {
		return null;
	}

	@Override
	public String[] xmlStructure(String resultTag) {
		// By default, properties sit below the result element, then NewDataSet, then Table.
		return new String[] { resultTag, "NewDataSet", "Table" };
	}

	@Override
	public boolean hasXMLProperty(String tag) {
		return findField(getClass(), tag) != null;
	}

	@Override
	public void setXMLProperty(String tag, String value) {
		// Call this only for a tag that hasXMLProperty accepted, since an unmatched tag leaves no
		// field to set.
		setProperty(this, findField(getClass(), tag), value);
	}

	static Field findField(Class<?> type, String tag) {
		for (Field field : type.getDeclaredFields()) {
			if (field.getName().equalsIgnoreCase(tag)) {
				return field;
			}
		}
		return null;
	}

	static void setProperty(Object target, Field field, String value) {
		try {
			XMLPropertyParser.setField(target, field, value);
		} catch (Exception e) {
			// Any conversion failure is rethrown carrying the field name and the raw text.
			throw new IllegalArgumentException("Bad value for " + field.getName() + ": " + value, e);
		}
	}
}
