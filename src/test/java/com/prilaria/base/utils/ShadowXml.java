/*
 * Builds a new namespace-aware SAX reader on every call, attaches the caller's handler, and parses
 * the stream with the requested encoding. Parse and I/O errors propagate to the caller as the
 * declared IOException and SAXException.
 */
package com.prilaria.base.utils;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Test runtime only: a Robolectric shadow for android.util.Xml.parse(InputStream, Encoding,
 * ContentHandler). The framework parses through native Expat, which is not loaded on the JVM
 * (UnsatisfiedLinkError, and a dead task thread), so the stream goes to the JVM's own
 * namespace-aware SAX parser, which hands the same events (local names) to the handler.
 * Registered for every test in src/test/resources/robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        // A new factory and reader on every call, so no parser state carries over from one parse
        // to the next.
        SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
        factory.setNamespaceAware(true);
        XMLReader reader;
        try {
            reader = factory.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            // Wrapped in SAXException so the shadow keeps exactly the exceptions the framework
            // method declares.
            throw new SAXException(e);
        }
        reader.setContentHandler(contentHandler);
        InputSource source = new InputSource(in);
        // Xml.Encoding constants use underscores, for example UTF_8. Replacing them with hyphens
        // gives the charset names InputSource expects, here UTF-8.
        source.setEncoding(encoding.name().replace('_', '-'));
        reader.parse(source);
    }
}
