/*
 * Wraps one or more XML parse event handlers as a Function, so that a parsed XmlParseResult can go
 * to a single handler or to a list of them and an XmlParseEventResponse comes back. Both apply
 * overloads forward to Invoke.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.Function;

public final  class XmlParseResultDelegate extends com.norberen.cobol.program.Delegate implements Function  {

	public interface Interface
	{
		public com.norberen.cobol.xmlparse.XmlParseEventResponse Invoke(com.norberen.cobol.xmlparse.XmlParseResult xmlEvent);
	}
	public XmlParseResultDelegate(Interface instance)
	{
		super((DelegateImplementation)instance);
	}
	public  XmlParseResultDelegate()
	{
		super();
	}
	/**
	 * When no single inherited instance is set, each entry of instanceList is invoked in iteration
	 * order and only the last response is kept. An empty list yields null.
	 */
	public com.norberen.cobol.xmlparse.XmlParseEventResponse Invoke(com.norberen.cobol.xmlparse.XmlParseResult xmlEvent)
	{
 		com.norberen.cobol.xmlparse.XmlParseEventResponse ret___INTERNAL = null;
		if (instance != null)
			ret___INTERNAL = ((Interface)instance).Invoke(xmlEvent);
		else
		{
			Iterator iterator = instanceList.iterator();
			while (iterator.hasNext())
			{
				ret___INTERNAL = ((Interface)iterator.next()).Invoke(xmlEvent);
			}
		}
		return ret___INTERNAL;
	}
	public com.norberen.cobol.xmlparse.XmlParseEventResponse apply(com.norberen.cobol.xmlparse.XmlParseResult result)
	{
		return Invoke(result);
	}

	/**
	 * This is the raw Function entry point, and an argument that is not an XmlParseResult fails
	 * the cast with ClassCastException.
	 */
	public Object apply(Object result)
	{
		return (Object)apply((com.norberen.cobol.xmlparse.XmlParseResult)result);
	}

}
