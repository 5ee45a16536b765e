package com.norberen.cobol.runtime.tools;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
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
        String entry = KeyboardAPI.class.getName().replace('.', '/') + ".class";
        File jar = tmp.newFile("programs.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
             InputStream in = KeyboardAPI.class.getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
            out.putNextEntry(new JarEntry("mfcobolprogmap.properties"));
            out.write("EARLIER=a.B\n".getBytes());
        }

        ProgMapTool.main(new String[] { "-jar", "-sort", jar.getPath() });

        Properties map = new Properties();
        try (JarFile jf = new JarFile(jar)) {
            map.load(jf.getInputStream(jf.getJarEntry("mfcobolprogmap.properties")));
        }
        assertEquals(KeyboardAPI.class.getName(), map.getProperty("CBL_READ_KBD_CHAR"));
        assertEquals(KeyboardAPI.class.getName(), map.getProperty("CBL_GET_KBD_STATUS"));
        assertEquals("a.B", map.getProperty("EARLIER"));
    }
}
