package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * A run unit's environment: variables set in the run unit (setVar) hide the platform's
 * environment (RuntimePlatform.getEnvironmentVariable) for that run unit only.
 */
public class EnvVar {

    private final String userName;
    private final Map<String, String> vars = new HashMap<String, String>();

    public EnvVar(RunUnit runUnit, String userName) {
        this.userName = userName;
    }

    // ---- a run unit's variable, or the platform's when the run unit has none ----
    public static String getValue(RunUnit runUnit, String name) {
        if (runUnit == null || runUnit.envVars == null) {
            return RuntimePlatform.getEnvironmentVariable(name);
        }
        return runUnit.envVars.getValue(name);
    }

    public String getValue(String name) {
        synchronized (vars) {
            if (vars.containsKey(key(name))) {
                return vars.get(key(name));
            }
        }
        return RuntimePlatform.getEnvironmentVariable(name);
    }

    // ---- a null value removes the run unit's own setting ----
    public void setVar(String name, String value) {
        synchronized (vars) {
            if (value == null) {
                vars.remove(key(name));
            } else {
                vars.put(key(name), value);
            }
        }
    }

    public void clear() {
        synchronized (vars) {
            vars.clear();
        }
    }

    // ---- the same settings for another run unit ----
    public EnvVar clone(RunUnit newRunUnit) {
        EnvVar copy = new EnvVar(newRunUnit, userName);
        synchronized (vars) {
            copy.vars.putAll(vars);
        }
        return copy;
    }

    // Windows names are case-insensitive, as in RuntimePlatform.getEnvironmentVariable.
    private static String key(String name) {
        return RuntimePlatform.isWindows() ? name.toUpperCase() : name;
    }
}
