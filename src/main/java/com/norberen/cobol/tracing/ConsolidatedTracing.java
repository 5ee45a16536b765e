/*
 * Central registry of trace emitters and named tracers, set up from "mftrace.*" key=value lines.
 * The constructor builds the built-in emitters and a root tracer, then applies the platform's
 * tracing configuration. applyConfiguration passes later lines through the same parser, which
 * hands each recognised key to a handler chosen by its second segment. Tracers are reached by
 * dotted name under the root, or by the integer handle from addTracer, which is their index in a
 * shared list. getConfiguration writes the current state back as lines in the same format, and
 * onStopRun or the exit task shuts down every registered emitter and empties the registry.
 */
package com.norberen.cobol.tracing;

import com.norberen.cobol.program.GenRef;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.runtime.core.IPrioritizable;
import com.norberen.cobol.runtime.core.IRuntimePlatform;
import com.norberen.cobol.runtime.core.PrioritizedList;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.tracing.emitters.BinaryEmitter;
import com.norberen.cobol.tracing.emitters.IEmitter;
import com.norberen.cobol.tracing.emitters.LoggerEmitter;
import com.norberen.cobol.tracing.emitters.TextEmitter;

import java.text.Collator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ConsolidatedTracing implements IConsolidatedTracing {
    private static final String CTF_CFG_NAME_APPLICATION = "application";
    private static final String CTF_CFG_NAME_COMP = "comp";
    private static final String CTF_CFG_NAME_DEST = "dest";
    private static final String CTF_CFG_NAME_EMITTER = "emitter";
    private static final String CTF_CFG_NAME_LEVEL = "level";
    private static final String CTF_CFG_NAME_TIME = "time";
    private static final String CTF_CFG_NAME_TRACE_STEM = "mftrace";
    /**
     * Words isIntegerValue accepts before it tries numeric parsing. They are matched
     * case-insensitively, and each maps to 1 or 0.
     */
    private static final KnownValue[] KnownValues = {
            new KnownValue("on", 1),
            new KnownValue("yes", 1),
            new KnownValue("y", 1),
            new KnownValue("true", 1),
            new KnownValue("enabled", 1),
            new KnownValue("off", 0),
            new KnownValue("no", 0),
            new KnownValue("n", 0),
            new KnownValue("false", 0),
            new KnownValue("disabled", 0) };
    private static final Locale culture = RuntimePlatform.getInvariantCulture();
    private Tracer rootTracer;
    /**
     * Emitters keyed by emitter name, ordered by an invariant-culture collator. Access is guarded
     * by the map's own monitor, and executeDeInit empties it.
     */
    private Map<String, RegisteredEmitter> registeredEmitters;
    /**
     * Tracers in registration order. A tracer's index here is the handle that addTracer returns
     * and getITracer(int) accepts.
     */
    private List<Tracer> components;
    /**
     * Log directory taken from the MFTRACE_LOGS environment variable. It is null when the variable
     * is unset or the directory could not be created.
     */
    private static final String _defaultLocation;
    /**
     * Configuration lines supplied by the platform. Null means tracing is not configured, which is
     * what isActive reports.
     */
    private static final String[] _defaultTracingConfiguration = RuntimePlatform.getTracingConfiguration();
    private final TracingShutDownTask exitHandler = new TracingShutDownTask();

    /**
     * initialise must run first, because the configuration handlers and the final TEXTFILE
     * fallback rely on the emitter map and root tracer it creates.
     */
    public ConsolidatedTracing() {
        this.initialise();
        this.processConfigurationEntries(_defaultTracingConfiguration);
    }

    public static boolean isActive() {
        return ConsolidatedTracing._defaultTracingConfiguration != null;
    }

    /**
     * Because processConfigurationEntries calls this again, each call replaces the emitter map,
     * the handle list and the root tracer with new ones. A SecurityException from an emitter
     * constructor leaves the map holding only the emitters built before it.
     */
    private void initialise() {
        try {
            registeredEmitters = new TreeMap<>(Collator.getInstance(culture));
            IEmitter lemitter = new TextEmitter(this);
            registeredEmitters.put(lemitter.name(), new RegisteredEmitter(lemitter));
            lemitter = new BinaryEmitter(this);
            registeredEmitters.put(lemitter.name(), new RegisteredEmitter(lemitter));
            lemitter = new LoggerEmitter(this);
            registeredEmitters.put(lemitter.name(), new RegisteredEmitter(lemitter));
        } catch (SecurityException ignored) {
        }

        components = new ArrayList<>();
        try {
            rootTracer = new Tracer(this);
            // Requests the MF.CTF tracer through the same name lookup callers use. The returned
            // tracer is not kept.
            getITracer("MF.CTF");
        } catch (SecurityException ignored) {
        }
    }

    public Map<String, RegisteredEmitter> emitters() {
        return registeredEmitters;
    }

    @Override
    public ITracer getITracer(String traceName) {
        // A null or empty name, or "default" in any case, selects the root. Other names are
        // upper-cased first, so "mf.rts" and "MF.RTS" reach the same tracer. Any exception from
        // the lookup is reported as TraceNameException carrying the requested name.
        try {
            Collator collator = Collator.getInstance(culture);
            return (traceName == null) || (traceName.length() == 0) || (collator.compare(traceName.toLowerCase(culture), "default".toLowerCase(culture)) == 0) ? rootTracer
                    : rootTracer.getTracer(traceName.toUpperCase(culture));
        } catch (Exception ex) {
            throw new TraceNameException(traceName);
        }
    }

    @Override
    public ITracer getITracer(int nTraceHandle) {
        // Locks the list so a concurrent addTracer cannot change it mid-read. A handle below 0, or
        // at or past the size, becomes TraceHandleException.
        synchronized (components) {
            try {
                return components.get(nTraceHandle);
            } catch (IndexOutOfBoundsException e) {
                throw new TraceHandleException();
            }
        }
    }

    @Override
    public IEmitter getIEmitter(String name) {
        // Looks up the upper-cased name and returns null when nothing is registered under it. That
        // includes every call after executeDeInit has emptied the map.
        synchronized (registeredEmitters) {
            if (registeredEmitters.containsKey(name.toUpperCase())) {
                return registeredEmitters.get(name.toUpperCase()).emitter;
            }
            return null;
        }
    }

    @Override
    public String[] getConfiguration() {
        List<String> configurations = new LinkedList<>();
        synchronized (registeredEmitters) {
            // Emitters used as destinations anywhere in the tree, keyed by name, so that each
            // emitter's properties are written only once.
            Map<String, IEmitter> uniqueEmitters = new HashMap<>();
            Tracer rootTracer = this.rootTracer;
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, RegisteredEmitter> pair : registeredEmitters.entrySet()) {
                RegisteredEmitter remitter = pair.getValue();
                if (RegisteredEmitter.RegisteredEmitterFlags.DynamicLoad == remitter.flags) {
                    sb.setLength(0);
                    sb.append(CTF_CFG_NAME_TRACE_STEM);
                    sb.append('.');
                    sb.append(CTF_CFG_NAME_EMITTER);
                    sb.append('.');
                    sb.append(remitter.emitter.name());
                    sb.append('=');
                    configurations.add(sb.toString());
                }
            }

            sb.setLength(0);
            sb.append(CTF_CFG_NAME_TRACE_STEM);
            sb.append('.');
            sb.append(CTF_CFG_NAME_LEVEL);
            sb.append('=');
            sb.append(rootTracer.level().toString());
            configurations.add(sb.toString());
            List<IEmitter> emitters = rootTracer.getEmitters();

            // Duplicate root destinations are listed once. For example, emitters A, A, B give
            // "mftrace.dest=A,B".
            if (emitters.size() != 0) {
                sb.setLength(0);
                sb.append(CTF_CFG_NAME_TRACE_STEM);
                sb.append('.');
                sb.append(CTF_CFG_NAME_DEST);
                sb.append('=');
                sb.append(emitters.get(0).name());
                uniqueEmitters.put(emitters.get(0).name(), emitters.get(0));
                for (int idx = 1; idx < emitters.size(); ++idx) {
                    if (!uniqueEmitters.containsKey(emitters.get(idx).name())) {
                        uniqueEmitters.put(emitters.get(idx).name(), emitters.get(idx));
                        sb.append(',');
                        sb.append(emitters.get(idx).name());
                    }
                }

                configurations.add(sb.toString());
            }

            // Writes the lines for every non-root tracer and adds their destinations to
            // uniqueEmitters. This must happen before the emitter property loop below reads that
            // map.
            createTracerProperties(rootTracer, configurations, uniqueEmitters);

            for (Map.Entry<String, IEmitter> pair : uniqueEmitters.entrySet()) {
                IEmitter emitter = pair.getValue();
                for (String key : emitter.propertyNames()) {
                    sb.setLength(0);
                    sb.append(CTF_CFG_NAME_TRACE_STEM);
                    sb.append('.');
                    sb.append(CTF_CFG_NAME_EMITTER);
                    sb.append('.');
                    sb.append(emitter.name());
                    sb.append('#');
                    sb.append(key);
                    sb.append('=');

                    String value = emitter.getStringProperty(key);
                    // A property without a value is written as "NAME#KEY=" rather than with the
                    // text null.
                    if (value == null) {
                        value = "";
                    }
                    sb.append(value);
                    configurations.add(sb.toString());
                }
            }
        }

        return configurations.toArray(new String[configurations.size()]);
    }

    @Override
    public void applyConfiguration(String[] configurations) {
        this.processConfigurationEntries(configurations);
    }

    /**
     * First checks the words in KnownValues, so "Yes" gives 1 and "OFF" gives 0. Otherwise it
     * parses with the culture's NumberFormat, which reads a leading number and ignores the rest:
     * "12abc" gives 12, and with a point decimal separator "3.7" gives 3. Text that does not
     * parse, such as "abc" or an empty string, sets value to 0 and returns false.
     */
    public static boolean isIntegerValue(String propVal, intRef value,
            Locale culture) {
        Collator sc = Collator.getInstance(culture);
        for (int idx = 0; idx < KnownValues.length; ++idx) {
            if (sc.compare(propVal.toLowerCase(culture),
                    KnownValues[idx].stringValue.toLowerCase(culture)) == 0) {
                value.value = KnownValues[idx].intValue;
                return true;
            }
        }

        try {
            NumberFormat nf = NumberFormat.getInstance(culture);
            Number n = nf.parse(propVal);
            value.value = n.intValue();
            return true;
        } catch (ParseException pex) {
            value.value = 0;
            return false;
        }
    }

    public TraceLevel getTraceLevel(String level) {
        return TraceLevel.getTraceLevel(level);
    }

    public void addFlagToAllTracers(int flag) {
        synchronized (components) {
            int tflags;
            for (Tracer tracer : components) {
                tflags = tracer.flags();
                tracer.flags(tflags & flag);
            }
        }

    }

    /**
     * Appends under the list lock and returns the new index as the handle, so the first tracer
     * registered gets 0.
     */
    public int addTracer(Tracer tracer) {
        int traceid = 0;
        synchronized (components) {
            components.add(tracer);
            traceid = components.size() - 1;
        }
        return traceid;
    }

    public static String defaultLocation() {
        return ConsolidatedTracing._defaultLocation;
    }

    static {
        // Reads MFTRACE_LOGS once, when the class loads, and creates the directory if it is
        // missing. If creation fails, the default location is null. A SecurityException from
        // getenv also leaves it null.
        String logs = null;
        try {
            logs = System.getenv("MFTRACE_LOGS");
            if (logs != null) {
                IRuntimePlatform platform = RuntimePlatform.getPlatform();
                if (!platform.directoryExists(logs)) {
                    try {
                        platform.createDirectory(logs);
                    } catch (Exception e) {
                        logs = null;
                    }
                }
            }
        } catch (SecurityException ignored) {
        }

        _defaultLocation = logs;
    }

    /**
     * Returns the same task instance on every call. Its action runs onExit.
     */
    public IPrioritizable<Object> getExitHandler() {
        return exitHandler;
    }

    @Override
    public void onStopRun() {
        executeDeInit(IEmitter.EmitterDeinitFlags.StopRun);
    }

    public void onExit() {
        executeDeInit(IEmitter.EmitterDeinitFlags.ProcessTermination);
    }

    /**
     * Calls deinit on each registered emitter under the map lock, then clears the map. A second
     * call, such as onExit after onStopRun, therefore finds no emitters and does nothing.
     */
    private void executeDeInit(IEmitter.EmitterDeinitFlags flags) {
        synchronized (registeredEmitters) {
            for (RegisteredEmitter registeredEmitter : registeredEmitters
                    .values()) {
                registeredEmitter.emitter.deinit(flags);
            }

            registeredEmitters.clear();
        }
    }

    private void processConfigurationEntries(String[] configurations) {
        if (configurations == null) {
            return;
        }
        // Handlers keyed by the second key segment. A fresh set is built on each call, and every
        // handler except the application one receives this instance.
        Map<String, IConfigEntry> configSettings = new HashMap<>(6);
        configSettings.put(CTF_CFG_NAME_APPLICATION,
                new ConfigEntryApplication());
        configSettings.put(CTF_CFG_NAME_COMP, new ConfigEntryComponent(this));
        configSettings.put(CTF_CFG_NAME_DEST, new ConfigEntryDestination(this));
        configSettings.put(CTF_CFG_NAME_EMITTER, new ConfigEntryEmitter(this));
        configSettings.put(CTF_CFG_NAME_LEVEL, new ConfigEntryLevel(this));
        configSettings.put(CTF_CFG_NAME_TIME, new ConfigEntryTime(this));

        for (String configuration : configurations) {
            String trimmedConfiguration = configuration.trim();
            if ((configuration.length() == 0)
                    || (configuration.charAt(0) == '#')) {
                continue;
            }

            // Entries with no '=' are skipped. Entries whose value is empty after trimming are
            // skipped below, as are keys with only one segment.
            int eqLineIdx = trimmedConfiguration.indexOf('=');
            if ((eqLineIdx == -1) || (eqLineIdx == trimmedConfiguration.length())) {
                continue;
            }

            String value = trimmedConfiguration.substring(eqLineIdx + 1).trim();

            if (value.length() == 0) {
                continue;
            }

            // The key is lower-cased and split on dots. So "MFTRACE.Level.MF.RTS = info" becomes
            // ["mftrace","level","mf","rts"] with the value "info", and the level handler receives
            // both.
            String[] cfgKey = trimmedConfiguration.substring(0, eqLineIdx)
                    .trim().toLowerCase().split("\\.");

            if (cfgKey.length == 1) {
                continue;
            }

            // Only keys that start with mftrace and name a known handler are acted on. When a
            // handler returns true, initialise rebuilds the emitters and tracers, and the loop
            // ends without reading later entries.
            if (cfgKey[0].compareTo(CTF_CFG_NAME_TRACE_STEM) == 0
                    && configSettings.containsKey(cfgKey[1])
                    && configSettings.get(cfgKey[1]).processEntry(cfgKey, value)) {
                initialise();
                break;
            }
        }

        // If tracers exist below the root but the root has no destination, the TEXTFILE emitter
        // becomes the root's destination.
        if ((rootTracer.descendants().size() != 0)
                && (rootTracer.getEmitters().size() == 0)) {
            rootTracer.addDestination(registeredEmitters
                    .get("TEXTFILE").emitter);
        }
    }

    /**
     * Recurses into descendants before writing this tracer's own lines, so deeper tracers appear
     * first. It skips the root, and any tracer that has the root's level and no properties or
     * destinations.
     */
    private void createTracerProperties(Tracer tracer,
            List<String> configurations, Map<String, IEmitter> emitters) {
        List<IEmitter> destinations;
        StringBuilder sb = new StringBuilder();
        for (Tracer itTracer : tracer.descendants().values()) {
            createTracerProperties(itTracer, configurations, emitters);
        }

        if ((tracer.parent() == null)
                || ((tracer.level() == rootTracer.level())
                && (tracer.properties().size() == 0) && (tracer
                .destinations().size() == 0))) {
            return;
        }

        sb.append(CTF_CFG_NAME_TRACE_STEM);
        sb.append('.');
        sb.append(CTF_CFG_NAME_LEVEL);
        sb.append('.');
        sb.append(tracer.name());
        sb.append('=');
        sb.append(tracer.level().toString());

        configurations.add(sb.toString());

        destinations = tracer.destinations();
        if (destinations.size() != 0) {
            sb.setLength(0);
            sb.append(CTF_CFG_NAME_TRACE_STEM);
            sb.append('.');
            sb.append(CTF_CFG_NAME_DEST);
            sb.append('.');
            sb.append(tracer.name());
            sb.append('=');
            // Destinations are wrapped in parentheses when the InheritDestinations flag is off,
            // e.g. "mftrace.dest.NAME=(A,B)". Unlike the root line, this line keeps duplicates;
            // only the emitters map removes them.
            if (!TraceControl.InheritDestinations.isSetOn(tracer.flags())) {
                sb.append('(');
            }
            sb.append(destinations.get(0).name());
            if (!emitters.containsKey(destinations.get(0).name())) {
                emitters.put(destinations.get(0).name(), destinations.get(0));
            }

            for (int index = 1; index < destinations.size(); ++index) {
                sb.append(',');
                sb.append(destinations.get(index).name());
                if (!emitters.containsKey(destinations.get(index).name())) {
                    emitters.put(destinations.get(index).name(),
                            destinations.get(index));
                }
            }

            if (!TraceControl.InheritDestinations.isSetOn(tracer.flags())) {
                sb.append(')');
            }
            configurations.add(sb.toString());
        }

        // One line per tracer property, in the form "mftrace.comp.NAME#KEY=VALUE".
        for (String key : tracer.properties().keySet()) {
            sb.setLength(0);
            sb.append(CTF_CFG_NAME_TRACE_STEM);
            sb.append('.');
            sb.append(CTF_CFG_NAME_COMP);
            sb.append('.');
            sb.append(tracer.name());
            sb.append('#');
            sb.append(key);
            sb.append('=');
            sb.append(tracer.properties().get(key));
            configurations.add(sb.toString());
        }
    }

    /**
     * Joins key segments from startIndex with dots until one contains '#'. The text before '#'
     * ends the returned name; the text after it, plus any later segments, goes into propertyValue.
     * For ["mftrace","comp","mf","rts#opt","x"] starting at index 2, it returns "mf.rts" and sets
     * propertyValue to "opt.x". It returns null and leaves propertyValue untouched when no segment
     * has '#', when no name text comes before the '#', or when nothing follows it.
     */
    public String constructNameAndProperty(String[] configurationKey,
            int startIndex, GenRef<String> propertyValue) {
        int idx;
        String key = null, value = null;
        StringBuilder sb = new StringBuilder();

        for (idx = startIndex; idx < configurationKey.length; ++idx) {
            String cfgKey = configurationKey[idx];
            int pounds = cfgKey.indexOf('#');

            if (pounds == -1) {
                if (sb.length() != 0) {
                    sb.append('.');
                }
                sb.append(cfgKey);
            } else {
                if (pounds != 0) {
                    if (sb.length() != 0) {
                        sb.append('.');
                    }
                    sb.append(cfgKey.substring(0, pounds));
                }

                if (pounds + 1 < cfgKey.length()) {
                    value = cfgKey.substring(pounds + 1);
                }
                ++idx;
                break;
            }
        }

        if ((sb.length() != 0) && (value != null)) {
            key = sb.toString();
            sb.setLength(0);
            sb.append(value);

            for (idx = idx; idx < configurationKey.length; ++idx) {
                sb.append('.');
                sb.append(configurationKey[idx]);
            }

            value = null;
            propertyValue.value = sb.toString();
            return key;
        }

        return null;
    }

    /**
     * Joins the segments from startIndex onward with dots. Returns an empty string when startIndex
     * is at or past the end.
     */
    public String constructName(String[] configurationKey, int startIndex) {
        StringBuilder sb = new StringBuilder();

        for (int idx = startIndex; idx < configurationKey.length; ++idx) {
            String cfgKey = configurationKey[idx];
            if (sb.length() != 0) {
                sb.append('.');
            }

            sb.append(cfgKey);
        }

        return sb.toString();
    }

    private static class KnownValue {

        public final String stringValue;
        public final int intValue;

        public KnownValue(String stringValue, int intValue) {
            this.stringValue = stringValue;
            this.intValue = intValue;
        }
    }

    /**
     * When run, the action calls onExit and tells the list to continue. compareTo returns 0 for
     * any other task of this kind and 1 for everything else.
     */
    private class TracingShutDownTask implements IPrioritizable<Object> {

        @Override
        public PrioritizedList.ActionReply action(Object parameter) {
            onExit();
            return PrioritizedList.ActionReply.ContinueAction;
        }

        @Override
        public int compareTo(IPrioritizable<Object> obj) {
            return (obj instanceof TracingShutDownTask) ? 0 : 1;
        }
    }

}
