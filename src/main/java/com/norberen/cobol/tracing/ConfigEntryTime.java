package com.norberen.cobol.tracing;

/**
 * Defines a Time entry block parser.
 */
public class ConfigEntryTime implements IConfigEntry {
    /**
     * Creates a time entry parser for the given tracing configuration.
     * @param consolidatedTracing the tracing configuration to update
     */
    public ConfigEntryTime(ConsolidatedTracing consolidatedTracing) {
        this.consolidatedTracing = consolidatedTracing;
    }

    /**
     * Process parsed parts for config entry of type time.
     * @param parts the split parts of the entry
     * @param propertyValue the propery value
     */
    public boolean processEntry(final String[] parts, final String propertyValue) {
        String tracer = DEFAULT_TRACER_NAME;
        // Only two-part entries are handled, so time is set only on the default tracer; longer
        // entries are ignored.
        if (parts.length==2) {
            ITracer tracerInstance = consolidatedTracing.getITracer(tracer);
            if(tracerInstance != null) {
                tracerInstance.Time(TraceTime.getTraceTime(propertyValue));
            }
        }
        // Always false.
        return false;
    }

    private final static String DEFAULT_TRACER_NAME = "default";
    private ConsolidatedTracing consolidatedTracing;
}
