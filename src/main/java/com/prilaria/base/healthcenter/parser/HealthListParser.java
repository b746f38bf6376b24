/*
 * Opens a named asset and runs it through Android's SAX parser as UTF-8 with the handler the
 * caller supplies. It closes the stream whenever one was opened. Errors are logged, not thrown,
 * and parse returns this, so results are read from the handler afterwards.
 */
package com.prilaria.base.healthcenter.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import com.prilaria.base.utils.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HealthListParser {
    private static final Logger LOG = Logger.getLogger(HealthListParser.class);
    private final Context applicationContext;
    private final String assetPath;
	private final DefaultHandler parserHandler;

    public HealthListParser(Context context, String assetPath, DefaultHandler parserHandler) {
        // Keeps the application context, not the one passed in.
        this.applicationContext = context.getApplicationContext();
        this.assetPath = assetPath;
		this.parserHandler = parserHandler;
    }

    public HealthListParser parse(){
        AssetManager assets = applicationContext.getAssets();

        InputStream inputStream = null;
        try {
            inputStream = assets.open(assetPath);
            Xml.parse(inputStream, Xml.Encoding.UTF_8, parserHandler);
        } catch (IOException e){
            LOG.e(e, "parse()");
        } catch (FindHealthCenterException e) {
        	LOG.e("parse(): catch FindHealthCenterException");
		} catch (SAXException e) {
            LOG.e(e, "parse()");
        } finally {
            if (inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.e(e, "parse(): while close assets input stream - " + assetPath);
                }
            }
        }
        return this;
    }
}
