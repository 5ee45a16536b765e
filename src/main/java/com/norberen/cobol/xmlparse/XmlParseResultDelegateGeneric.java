/*
 * Dispatches like the one-argument delegate, except that each handler also receives an extra data
 * object. The delegate is exposed as a BiFunction whose apply passes both arguments to Invoke.
 */
package com.norberen.cobol.xmlparse;

import com.norberen.cobol.program.DelegateImplementation;

import java.util.Iterator;
import java.util.function.BiFunction;

public final  class XmlParseResultDelegateGeneric<T> extends com.norberen.cobol.program.Delegate implements BiFunction  {

	public interface Interface
	{
		public com.norberen.cobol.xmlparse.XmlParseEventResponse Invoke(com.norberen.cobol.xmlparse.XmlParseResult xmlEvent, Object extraData);
	}
	public XmlParseResultDelegateGeneric(Interface instance)
	{
		super((DelegateImplementation)instance);
	}
	public  XmlParseResultDelegateGeneric()
	{
		super();
	}
	/**
	 * When no single instance is set, each handler in instanceList gets the same event and extra
	 * data, and the last handler's response wins. With no handlers the result is null.
	 */
	public com.norberen.cobol.xmlparse.XmlParseEventResponse Invoke(com.norberen.cobol.xmlparse.XmlParseResult xmlEvent, T extraData)
	{
 		com.norberen.cobol.xmlparse.XmlParseEventResponse ret___INTERNAL = null;
		if (instance != null)
			ret___INTERNAL = ((Interface)instance).Invoke(xmlEvent,extraData);
		else
		{
			Iterator iterator = instanceList.iterator();
			while (iterator.hasNext())
			{
				ret___INTERNAL = ((Interface)iterator.next()).Invoke(xmlEvent,extraData);
			}
		}
		return ret___INTERNAL;
	}
	public com.norberen.cobol.xmlparse.XmlParseEventResponse apply(com.norberen.cobol.xmlparse.XmlParseResult result, T extraData)
	{
		return Invoke(result,extraData);
	}

	/**
	 * Because of erasure the cast to T checks nothing at runtime, so an extraData of the wrong
	 * type is not caught here.
	 */
	public Object apply(Object result, Object extraData)
	{
		return (Object)apply((com.norberen.cobol.xmlparse.XmlParseResult)result, (T)extraData);
	}

}
