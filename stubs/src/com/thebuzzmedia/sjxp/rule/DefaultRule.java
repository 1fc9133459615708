/*
 * Stand-in for the SJXP rule-driven XML parser library, written from the app's callers: only the
 * members that the app calls or overrides.
 */
package com.thebuzzmedia.sjxp.rule;

import com.thebuzzmedia.sjxp.XMLParser;

/**
 * A rule whose handlers do nothing until overridden.
 */
public class DefaultRule<T> implements IRule<T> {

	private final Type _type;
	private final String _locationPath;
	private final String[] _attributeNames;

	public DefaultRule(Type type, String locationPath, String... attributeNames) {
		// No argument is checked here; SJXP's DefaultRule rejects a null type or an empty path.
		_type = type;
		_locationPath = locationPath;
		_attributeNames = attributeNames;
	}

	public Type getType() {
		return _type;
	}

	public String getLocationPath() {
		return _locationPath;
	}

	public String[] getAttributeNames() {
		return _attributeNames;
	}

	public void handleParsedCharacters(XMLParser<T> parser, String text, T userObject) {
	}

	public void handleParsedAttribute(XMLParser<T> parser, int index, String value, T userObject) {
	}
}
