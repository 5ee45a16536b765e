package com.norberen.cobol.tracing;

import com.norberen.cobol.program.GenRef;

/**
 * Defines a Component entry block parser.
 */
public class ConfigEntryComponent implements IConfigEntry {
    /**
     * Creates a component entry parser for the given tracing configuration.
     * @param consolidatedTracing the tracing configuration to update
     */
    public ConfigEntryComponent(ConsolidatedTracing consolidatedTracing) {
        this.consolidatedTracing = consolidatedTracing;
    }

    /**
     * Process parsed parts for config entry of type component.
     * @param parts the split parts of the entry
     * @param propertyValue the propery value
     */
    public boolean processEntry(final String[] parts, final String propertyValue) {
        GenRef<String> property = new GenRef<String>();
        // The tracer name starts at parts[2], so shorter entries carry nothing to apply.
        if (parts.length <= 2) {
            return false;
        }
        String tracer = consolidatedTracing.constructNameAndProperty(parts, 2, property);
        // Unknown tracers are skipped silently; no error is raised for them.
        if (tracer != null && property.value != null) {
            ITracer tracerInstance = consolidatedTracing.getITracer(tracer);
            if (tracerInstance != null) {
                tracerInstance.setProperty(property.value, propertyValue);
            }
        }
        // Always false, whether or not a property was set.
        return false;
    }

    private ConsolidatedTracing consolidatedTracing;
}
