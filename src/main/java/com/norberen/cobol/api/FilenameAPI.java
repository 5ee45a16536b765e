/*
 * Splits a filename into directory, basename and extension offsets in a parameter block, joins
 * such parts back into one name, converts a name between terminated and plain forms, makes a
 * temporary file name and reports a fixed maximum name length for calling COBOL programs.
 * CBL_SPLIT_FILENAME writes the start and length fields that CBL_JOIN_FILENAME reads back, so both
 * share the byte layout given by the offset constants. Each call takes the current RunUnit for its
 * code page and tracing, and traces entry and exit only when API tracing is on at Info level or
 * finer.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.FileUtils;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.FilenamePart;
import com.norberen.cobol.runtime.core.PathUtils;
import com.norberen.cobol.runtime.core.RTSTraceBinaryData;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;
import com.norberen.cobol.runtime.core.RuntimeTracing;
import com.norberen.cobol.runtime.core.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Provides Micro Focus API and RTS integration:
 * <p>
 * CBL_FILENAME_CONVERT, CBL_SPLIT_FILENAME, CBL_JOIN_FILENAME, mF_tmpfilename,
 * CBL_FILENAME_MAX_LENGTH
 *
 */
@Callable
public class FilenameAPI extends SystemProgram {
	// CBL_SPLIT_FILENAME constants
	public static final int PARAM_LENGTH = 0;
	/**
	 * Byte offsets inside the split/join parameter block, each built from the previous field's
	 * width: the two flag fields take one byte and the others two, so PATH_START is 4, PATH_LEN 6,
	 * BASENAME_START 8, and so on up to FIRST_PATH_LEN at 22.
	 */
	public static final int SPLIT_JOIN_FLAG1 = PARAM_LENGTH + 2;
	public static final int SPLIT_JOIN_FLAG2 = SPLIT_JOIN_FLAG1 + 1;
	public static final int PATH_START = SPLIT_JOIN_FLAG2 + 1;
	public static final int PATH_LEN = PATH_START + 2;
	public static final int BASENAME_START = PATH_LEN + 2;
	public static final int BASENAME_LEN = BASENAME_START + 2;
	public static final int EXTENSION_START = BASENAME_LEN + 2;
	public static final int EXTENSION_LEN = EXTENSION_START + 2;
	public static final int TOTAL_LEN = EXTENSION_LEN + 2;

	public static final int SPLIT_BUFF_LEN = TOTAL_LEN + 2;

	public static final int JOIN_BUFF_LEN = SPLIT_BUFF_LEN + 2;

	public static final int FIRST_PATH_LEN = JOIN_BUFF_LEN + 2;

	/**
	 * Bits of the input flag byte at SPLIT_JOIN_FLAG1: fold the stored name, and use
	 * null-terminated rather than space-terminated names.
	 */
	public static final byte FOLD_FLAG = 1;
	public static final byte NULL_TERMINATE_FLAG = 2;

	/**
	 * Bits that split writes into SPLIT_JOIN_FLAG2; join reads SPACE_IN_COMPONENT back to choose
	 * how it reads each part.
	 */
	public static final byte WILD_IN_FILE = 1;
	public static final byte WILD_IN_DEVICE = 2;
	public static final byte SPACE_IN_COMPONENT = 4;

	/**
	 * Prefix given to File.createTempFile, which needs at least three characters.
	 */
	private static final String TMPFILENAME_DIRECT = "_cd";

	/**
	 * Equivalent to call "CBL_SPLIT_FILENAME".
	 */
	@Callable
	public int CBL_SPLIT_FILENAME(Reference param_10_v1, Reference param_255_v1) {
		String fullpath = null;
		int result = 0;
		// Holds the input flag byte at SPLIT_JOIN_FLAG1; the output flags are built separately in
		// flags.
		byte join_split_flag2 = param_10_v1.getByte(SPLIT_JOIN_FLAG1);
		byte flags = 0;

		char[] wildCards = new char[] { '*', '?' };
		char[] separators = new char[] { FileUtils.getDirectorySeparatorChar(),
				FileUtils.getAltDirectorySeparatorChar(),
				FileUtils.getVolumeSeparatorChar() };

		Filename filename;
		int expected_length = 0;
		int expected_base_length = 0;
		int expected_ext_length = 0;
		int extra_path_length = 0;
		boolean device = false;

		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = runUnit.rtsTrace();
		boolean tracing = (RTSTraceFlags.API.isSetOn(trace.flags()))
				&& (CTFTraceLevel.Info.value() >= trace.level.value());
		CodePage cp = runUnit.currentCodePage;

		// A null-terminated name is read up to its terminator; a space-terminated one is bounded
		// by the buffer length stored at SPLIT_BUFF_LEN.
		if ((join_split_flag2 & NULL_TERMINATE_FLAG) != 0) {
			filename = new Filename(param_255_v1, 0, FilenamePart.Format.NullTerm,
					runUnit);
		} else {
			filename = new Filename(param_255_v1, 0, FilenamePart.Format.SpaceTerm,
					param_10_v1.get2CompX(SPLIT_BUFF_LEN), runUnit);
		}

		if (tracing) {
			// Parameter 0 - Format
			// Parameter 1 - File Name
			trace.apiEntry(APIEvents.CBL_SPLIT_FILENAME, join_split_flag2,
					filename.getName());
		}
		// Names longer than one character that start with a pipe or redirection sign count as
		// devices and skip the validity check below.
		if (filename.getName().length() > 1) {
			if (filename.getName().charAt(0) == '|'
					|| filename.getName().charAt(0) == '<'
					|| filename.getName().charAt(0) == '>') {
				device = true;
			}
		}
		// An invalid non-device name returns 4 before any output field is written.
		if (!Filename.IsValid(filename.getName()) && !device) {
			result = 4;
		} else {
			try {
				String basename;
				String extension;
				if (device) {
					basename = filename.getName();
					extension = "";
				} else {
					// if only the extension exists we are matching windows
					// behavior here. Result is that the physical existing
					// file is reported as the base even though in windows
					// it runs as just the extension.
					basename = PathUtils.getFilenameBase(filename.getName());
					extension = PathUtils
							.getFilenameExtension(filename.getName());
				}
				// When only an extension is found, it is reported as the basename and the
				// extension becomes empty.
				if (basename.length() == 0 && extension != null) {
					basename = extension;
					extension = "";
				}
				String dirname;
				boolean isDevice = false;
				// A name not starting with a separator that the platform accepts as a device, or
				// that was flagged above, is reported whole as the directory part, and its
				// basename length is later written as 0.
				if (!filename.getName().startsWith(
						Character.toString(FileUtils
								.getDirectorySeparatorChar()))
						&& !filename.getName().startsWith(
								Character.toString(FileUtils
										.getAltDirectorySeparatorChar()))
						&& (RuntimePlatform.getPlatform().isValidDevice(
								filename.getName()) || device)) {
					isDevice = true;
					dirname = filename.getName();
				} else {
					dirname = PathUtils.getDirectoryName(filename.getName());
				}

				int nameStart = 0;
				int fileStart = 1;
				// With no directory part, the path length is the byte count of the whole name, and
				// extra_path_length keeps the character count minus that byte count.
				if (dirname == null) {
					expected_length = cp.getByteCount(filename.getName());
					extra_path_length = filename.getName().length()
							- expected_length;
				} else {
					expected_length = dirname.length();
					if (dirname.length() > 0) {
						// When the directory does not end in a separator and a file part follows,
						// one is added for the separator between them, so a three-character
						// directory gives a path length of 4; devices get no addition.
						if (StringUtils.lastIndexOfAny(dirname, separators) != dirname
								.length() - 1) {
							if (basename.length() > 0 || extension.length() > 0) {
								if (!isDevice) {
									expected_length++;
								}
							}
						}
					}
					// With neither basename nor extension, the whole name counts as path.
					if (basename.length() == 0 && extension.length() == 0) {
						expected_length = filename.getName().length();
					}
					nameStart = dirname.length();
					if (StringUtils.indexOfAny(dirname, wildCards) >= 0) {
						flags |= WILD_IN_DEVICE;
					}
					// Adds the extra bytes a multibyte directory takes in the code page, and keeps
					// that difference for shifting the later offsets.
					if (expected_length > 0) {
						expected_length = expected_length
								+ (extra_path_length = cp.getByteCount(dirname)
										- dirname.length());
					}
				}
				param_10_v1.put2CompX(PATH_LEN, (short) expected_length);
				// Character position of the basename within the full name
				int basenamePosition;
				// Zero-based character index of the basename, searched from the end of the
				// directory so a directory holding the same text is not matched.
				if (basename.length() > 0) {
					basenamePosition = (short) filename.getName().indexOf(
							basename, nameStart);
				} else {
					basenamePosition = expected_length;
				}
				short basenameOffset = (short) (basenamePosition + 1);
				if (isDevice) {
					param_10_v1.put2CompX(BASENAME_LEN, 0);
				} else {
					param_10_v1.put2CompX(BASENAME_LEN,
							(short) (expected_base_length = cp
									.getByteCount(basename)));
					expected_base_length = expected_base_length
							- basename.length();
				}
				short expected_ext_position;
				// The stored extension length is one less than the extension's byte count; the
				// position is the 1-based index of the extension in the name.
				if (extension.length() > 0) {
					param_10_v1.put2CompX(EXTENSION_LEN,
							(short) ((expected_ext_length = cp
									.getByteCount(extension)) - 1));
					expected_ext_length = expected_ext_length
							- extension.length();
					expected_ext_position = (short) (filename.getName()
							.indexOf(extension, basenamePosition) + 1);
				} else {
					expected_ext_position = (short) (filename.getName()
							.length());
					// A name ending in a dot with a basename reports an extension length of 1 and
					// moves the position back one before the step below adds it.
					if (filename.getName().endsWith(".") && basename.length() > 0) {
						param_10_v1.put2CompX(EXTENSION_LEN, 1);
						expected_ext_position--;
					} else {
						param_10_v1.put2CompX(EXTENSION_LEN, 0);
					}
				}
				// Skip the first fullstop
				expected_ext_position += 1;

				// Any space anywhere in the name sets SPACE_IN_COMPONENT, which makes join read
				// parts by exact length instead of as space-terminated.
				if (filename.getName().indexOf(' ') >= 0) {
					flags |= SPACE_IN_COMPONENT;
				}
				if (StringUtils.indexOfAny(basename, wildCards) >= 0
						|| StringUtils.indexOfAny(extension, wildCards) >= 0) {
					flags |= WILD_IN_FILE;
				}
				param_10_v1.putByte(SPLIT_JOIN_FLAG2, flags);
				// Writes the name back into the caller's buffer with the requested folding and
				// terminator; the returned stored length feeds TOTAL_LEN.
				expected_length = FilenamePart.StoreFilename(
						filename.getName(), param_255_v1, 0,
						Integer.MAX_VALUE,
						(join_split_flag2 & FOLD_FLAG) != 0,
						(join_split_flag2 & NULL_TERMINATE_FLAG) != 0, runUnit);
				// A stored name that begins with a quote shifts every 1-based start by one.
				if (param_255_v1.getByte(0) == '"') {
					basenameOffset++;
					expected_ext_position++;
					fileStart++;
				}
				// Accumulates multibyte adjustments: the basename start gets the path's extra
				// bytes, the extension start gets those plus the basename's, and the total length
				// gets all three.
				expected_base_length = expected_base_length
						+ extra_path_length;
				expected_ext_length = expected_ext_length
						+ expected_base_length;
				param_10_v1.put2CompX(PATH_START, (short) fileStart); // 1
																				// based
																				// offset
																				// of
																				// directory
																				// in
																				// join
																				// splits
				param_10_v1.put2CompX(BASENAME_START,
						(short) (basenameOffset + extra_path_length)); // 1
																				// based
																				// offset
																				// of
																				// basename
				param_10_v1.put2CompX(EXTENSION_START,
						(short) (expected_ext_position + expected_base_length)); // 1
																				// based
																				// offset
																				// of
																				// extension
				param_10_v1.put2CompX(TOTAL_LEN,
						(short) (expected_length + expected_ext_length));

				// Byte length of the leading path segment that getFirstPath returns.
				param_10_v1.put2CompX(FIRST_PATH_LEN,
						(short) cp.getByteCount(getFirstPath(filename.getName())));
			} catch (Exception e) {
				result = 4;
			}
		}

		if (tracing) {
			// Parameter 0 - Return
			// Parameter 1 - Flags
			// Parameter 2 - Parameter
			// Parameter 3 - File name
			if ((join_split_flag2 & NULL_TERMINATE_FLAG) != 0) {
				// Re-reads the buffer after StoreFilename so the exit trace shows the name as
				// stored, folded if requested.
				fullpath = new Filename(param_255_v1, 0, FilenamePart.Format.NullTerm,
						runUnit).getName();
			} else {
				fullpath = new Filename(param_255_v1, 0,
						FilenamePart.Format.SpaceTerm, param_10_v1
								.get2CompX(SPLIT_BUFF_LEN), runUnit).getName();
			}
		}

		if (tracing)
			trace.apiExit(APIEvents.CBL_SPLIT_FILENAME, result, flags,
					new RTSTraceBinaryData(param_10_v1, JOIN_BUFF_LEN, 4),
					fullpath);

		return result;
	}

	/**
	 * Returns the name up to and including the first separator. On Windows one leading slash is
	 * skipped and the search covers backslash, slash and colon, so "C:\dir" gives "C:". Elsewhere
	 * the first character is skipped, so "/usr/bin" gives "/usr/" (index 3 in "usr/bin", plus 2 is
	 * 5); with no further slash, indexOf gives -1 and only the first character is returned.
	 */
	private static String getFirstPath(String fullpath) {
		String p = "";
		int cnt = 0;
		int next = 0;

		if (RuntimePlatform.isWindows()) {
			int start = 0;

			char[] splitters = new char[] { '\\', '/', ':' };

			if (fullpath.startsWith("\\")) {
				start++;
			} else if (fullpath.startsWith("/")) {
				start++;
			}

			next = StringUtils.indexOfAny(fullpath, splitters, start);
			next++;
		} else {
			next = fullpath.substring(1).indexOf('/');
			next += 2;
		}
		p = fullpath.substring(0, next);
		return p;
	}

	/**
	 * Equivalent to call "CBL_JOIN_FILENAME".
	 */
	@Callable
	public int CBL_JOIN_FILENAME(Reference param_10_v1, Reference param__v2,
			Reference param__v3, Reference param__v4, Reference param__v5) {
		FilenamePart dirName = null;
		FilenamePart baseName = null;
		FilenamePart extension = null;
		String tmpStr = null;
		String target = null;

		int result = 0;
		final byte flags = param_10_v1.getByte(SPLIT_JOIN_FLAG1);
		final byte flags2 = param_10_v1.getByte(SPLIT_JOIN_FLAG2);
		int expectedLength = 0;

		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = runUnit.rtsTrace();
		boolean tracing = (RTSTraceFlags.API.isSetOn(trace.flags()))
				&& (CTFTraceLevel.Info.value() >= trace.level.value());

		// Each part is read only when its length is positive; the stored 1-based start is turned
		// into a 0-based offset. The null-terminate flag picks a null-terminated read, otherwise a
		// space-terminated read unless split reported a space, in which case the exact length is
		// used.
		int expected_len = param_10_v1.get2CompX(PATH_LEN);
		if (expected_len > 0) {
			int expected_start = param_10_v1.get2CompX(PATH_START) - 1;
			if ((flags & NULL_TERMINATE_FLAG) != 0) {
				dirName = new FilenamePart(param__v3, expected_start,
						FilenamePart.Format.NullTerm, expected_len, runUnit);
			} else if ((flags2 & SPACE_IN_COMPONENT) == 0) {
				dirName = new FilenamePart(param__v3, expected_start,
						FilenamePart.Format.SpaceTerm, expected_len, runUnit);
			} else {
				dirName = new FilenamePart(param__v3, expected_start,
						expected_len, runUnit);
			}
		}
		expected_len = param_10_v1.get2CompX(BASENAME_LEN);
		if (expected_len > 0) {
			int expected_start = param_10_v1.get2CompX(BASENAME_START) - 1;
			if ((flags & NULL_TERMINATE_FLAG) != 0) {
				baseName = new FilenamePart(param__v4, expected_start,
						FilenamePart.Format.NullTerm, expected_len, runUnit);
			} else if ((flags2 & SPACE_IN_COMPONENT) == 0) {
				baseName = new FilenamePart(param__v4, expected_start,
						FilenamePart.Format.SpaceTerm, expected_len, runUnit);
			} else {
				baseName = new FilenamePart(param__v4, expected_start,
						expected_len, runUnit);
			}
		}
		expected_len = param_10_v1.get2CompX(EXTENSION_LEN);
		if (expected_len > 0) {
			int expected_start = param_10_v1.get2CompX(EXTENSION_START) - 1;
			if ((flags & NULL_TERMINATE_FLAG) != 0) {
				extension = new FilenamePart(param__v5, expected_start,
						FilenamePart.Format.NullTerm, expected_len, runUnit);
			} else if ((flags2 & SPACE_IN_COMPONENT) == 0) {
				extension = new FilenamePart(param__v5, expected_start,
						FilenamePart.Format.SpaceTerm, expected_len, runUnit);
			} else {
				extension = new FilenamePart(param__v5, expected_start,
						expected_len, runUnit);
			}
		}

		if (tracing) {
			// Parameter 0 - Flags
			// Parameter 1 - Flag2
			// Parameter 2 - Parameter
			// Parameter 3 - Path
			// Parameter 4 - FileName
			// Parameter 5 - Extension
			trace.apiEntry(
					APIEvents.CBL_JOIN_FILENAME,
					flags,
					flags2,
					new RTSTraceBinaryData(param_10_v1, JOIN_BUFF_LEN, 4),
					dirName != null ? dirName.getName() : null,
					baseName != null ? baseName.getName() : null,
					extension != null ? extension.getName() : null);
		}

		try {
			// JOIN_BUFF_LEN bounds how many bytes the joined name may take in the output buffer.
			expected_len = param_10_v1.get2CompX(JOIN_BUFF_LEN);

			String name = "";
			String path = "";

			if (baseName != null) {
				name = baseName.getName();
			}
			if (dirName != null) {
				path = dirName.getName();
			}
			// The name gets a placeholder extension that changeFilenameExtension then replaces
			// with the supplied one.
			if (extension != null && extension.getLength() > 0) {
				tmpStr = PathUtils.combinePaths(path, name + ".ext");
				target = PathUtils.changeFilenameExtension(tmpStr, extension.getName());
			} else {
				target = PathUtils.combinePaths(path, name);
			}

			expectedLength = FilenamePart.StoreFilename(target, param__v2,
					0, expected_len, (flags & FOLD_FLAG) != 0,
					(flags & NULL_TERMINATE_FLAG) != 0, runUnit);
			// A stored length of 0 is reported as 4 and TOTAL_LEN is left unchanged; otherwise
			// TOTAL_LEN receives the stored length.
			if (expectedLength == 0) {
				result = 4;
			} else {
				param_10_v1.put2CompX(TOTAL_LEN, (short) expectedLength);
			}
		} catch (Exception e) {
			result = 4;
		}
		if (tracing) {
			// Parameter 0 - Return
			// Parameter 1 - Length
			// Parameter 2 - Filename
			trace.apiExit(APIEvents.CBL_JOIN_FILENAME, result, expectedLength,
					target);
		}
		return result;
	}

	/**
	 * Equivalent to call "CBL_FILENAME_CONVERT".
	 */
	@Callable
	public int CBL_FILENAME_CONVERT(Reference param_1_b3, Reference param_1_v2,
			Reference param_255_v2, int param_1_b4, int param_1_b5) {
		int expected_length = 0;
		Filename filename;

		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing trace = runUnit.rtsTrace();
		boolean tracing = (RTSTraceFlags.API.isSetOn(trace.flags()))
				&& (CTFTraceLevel.Info.value() >= trace.level.value());

		byte[] parmBytes = null;

		// Flag bit 8 asks only for the length.
		if ((param_1_b3.getByte(0) & 8) != 0) {
			// Only the length of the name is computed; nothing is stored.
			if (param_1_b5 == 0 || param_255_v2.isNull()) {
				// With no third-parameter length, or a null third parameter, the name is read
				// space-terminated with length param_1_b4; otherwise param_1_b5 bytes of the third
				// parameter are passed along with the name.
				filename = new Filename(param_1_v2, 0, FilenamePart.Format.SpaceTerm,
						param_1_b4, runUnit);
			} else {
				parmBytes = param_255_v2.getBytes(param_1_b5);
				filename = new Filename(param_1_v2, 0, parmBytes, runUnit);
			}
			expected_length = filename.getLength();
		} else {
			// Input format: bit 1 reads a null-terminated name, bit 2 a name of length param_1_b4
			// from offset 0, otherwise the plain-length form.
			if ((param_1_b3.getByte(0) & 1) != 0) {
				filename = new Filename(param_1_v2, 0, FilenamePart.Format.NullTerm,
						param_1_b4, runUnit);
			} else if ((param_1_b3.getByte(0) & 2) != 0) {
				filename = new Filename(param_1_v2, 0, param_1_b4,
						runUnit);
			} else {
				filename = new Filename(param_1_v2, param_1_b4, runUnit);
			}

			// Bit 4 selects folding, and the output is null-terminated only when the input was
			// not, so the call turns one form into the other.
			expected_length = FilenamePart.StoreFilename(filename.getName(),
					param_255_v2, 0, param_1_b5, (param_1_b3.getByte(0) & 4) != 0,
					(param_1_b3.getByte(0) & 1) == 0, runUnit);
			// For space-terminated input, the returned length is the input name's length rather
			// than the stored one.
			if ((param_1_b3.getByte(0) & 1) == 0) {
				expected_length = filename.getLength();
			}
		}

		if (tracing) {
			// Parameter 0 - Param3
			// Parameter 1 - Param2
			// Parameter 2 - Param255
			Filename file = null;
			if (parmBytes != null) {
				Reference b = new Reference(parmBytes, 0);
				trace.apiEntry(APIEvents.CBL_FILENAME_CONVERT,
						param_1_b3.getByte(0), filename.getName(),
						b.getString(parmBytes.length, runUnit));
			} else {
				trace.apiEntry(APIEvents.CBL_FILENAME_CONVERT,
						param_1_b3.getByte(0), filename.getName(), null);
			}

			// Return
			// Length
			// Parameter 1

			if ((param_1_b3.getByte(0) & 8) != 0) {
				trace.apiExit(APIEvents.CBL_FILENAME_CONVERT, expected_length,
						null);
				// Length-only calls leave the output unchanged, so the exit trace shows no name;
				// the early return gives the same value as the final one.
				return expected_length;
			}
			if ((param_1_b3.getByte(0) & 1) == 0) {
				// The output is read back null-terminated when that is how it was written,
				// otherwise by the returned length.
				file = new Filename(param_255_v2, 0, FilenamePart.Format.NullTerm, runUnit);
			} else {
				file = new Filename(param_255_v2, 0, expected_length, runUnit);
			}
			trace.apiExit(APIEvents.CBL_FILENAME_CONVERT, expected_length,
					file.getName());
		}

		return expected_length;
	}

	/**
	 * Equivalent to call "CBL_FILENAME_MAX_LENGTH".
	 */
	@Callable
	public static int CBL_FILENAME_MAX_LENGTH() {
		// A fixed limit, independent of platform or run unit.
		return 1024;
	}

	/**
	 * Equivalent to call "mF_tmpfilename".
	 */
	@Callable
	public int mF_tmpfilename(Reference param_1_v2) {
		File file;
		String fullpath;
		RunUnit runUnit = RunUnit.getCurrentRunUnit(this);

		try {
			// createTempFile creates an empty file in the default temporary directory with a
			// ".tmp" suffix, and the file stays on disk.
			file = File.createTempFile(TMPFILENAME_DIRECT, null);
			fullpath = file.getPath();
			// Stores the path with no folding and no terminator; the stored length is not used.
			FilenamePart.StoreFilename(fullpath, param_1_v2, 0, -1, false,
					false, runUnit);
			return 0;

		} catch (IOException e) {
			// Failure to create the temporary file is reported as 4.
			return 4;
		}
	}
}
