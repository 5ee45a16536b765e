/*
 * Applies a destination entry of the tracing configuration to one tracer. The tracer is chosen
 * from the entry parts, the value is split into emitter names, and each emitter found through
 * ConsolidatedTracing is added as a destination. Every path returns false.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.runtime.core.StringUtils;
import com.norberen.cobol.tracing.emitters.IEmitter;

/**
 * Defines a Destination block parser.
 */
public class ConfigEntryDestination implements IConfigEntry {
    /**
     * Creates a destination entry parser for the given tracing configuration.
     * @param consolidatedTracing the tracing configuration to update
     */
    public ConfigEntryDestination(ConsolidatedTracing consolidatedTracing) {
        this.consolidatedTracing = consolidatedTracing;
    }

    /**
     * Process parsed parts for config entry of type destination.
     * @param parts the split part of the entry
     * @param propertyValue the propery value
     */
    public boolean processEntry(final String[] parts, final String propertyValue) {
        String tracer = DEFAULT_TRACER_NAME;
        // With two parts or fewer the entry applies to the tracer named default; otherwise the
        // name is built from the parts starting at index 2.
        if (parts.length <= 2) {
            tracer = DEFAULT_TRACER_NAME;
        } else {
            tracer = consolidatedTracing.constructName(parts, 2);
            if (tracer == null) {
                return false;
            }
        }
        ITracer tracerInstance = consolidatedTracing.getITracer(tracer);
        if (tracerInstance != null) {
            String[] destinations = null;


            if (propertyValue.length() > 0 && propertyValue.charAt(0) == '(') {
                if (propertyValue.charAt(propertyValue.length() - 1) == ')') {
                    destinations = StringUtils.split(propertyValue.substring(1, propertyValue.length() - 1),SEPARATORS);
                    // Only a parenthesised list clears the tracer's InheritDestinations bit; a
                    // bare list leaves the flags unchanged.
                    tracerInstance.flags(tracerInstance.flags() & ~TraceControl.InheritDestinations.value());
                } else {
                    // An opening parenthesis without a closing one adds no destinations.
                    destinations = null;
                }
            } else {
                destinations = StringUtils.split(propertyValue,SEPARATORS);

            }
            if (destinations != null) {
                for (int k = 0; k < destinations.length; k++) {
                    String destinationName = destinations[k];
                    // Names separated by spaces or commas, as in (a,b), are looked up one by one,
                    // and any name with no emitter is skipped.
                    IEmitter destinationInstance = consolidatedTracing.getIEmitter(destinationName);
                    if (destinationInstance != null) {
                        tracerInstance.addDestination(destinationInstance);
                    }
                }
            }
        }
        return false;
    }
    private static final char[] SEPARATORS = new char[] {' ', ','};
    private final static String DEFAULT_TRACER_NAME = "default";
    private ConsolidatedTracing consolidatedTracing;


}
