/*
 * Loads the whole stream into memory as text, then parses it with a non-validating SAX parser
 * whose content handler is the one set on this parser, so the results land in that handler.
 */
package com.lanvaria.library.plist;

import org.xml.sax.InputSource;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the whole XML plist as text, then runs it through the SAX handler.
 */
public class PListXMLParser extends PListParser {
    @Override
    public void parse(InputStream inputStream) throws Exception {
        if (handler == null) {
            throw new IllegalStateException("handler is null, call setHandler first");
        }
        String xml = TextStreamBuffer.read(inputStream).getBuffer().toString();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(false);
        javax.xml.parsers.SAXParser parser = factory.newSAXParser();
        InputSource source = new InputSource(new StringReader(xml));
        // Every external DTD or entity reference resolves to an in-memory source, so nothing is
        // fetched from outside the document.
        parser.getXMLReader().setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        parser.getXMLReader().setContentHandler(handler);
        parser.getXMLReader().parse(source);
    }
}
