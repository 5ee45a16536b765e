package com.norberen.cobol.runtime.core;

import com.norberen.cobol.program.EnvVar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * External name mapping: when MFEXTMAP names a readable file, each of its "name value" (or
 * "name=value") lines is made an environment variable of the run unit, unless that variable is
 * already set. Blank lines and lines starting with '#' or ';' are skipped.
 */
final class MFExtMapAPI {

	static final String MFEXTMAP = "MFEXTMAP";

	private MFExtMapAPI() {
	}

	static void init(RunUnit runUnit, EnvVar envVars) {
		String mapFile = envVars.getValue(MFEXTMAP);
		if (mapFile == null || mapFile.trim().isEmpty())
			return;
		File f = new File(mapFile.trim());
		if (!f.canRead())
			return;
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#") || line.startsWith(";"))
					continue;
				int sep = 0;
				while (sep < line.length() && line.charAt(sep) != '=' && !Character.isWhitespace(line.charAt(sep)))
					sep++;
				if (sep == 0 || sep == line.length())
					continue;
				String name = line.substring(0, sep);
				String value = line.substring(sep + 1).trim();
				if (value.startsWith("="))
					value = value.substring(1).trim();
				if (envVars.getValue(name) == null)
					envVars.setVar(name, value);
			}
		} catch (IOException e) {
			// an unreadable map leaves the environment as it is
		}
	}
}
