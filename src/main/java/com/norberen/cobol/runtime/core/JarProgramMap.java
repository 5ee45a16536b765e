/*
 * Builds a program map from the class path. Each entry that is an existing file whose name ends in
 * ".jar" is recorded in jarFiles, as both key and value, and its "mfcobolprogmap.properties"
 * entry, if present, is read into the caller's map with keys upper-cased. Jars that cannot be
 * opened, lack the entry or throw a SecurityException are skipped without error, and a later jar
 * overwrites a key set by an earlier one.
 */
package com.norberen.cobol.runtime.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarProgramMap {
 
    public static void loadPropertiesFromClassPath(Map<String, String> properties, Map<File, File> jarFiles) {
        String pathSep = RuntimePlatform.getPlatform().getProperty("path.separator");
        String classPath = RuntimePlatform.getPlatform().getProperty("java.class.path");
        // Without either system property nothing is scanned, and both maps stay as they were
        // passed in.
        if (pathSep == null || classPath == null) {
            return;
        }
        final StringTokenizer pathTokenizer = new StringTokenizer(classPath, pathSep);
        while (pathTokenizer.hasMoreElements()) {
            String pathEntry = pathTokenizer.nextToken();
            try {
                File curFile = new File(pathEntry);
                // The suffix test is case-sensitive, so an entry named "LIB.JAR" is not scanned.
                if (curFile.isFile() && pathEntry.endsWith(".jar")) {
                    jarFiles.put(curFile, curFile);
                    loadPropertiesInto(properties, curFile);
                }
            } catch (SecurityException sxc) {
                continue;
            }
        }
    }
 
    public static void loadPropertiesInto(Map<String, String> properties, File jarFile) {
        JarFile jf = null;
        InputStream inStr = null;
        try {
            jf = new JarFile(jarFile);
        } catch (SecurityException e) {
            return;
        } catch (IOException e) {
            return;
        }
        try {
            ZipEntry ze = jf.getEntry("mfcobolprogmap.properties");
            if (ze != null) {
                inStr = jf.getInputStream(ze);
            }
        } catch (SecurityException e) {
        } catch (IOException e) {
        }
        // A missing entry, or a failure opening it, leaves the map untouched; the jar is still
        // closed before returning.
        if (inStr == null) {
            if (jf != null) {
                try {
                    jf.close();
                } catch (IOException e) { }
            }
            return;
        }
        Properties props = new Properties();
        try {
            props.load(inStr);
            inStr.close();
            for (Map.Entry<Object, Object> ent : props.entrySet()) {
                // Keys are upper-cased, so "prog1" and "PROG1" end up as the single key "PROG1",
                // holding whichever value is put last.
                properties.put(((String)ent.getKey()).toUpperCase(), (String)ent.getValue());
            }
        } catch (IOException e) {
        }
        if (jf != null) {
            try {
                jf.close();
            } catch (IOException e) { }
        }
    }
}
