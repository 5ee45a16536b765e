/*
 * Builds the XmlParseResult events a parser reports for document start, attributes, text, CDATA
 * and whitespace, and delivers events to an XmlParseResultDelegate. The int parse flags are tested
 * bit by bit against XmlParseSettings. Compat adds raw markup or the encoding as event text, and
 * ReturningNational keeps a value whole instead of letting SplitStrings split it into plain runs
 * and surrogate pieces. RaiseEvent and HandleEndOfInput call the handler and turn its response
 * into control decisions.
 */
package com.norberen.cobol.xmlparse;

import java.util.List;

@com.norberen.cobol.info.Charset("ASCII")
@com.norberen.cobol.info.Settings(value1=0x0, value2=0x1404, value3=0x0)
final class XmlParseUtils {
	static
	{
		com.norberen.cobol.program.Control.init(com.norberen.cobol.xmlparse.XmlParseUtils.class);
	}
	/**
	 * Counts only '\n' characters: two line feeds give 2, a bare carriage return adds nothing, and
	 * an empty string gives 0.
	 */
	public static int CountLines(final String str)
	{
		int lineCount = 0;
		for (int i = 0, len = str.length(); i != len; i += 1)
		{
			if (str.charAt(i) == '\n')
			{
				lineCount += 1;
			}
		}
		return lineCount;
	}
	public static String GetStringToPosition(final String str, int lineNumber, int columnNumber)
	{
		java.lang.String ret___INTERNAL = null;
		lineNumber -= 1;
		columnNumber -= 1;		
		int newLineCount = 0;
		int maxSize = 0;
		for (int i = 0, len = str.length(); i != len && newLineCount != lineNumber; i += 1)
		{
			if (str.charAt(i) == '\n')
			{
				newLineCount += 1;
			}
			maxSize += 1;
		}
		maxSize += columnNumber;
		ret___INTERNAL = str.substring(0, maxSize);
		return ret___INTERNAL;
	}
	/**
	 * Reports END-OF-INPUT and returns the next text the handler supplies. If no text comes back
	 * and connnectDoneCalled is true, the same event object is reused to report END-OF-DOCUMENT,
	 * and then PrematureEndException is thrown. Anything thrown, checked or not, leaves through
	 * sneakyThrow unwrapped.
	 */
	static String HandleEndOfInput(final com.norberen.cobol.xmlparse.XmlParseResultDelegate resultEventHandler, final boolean connnectDoneCalled)
	{
		try
		{
			java.lang.String ret___INTERNAL = null;
			com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
			eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
			eventData.setEventString("END-OF-INPUT");
			eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EndOfInput);
			com.norberen.cobol.xmlparse.XmlParseEventResponse rsp = null;
			rsp = resultEventHandler.Invoke(eventData);
			ret___INTERNAL = (rsp == null) ? null : rsp.getNextText();
			if (ret___INTERNAL == null && connnectDoneCalled)
			{
				eventData.setEventString("END-OF-DOCUMENT");
				eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EndDocument);
				resultEventHandler.Invoke(eventData);
				throw new com.norberen.cobol.xmlparse.PrematureEndException();
			}
			return ret___INTERNAL;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}
	/**
	 * Returns true only for an Exception event that the handler did not ask to ignore, and a null
	 * response counts as not ignoring. Every other event gives false whatever the response.
	 */
	static boolean RaiseEvent(final com.norberen.cobol.xmlparse.XmlParseResultDelegate _resultEventHandler, com.norberen.cobol.xmlparse.XmlParseResult result)
	{
		boolean ret___INTERNAL = false;
		com.norberen.cobol.xmlparse.XmlParseEventResponse rsp = null;
		rsp = _resultEventHandler.Invoke(result);
		ret___INTERNAL = ((result.getEvent()) == (com.norberen.cobol.xmlparse.XmlEvent.Exception)) && (!((rsp != null) && (rsp.getIgnoreException())));
		return ret___INTERNAL;
	}
	/**
	 * The encoding string becomes the event text only when the Compat flag is set.
	 */
	public static com.norberen.cobol.xmlparse.XmlParseResult EventForStartDocument(final int _parseFlags, String encodingString)
	{
		com.norberen.cobol.xmlparse.XmlParseResult ret___INTERNAL = null;
		com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
		eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
		eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.StartDocument);
		eventData.setEventString("START-OF-DOCUMENT");
		if (HasFlag(_parseFlags, com.norberen.cobol.xmlparse.XmlParseSettings.Compat))
		{
			eventData.setText(encodingString);
		}
		ret___INTERNAL = eventData;
		return ret___INTERNAL;
	}
	/**
	 * The first event always carries the attribute name, the namespace and the qName. With
	 * ReturningNational the value follows as one ATTRIBUTE-CHARACTERS event. Otherwise each
	 * SplitStrings piece becomes its own event, a national one when its first char is a surrogate.
	 * An empty value gives no pieces, so only the name event is returned.
	 */
	public static List<com.norberen.cobol.xmlparse.XmlParseResult> EventsForAttribute(final int _parseFlags, final String localname, final String namespaceURI, final String qName, final String attrValue)
	{
		java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> ret___INTERNAL = null;
		com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
		java.util.List<String> split = null;
		ret___INTERNAL = new java.util.ArrayList<com.norberen.cobol.xmlparse.XmlParseResult>();
		eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
		eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.AttributeName);
		eventData.setEventString("ATTRIBUTE-NAME");
		eventData.setText(localname);
		eventData.setNamespace(namespaceURI);
		eventData.setNamespacePrefix(qName);
		ret___INTERNAL.add(eventData);
		if (HasFlag(_parseFlags, com.norberen.cobol.xmlparse.XmlParseSettings.ReturningNational))
		{
			eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
			eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.AttributeValue);
			eventData.setEventString("ATTRIBUTE-CHARACTERS");
			eventData.setText(attrValue);
			ret___INTERNAL.add(eventData);
		}
		else
		{
			split = SplitStrings(attrValue);
			for (Object varbl_value : split)
			{
				String visitingValue = (String)varbl_value;
				eventData = new com.norberen.cobol.xmlparse.XmlParseResult();				
				// SplitStrings never yields an empty piece, so charAt(0) always has a char to
				// read.
				if (IsNational(visitingValue.charAt(0)))
				{
					eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.AttributeNationalValue);
					eventData.setEventString("ATTRIBUTE-NATIONAL-CHARACTER");
					eventData.setText(visitingValue);
					ret___INTERNAL.add(eventData);
				}
				else
				{
					eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.AttributeValue);
					eventData.setEventString("ATTRIBUTE-CHARACTERS");
					eventData.setText(visitingValue);
					ret___INTERNAL.add(eventData);
				}
			}
		}
		return ret___INTERNAL;
	}
	/**
	 * Always returns three events in the order start, content, end. Under Compat the start and end
	 * events carry the literal CDATA delimiters. Otherwise the end text is empty and the start
	 * text is left unset.
	 */
	public static List<com.norberen.cobol.xmlparse.XmlParseResult> EventsForCData(final int _parseFlags, final String textValue)
	{
		java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> ret___INTERNAL = null;
		com.norberen.cobol.xmlparse.XmlParseResult dataEvent = null;
		com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
		ret___INTERNAL = new java.util.ArrayList<com.norberen.cobol.xmlparse.XmlParseResult>();
		eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
		eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.StartCdata);
		eventData.setEventString("START-OF-CDATA-SECTION");
		if (HasFlag(_parseFlags, com.norberen.cobol.xmlparse.XmlParseSettings.Compat))
		{
			eventData.setText("<![CDATA[");
		}
		ret___INTERNAL.add(eventData);		
		dataEvent = new com.norberen.cobol.xmlparse.XmlParseResult();
		dataEvent.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ContentCharacters);
		dataEvent.setEventString("CONTENT-CHARACTERS");
		dataEvent.setText(textValue);
		
		ret___INTERNAL.add(dataEvent);
		eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
		eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EndCdata);
		eventData.setEventString("END-OF-CDATA-SECTION");
		eventData.setText("");
		if (HasFlag(_parseFlags, com.norberen.cobol.xmlparse.XmlParseSettings.Compat))
		{
			eventData.setText("]]>");
		}
		
		ret___INTERNAL.add(eventData);
		return ret___INTERNAL;
	}
	/**
	 * Under ReturningNational the text is one CONTENT-CHARACTERS event. Otherwise it is split like
	 * attribute values: "ab" followed by a surrogate pair and "c" gives content, national and
	 * content events, and an empty value gives an empty list.
	 */
	public static List<com.norberen.cobol.xmlparse.XmlParseResult> EventsForText(final int _parseFlags, final String charValue)
	{
		java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> ret___INTERNAL = null;
		com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
		ret___INTERNAL = new java.util.ArrayList<com.norberen.cobol.xmlparse.XmlParseResult>();

		if (HasFlag(_parseFlags, com.norberen.cobol.xmlparse.XmlParseSettings.ReturningNational))
		{
			eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
			eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ContentCharacters);
			eventData.setEventString("CONTENT-CHARACTERS");
			eventData.setText(charValue);
			ret___INTERNAL.add(eventData);
		}
		else
		{
			for (Object varbl_value : SplitStrings(charValue))
			{
				String visitingValue = (String)varbl_value;
				eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
				
				if (IsNational(visitingValue.charAt(0)))
				{
					eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ContentNationalCharacter);
					eventData.setEventString("CONTENT-NATIONAL-CHARACTER");
					eventData.setText(visitingValue);
					ret___INTERNAL.add(eventData);
				}
				else
				{
					eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ContentCharacters);
					eventData.setEventString("CONTENT-CHARACTERS");
					eventData.setText(visitingValue);
					ret___INTERNAL.add(eventData);
				}
			}
		}
		return ret___INTERNAL;
	}
	/**
	 * At depth 0, outside any element, this method sets no event, event string or text on the
	 * result. Inside an element the whitespace is reported as content characters.
	 */
	public static com.norberen.cobol.xmlparse.XmlParseResult EventForWhitespace(final int depth, final String charValue)
	{
		com.norberen.cobol.xmlparse.XmlParseResult ret___INTERNAL = null;
		com.norberen.cobol.xmlparse.XmlParseResult eventData = null;
		eventData = new com.norberen.cobol.xmlparse.XmlParseResult();
		
		if (depth != 0)
		{
			eventData.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ContentCharacters);
			eventData.setEventString("CONTENT-CHARACTERS");
			eventData.setText(charValue);			
		}
		ret___INTERNAL = eventData;
		return ret___INTERNAL;
	}
	/**
	 * Chars from 0xD800 through 0xDFFF, the UTF-16 surrogate range, count as national.
	 */
	private static boolean IsNational(final char chr)
	{
		boolean ret___INTERNAL = false;
		ret___INTERNAL = ((com.norberen.cobol.program.BigDecimal.compareUnsigned(chr,0xd800)) >= (0)) && ((com.norberen.cobol.program.BigDecimal.compareUnsigned(chr,0xdfff)) <= (0));
		return ret___INTERNAL;
	}
	/**
	 * op_Explicit supplies the int bits of the setting, and any overlapping bit makes the flag
	 * present.
	 */
	private static boolean HasFlag(final int _parseFlags, final com.norberen.cobol.xmlparse.XmlParseSettings flagValue)
	{
		boolean ret___INTERNAL = false;
		ret___INTERNAL = (_parseFlags & com.norberen.cobol.xmlparse.XmlParseSettings.op_Explicit(flagValue)) != 0;
		return ret___INTERNAL;
	}
	/**
	 * Scans chars from left to right, letting plain chars build up from cacheIndex. On a surrogate
	 * it emits the pending run, then emits the surrogate and the next char as one piece, or the
	 * surrogate alone if it is last. For "ab", a high surrogate, a low surrogate and "c", the
	 * result is "ab", the pair, then "c". The next char is taken without checking whether it is a
	 * low surrogate.
	 */
	static List<String> SplitStrings(final String inputValue)
	{
		java.util.List<String> ret___INTERNAL = null;
		int charIndex = 0;
		int cacheIndex = 0;
		int startOffset = 0;
		int endOffset = 0;
		ret___INTERNAL = new java.util.ArrayList<String>();
		while (charIndex != inputValue.length())
		{
			if (IsNational(inputValue.charAt(charIndex)))
			{
				if (charIndex > cacheIndex)
				{
					ret___INTERNAL.add(inputValue.substring(cacheIndex,(cacheIndex + (charIndex - cacheIndex))));
				}
				startOffset = 1;
				endOffset = (charIndex + 1) < inputValue.length() ? 2 : 1;
				ret___INTERNAL.add(inputValue.substring(charIndex,(charIndex + endOffset)));
				charIndex += endOffset;
				cacheIndex = charIndex;
				startOffset = 0;
				endOffset = 0;
			}
			else
			{
				charIndex += 1;
			}
		}
		// Emits the trailing plain run, which holds the text after the last surrogate or the whole
		// string when it has none.
		if (charIndex > cacheIndex)
		{
			ret___INTERNAL.add(inputValue.substring(cacheIndex,(cacheIndex + (charIndex - cacheIndex))));
		}
		return ret___INTERNAL;
	}
	// Rethrows any throwable without it having to be declared.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
