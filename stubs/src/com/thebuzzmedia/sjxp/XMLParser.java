/*
 * Stand-in for the SJXP rule-driven XML parser library, written from the app's callers: only the
 * members that the app calls. It runs on the platform's namespace-aware XmlPullParser.
 */
package com.thebuzzmedia.sjxp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import com.thebuzzmedia.sjxp.rule.IRule;

/**
 * Fires its rules in document order while it reads a document. Malformed or root-less input throws.
 */
public class XMLParser<T> {

	private final HashMap<String, List<IRule<T>>> _rulesByPath = new HashMap<String, List<IRule<T>>>();

	@SafeVarargs
	public XMLParser(IRule<T>... rules) {
		for (IRule<T> rule : rules) {
			List<IRule<T>> list = _rulesByPath.get(rule.getLocationPath());
			if (list == null) {
				list = new ArrayList<IRule<T>>();
				_rulesByPath.put(rule.getLocationPath(), list);
			}
			list.add(rule);
		}
	}

	public void parse(InputStream source) {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xpp.setInput(source, null);

			ArrayList<String> paths = new ArrayList<String>();
			ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
			boolean rooted = false;

			for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG) {
					rooted = true;
					String ns = xpp.getNamespace();
					String step = (ns == null || ns.length() == 0) ? xpp.getName() : "[" + ns + "]" + xpp.getName();
					String path = (paths.isEmpty() ? "" : paths.get(paths.size() - 1)) + "/" + step;
					paths.add(path);
					texts.add(new StringBuilder());
					for (IRule<T> rule : rulesAt(path)) {
						// TAG rules are never fired here; SJXP calls their handleTag on each start
						// and end tag.
						if (rule.getType() != IRule.Type.ATTRIBUTE)
							continue;
						String[] names = rule.getAttributeNames();
						for (int i = 0; names != null && i < names.length; i++)
							rule.handleParsedAttribute(this, i, xpp.getAttributeValue(null, names[i]), null);
					}
				} else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
					texts.get(texts.size() - 1).append(xpp.getText());
				} else if (event == XmlPullParser.END_TAG) {
					String path = paths.remove(paths.size() - 1);
					String text = texts.remove(texts.size() - 1).toString();
					if (text.length() == 0)
						continue;
					for (IRule<T> rule : rulesAt(path)) {
						if (rule.getType() == IRule.Type.CHARACTER)
							rule.handleParsedCharacters(this, text, null);
					}
				}
			}
			if (!rooted)
				throw new IllegalArgumentException("The document has no root element");
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Failures come out as IllegalArgumentException here; SJXP throws its
			// XMLParserException.
			throw new IllegalArgumentException("The document could not be parsed", e);
		}
	}

	private List<IRule<T>> rulesAt(String path) {
		List<IRule<T>> rules = _rulesByPath.get(path);
		return rules == null ? new ArrayList<IRule<T>>() : rules;
	}
}
