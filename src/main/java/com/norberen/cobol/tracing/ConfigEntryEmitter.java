package com.norberen.cobol.tracing;

import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.tracing.emitters.IEmitter;

/**
 * Defines an Emitter entry block parser.
 */
public class ConfigEntryEmitter implements IConfigEntry {
    /**
     * Creates an emitter entry parser for the given tracing configuration.
     * @param consolidatedTracing the tracing configuration to update
     */
    public ConfigEntryEmitter(ConsolidatedTracing consolidatedTracing) {
        this.consolidatedTracing = consolidatedTracing;
    }

    /**
     * Process parsed parts for config entry of type emitter.
     * @param parts the split parts of the entry
     * @param propertyValue the propery value
     */
    public boolean processEntry(final String[] parts, final String propertyValue) {
        GenRef<String> property = new GenRef<String>(null);
        // The emitter name starts at parts[2]; shorter entries are ignored.
        if (parts.length <= 2) {
            return false;
        }
        String emitterName = consolidatedTracing.constructNameAndProperty(parts, 2, property);
        // Both an emitter name and a property name are needed; unknown emitters are skipped
        // silently.
        if (emitterName != null && !property.isNull()) {
            IEmitter emitter = consolidatedTracing.getIEmitter(emitterName);
            if (emitter != null) {
                emitter.setProperty(property.value, propertyValue);
            }
        }
        // Always false.
        return false;
    }

    private ConsolidatedTracing consolidatedTracing;

}
