/*
 * Finds class files under a path and hands each parsed RawClass to an IRawClassDiscover callback.
 * The public entry decides by what the path is: a directory is walked recursively, a .jar file has
 * each .class entry parsed, and any other file is parsed as one class. Results are delivered only
 * when the input starts with the class file magic, and the directory walk also requires
 * ImplementsIObjectControl. findPathJar separately resolves the file system path of the JAR that
 * holds a loaded class.
 */
package com.norberen.cobol.runtime.bytecode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class RawClassDiscover {

    /**
     * A resource path such as "file:/opt/lib/app.jar!/com/x/Y.class" is cut at the last "!" and
     * converted through URI, giving "/opt/lib/app.jar"; a malformed URL or URI yields null.
     */
    public static String findPathJar(Class<?> cls) {
        String classResPath = cls.getResource('/' + cls.getName().replace(".", "/") + ".class").getPath();
        try {
            return new URL(classResPath.substring(0, classResPath.lastIndexOf("!"))).toURI().getPath();
        }
        catch (MalformedURLException | URISyntaxException e) {
            return null;
        }
    }

    /**
     * Returns false on any IOException and true otherwise, including when dir names neither a file
     * nor a directory. The directory branch does not pass partialread on.
     */
    public static boolean getAllCOBOLClassFiles(String dir, IRawClassDiscover discoverCall, boolean partialread, boolean inspectData) {
        File f = new File(dir);
        try
        {
            if (f.isDirectory()) {
                getAllCOBOLClassFiles(FileSystems.getDefault().getPath(dir), discoverCall, inspectData);
            }
            else if (f.isFile())
            {
                if (dir.endsWith(".jar")) {
                    JarFile jarFile = new JarFile(dir);
                    try {
                        getAllCOBOLClassFiles(jarFile, discoverCall, partialread, inspectData);
                    }
                    finally {
                        jarFile.close();
                    }
                }
                else
                {
                    FileInputStream fis = new FileInputStream(f);
                    // A single file is always read in full, whatever partialread says.
                    RawClass result = new RawClass(dir, fis, false, inspectData);
                    if(result.IsBytecode)
                        discoverCall.discovered(result);
                }
            }
        }
        catch (IOException e)
        {
            return false;
        }
        return true;
    }

    private static void getAllCOBOLClassFiles(JarFile file, IRawClassDiscover discoverCall, boolean partialread, boolean inspectData) throws IOException {
        Enumeration jarEntries = file.entries();
        while (jarEntries.hasMoreElements()) {

            JarEntry jarEntry = (JarEntry) jarEntries.nextElement();

            if (jarEntry.isDirectory()) //Directory is not usefull
                continue;

            // Entries that do not end in .class are opened and closed unread; the path given to
            // RawClass is the entry name, e.g. "com/x/Y.class".
            final InputStream instr = file.getInputStream(jarEntry);
            try {
                String theClass = jarEntry.getName();
                if (theClass.endsWith(".class")) {
                    // An IOException from one entry ends the whole JAR scan.
                    RawClass next = new RawClass(theClass, instr, partialread, inspectData);
                    if(next.IsBytecode) {
                        discoverCall.discovered(next);
                    }
                }
            }
            finally {
                instr.close();
            }
        }
    }

    /**
     * Each class file is parsed in full with inspection always on, regardless of inspectData, and
     * only IObjectControl implementers are reported.
     */
    private static void getAllCOBOLClassFiles(Path dir, IRawClassDiscover discoverCall, boolean inspectData) throws IOException
    {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir))
        {
            for (Path entry : stream)
            {
                if (entry != null)
                {
                    if (Files.isDirectory(entry))
                    {
                        getAllCOBOLClassFiles(entry, discoverCall, inspectData);
                    }
                    else
                    {
                        String n = entry.getFileName().toString();
                        if (n.endsWith(".class"))
                        {
                            // Any failure on a single file, parse errors included, skips that file
                            // so the walk continues.
                            try
                            {
                                RawClass raw = new RawClass(entry.toString(), false, true);
                                if(raw.IsBytecode && raw.ImplementsIObjectControl)
                                    discoverCall.discovered(raw);
                            }
                            catch(Exception ignore)
                            {
                                
                            }
                        }
                    }
                }
            }
        }
    }

    public interface IRawClassDiscover {
        /**
         * Called by RawClassDiscover for each class found while walking through
         * directories and JAR files.
         *
         * @param node the parsed class
         */
        void discovered(RawClass node);
    }

}
