/*
 * Implements callable message-catalog routines that look up a message by set number and message
 * number in a cached message file, optionally substitute insert values, encode the text in the run
 * unit's code page and copy it into a caller buffer. CBL_NLS_GET_MSG does this in one call from
 * file names. The other three routines share the run unit's handle table: open stores the message
 * file under a new handle, read looks it up by that handle, and close frees it, so read needs a
 * prior open. Failures come back as numeric return codes. Entry and exit are traced only when API
 * tracing is enabled.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.APIEvents;
import com.norberen.cobol.runtime.core.CTFTraceLevel;
import com.norberen.cobol.runtime.core.Filename;
import com.norberen.cobol.runtime.core.MessageFile;
import com.norberen.cobol.runtime.core.RTSTraceFlags;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeHandle;
import com.norberen.cobol.runtime.core.RuntimeTracing;

@Callable
public class NLSMessageAPI extends SystemProgram {

	/**
	 * Byte offsets of the 2-byte COMP-X fields in the parameter block that CBL_NLS_GET_MSG reads
	 * and writes.
	 */
	static final int NGM_PB_SETNUM = 0;
	static final int NGM_PB_MSGNUM = 2;
	static final int NGM_PB_MAXLEN = 4;
	static final int NGM_PB_RETLEN = 6;
	static final int NGM_PB_FLAGS = 8;

	/**
	 * Offsets in the insert block: the insert count comes first, then the pointers start at offset
	 * 2.
	 */
	static final int NGM_IS_NUM = 0;
	static final int NGM_IS_PTS = 2;

	static final int NGM_MF_INSERT = 0x0001;
	static final int NGM_MF_NULLTERM = 0x0002;

	static final int NGM_PTS_MAX = 6;

	/**
	 * Return codes; 0 is success, and the 4xx codes distinguish each failure so callers can tell
	 * them apart.
	 */
	static final int NGM_RET_OK = 0;
	static final int NGM_RET_NOSET = 401;
	static final int NGM_RET_NOMSG = 402;
	static final int NGM_RET_TOOLONG = 403;
	static final int NGM_RET_INVHAND = 404;
	static final int NGM_RET_ILLEGAL = 405;
	static final int NGM_RET_ILLFMT = 406;

	/**
	 * Reads the message named by the set and message numbers in pb, formats it, and on success
	 * writes the text plus a trailing zero byte to messageText and the byte length at offset 6 of
	 * pb.
	 */
	@Callable
	public int CBL_NLS_GET_MSG(Reference dotNLS32File, Reference dotNLS16File, Reference dotNLS8File, Reference pb, Reference messageText,
			Reference optStrings) {
		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing ts = ru.rtsTrace();
		int flags;
		boolean tracing;
		int retcode = 0;
		String message = null;
		Filename dotNLS32;
		Filename dotNLS16;
		Filename dotNLS8;
		int msgSetNum;
		int msgNum;
		int maxLen;
		int msgFlags;
		int insertStringCount = 0;
		byte[] bytes;

		flags = ts.flags();
		// Tracing requires the API flag and a configured trace level whose value does not exceed
		// Info's.
		tracing = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= ts.level.value();

		dotNLS32 = new Filename(dotNLS32File, ru);
		dotNLS16 = new Filename(dotNLS16File, ru);
		dotNLS8 = new Filename(dotNLS8File, ru);

		msgSetNum = pb.get2CompX(NGM_PB_SETNUM);
		msgNum = pb.get2CompX(NGM_PB_MSGNUM);
		maxLen = pb.get2CompX(NGM_PB_MAXLEN);
		msgFlags = pb.get2CompX(NGM_PB_FLAGS);

		// The insert count is read only when the insert flag bit is set; otherwise optStrings is
		// not touched and no substitution happens.
		if ((msgFlags & NGM_MF_INSERT) != 0) {
			insertStringCount = optStrings.get2CompX(NGM_IS_NUM);
		}

		if (tracing) {
			ts.apiEntry(APIEvents.CBL_NLS_GET_MSG, dotNLS32.getName(), dotNLS16.getName(), dotNLS8.getName(), msgSetNum, msgNum, maxLen, msgFlags, insertStringCount);
		}
		String mfLang = dotNLS32.getName();
		if(mfLang.length() == 0) {
			// No name given, fall back to MFLANG
			mfLang = "MFLANG";
		}
		// Lookup uses all three names, with the 32-bit name defaulted above; a null or empty
		// message set is reported as no set (401).
		MessageFile msgFile = MessageFile.getCachedMessageFile(ru, mfLang, dotNLS16.getName(), dotNLS8.getName());
		if (msgFile != null && !msgFile.isMessageSetEmpty()) {

			String unformattedMsg = null;
			try {
				unformattedMsg = msgFile.read(msgSetNum, msgNum);
			} catch (Exception ignored) {
				retcode = NGM_RET_NOMSG;
			}
			if (retcode == 0) {
				message = unformattedMsg;
				if (insertStringCount > 0) {
					 message = formatInsertionStrings(ru, unformattedMsg, insertStringCount, optStrings);
				}
				// The length check applies to the encoded bytes, not the character count, so
				// multibyte code pages can exceed maxLen with fewer characters.
				bytes = ru.currentCodePage.getBytes(message);

				// On 403 nothing is written, so messageText and the return-length field keep their
				// old contents.
				if (bytes.length > maxLen) {
					retcode = NGM_RET_TOOLONG;
				} else {
					messageText.putBytes(bytes, bytes.length);
					messageText.putByte(bytes.length, (byte)0);
					pb.put2CompX(NGM_PB_RETLEN, (short)bytes.length);
				}
			}
		} else {
			retcode = NGM_RET_NOSET;
		}

		if (tracing) {
			ts.apiExit(APIEvents.CBL_NLS_GET_MSG, retcode, message);
		}

		return retcode;
	}


	/**
	 * Opens a message file and returns its handle as a 4-byte COMP-X in fileHandle. On allocation
	 * failure the code is 40 and 0 is written as the handle; on 401 fileHandle is left untouched.
	 */
	@Callable
	public int CBL_NLS_OPEN_MSG_FILE(Reference dotNLS32, Reference fileDescBlock, Reference fileHandle) {
		int handle = 0;
		int retcode = 0;

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing runtimeTracing = ru.rtsTrace();
		int flags = runtimeTracing.flags();
		boolean tracing = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= runtimeTracing.level.value();
		// The file name length comes from the first byte of the descriptor block, unsigned, so it
		// ranges from 0 to 255.
		Filename dotNLS32Filename = new Filename(dotNLS32, 0, fileDescBlock.getByte(0) & 0xFF, ru);
		if (tracing) {
			runtimeTracing.apiEntry(APIEvents.CBL_NLS_OPEN_MSG_FILE, dotNLS32Filename.getName());
		}
		MessageFile msgFile = MessageFile.getCachedMessageFile(ru, null, dotNLS32Filename.getName());
		if (msgFile != null && !msgFile.isMessageSetEmpty()) {
			try {
				handle = ru.X2Handles.allocateHandle(msgFile);
			} catch (Exception e) {
				e.getMessage();
				handle = 0;
				retcode = 40;
			}
			fileHandle.put4CompX(handle);
		} else {
			retcode = NGM_RET_NOSET;
		}
		if (tracing) {
			runtimeTracing.apiExit(APIEvents.CBL_NLS_OPEN_MSG_FILE, retcode, handle);
		}
		return retcode;
	}

	/**
	 * Frees a handle from CBL_NLS_OPEN_MSG_FILE; an unknown handle gives 404 and is otherwise
	 * ignored.
	 */
	@Callable
	public int CBL_NLS_CLOSE_MSG_FILE(Reference fileHandle) {
		int handle = fileHandle.get4CompX();
		int retval = 0;

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing runtimeTracing = ru.rtsTrace();
		int flags = runtimeTracing.flags();
		boolean tracing = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= runtimeTracing.level.value();

		if (tracing) {
			runtimeTracing.apiEntry(APIEvents.CBL_NLS_CLOSE_MSG_FILE, handle);
		}
		try {
			ru.X2Handles.freeHandle(handle);
		} catch (RuntimeHandle.COBOLHandleException e) {
			retval = NGM_RET_INVHAND;
		}
		if (tracing) {
			runtimeTracing.apiExit(APIEvents.CBL_NLS_CLOSE_MSG_FILE, retval);
		}

		return retval;
	}

	/**
	 * Reads a message through an open handle. Unlike CBL_NLS_GET_MSG, the insert count is always
	 * read, and the buffer's own first two bytes give its capacity.
	 */
	@Callable
	public int CBL_NLS_READ_MSG(Reference fileHandle, Reference setNumMsgNumBlock,
			Reference insertStringBlock, Reference messageText) {
		int retval = 0;

		RunUnit ru = RunUnit.getCurrentRunUnit(this);
		RuntimeTracing runtimeTracing = ru.rtsTrace();
		int flags = runtimeTracing.flags();
		boolean tracing = RTSTraceFlags.API.isSetOn(flags) && CTFTraceLevel.Info.value() >= runtimeTracing.level.value();

		int handle = fileHandle.get4CompX();

		// The set number is at offset 0 and the message number at offset 2 of the block.
		int msgSetNum = setNumMsgNumBlock.get2CompX();
		int msgNum = setNumMsgNumBlock.get2CompX(2);
		int maxLen = messageText.get2CompX();
		int insertStringCount = insertStringBlock.get2CompX(NGM_IS_NUM);

		String message = null;
		if (tracing) {
			runtimeTracing.apiEntry(APIEvents.CBL_NLS_READ_MSG, handle);
		}
		MessageFile msgFile = null;

		try {
			// An invalid handle gives 404, and the read is then skipped because retval is nonzero.
			msgFile = (MessageFile) ru.X2Handles.getObject(handle);
		} catch (RuntimeHandle.COBOLHandleException e) {
			retval = NGM_RET_INVHAND;
		}
		if (retval == 0) {
			String unformattedMsg = null;
			try {
				unformattedMsg = msgFile.read(msgSetNum, msgNum);
			} catch (Exception ignored) {
				retval = NGM_RET_NOMSG;
			}
			if(retval == 0)	{
				if(insertStringCount > 0) {
					 message = formatInsertionStrings(ru, unformattedMsg, insertStringCount, insertStringBlock);
				} else {
					message = unformattedMsg;
				}
				byte[] bytes = ru.currentCodePage.getBytes(message);
				if(bytes.length > maxLen) {
					retval = NGM_RET_TOOLONG;
				} else {
					// The text starts after the 2-byte capacity prefix, which is not updated; the
					// end is marked only by the zero byte written next.
					for(int i = 0; i < bytes.length; i++) {
						messageText.putByte(i + 2, bytes[i]);
					}
					messageText.putByte(bytes.length + 2, (byte)0);
				}
			}
		}

		if (tracing) {
			runtimeTracing.apiExit(APIEvents.CBL_NLS_READ_MSG, retval, message);
		}

		return retval;
	}

	/**
	 * Collects count pointer-sized insert pointers that follow the count field; with 8-byte
	 * pointers and count 2 they are read at offsets 2 and 10.
	 */
	private static String formatInsertionStrings(RunUnit ru, String format, int count, Reference inserts) {
		int insertWidth = ru.getCurrentProgramPointerSize();
		Reference[] references = new Reference[count];
		for(int i = 0; i < count; i++) {
			references[i] = inserts.getPointer(2 + (i * insertWidth), ru);
		}
		return formatInsertionStrings(ru, format,references);
	}

	/**
	 * Scans format for '%' directives, copying literal text between them and consuming inserts in
	 * order; inserts must hold an entry for every directive reached.
	 */
	public static String formatInsertionStrings(RunUnit ru, String format, Reference[] inserts) {
		StringBuilder out = new StringBuilder();
		int pos = 0;
		int argNum = 0;
		int retPos;
		do {
			retPos = format.indexOf('%', pos);
			if(retPos < 0) {
				out.append(format.substring(pos));
				retPos = format.length();
			} else {
				out.append(format, pos, retPos);
				retPos++;
				// A '%' at the very end appends nothing and ends the loop, because retPos now
				// equals the length.
				if(retPos < format.length()) {
					// Letter directives: x/X give hex, u/i/d give decimal from a 4-byte COMP-5, s
					// gives a null-terminated string, and c gives one byte as a character. Any
					// other letter still consumes an insert but appends nothing.
					if(Character.isLetter(format.charAt(retPos)))
					{
						Reference arg = inserts[argNum];
						switch(format.charAt(retPos)) {
							case 'X': case 'x':
								out.append(String.format("%x", arg.get4Comp5()));
								break;
							case 'u': case 'i': case 'd':
								out.append(arg.get4Comp5());
								break;
							case 's':
								out.append(arg.getNullString(ru));
								break;
							case 'c':
								out.append((char)(arg.getByte(0) & 0xFF));
								break;
						}
						argNum++;
						retPos++;
					}
					else
					{
						if(Character.isDigit(format.charAt(retPos))) {
							// "%0" starts a zero-padded width: for "%05d" the digits 0 and 5 give
							// size 5, so 42 becomes "00042".
							if(format.charAt(retPos) == '0') {
								int size = 0;
								do {
									size = (size * 10) + (format.charAt(retPos) - '0');
									retPos++;
								} while(retPos < format.length() && Character.isDigit(format.charAt(retPos)));
								if(retPos < format.length())
								{
									Reference arg = inserts[argNum];
									// With "%0*d" the width is taken from the current insert and
									// the value from the next, so two inserts are used.
									if(format.charAt(retPos) == '*') {
										retPos++;
										size = arg.get4Comp5();
										argNum++;
										arg = inserts[argNum];
									}
									if (retPos < format.length()) {
										// Zero-padded to the given width; no padding without a positive width
										String padded = size > 0 ? "%0" + size : "%";
										switch (format.charAt(retPos)) {
											case 'u':
												out.append(String.format(padded + "d", arg.get4Comp5()));
												break;
											case 'X':
											case 'x':
												out.append(String.format(padded + "x", arg.get4Comp5()));
												break;
											case 'i':
											case 'd':
												out.append(String.format(padded + "d", arg.get4Comp5()));
												break;
											case 'c':
												// Under a width, 'c' prints the byte as a padded
												// decimal number rather than as a character.
												out.append(String.format(padded + "d", arg.getByte(0) & 0xFF));
												break;
										}
										argNum++;
										retPos++;
									}
								}
							} else {
								// A nonzero digit selects an insert by position without advancing
								// argNum: in "%2$s", inserts[1] is appended as a string and the
								// digit plus the two following characters are skipped.
								out.append(inserts[(format.charAt(retPos) - '1')].getNullString(ru));
								retPos += 3;
							}
						} else {
							// For any other character, '%' is emitted; "%%" consumes the second
							// '%', while in "% x" the space stays to be copied as literal text.
							out.append('%');
							if(format.charAt(retPos) == '%') {
								retPos++;
							}
						}
					}
					pos = retPos;
				}
			}
		} while (retPos < format.length());
		return out.toString();
	}
}
