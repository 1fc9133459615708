/*
 * Stand-in for the SJXP rule-driven XML parser library, written from the app's callers: only the
 * members that the app calls or overrides.
 */
package com.thebuzzmedia.sjxp.rule;

import com.thebuzzmedia.sjxp.XMLParser;

/**
 * A rule matches an element by its location path from the document root, each step written
 * "local" or "[namespaceUri]local".
 */
public interface IRule<T> {

	/**
	 * SJXP's IRule also declares handleTag for TAG rules; this one has none.
	 */
	public static enum Type {
		TAG, ATTRIBUTE, CHARACTER
	}

	public Type getType();

	public String getLocationPath();

	public String[] getAttributeNames();

	/** Called with the whole text of each matching element that has text. */
	public void handleParsedCharacters(XMLParser<T> parser, String text, T userObject);

	/** Called for each attribute name of the rule, with its index in the list and null where absent. */
	public void handleParsedAttribute(XMLParser<T> parser, int index, String value, T userObject);
}
