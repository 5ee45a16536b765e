/*
 * Checks that ProgMapTool with -jar and -sort rewrites the program map inside a jar. Each callable
 * name of the stored class maps to that class, entries already in the map survive, and keys are
 * written in sorted order.
 */
package com.norberen.cobol.runtime.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norberen.cobol.api.KeyboardAPI;

public class ProgMapToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mapsEachCallableOfAJarToItsClassKeepingEarlierEntries() throws Exception {
        // The jar holds one real class copied from the test class path, so the tool has callable
        // entry points to find.
        String entry = KeyboardAPI.class.getName().replace('.', '/') + ".class";
        File jar = tmp.newFile("programs.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
             InputStream in = KeyboardAPI.class.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
            // A map entry already in the jar, which the update must keep.
            out.putNextEntry(new JarEntry("mfcobolprogmap.properties"));
            out.write("EARLIER=a.B\n".getBytes());
        }

        ProgMapTool.main(new String[] { "-jar", "-sort", jar.getPath() });

        Properties map = new Properties();
        String stored;
        try (JarFile jf = new JarFile(jar)) {
            stored = new String(jf.getInputStream(jf.getJarEntry("mfcobolprogmap.properties")).readAllBytes());
        }
        map.load(new StringReader(stored));
        // -sort stores the keys in order
        List<String> keys = new ArrayList<>();
        // Takes the key up to the first '=' from each non-comment line in file order; comparing it
        // with a sorted copy proves the stored order.
        for (String line : stored.split("\\R")) {
            if (!line.startsWith("#")) {
                keys.add(line.substring(0, line.indexOf('=')));
            }
        }
        List<String> sorted = new ArrayList<>(keys);
        Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertEquals(KeyboardAPI.class.getName(), map.getProperty("CBL_READ_KBD_CHAR"));
        assertEquals(KeyboardAPI.class.getName(), map.getProperty("CBL_GET_KBD_STATUS"));
        assertEquals("a.B", map.getProperty("EARLIER"));
    }
}
