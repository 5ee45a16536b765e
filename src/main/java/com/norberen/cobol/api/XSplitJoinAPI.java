/*
 * Splits a file name into directory, base and extension (x'8C') and joins those parts back into a
 * path (x'8D'). PathUtils does the parsing and combining. FilenamePart.StoreFilename writes each
 * resulting string into its COBOL field.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.FilenamePart;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

@Callable
public class XSplitJoinAPI extends SystemProgram {

	@Deprecated
	@Callable
	public void CBL_X8C(Reference fileName, Reference directoryPart, Reference basenamePart, Reference extenionPart) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		Filename fn = new Filename(fileName, runUnit);
		try {
			String result = PathUtils.getDirectoryName(fn.getName());
			// A non-empty directory gets a trailing separator unless it already ends in the
			// primary, alternate or volume separator, or is exactly "." or "..". For example,
			// "dir/sub" becomes "dir/sub" plus the separator.
			if (result.length() > 0) {
				if (!result.endsWith(FileUtils.getDirectorySeparatorChar() + "")
						&& !result.endsWith(FileUtils.getAltDirectorySeparatorChar() + "")
						&& !result.endsWith(FileUtils.getVolumeSeparatorChar() + ""))
					if (!(result.equals(".") || result.equals("..")))
						result += FileUtils.getDirectorySeparatorChar();
			}
			String base = PathUtils.getFilenameBase(fn.getName());
			String ext = PathUtils.getFilenameExtension(fn.getName());
			// The leading dot is stripped, so ".txt" is stored as "txt".
			if (ext.length() > 0 && ext.charAt(0) == '.')
				ext = ext.substring(1);
			boolean isWin = RuntimePlatform.isWindows();
			FilenamePart.StoreFilename(result, directoryPart, 0, -1, isWin, false, runUnit);
			FilenamePart.StoreFilename(base, basenamePart, 0, -1, isWin, false, runUnit);
			FilenamePart.StoreFilename(ext, extenionPart, 0, -1, isWin, false, runUnit);
		} catch (Exception e) {
			// On any exception, only the first byte of each output is set to a space (32); the
			// rest of each field is left as it was.
			directoryPart.putByte(0, (byte)32);
			basenamePart.putByte(0, (byte)32);
			extenionPart.putByte(0, (byte)32);

		}
	}

	@Deprecated
	@Callable
	public void CBL_X8D(Reference fullpath, Reference directoryPart, Reference basenamePart, Reference extenionPart) {
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		FilenamePart path = new FilenamePart(directoryPart, runUnit);
		FilenamePart base = new FilenamePart(basenamePart, runUnit);
		FilenamePart ext = new FilenamePart(extenionPart, runUnit);
		String result = null;
		try {
			if (ext.getLength() > 0) {
				// The base gets a placeholder ".ext" so there is an extension to replace with the
				// supplied one. For example, base "report" and extension "dat" combine as
				// "report.ext" and end as "report.dat".
				result = PathUtils.changeFilenameExtension(PathUtils.combinePaths(path.getName(), base.getName() + ".ext"), ext.getName());
			} else {
				result = PathUtils.combinePaths(path.getName(), base.getName());
			}
		} catch (Exception e) {
			// A failure yields an empty string, which is still stored into fullpath below.
			result = "";
		}
		// Unlike the split call, this store always passes false instead of the Windows platform
		// flag.
		FilenamePart.StoreFilename(result, fullpath, 0, -1, false, false, runUnit);
	}

}
