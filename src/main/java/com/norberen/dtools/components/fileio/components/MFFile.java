package com.norberen.dtools.components.fileio.components;

import com.norberen.dtools.common.Utils.FileUtil;
import com.norberen.dtools.common.Utils.MFDBFHUtil;
import com.norberen.dtools.common.enums.FileType;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Path;

public class MFFile extends File {
	private boolean _isLocal = false;
	private boolean _isVarOrFS = false;
	private boolean _isFS = false;
	private boolean _isMFDBFH = false;
	private boolean _isES = false;
	private String _pathname;

	/*
	 * Constructor for a general file.
	 * Can hold an ES (tcp:/tcpssl:) file, an MFDBFH (sql://) file,
	 * a variable or filesystem ($ / $$) file, or a local disk file.
	 */
	public MFFile(String pathname) {
		// The same normalized text goes to File and to _pathname, so inherited File methods and
		// the overrides here work on one string.
		super(FileUtil.normalizePathname(pathname));
		_pathname = FileUtil.normalizePathname(pathname);
		
		// The checks run in order and only one branch runs, so exactly one of _isES, _isMFDBFH,
		// _isVarOrFS and _isLocal is set. The ES and MFDBFH prefixes ignore case.
		if (_pathname.toLowerCase().startsWith("tcp:") || _pathname.toLowerCase().startsWith("tcpssl:")) {
			_isES = true;
		} else if (_pathname.toLowerCase().startsWith("sql://")) {
			_isMFDBFH = true;
		} else if (_pathname.startsWith("$")) {
			_isVarOrFS = true;
			// A "$$" name sets both _isVarOrFS and _isFS, so it also counts as a mapped name.
			if (_pathname.startsWith("$$")) {
				_isFS = true;
			}
		} else {
			_isLocal = true;
		}
	}

	public MFFile(Path directory) {
		this(directory.toString());
	}

	@Override
	public String getName() {
		String filePathname = _pathname;
		
		if (_isMFDBFH) {
			try {
				// If the SQL URI does not parse, the stack trace is printed and the code falls
				// through to the separator split below.
				MFDBFHUtil.SQLURI sqlUri = new MFDBFHUtil.SQLURI(filePathname);
				return sqlUri.getBase();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		
		char fslash = '/';
		char bslash = '\\';
		// Cutting at the last '/' and then at the last '\' handles both separator styles:
		// "C:\dir/sub\a.dat" becomes "sub\a.dat" and then "a.dat". With no separator, lastIndexOf
		// gives -1, so the whole string is kept.
		String usingUnixOrMicrosoftPathnames = filePathname.substring(filePathname.lastIndexOf(fslash) + 1);
		final String fileName = usingUnixOrMicrosoftPathnames.substring(usingUnixOrMicrosoftPathnames.lastIndexOf(bslash) + 1);

		return fileName;
	}

	public String getNameWithoutExtension() {
		return getExtensionlessFilePath(this.getName());
	}

	private String getExtensionlessFilePath(String filePathname) {
		String fileName = filePathname;
		final char dot = '.';
		// Only the last dot is cut: "a.b.dat" becomes "a.b". A name with no dot is returned
		// unchanged.
		final int pos = fileName.lastIndexOf(dot);
		if (pos != -1) {
			fileName = fileName.substring(0, pos);
		}
		return fileName;
	}

	public boolean isMappedFilename() {
		return _isVarOrFS || _isMFDBFH || _isES;
	}

	public boolean isLocal() {
		return _isLocal;
	}

	public boolean isFSFilename() {
		return _isFS;
	}

	public boolean isMFDBFHFilename() {
		return _isMFDBFH;
	}

	public boolean isESFilename() {
		return _isES;
	}

	@Override
	public String getAbsolutePath() {
		// Mapped names are returned exactly as stored, not resolved against the working directory.
		if (isMappedFilename()) {
			return _pathname;
		}
		return super.getAbsolutePath();
	}

	public String getAbsolutePathForCOBOL() {
		// The quote test reads the stored pathname: "/work/my file.dat" becomes "\"/work/my
		// file.dat\"".
		if (_pathname.contains(" ")) {
			return String.format("\"%s\"", getAbsolutePath());
		}

		return getAbsolutePath();
	}

	public String getTemporaryAbsolutePathForCOBOL() {
		return this.getAbsolutePathForCOBOL() + ".dtmp";
	}

	@Override
	public MFFile getAbsoluteFile() {
		if (isMappedFilename()) {
			return this;
		}
		File absoluteFile = super.getAbsoluteFile();
		// The absolute path is wrapped again so its kind is judged from the absolute text.
		return new MFFile(absoluteFile.getPath());
	}

	@Override
	public MFFile getParentFile() {
		String parent = super.getParent();
		if (parent == null) {
			return null;
		}
		return new MFFile(parent);
	}

	public String getExtension() {
		// isDirectory checks the filesystem, so a directory named "x.d" still has no extension.
		if (isDirectory()) {
			return "";
		}

		String fileName = this.getName();
		final char dot = '.';
		// "report.tar.gz" gives "gz". "README" has no dot and gives "".
		final int pos = fileName.lastIndexOf(dot);
		if (pos == -1) {
			return "";
		}

		return fileName.substring(pos + 1);
	}

	public FileType getFileType() {
		String extension = getExtension();
		return FileType.getFileType(extension);
	}

	public MFFile getMatchingFile(FileType type) {
		// The full stored path is used, so the directory part is kept: "/d/a.dat" becomes "/d/a."
		// plus the extension that type supplies.
		String filenameWithoutExtension = getExtensionlessFilePath(this._pathname);
		String matchingFilePath = String.format("%s.%s", filenameWithoutExtension, type.getExtension());
		return new MFFile(matchingFilePath);
	}
}
