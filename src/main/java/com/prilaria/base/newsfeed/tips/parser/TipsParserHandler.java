/*
 * SAX handler that scans plist tips for the one whose date string matches a given Calendar's month
 * and day, and copies one randomly positioned tip along the way as a fallback. Each end tag reads
 * and then clears the shared text buffer. A key element chooses which field the next string fills,
 * and each closing dict advances the counter and can stop parsing with FindTipException.
 */
package com.prilaria.base.newsfeed.tips.parser;

import android.text.TextUtils;

import com.prilaria.base.newsfeed.tips.Tip;
import com.prilaria.base.utils.logger.Logger;

import java.util.Calendar;
import java.util.Random;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser handler for Tips in plist format. Saves only required Tip and ignore rest pieces of parsing data.
 * If required Tip was not found - it returns Tips selected by random. 
 */
public class TipsParserHandler extends DefaultHandler {
	private static final Logger LOG = Logger.getLogger(TipsParserHandler.class);
	
	public static final String TITLE = "title";
	public static final String DATE = "date";
	public static final String COPY = "copy";
	public static final String DICT = "dict";
	public static final String STRING = "string";
	public static final String KEY = "key";
	
	private String currentKey = "";
	private final Tip tip = new Tip();
	/**
	 * Receives the fields of the tip parsed while currentTipPosition equals randomTipPosition; if
	 * fewer dicts close before parsing ends, it keeps only the date.
	 */
	private final Tip randomTip = new Tip();
	private StringBuilder builder = new StringBuilder();
	
	private final int randomTipPosition;
	private int currentTipPosition;
	private final String tipKey;
	
	/**
	 * Default constructor
	 * 
	 * @param date Tip date
	 */
	public TipsParserHandler(final Calendar date) {
		this.tip.setDate(date);
		this.randomTip.setDate(date);
		// Gives a position from 20 to 319 inclusive, because nextInt(300) yields 0 to 299.
		this.randomTipPosition = new Random().nextInt(300) + 20;
		// Calendar.MONTH is zero-based, hence the +1, so 5 March gives "03/05".
		this.tipKey = String.format("%02d/%02d", date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		
		LOG.d("TipsParserHandler(): tipKey - %s for date - %s", tipKey, date.getTime());
	}
	
	/**
	 * Getter for parsed Tip, if expected required Tip was not found - method will return random Tip.  
	 * 
	 * @return Tip
	 */
	public Tip getTip() {
		final Tip currentTip;
		// After a full parse with no match, tip holds the last dict's fields, so this comparison
		// fails and the random copy is returned.
		if (TextUtils.equals(tip.getKey(), tipKey)) {
			LOG.d("getTip(): found required tip, return it");
			currentTip = tip;
		} else {
			LOG.w("getTip(): did not found required tip, return random tip");
			currentTip = randomTip;
		}
		
		return currentTip;
	}
	
	/**
	 *{@inheritDoc}
	 */
	@Override
	public void characters(final char[] ch, final int start, final int length)
		throws SAXException {
	
		super.characters(ch, start, length);
		
		// Text can arrive in several chunks, so it is appended here and only read at the end tag.
		builder.append(ch, start, length);
	}
	
	/**
	 *{@inheritDoc}
	 */
	@Override
	public void endElement(final String uri, final String localName, final String name)
			throws SAXException {

		super.endElement(uri, localName, name);

		if (TextUtils.equals(KEY, localName)) {
			currentKey = builder.toString().trim();
		} else if (TextUtils.equals(STRING, localName)) {
			if (TITLE.equalsIgnoreCase(currentKey)) {
				tip.setTitle(builder.toString().trim());
				if (currentTipPosition == randomTipPosition) {
					randomTip.setTitle(tip.getTitle());
				}
			} else if (COPY.equalsIgnoreCase(currentKey)) {
				tip.setMessage(builder.toString().trim());
				if (currentTipPosition == randomTipPosition) {
					randomTip.setMessage(tip.getMessage());
				}
			} else if (DATE.equalsIgnoreCase(currentKey)) {
				tip.setKey(builder.toString().trim());
				if (currentTipPosition == randomTipPosition) {
					randomTip.setKey(tip.getKey());
				}
			}

			// Clearing the key means a later string with no key of its own before it fills no
			// field.
			currentKey = "";
		} else if (TextUtils.equals(DICT, localName)) {
			currentTipPosition++;
			// Checked only when a dict closes, so every field inside the matching dict has been
			// read before parsing stops.
			if (TextUtils.equals(tip.getKey(), tipKey)) {
				throw new FindTipException("Required tip was found, stop parsing");
			}
		}
		
		// The text gathered since the previous end tag includes surrounding whitespace, which the
		// trim() calls above remove.
		builder.setLength(0);
	}
}
