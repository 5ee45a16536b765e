/*
 * Mutable record of one parse event: its kind, its event name string, a numeric code, and the
 * text, namespace and prefix that go with it. JvmXmlParse fills one through the setters for each
 * callback, and GetExceptionResult builds the exception record in one step.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
public class XmlParseResult {
	/**
	 * Starts at 0; GetExceptionResult sets it to 0x180000.
	 */
	private int code = 0x0;
	private com.norberen.cobol.xmlparse.XmlEvent event = null;
	private String eventString = null;
	/**
	 * Text, namespace and prefix start as empty strings while event and eventString start null;
	 * the setters store whatever they receive, null included.
	 */
	private String text = "";
	private String namespace = "";
	private String namespacePrefix = "";

	/**
	 * The text is whatever the caller passes: the whole current piece, the text up to an error
	 * position, an empty string after a schema failure, or null when no document piece is held.
	 */
	public static com.norberen.cobol.xmlparse.XmlParseResult GetExceptionResult(
		final String documentText) {
		com.norberen.cobol.xmlparse.XmlParseResult xmlResult = null;
		xmlResult = new com.norberen.cobol.xmlparse.XmlParseResult();
		xmlResult.eventString = "EXCEPTION";
		xmlResult.event = com.norberen.cobol.xmlparse.XmlEvent.Exception;
		xmlResult.code = 0x180000;
		xmlResult.text = documentText;
		return xmlResult;
	}

	@SetProperty(value = "Code")
	public final void setCode(
		final int code) {
		this.code = code;
	}

	@GetProperty(value = "Code")
	public final int getCode() {
		return this.code;
	}

	@SetProperty(value = "Event")
	public final void setEvent(
		final com.norberen.cobol.xmlparse.XmlEvent event) {
		this.event = event;
	}

	@GetProperty(value = "Event")
	public final com.norberen.cobol.xmlparse.XmlEvent getEvent() {
		return this.event;
	}

	@SetProperty(value = "EventString")
	public final void setEventString(
		final String eventString) {
		this.eventString = eventString;
	}

	@GetProperty(value = "EventString")
	public final String getEventString() {
		return this.eventString;
	}

	@SetProperty(value = "Text")
	public final void setText(
		final String text) {
		this.text = text;
	}

	@GetProperty(value = "Text")
	public final String getText() {
		return this.text;
	}

	@SetProperty(value = "Namespace")
	public final void setNamespace(
		final String namespace) {
		this.namespace = namespace;
	}

	@GetProperty(value = "Namespace")
	public final String getNamespace() {
		return this.namespace;
	}

	@SetProperty(value = "NamespacePrefix")
	public final void setNamespacePrefix(
		final String namespacePrefix) {
		this.namespacePrefix = namespacePrefix;
	}

	@GetProperty(value = "NamespacePrefix")
	public final String getNamespacePrefix() {
		return this.namespacePrefix;
	}

	public XmlParseResult() {
	}
	static {
		Control.init(XmlParseResult.class);
	}
}
