package com.evdavex.app.util;

import org.xml.sax.XMLReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * The XML reader for HTML text: the platform's TagSoup parser, which takes HTML as it is, or where
 * that is missing a plain SAX reader, which needs well-formed markup.
 */
public final class XmlSupport {

	private static final String TAGSOUP_PARSER = "org.ccil.cowan.tagsoup.Parser";

	private XmlSupport() {
	}

	/** True when the HTML-tolerant TagSoup parser is present. */
	public static boolean isAvailable() {
		try {
			Class.forName(TAGSOUP_PARSER);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public static XMLReader createReader() {
		try {
			if (isAvailable()) {
				return (XMLReader) Class.forName(TAGSOUP_PARSER).getDeclaredConstructor().newInstance();
			}
			return SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		} catch (Exception e) {
			throw new IllegalStateException("no XML reader", e);
		}
	}
}
