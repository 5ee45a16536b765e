/*
 * Static helpers marked @Extension that take the receiving Map as their first argument and forward
 * to Map.remove and Map.containsKey with a String key.
 */
package com.norberen.cobol.mfunit.framework.extensions;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Extension;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.util.Map;

@Extension
@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public final class MapExtensions {
    static {
        Control.init(MapExtensions.class);
    }

    @Extension
    public static void Remove(Map thisObject, String key)

    {
        // The value that Map.remove returns for the removed key is discarded.
        thisObject.remove(key);
    }

    @Extension
    public static boolean ContainsKey(Map thisObject, String key) {

        return thisObject.containsKey(key);
    }
}
