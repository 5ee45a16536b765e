/*
 * Drives a SAX parse of a text document and turns each parser callback into an XmlParseResult
 * event, which goes to a handler delegate through XmlParseUtils. The static Parse methods build a
 * parser factory, optionally with a schema, then create one instance, call Run and close it. Run
 * first reads ahead to collect the XML declaration with StAX, then lets the SAX parser call back
 * into this object as content, lexical and entity handler. Character data is buffered and raised
 * just before the next event, and namespace declarations wait for their element's start event. The
 * reader built in the constructor can call back HandleEndOfInput through NextTextInvoker for
 * further text.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;

import org.xml.sax.ext.DefaultHandler2;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
class JvmXmlParse extends DefaultHandler2 implements AutoCloseable, java.io.Closeable {
	
    /**
     * Set by the parser through setDocumentLocator; Run reads its line and column after a parse
     * error.
     */
    private org.xml.sax.Locator _locator = null;
    /**
     * Count of open elements, raised after each start event and lowered after each end event; text
     * is buffered only while it is above zero, and HandleEndOfInput asks for more input while it
     * is not zero.
     */
    private int _depth = 0;
    /**
     * Lines of all earlier document pieces, added up by HandleEndOfInput and subtracted from the
     * locator's line so an error position indexes into the current piece in _document.
     */
    private int _baseLineNumber = 0;
    /**
     * Current piece of input text; it is replaced by whatever HandleEndOfInput returns, so it may
     * be null.
     */
    private String _document = null;
    /**
     * Guards EnsureDocumentStarted so the start-of-document event is raised at most once.
     */
    private boolean _documentStarted = false;
    /**
     * Set by the first startElement; until then HandleEndOfInput keeps asking for more input even
     * at depth zero.
     */
    private boolean _hadFirstElement = false;
    private com.norberen.cobol.xmlparse.XmlParseResultDelegate _eventHandler = null;
    /**
     * While a CDATA section is open, characters go to _cDataText instead of _pendingText; endCDATA
     * raises that text and resets both fields.
     */
    private boolean _inCData = false;
    private String _cDataText = null;
    /**
     * Namespace events from startPrefixMapping, raised and cleared right after the next
     * start-of-element event.
     */
    private java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> _pendingEventsForStartElement = null;
    /**
     * Version, encoding and standalone events found by Run's look-ahead, raised by startDocument
     * after the start event.
     */
    private java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> _xmlDeclrationEvents = null;
    /**
     * Text joined across characters calls and raised as one batch by RaisePendingTextEvents before
     * any other event; an empty string means nothing is pending.
     */
    private String _pendingText = "";
    /**
     * Passed unchanged to XmlParseUtils when building start-document, attribute, text and CDATA
     * events.
     */
    private int _parseSettings = 0;
	/**
	 * A BufferedReader over a SplitStringReader; the buffering supplies the mark and reset that
	 * Run's look-ahead depends on.
	 */
	private java.io.Reader _reader = null;

	public static boolean Parse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings)
	throws Exception {
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		return Parse(document, eventHandler, parseSettings, factory);
	}

	/**
	 * If building the schema throws anything, the handler receives an exception event with empty
	 * text and its answer from XmlParseUtils.RaiseEvent is returned without any parsing.
	 */
	public static boolean Parse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings,
		final String schemaString,
		final int schemaType)
	throws Exception {
		javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
		try {
			final javax.xml.validation.Schema schema = GetSchema(schemaString, schemaType);
			factory.setSchema(schema);
		}
		catch (final Throwable e) {
			return com.norberen.cobol.xmlparse.XmlParseUtils.RaiseEvent(eventHandler, com.norberen.cobol.xmlparse.XmlParseResult.GetExceptionResult(""));
		}
		
		return Parse(document, eventHandler, parseSettings, factory);
	}
	
    /**
     * The finally closes the reader even when Run throws, so the instance never outlives one
     * parse.
     */
    private static boolean Parse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings,
		final javax.xml.parsers.SAXParserFactory factory)
	throws Exception {
		com.norberen.cobol.xmlparse.JvmXmlParse parse = null;
		try {
			parse = new com.norberen.cobol.xmlparse.JvmXmlParse(document, eventHandler, parseSettings);
			return parse.Run(factory);			
		}
		finally {
			if (parse != null) {
				parse.close();
			}
		}
	}
	
    /**
     * Trims schemaString, picks a StreamSource by schemaType as the switch comment lists, and
     * compiles it with a W3C XML Schema factory; a schema that fails to compile throws, which the
     * public Parse turns into an exception event.
     */
    private static javax.xml.validation.Schema GetSchema(
		final String schemaString,
		final int schemaType)
	throws org.xml.sax.SAXException {
        javax.xml.validation.SchemaFactory factory = null;
        factory = javax.xml.validation.SchemaFactory.newInstance(javax.xml.XMLConstants.W3C_XML_SCHEMA_NS_URI);

		java.io.Reader reader = null;
		javax.xml.transform.stream.StreamSource source = null;
		
		String actualValue = schemaString.trim();

		// 0: schema text, 1: file name, 2: environment variable holding the file name
		switch (schemaType) {
		case 0 :
				reader = new java.io.StringReader(actualValue);
				source = new javax.xml.transform.stream.StreamSource(reader);
				break;
				
		case 1 :
				source = new javax.xml.transform.stream.StreamSource(new java.io.File(actualValue));
				break;
				
		case 2 :
				String value = java.lang.System.getenv(actualValue);
                source = new javax.xml.transform.stream.StreamSource(new java.io.File(value));
				break;
				
		default:
				break;
		}		
				
		return factory.newSchema(source);
	}
	
	/**
	 * Nothing is read here; the reader only gets its callback to HandleEndOfInput through
	 * NextTextInvoker, and its first characters are consumed by Run's look-ahead.
	 */
	public JvmXmlParse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings) {
		_document = document;
        this._eventHandler = eventHandler;
        this._parseSettings = parseSettings;
		this._pendingEventsForStartElement = new java.util.ArrayList<com.norberen.cobol.xmlparse.XmlParseResult>();
        _reader = new com.norberen.cobol.xmlparse.SplitStringReader(document, new com.norberen.cobol.xmlparse.GetNextTextDelegate(new NextTextInvoker(this)));
        _reader = new java.io.BufferedReader(_reader);
    }

    /**
     * Adds the finished piece's line count to _baseLineNumber, then asks XmlParseUtils for more
     * text only while elements are still open or none has been seen, otherwise returns null; the
     * result becomes _document, so later error positions refer to it.
     */
    private final String HandleEndOfInput() {
		String next = null;

        if (_document != null) {
            _baseLineNumber += com.norberen.cobol.xmlparse.XmlParseUtils.CountLines(_document);
        }

        if (_depth != 0 || !_hadFirstElement) {
            next = com.norberen.cobol.xmlparse.XmlParseUtils.HandleEndOfInput(_eventHandler, _documentStarted);
		}
		_document = next;
		return next;
	}

    /**
     * Buffered text is flushed first so text events keep their place in order. A true result from
     * XmlParseUtils.RaiseEvent becomes HadExceptionException, and every Throwable leaves through
     * rethrow so SAX callbacks, which declare no checked exceptions here, can still pass it up to
     * Run.
     */
    public void RaiseEvent(final com.norberen.cobol.xmlparse.XmlParseResult xmlResult) {
		try {
			RaisePendingTextEvents();
			final boolean raisedException = com.norberen.cobol.xmlparse.XmlParseUtils.RaiseEvent(_eventHandler, xmlResult);
			if (raisedException) {
				throw new com.norberen.cobol.xmlparse.JvmXmlParse.HadExceptionException();
			}
		}
		catch (final Throwable e) {
			throw rethrow(e);
		}
    }

    /**
     * Raises the events in list order; the first one that throws stops the rest.
     */
    public void RaiseEvents(final java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> events) {
		com.norberen.cobol.xmlparse.XmlParseResult event = null;

        for (final java.util.Iterator<com.norberen.cobol.xmlparse.XmlParseResult> it1 = events.iterator(); it1.hasNext(); ) {
			event = it1.next();
			{
				RaiseEvent(event);
			}
		}
	}

	/**
	 * Returns false when the parse finishes or ends through PrematureEndException; after another
	 * failure it returns true if the handler already stopped the parse, else
	 * XmlParseUtils.RaiseEvent's result for a new exception event.
	 */
	public boolean Run(
		final javax.xml.parsers.SAXParserFactory factory)
	throws java.io.IOException, javax.xml.parsers.ParserConfigurationException, org.xml.sax.SAXException {
        try {
			// Look ahead at the start of the document for the XML declaration.
			final int limit = 1000;
			// The mark limit equals the read size, so reset rewinds the whole look-ahead and the
			// SAX parser still sees the document from its first character.
			_reader.mark(limit);
			char text[] = new char[limit];
			final int length = _reader.read(text, 0, limit);
			_reader.reset();

			// On empty input read returns -1 and the CharArrayReader constructor rejects the
			// negative length, so that case also lands in the catch below.
			_xmlDeclrationEvents = GetEventsForXmlDeclaration(new java.io.CharArrayReader(text, 0, length));
        }
		catch (final Throwable e) {
			if (EnsureDocumentStarted()) {
				// The handler ended the parse on the start-of-document event.
				return true;
			}
			
			// The start-of-document event has to come before this exception event, whose text is
			// the whole current piece.
			return com.norberen.cobol.xmlparse.XmlParseUtils.RaiseEvent(_eventHandler, com.norberen.cobol.xmlparse.XmlParseResult.GetExceptionResult(_document));
		}
		boolean handled = false;
		// Namespace awareness gives the callbacks separate local and qualified names for
		// GetNamespacePrefix; the other features turn off external entities and external DTD
		// loading.
		factory.setNamespaceAware(true);
		factory.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final javax.xml.parsers.SAXParser parser = factory.newSAXParser();
		// Registering as lexical handler is what makes the parser call comment, startDTD,
		// startCDATA and endCDATA.
		parser.setProperty("http://xml.org/sax/properties/lexical-handler", this);

        final org.xml.sax.InputSource source = new org.xml.sax.InputSource(_reader);
        try {
            parser.parse(source, this);
        }
		catch (final org.xml.sax.SAXException e) {
			// The wrapped cause tells apart a planned early end, a handler that already stopped
			// the parse, and a real parse error.
			final Exception ex = e.getException();
			if (ex instanceof com.norberen.cobol.xmlparse.PrematureEndException) {
				// Exit cleanly.
				return handled;
			}
			
			// The handler already answered the event that stopped the parse, so no further
			// exception event is raised.
			if (ex instanceof com.norberen.cobol.xmlparse.JvmXmlParse.HadExceptionException) {
				handled = true;
			}
			else {
				handled = EnsureDocumentStarted();
				if (!handled) {
					String text = null;
					if (_document != null) {
						final int line = _locator.getLineNumber() - _baseLineNumber;
						text = com.norberen.cobol.xmlparse.XmlParseUtils.GetStringToPosition(_document, line, _locator.getColumnNumber());
					}
					handled = com.norberen.cobol.xmlparse.XmlParseUtils.RaiseEvent(_eventHandler, com.norberen.cobol.xmlparse.XmlParseResult.GetExceptionResult(text));
				}
			}
		}
		return handled;
    }

	/**
	 * Returns the handler's result for the start event, or false if it was raised before; the flag
	 * is set before raising so a nested call cannot raise it twice.
	 */
	private final boolean EnsureDocumentStarted() {
		boolean breakOut = false;
		
		if (!_documentStarted) {
			_documentStarted = true;
			final com.norberen.cobol.xmlparse.XmlParseResult startDocumentEvent = com.norberen.cobol.xmlparse.XmlParseUtils.EventForStartDocument(_parseSettings, _document);
			breakOut = com.norberen.cobol.xmlparse.XmlParseUtils.RaiseEvent(_eventHandler, startDocumentEvent);
		}
		return breakOut;
	}
	
// Implement SAX2DefaultHandler (Together with LexicalHandler)

    public void setDocumentLocator(
		final org.xml.sax.Locator locator) {
        _locator = locator;
    }

    public void startDocument() {
		try {
			// An answer of true to the start event becomes HadExceptionException, which Run treats
			// as already handled.
			if (EnsureDocumentStarted()) {
				throw new com.norberen.cobol.xmlparse.JvmXmlParse.HadExceptionException();
			}
			
	        // The start-of-document event is raised before the declaration events.
	        if (_xmlDeclrationEvents != null) {
	            RaiseEvents(_xmlDeclrationEvents);
			}
		}
		catch (final Throwable e) {
			throw rethrow(e);
		}
	}
		
    /**
     * Parses only the look-ahead text with StAX; getVersion is null when no declaration is
     * present, giving an empty list, and encoding and standalone are checked only after a version
     * is found, keeping the order version, encoding, standalone.
     */
    private static java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> GetEventsForXmlDeclaration(
		final java.io.Reader strReader)
	throws javax.xml.stream.XMLStreamException {
        // Events for the "<?xml" declaration
		java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> result = null;
        result = new java.util.ArrayList<com.norberen.cobol.xmlparse.XmlParseResult>();
        javax.xml.stream.XMLInputFactory factory = null;
        factory = javax.xml.stream.XMLInputFactory.newInstance();
        factory.setProperty(javax.xml.stream.XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        javax.xml.stream.XMLStreamReader streamReader = null;
        streamReader = factory.createXMLStreamReader(strReader);
        String version = null;
        version = streamReader.getVersion();
        if (version != null) {
			com.norberen.cobol.xmlparse.XmlParseResult info = null;
			info = new com.norberen.cobol.xmlparse.XmlParseResult();
			info.setEvent(com.norberen.cobol.xmlparse.XmlEvent.VersionInformation);
			info.setEventString("VERSION-INFORMATION");
			info.setText(version);
			result.add(info);

			String encoding = null;
            encoding = streamReader.getCharacterEncodingScheme();
            if (encoding != null) {
				com.norberen.cobol.xmlparse.XmlParseResult parseResult = null;
				parseResult = new com.norberen.cobol.xmlparse.XmlParseResult();
				parseResult.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EncodingDeclaration);
				parseResult.setEventString("ENCODING-DECLARATION");
				parseResult.setText(encoding);
				result.add(parseResult);
			}
			if (streamReader.standaloneSet()) {
				String name = null;
				name = streamReader.isStandalone() ? "yes" : "no";
				com.norberen.cobol.xmlparse.XmlParseResult parseResult = null;
				parseResult = new com.norberen.cobol.xmlparse.XmlParseResult();
				parseResult.setEvent(com.norberen.cobol.xmlparse.XmlEvent.StandaloneDeclaration);
				parseResult.setEventString("STANDALONE-DECLARATION");
				parseResult.setText(name);
				result.add(parseResult);
			}
		}
		return result;
	}
	
    public void endDocument() {
		com.norberen.cobol.xmlparse.XmlParseResult xmlResult = null;
		xmlResult = new com.norberen.cobol.xmlparse.XmlParseResult();
		xmlResult.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EndDocument);
		xmlResult.setEventString("END-OF-DOCUMENT");
		RaiseEvent(xmlResult);
    }

    public void startDTD(
		final String name,
		final String publicId,
		final String systemId) {
		com.norberen.cobol.xmlparse.XmlParseResult result = null;
		result = new com.norberen.cobol.xmlparse.XmlParseResult();
		// Only the root name of the document type declaration is reported.
		result.setText(name);
		result.setEvent(com.norberen.cobol.xmlparse.XmlEvent.DocumentTypeDeclaration);
		result.setEventString("DOCUMENT-TYPE-DECLARATION");
		RaiseEvent(result);
    }

    // Namespace declarations are held back and raised after the start-of-element event.
    public void startPrefixMapping(
		final String prefix,
		final String namespace) {
		com.norberen.cobol.xmlparse.XmlParseResult result = null;
		result = new com.norberen.cobol.xmlparse.XmlParseResult();
		result.setText("");
		result.setEvent(com.norberen.cobol.xmlparse.XmlEvent.Namespace);
		result.setEventString("NAMESPACE-DECLARATION");
		result.setNamespace(namespace);
		result.setNamespacePrefix(prefix);
		// SAX calls this before the matching startElement, which raises and clears the list.
		_pendingEventsForStartElement.add(result);
    }
		
    /**
     * Raises the element event, then its held namespace events, then one batch of events per
     * attribute from XmlParseUtils, in that order.
     */
    public void startElement(
		final String namespace,
		final String localName,
		final String qualifiedName,
		final org.xml.sax.Attributes attributes) {
		com.norberen.cobol.xmlparse.XmlParseResult result = null;
		_hadFirstElement = true;
		result = new com.norberen.cobol.xmlparse.XmlParseResult();
		result.setEvent(com.norberen.cobol.xmlparse.XmlEvent.Element);
		result.setEventString("START-OF-ELEMENT");
		result.setText(localName);
		result.setNamespace(namespace);
		final String nsPrefix = GetNamespacePrefix(localName, qualifiedName);
		result.setNamespacePrefix(nsPrefix);
		RaiseEvent(result);
		// Counted after the start event so text inside this element is buffered, while text before
		// it was already flushed by RaiseEvent.
		_depth++;
        RaiseEvents(_pendingEventsForStartElement);		
		_pendingEventsForStartElement.clear();
      
        for (int i = 0, count = attributes.getLength(); i != count; i++) {
            String qName = null;
			qName = attributes.getQName(i);
            String aLocalName = null;
			aLocalName = attributes.getLocalName(i);
            String prefix = null;
			prefix = GetNamespacePrefix(aLocalName, qName);
            java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> attrResults = null;
            attrResults = com.norberen.cobol.xmlparse.XmlParseUtils.EventsForAttribute(_parseSettings, aLocalName, attributes.getURI(i), prefix, attributes.getValue(i));
            RaiseEvents(attrResults);
        }
    }

    /**
     * The end event flushes any buffered element text before itself, and _depth drops only
     * afterwards.
     */
    public void endElement(
		final String namespace,
		final String localName,
		final String qualifiedName) {
		com.norberen.cobol.xmlparse.XmlParseResult xmlResult = null;
		xmlResult = new com.norberen.cobol.xmlparse.XmlParseResult();
		xmlResult.setEvent(com.norberen.cobol.xmlparse.XmlEvent.EndElement);
		xmlResult.setEventString("END-OF-ELEMENT");
		xmlResult.setText(localName);
		xmlResult.setNamespace(namespace);
		xmlResult.setNamespacePrefix(GetNamespacePrefix(localName, qualifiedName));
		RaiseEvent(xmlResult);
		_depth--;
    }

    /**
     * Takes the qualified name minus the local name and its colon: qualified ns:item (7) and local
     * item (4) give 7 - 5 = 2 and prefix ns, while an unprefixed item gives -1 and an empty
     * prefix.
     */
    private final String GetNamespacePrefix(
		final String aLocalName,
		final String qualifiedName) {
		String nsPrefix = null;
		final int actualPrefixPos = qualifiedName.length() - (aLocalName.length() + 1);
		nsPrefix = "";
		if (actualPrefixPos > 0) {
			nsPrefix = qualifiedName.substring(0, actualPrefixPos);
		}
		return nsPrefix;
	}
	
    /**
     * _pendingText is cleared before raising so the nested RaiseEvent calls do not find the same
     * text and recurse.
     */
    private final void RaisePendingTextEvents() {
		if (_pendingText.length() > 0) {
			String text = null;
			text = _pendingText;
			_pendingText = "";
			java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> events = null;
			events = com.norberen.cobol.xmlparse.XmlParseUtils.EventsForText(_parseSettings, text);
			RaiseEvents(events);
		}
	}
	
    /**
     * The parser may split one run of text over several calls; they are joined and raised as one
     * batch. Text at depth zero outside CDATA is dropped.
     */
    public void characters(
		final char[] ch,
		final int start,
		final int length) {
        String text = null;
		text = new String(ch, start, length);
        if (_inCData) {
			_cDataText += text;
        }
		else if (_depth > 0) {
			// Only concatenate text if we are inside an xml tag; it is raised before the next event.
			_pendingText += text;
        }
    }

    /**
     * Handled as ordinary text, so whitespace inside elements is reported too.
     */
    public void ignorableWhitespace(
		final char[] ch,
		final int start,
		final int length) {
        characters(ch, start, length);
    }

    /**
     * Reported as two consecutive events, target first, then data.
     */
    public void processingInstruction(
		final String target,
		final String data) {
		com.norberen.cobol.xmlparse.XmlParseResult record = null;
		record = new com.norberen.cobol.xmlparse.XmlParseResult();
        record.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ProcessingInstructionTarget);
		record.setEventString("PROCESSING-INSTRUCTION-TARGET");
		record.setText(target);
		RaiseEvent(record);
		record = new com.norberen.cobol.xmlparse.XmlParseResult();
        record.setEvent(com.norberen.cobol.xmlparse.XmlEvent.ProcessingInstructionValue);
		record.setEventString("PROCESSING-INSTRUCTION-DATA");
		record.setText(data);
		RaiseEvent(record);
    }

    public void comment(
		final char[] ch,
		final int start,
		final int length) {
        com.norberen.cobol.xmlparse.XmlParseResult record = null;
		record = new com.norberen.cobol.xmlparse.XmlParseResult();
        record.setEvent(com.norberen.cobol.xmlparse.XmlEvent.Comment);
		record.setEventString("COMMENT");
		String aComment = null;
		aComment = new String(ch, start, length);
		record.setText(aComment);
		RaiseEvent(record);
    }

    /**
     * Starts a fresh CDATA buffer; text buffered before the section stays in _pendingText and is
     * raised by the first RaiseEvent in endCDATA.
     */
    public void startCDATA() {
        _inCData = true;
        _cDataText = "";
    }

    public void endCDATA() {
		java.util.List<com.norberen.cobol.xmlparse.XmlParseResult> events = null;
        events = com.norberen.cobol.xmlparse.XmlParseUtils.EventsForCData(_parseSettings, _cDataText);
        RaiseEvents(events);
        _inCData = false;
		_cDataText = null;
    }

    /**
     * Any external entity the parser asks this resolver for is read as empty text.
     */
    public org.xml.sax.InputSource resolveEntity(
		final String name,
		final String publicId,
		final String baseURI,
		final String systemId) {
		org.xml.sax.InputSource empty = null;
		empty = new org.xml.sax.InputSource(new java.io.StringReader(""));
		return empty;
	}
	
    /**
     * Recoverable errors, such as schema validation errors, raise an exception event with the
     * whole current piece; parsing continues unless the handler's answer makes RaiseEvent throw.
     */
    public void error(final org.xml.sax.SAXParseException spe) {
        RaiseEvent(com.norberen.cobol.xmlparse.XmlParseResult.GetExceptionResult(_document));
	}

	/**
	 * Setting the field to null makes repeated calls do nothing.
	 */
	public void close()
	throws java.io.IOException {
		if (_reader != null) {
			_reader.close();
			_reader = null;
		}
	}

	/**
	 * Entry point NextTextInvoker uses to reach the private HandleEndOfInput.
	 */
	public String _access$$19() {
		return HandleEndOfInput();
	}

	// Rethrows a checked exception from a method that cannot declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the cast is unchecked and the
		// original Throwable is thrown unchanged; the method never returns, and its return type
		// only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

	/**
	 * Signals that the handler's answer to an event stopped the parse; Run checks for it as the
	 * SAXException's cause and returns true without another exception event.
	 */
	@Charset("ASCII")
	@Settings(value1 = 0, value2 = 5124, value3 = 0)
	static public class HadExceptionException extends java.lang.Exception {
		static {
			com.norberen.cobol.program.Control.init(HadExceptionException.class);
		}
	}

	/**
	 * Adapts a parser instance to GetNextTextDelegate.Interface so the reader can call back for
	 * more text; the super string names the target method.
	 */
	public static class NextTextInvoker extends com.norberen.cobol.program.DelegateImplementation implements com.norberen.cobol.xmlparse.GetNextTextDelegate.Interface {
		private com.norberen.cobol.xmlparse.JvmXmlParse inst;

		public NextTextInvoker(
			final com.norberen.cobol.xmlparse.JvmXmlParse inst) {
			super("com.norberen.cobol.xmlparse.JvmXmlParse.access$$19");
			this.inst = inst;
		}

		public String Invoke() {
			return inst._access$$19();
		}
	}

	static {
		com.norberen.cobol.program.Control.init(JvmXmlParse.class);
	}
}
