/*
 * SAX handler that records the title of each health center while a parser walks the XML. Text is
 * gathered in builder between end tags, dictDepth tracks how deeply dicts are nested at the
 * current point, and currentKey remembers the last key so the string after it can be matched.
 */
package com.prilaria.base.healthcenter.parser;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * Collects the titles of the top-level health center entries, in file order. Titles inside the
 * nested section dicts are skipped, so the list holds exactly the titles HealthCenterParserHandler
 * matches.
 */
public class HealthListParserHandler extends DefaultHandler {

	private final ArrayList<String> healthList = new ArrayList<String>();

	private StringBuilder builder = new StringBuilder();
	private String currentKey;
	private int dictDepth;

	@Override
	public void characters(final char[] ch, final int start, final int length)
			throws SAXException {
		super.characters(ch, start, length);
		// The parser may deliver one element's text in several chunks, so they are appended rather
		// than assigned.
		builder.append(ch, start, length);
	}

	@Override
	public void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TextUtils.equals(HealthCenterParserHandler.DICT, localName)) {
			dictDepth++;
		}
	}

	@Override
	public void endElement(final String uri, final String localName,
			final String name) throws SAXException {
		super.endElement(uri, localName, name);
		if (TextUtils.equals(HealthCenterParserHandler.DICT, localName)) {
			dictDepth--;
		} else if (TextUtils.equals(HealthCenterParserHandler.KEY, localName)) {
			currentKey = builder.toString().trim();
		} else if (TextUtils.equals(HealthCenterParserHandler.STRING, localName)) {
			// Only a title of the outer entry names a health center.
			if (dictDepth == 1 && TextUtils.equals(currentKey, HealthCenterParserHandler.TITLE)) {
				healthList.add(builder.toString().trim());
			}
			// Cleared so that a later string is only taken as a title when a title key comes right
			// before it.
			currentKey = "";
		}
		// Reset after every end tag, so the next element starts empty; trim removes the whitespace
		// that collects before its start tag.
		builder.setLength(0);
	}

	/**
	 * Empty, never null, when nothing was parsed.
	 */
	public ArrayList<String> getHealthList() {
		// The handler's own list, not a copy, so parsing again with the same handler appends to
		// it.
		return healthList;
	}
}
