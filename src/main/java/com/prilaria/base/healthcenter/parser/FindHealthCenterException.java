/*
 * SAX exception thrown to stop parsing once the requested health center is found.
 */
package com.prilaria.base.healthcenter.parser;

import org.xml.sax.SAXException;

public class FindHealthCenterException extends SAXException{

	public FindHealthCenterException() {
		super();
	}
	
	public FindHealthCenterException(String msg) {
		super(msg);
	}

}
