package com.prilaria.base.newsfeed.tips.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.prilaria.base.newsfeed.tips.Tip;
import com.prilaria.base.utils.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Parser that reads Tips from plist file. Exposes only method to execute parsing, returns parsed Tip after 
 * parsing completed.  
 */
public class TipsParser {
	private static final Logger LOG = Logger.getLogger(TipsParser.class);
	
	private final String assetPath;
	private final TipsParserHandler parserHandler;
	private final Context applicationContext;
	
	/**
	 * Default constructor, needs such parameters like refrence on application context, assets file name 
	 * with tips descriptions and SAX parser handler.
	 * 
	 * @param applicationContext Application context 
	 * @param assetPath assets file name
	 * @param parserHandler SAX XML parser handler
	 */
	public TipsParser(final Context applicationContext, final String assetPath, final 
		TipsParserHandler parserHandler) {
		// Keeps the application context rather than the caller's, so a parser held for a long time
		// does not keep an Activity alive.
		this.applicationContext = applicationContext.getApplicationContext();
		this.assetPath = assetPath;
		this.parserHandler = parserHandler;
	}
	
	/**
	 * Execute assets file parsing with Android Xml.parse() method. Throws FindTipException exception, when
	 * required Tip was found. This exception is used as trigger to stop parsing and allow parsing fast and 
	 * minimize device resource consumption (CPU, memory, etc.)
	 */
	public TipsParser parse() {
		final AssetManager assetManager = applicationContext.getAssets();
		InputStream in = null;
		try {
			in = assetManager.open(assetPath);
			Xml.parse(in, Xml.Encoding.UTF_8, parserHandler);
		} catch (final IOException e) {
			LOG.e(e, "parse()");
		} catch (final FindTipException e) {
			// Finding the tip is the normal early exit, not a failure. This catch must stay above
			// the SAXException one, because Java rejects a subclass catch placed after its
			// superclass.
			LOG.e("parse(): catch FindTipException, tip was found!");
		} catch (final SAXException e) {
			LOG.e(e, "parse()");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					LOG.e(e, "parse(): while close assets input stream - " + assetPath);
				}
			}
		}
		
		// Read and parse errors are only logged. After a failed read, getTip() still answers,
		// returning the handler's random tip, which may hold only its date.
		return this;
	}
	
	/**
	 * Getter for parsed Tip, call it past parse() method execution.
	 * 
	 * @return Tip parsed tip
	 */
	public Tip getTip() {
		// Only meaningful after parse(). Before it, the handler's tip has no key, so the random
		// tip comes back.
		return parserHandler.getTip();
	}
}
