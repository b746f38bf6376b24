package com.prilaria.base.newsfeed.tips.parser;

import org.xml.sax.SAXException;

/**
 * Custom SAXException class, need to stop Tips parsing when required Tip was found in assets file.
 */
public class FindTipException extends SAXException {
	
	/**
	 * Default constructor
	 */
	public FindTipException() {
		// Used only to stop parsing early; TipsParser.parse catches it and logs its own fixed
		// text.
		super();
	}
	
	/**
	 * Constructor that sets exception message
	 * 
	 * @param error error message
	 */
	public FindTipException(final String error) {
		super(error);
	}
}
