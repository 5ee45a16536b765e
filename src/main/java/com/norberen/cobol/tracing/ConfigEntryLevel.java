package com.norberen.cobol.tracing;

/**
 * Defines an Level entry block parser.
 */
public class ConfigEntryLevel implements IConfigEntry {
    /**
     * Creates a level entry parser for the given tracing configuration.
     * @param consolidatedTracing the tracing configuration to update
     */
    public ConfigEntryLevel(ConsolidatedTracing consolidatedTracing) {
        this.consolidatedTracing = consolidatedTracing;
    }

    /**
     * Process parsed parts for config entry of type level.
     * @param parts the split parts of the entry
     * @param propertyValue the propery value
     */
    public boolean processEntry(final String[] parts, final String propertyValue) {
        String tracer = DEFAULT_TRACER_NAME;
        // Two-part entries set the level of the default tracer.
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
            // An unparsable level value is swallowed, so the tracer keeps its previous level.
            try {
                tracerInstance.level(consolidatedTracing.getTraceLevel(propertyValue));
            } catch (RuntimeException e) {}
        }
        // Always false.
        return false;
    }
    private final static String DEFAULT_TRACER_NAME = "default";
    private ConsolidatedTracing consolidatedTracing;
}
