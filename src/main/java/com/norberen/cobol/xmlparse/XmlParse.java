/*
 * Public entry point that forwards parse requests, with or without a schema, to JvmXmlParse and
 * returns its boolean result unchanged. wrapResultDelegate adapts a generic handler that takes an
 * extra value into the plain XmlParseResultDelegate the parser expects, binding the value once so
 * every event call passes it along.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

@Charset("ASCII")
@Settings(value1 = 0, value2 = 5124, value3 = 0)
public class XmlParse {
public static boolean parse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings)
	throws Exception {
		boolean result = false;
		result = com.norberen.cobol.xmlparse.JvmXmlParse.Parse(document, eventHandler, parseSettings);
		return result;
	}

	public static boolean parse(
		final String document,
		final com.norberen.cobol.xmlparse.XmlParseResultDelegate eventHandler,
		final int parseSettings,
		final String schemaString,
		final int schemaType)
	throws Exception {
		boolean result = false;
		result = com.norberen.cobol.xmlparse.JvmXmlParse.Parse(document, eventHandler, parseSettings, schemaString, schemaType);
		return result;
	}

	/**
	 * Each call builds a new Wrapper, so every returned delegate carries its own handler and
	 * value.
	 */
	@SuppressWarnings("unchecked")
	public static <T>com.norberen.cobol.xmlparse.XmlParseResultDelegate wrapResultDelegate(
		final com.norberen.cobol.xmlparse.XmlParseResultDelegateGeneric<T> handler,
		final T theValue) {
		return new com.norberen.cobol.xmlparse.XmlParse.Wrapper<T>(handler, theValue).GetWrappedHandler();
	}

	public static void main(String[] args) throws Exception {
		com.norberen.cobol.program.CommandLine.initArgs(args);
		// Parses with a null document, a null handler and settings zero, then stops the run with
		// code zero.
		XmlParse.parse(null, null, 0x0);
		com.norberen.cobol.program.Control.stopRun(0x0, null);
	}

	@Charset("ASCII")
	@Settings(value1 = 0, value2 = 5124, value3 = 0)
	public static class Wrapper<T> {
		private com.norberen.cobol.xmlparse.XmlParseResultDelegateGeneric<T> _handler = null;
		private T _value = null;

		public Wrapper(
			final com.norberen.cobol.xmlparse.XmlParseResultDelegateGeneric<T> handler,
			final T theValue) {
			this._handler = handler;
			this._value = theValue;
		}

		public com.norberen.cobol.xmlparse.XmlParseResultDelegate GetWrappedHandler() {
			return new com.norberen.cobol.xmlparse.XmlParseResultDelegate(new HandlerInvoker<T>(this));
		}

		public com.norberen.cobol.xmlparse.XmlParseEventResponse TheMethod(
			final com.norberen.cobol.xmlparse.XmlParseResult xmlEvent) {
			return _handler.Invoke(xmlEvent, _value);
		}

		/**
		 * Bridges XmlParseResultDelegate.Interface to a Wrapper instance; the super string names
		 * the target method.
		 */
		public static class HandlerInvoker<T> extends com.norberen.cobol.program.DelegateImplementation implements com.norberen.cobol.xmlparse.XmlParseResultDelegate.Interface {
			private com.norberen.cobol.xmlparse.XmlParse.Wrapper<T> inst;

			public HandlerInvoker(
				final com.norberen.cobol.xmlparse.XmlParse.Wrapper<T> inst) {
				super("com.norberen.cobol.xmlparse.XmlParse$Wrapper[[!0!3]].TheMethod");
				this.inst = inst;
			}

			public com.norberen.cobol.xmlparse.XmlParseEventResponse Invoke(
				final com.norberen.cobol.xmlparse.XmlParseResult xmlEvent) {
				return inst.TheMethod(xmlEvent);
			}
		}

		static {
			Control.init(Wrapper.class);
		}
	}

	public XmlParse() {
	}
	static {
		Control.init(XmlParse.class);
	}
}
