/*
 * Writes a jar file one entry at a time through a single JarFileInfo, which holds the open
 * JarOutputStream and the open/closed flags. openJar creates the file with a manifest of version
 * 1.0 and an optional Main-Class, and first closes a jar that is still open. An entry is written
 * either in one call, with writeCompleteEntry or addDirectory, or in pieces, with startEntry, then
 * any number of writeEntry calls, then closeEntry. The entry-open flag blocks starting an entry
 * while a streamed one is open, and blocks writing or closing when none is. Failures are reported
 * by a false return plus a message on standard error, not by exceptions.
 */
package com.norberen.cobol.jaremitter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

public class JarEmitter {

	private JarFileInfo currentJar  = null;

	public JarEmitter() {
		currentJar = null;
	}

	/**
	 * Backslashes become forward slashes, because jar entry names use '/', and directory names get
	 * a trailing slash. For example, "a\\b" with isDirectory true becomes "a/b/".
	 */
	private String convertPath(String name, boolean isDirectory) {

		String winS = "\\";
		String unixS = "/";

		String tmpPath = name;
		String fileName;
		tmpPath = tmpPath.replace(winS, unixS);
		fileName = tmpPath;

		if (isDirectory && !fileName.endsWith(unixS))
			fileName = fileName + unixS;

		return fileName;
	}

	public boolean openJar(String fileName) {
		return openJar(fileName, null);
	}

	public boolean openJar(String fileName, String mainClass) {
		
		// If closing the old jar fails, false is returned and the old jar stays current.
		if ((currentJar != null) && currentJar.isJarOpen()) {
			if (!closeJar()) {
				return false;
			}
		}

		// The output file name is normalised too, so "out\\x.jar" is opened as "out/x.jar".
		fileName = convertPath(fileName, false);
		
		currentJar = new JarFileInfo(fileName);
		FileOutputStream fileStream = null;

		try {
			Manifest refManifest = new Manifest();
			refManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
			// A null or empty mainClass leaves Main-Class out of the manifest.
			if(mainClass != null && mainClass.length() > 0) {
				refManifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, mainClass);
			}
			fileStream = new FileOutputStream(fileName);
			currentJar.setOutputStream(new JarOutputStream(fileStream, refManifest));
			currentJar.setJarOpen(true);
		} catch (IOException e) {
			System.err.println(e.getMessage());
			currentJar.setJarOpen(false);
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e2) {
					System.err.println(e2.getMessage());
				}
			}
		}

		return currentJar.isJarOpen();
	}

	public boolean addDirectory(String dirName) {

		boolean result = false;

		if (currentJar != null && currentJar.isJarOpen()) {

			dirName = convertPath(dirName, true);
			JarEntry curFileInfo = new JarEntry(dirName);

			Calendar cal = Calendar.getInstance();
			long lLocalTime = cal.getTimeInMillis();
			curFileInfo.setTime(lLocalTime);
			
			try {
				// A directory entry carries no data, so it is closed right after it is put.
				currentJar.getOutputStream().putNextEntry(curFileInfo);
				currentJar.getOutputStream().closeEntry();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			System.err.println("Jar is not open");
		}

		return result;
	}

	/**
	 * Writes a whole entry in one call without setting the entry-open flag. It still refuses while
	 * an entry begun with startEntry is open.
	 */
	public boolean writeCompleteEntry(String fileName, byte[] data, int offset, int size) {
		
		boolean result = false;

		if (currentJar != null && currentJar.isJarOpen()) {
			if (currentJar.isEntryOpen()) {
				System.err.println("Previous entry not closed");
			} else {

				fileName = convertPath(fileName, false);
				JarEntry curFileInfo = new JarEntry(fileName);

				Calendar cal = Calendar.getInstance();
				long lLocalTime = cal.getTimeInMillis();
				curFileInfo.setTime(lLocalTime);

				try {
					currentJar.getOutputStream().putNextEntry(curFileInfo);
					// Writes size bytes of data, starting at offset.
					currentJar.getOutputStream().write(data, offset, size);
					currentJar.getOutputStream().closeEntry();
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			System.err.println("Jar file not open");
		}

		return result;
	}

	public boolean startEntry(String fileName) {
		return startEntry(fileName,null,0,0);
	}
	
	/**
	 * The entry-open flag is set only after putNextEntry succeeds. Initial data is written only
	 * when data is non-null, so the one-argument overload opens an empty entry.
	 */
	public boolean startEntry(String fileName, byte[] data, int offset, int size) {

		boolean result = false;

		if (currentJar != null && currentJar.isJarOpen()) {
			if (currentJar.isEntryOpen()) {
				System.err.println("Previous entry not closed");
			} else {
				
				fileName = convertPath(fileName, false);
				JarEntry curFileInfo = new JarEntry(fileName);

				Calendar cal = Calendar.getInstance();
				long lLocalTime = cal.getTimeInMillis();
				curFileInfo.setTime(lLocalTime);

				try {
					currentJar.getOutputStream().putNextEntry(curFileInfo);
					currentJar.setEntryOpen(true);
					if(data != null) {
						currentJar.getOutputStream().write(data, offset, size);						
					}
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} else {
			System.err.println("Jar file not open");
		}

		return result;

	}

	/**
	 * Pads or cuts the string's bytes, in the platform default charset, to exactly bytesToWrite.
	 * For example, "AB" with 4 gives 'A', 'B', 0, 0, and "ABCDE" with 3 gives 'A', 'B', 'C'.
	 */
	public boolean writeEntry(String str, int bytesToWrite) {
		byte[] s = new byte[bytesToWrite];
        byte[] strActual = str.getBytes();
        
        for(int i=0; i<bytesToWrite; i++) {
        	if (i<strActual.length) {
        		s[i]=strActual[i];
        	}
        }
        return  writeEntry(s, bytesToWrite);
	}

	public boolean writeEntry(byte[] data, int size) {

		boolean result = false;

		if (currentJar != null && currentJar.isJarOpen()) {
			if (!currentJar.isEntryOpen()) {
				System.err.println("No entry is open");
			} else {
				try {
					// Writes data[0] to data[size - 1] into the entry that is open.
					currentJar.getOutputStream().write(data, 0, size);
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			System.err.println("Jar file not open");
		}

		return result;
	}

	public boolean closeEntry() {

		boolean result = false;

		if (currentJar != null && currentJar.isJarOpen()) {
			if (!currentJar.isEntryOpen()) {
				System.err.println("No entry is open");
			} else {
				try {
					currentJar.getOutputStream().closeEntry();
					// The flag is cleared only after closeEntry succeeds, so after a failure the
					// entry still counts as open.
					currentJar.setEntryOpen(false);
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			System.err.println("Jar file not open");
		}

		return result;

	}

	/**
	 * Closing the JarOutputStream finishes the archive and closes the file. jarOpen is cleared
	 * only if the close succeeds.
	 */
	public boolean closeJar() {

		boolean result = false;

		try {
			currentJar.getOutputStream().close();
			currentJar.setJarOpen(false);
			result = true;
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}

		return result;
	}

}
