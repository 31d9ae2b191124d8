package com.zalvivo.commandapp.gc.xml;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * A list filled from the rows of a data set: each row element adds an element of the class named
 * by the subclass's type argument, and the row's child elements fill that element's fields.
 */
public class XMLListObject<T> extends ArrayList<T> implements IXMLObject {

	@SuppressWarnings("unchecked")
	protected Class<T> elementClass() {
		// Reads the type argument a subclass gave, as in a class extending XMLListObject<Row>. A
		// plain new XMLListObject<Row>() names no such argument, so this cannot be read.
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * The row element's name: by default the element class's simple name.
	 */
	public String xmlElementTag() {
		return elementClass().getSimpleName();
	}

	/**
	 * Field name to tag name, for fields whose tag differs from their name.
	 */
	protected Map<String, String> xmlFieldOverrides() {
		return Collections.emptyMap();
	}

	public void addNewInstance() {
		try {
			// The element class needs an accessible no-argument constructor.
			add(elementClass().newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String xmlOperation() {
		return null;
	}

	@Override
	public String[] xmlStructure(String resultTag) {
		// Rows sit directly under NewDataSet, one level above XMLObject's Table path.
		return new String[] { resultTag, "NewDataSet" };
	}

	@Override
	public boolean hasXMLProperty(String tag) {
		// False until a row is added, since values go into the last element.
		return !isEmpty() && findField(tag) != null;
	}

	@Override
	public void setXMLProperty(String tag, String value) {
		// Always fills the newest element, because rows are filled one after another.
		XMLObject.setProperty(get(size() - 1), findField(tag), value);
	}

	private Field findField(String tag) {
		// Overrides are checked first, so an overridden tag maps to its field even when another
		// field shares the tag's name.
		for (Map.Entry<String, String> override : xmlFieldOverrides().entrySet()) {
			if (override.getValue().equalsIgnoreCase(tag)) {
				return XMLObject.findField(elementClass(), override.getKey());
			}
		}
		return XMLObject.findField(elementClass(), tag);
	}
}
