/*
 * Checks that XmlParse.parse hands each XML event to a delegate in document order. Recorder stores
 * each event as an "event:text" string, and the tests compare those lists. The return value of
 * parse is false for a well-formed document and true when parsing ends in an exception event. The
 * settings argument switches national-character handling and CDATA marker text. A delegate can
 * also supply more input by answering the EndOfInput event with a response.
 */
package com.norberen.cobol.xmlparse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.program.DelegateImplementation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class XmlParseTest {

	/** The processing procedure: records "XML-EVENT:XML-TEXT" for each event */
	static class Recorder extends DelegateImplementation implements XmlParseResultDelegate.Interface {
		/**
		 * Events are stored in the order they arrive, so tests can check their order and index
		 * into the list.
		 */
		final List<String> events = new ArrayList<String>();

		Recorder() {
			// The string passed up names this class's Invoke method.
			super("com.norberen.cobol.xmlparse.XmlParseTest$Recorder.Invoke");
		}

		public XmlParseEventResponse Invoke(XmlParseResult xmlEvent) {
			// A null text is recorded as empty, so events that carry no text end in a bare colon.
			events.add(xmlEvent.getEventString() + ":" + (xmlEvent.getText() == null ? "" : xmlEvent.getText()));
			// A null response lets parsing go on; the last test answers EndOfInput with a response
			// to feed more input.
			return null;
		}
	}

	@Test
	public void documentEventsReachTheDelegate() throws Exception {
		Recorder r = new Recorder();
		boolean exception = XmlParse.parse(
				"<?xml version=\"1.0\"?><order id=\"7\"><item>pen</item><!--rush--><![CDATA[a<b]]></order>",
				new XmlParseResultDelegate(r), 0);
		assertFalse(exception);
		// In default mode an attribute's name and value follow START-OF-ELEMENT, comment text has
		// no markers, and CDATA markers carry no text while the section's content arrives as
		// CONTENT-CHARACTERS.
		assertEquals(Arrays.asList(
				"START-OF-DOCUMENT:",
				"VERSION-INFORMATION:1.0",
				"START-OF-ELEMENT:order",
				"ATTRIBUTE-NAME:id",
				"ATTRIBUTE-CHARACTERS:7",
				"START-OF-ELEMENT:item",
				"CONTENT-CHARACTERS:pen",
				"END-OF-ELEMENT:item",
				"COMMENT:rush",
				"START-OF-CDATA-SECTION:",
				"CONTENT-CHARACTERS:a<b",
				"END-OF-CDATA-SECTION:",
				"END-OF-ELEMENT:order",
				"END-OF-DOCUMENT:"), r.events);
	}

	@Test
	public void malformedDocumentEndsWithExceptionEvent() throws Exception {
		Recorder r = new Recorder();
		// The end tag does not match the open b element.
		assertTrue(XmlParse.parse("<a><b></a>", new XmlParseResultDelegate(r), 0));
		assertTrue(r.events.get(r.events.size() - 1).startsWith("EXCEPTION:"));
	}

	@Test
	public void surrogatesAreSplitOutUnlessReturningNational() throws Exception {
		String text = "ab\uD83D\uDE00c";
		Recorder split = new Recorder();
		XmlParse.parse("<t>" + text + "</t>", new XmlParseResultDelegate(split), 0);
		// subList(2, 5) skips the document and element start events; the surrogate pair arrives as
		// its own national event between the two plain runs.
		assertEquals(Arrays.asList("CONTENT-CHARACTERS:ab", "CONTENT-NATIONAL-CHARACTER:\uD83D\uDE00", "CONTENT-CHARACTERS:c"),
				split.events.subList(2, 5));

		Recorder national = new Recorder();
		XmlParse.parse("<t>" + text + "</t>", new XmlParseResultDelegate(national),
				XmlParseSettings.op_Explicit(XmlParseSettings.ReturningNational));
		// With ReturningNational the whole content is one event, at index 2.
		assertEquals("CONTENT-CHARACTERS:" + text, national.events.get(2));
	}

	@Test
	public void compatModeReturnsCdataMarkers() throws Exception {
		Recorder r = new Recorder();
		XmlParse.parse("<t><![CDATA[x]]></t>", new XmlParseResultDelegate(r), XmlParseSettings.op_Explicit(XmlParseSettings.Compat));
		assertTrue(r.events.contains("START-OF-CDATA-SECTION:<![CDATA["));
		assertTrue(r.events.contains("END-OF-CDATA-SECTION:]]>"));
	}

	@Test
	public void emptyChunkAtEndOfInputDoesNotEndTheDocument() throws Exception {
		final Iterator<String> chunks = Arrays.asList("", "pen</item>").iterator();
		Recorder r = new Recorder() {
			public XmlParseEventResponse Invoke(XmlParseResult xmlEvent) {
				super.Invoke(xmlEvent);
				// Only EndOfInput gets more input: the first answer supplies the empty chunk, the
				// next "pen</item>", and once the iterator is empty null ends the input.
				boolean more = xmlEvent.getEvent() == XmlEvent.EndOfInput && chunks.hasNext();
				return more ? new XmlParseEventResponse(false, chunks.next()) : null;
			}
		};
		// Only "<item>" is parsed at first, so the content and end tag can come only from the
		// second chunk, which the parser still reads after the empty one.
		assertFalse(XmlParse.parse("<item>", new XmlParseResultDelegate(r), 0));
		assertTrue(r.events.toString(), r.events.contains("CONTENT-CHARACTERS:pen"));
		assertTrue(r.events.toString(), r.events.contains("END-OF-ELEMENT:item"));
	}
}
