/*
 * Holds an emitter's name, its status and its named properties, each a string or an integer, in a
 * map ordered by an invariant-culture collator. Setters upper-case the property name. For a known
 * property they convert the new value to the existing type; new or unknown names are stored with
 * the type of the value given. Getters convert on the way out: integers are formatted without
 * grouping, and strings are read as integers through ConsolidatedTracing.isIntegerValue. Every
 * access to the map or the status locks the instance.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.tracing.emitters.IEmitter;

import java.text.Collator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public abstract class EmitterProperties {
	protected final String emitterName;
	protected IEmitter.EmitterStatus emitterStatus = IEmitter.EmitterStatus.None;
	private final Map<String, EmitterProperty> properties;
	protected final Locale culture;
	/**
	 * Grouping is off, so 12345 is written as "12345" and not "12,345".
	 */
	protected final NumberFormat numberFormat;
	
	public static final int EMITTER_INIT_SUCCESS = 0;
	public static final int EMITTER_INIT_FAIL = -1;
	public static final int EMITTER_DEINIT_SUCCESS = 0;
	public static final int EMITTER_DEINIT_FAIL = -1;
	public static final int EMITTER_OUTPUT_SUCCESS = 0;
	public static final int EMITTER_OUTPUT_FAIL = -1;
	public ConsolidatedTracing consolidatedTracing;
	
	public EmitterProperties(ConsolidatedTracing ctf, String name) {
		emitterName = name;
		consolidatedTracing = ctf;
		culture = RuntimePlatform.getInvariantCulture();
		numberFormat = NumberFormat.getInstance(culture);
		numberFormat.setGroupingUsed(false);
		properties = new TreeMap<String, EmitterProperty>(Collator.getInstance(culture));
	}
	
	public String[] propertyNames() {
		String[] propertyList;
		
		//Synchronized so that no other thread updates the
		//properties while their keys are being enumerated.
		synchronized (this) {
			propertyList = new String[properties.size()];
			int idx = 0;
			for (String property : properties.keySet()) {
				propertyList[idx++] = property.toUpperCase(culture);
			}
		}
		
		return propertyList;
	}
	
	/**
	 * Looks the name up exactly as given, whereas setProperty upper-cases it. A missing name
	 * throws TraceNameException. A string property is converted, so "on" gives 1 and "42" gives
	 * 42; text that is neither throws TraceFormatException.
	 */
	public int getIntegerProperty(String name) {
		EmitterProperty property;
		synchronized (this) {
			if (!properties.containsKey(name)) {
				throw new TraceNameException(name);
			}
			
			property = properties.get(name);
			if (property.isInteger) {
				return property.integer();
			}
			
			intRef intValue = new intRef(0);
			if (!ConsolidatedTracing.isIntegerValue(property.string(), intValue, culture)) {
				throw new TraceFormatException();
			}
			return intValue.value;
		}
	}
	
	/**
	 * An integer property is formatted, so 42 comes back as "42". A missing name throws
	 * TraceNameException.
	 */
	public String getStringProperty(String name) {
		EmitterProperty property;
		synchronized (this) {
			if (!properties.containsKey(name)) {
				throw new TraceNameException(name);
			}
			
			property = properties.get(name);
			if(!property.isInteger) {
				return property.string();
			}
			
			return numberFormat.format(property.integer());
		}
	}
	
	/**
	 * For a known integer property the text is parsed, so "10" stores 10 and "abc" throws
	 * TracePropertyException. A known string property takes the text as it is. An unknown property
	 * is replaced by a new string property, dropping any earlier integer type.
	 */
	public void setProperty(String property, String value) {
		synchronized (this) {
			String name = property.toUpperCase(culture);
			if (!properties.containsKey(name)) {
				properties.put(name, new EmitterProperty(value));
			} else {
				EmitterProperty prop = properties.get(name);
				if (prop.knownProperty) {
					if (!prop.isInteger) {
						prop.value = value;
					} else {
						try {
							prop.value = numberFormat.parse(value).intValue();
						} catch (ParseException ex) {
							throw new TracePropertyException();
						}
					}
				} else {
					properties.put(name, new EmitterProperty(value));
				}
			}
		}
	}
	
	/**
	 * Mirrors the string setter. A known string property stores the formatted number, a known
	 * integer property stores the value itself, and any other name gets a new integer property.
	 */
	public void setProperty(String property, int value) {
        synchronized (this)
        {
            String name = property.toUpperCase(culture);
            if (!properties.containsKey(name))
            {
                properties.put(name, new EmitterProperty(value));
            }
            else
            {
                EmitterProperty prop = properties.get(name);
                if (prop.knownProperty)
                {
                    if (!prop.isInteger)
                    {
                        prop.value = numberFormat.format(value);
                    }
                    else
                    {
                        prop.value = value;
                    }
                }
                else
                {
                    properties.put(name, new EmitterProperty(value));
                }
            }
        }
	}
	
	public String name() {
		return emitterName;
	}

	public void name(String value) {
	}

	public IEmitter.EmitterStatus status() {
		synchronized (this) {
			return emitterStatus;
		}
	}

	public void status(IEmitter.EmitterStatus value) {
        synchronized (this)
        {
        	emitterStatus = value;
        }
	}
	
	/**
	 * Stores the entry under the name exactly as passed, without upper-casing, so the entry keeps
	 * its own known flag and type.
	 */
	public void putProperty(String name, EmitterProperty property)
	{
		synchronized (this)
        {
			properties.put(name, property);
        }
	}
	
	public EmitterProperty getProperty(String name)
	{
		synchronized (this)
        {
			return properties.get(name);
        }
	}
}
