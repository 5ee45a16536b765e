/*
 * Reads console input one byte at a time through the native cobgetch routine, called via
 * RuntimeSystem.ccall, where a result of -1 ends input. read fills a char buffer without echo.
 * readLine echoes each byte to the NativeConsoleWriter it was given and handles erase keys by
 * removing the last character from both the screen and the buffer.
 */
package com.norberen.cobol.runtime.core;

import com.norberen.cobol.CobolException;
import com.norberen.cobol.RuntimeSystem;
import com.norberen.cobol.lang.ReturnCode;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads console input through the native runtime's cobgetch routine,
 * echoing the typed characters to the native console.
 */
public class NativeConsoleInputReader extends Reader implements PlatformConsoleChannels.IReadLine {

	private NativeConsoleWriter out;
	
	// some nix variants use different byte to erase a char
	private final static int bkSpace1 = 8; 	 // BackSpace
	/**
	 * Second erase code, taken from RuntimePlatformTuneables when the class loads; 127 is kept if
	 * that lookup throws.
	 */
	private final static int bkSpace2;
	
	static {
		short s = 127;
		try {
			s = RuntimePlatformTuneables.jvm_unix_erase_line();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bkSpace2 = s;
	}	

	public NativeConsoleInputReader(NativeConsoleWriter out)
	{
		this.out = out;
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		// Stops after a newline, after len characters, at end of input or on any exception. The
		// newline is stored, each byte is widened to a char as is, and -1 is returned only when
		// nothing was read.
		int cnt = 0;
		boolean stop = false;
		
		while (!stop)
		{
			try {
				ReturnCode ret = cobgetch();
				int ret_byte = ret != null ? ret.intValue() : -1;
				if(ret.intValue() == -1)
				{
					stop = true;
				}
				else
				{
					cbuf[off+cnt++] = (char)ret_byte;
					
					if (ret_byte == (int)'\n')
						stop = true;
					
					if (cnt >= len)
						stop = true;
				}
				
			} catch (CobolException e) {
				stop = true;
			} catch (Exception e) {
				stop = true;
			}
		}		
		return cnt == 0 ? -1 : cnt;
	}

	public static ReturnCode cobgetch() throws CobolException, Exception {
		ReturnCode ret = new ReturnCode();
		RuntimeSystem.ccall(ret, "cobgetch", null, null);
		return ret;
	}	
	
	@Override
	public String readLine() {
		StringBuffer buffer = new StringBuffer();
		boolean stop = false;
		
		while (!stop)
		{
			try {
				ReturnCode ret = cobgetch();
				int ret_byte = ret != null ? ret.intValue() : -1;
				if(ret.intValue() == -1)
				{
					stop = true;
				}
				else
				{
					// Erase bytes are neither echoed nor stored, and with an empty buffer they are
					// ignored.
					if ((ret_byte == bkSpace1) || (ret_byte == bkSpace2)) {							
						if (buffer.length() >= 1) {
							leftOneCharAndErase();
							buffer.deleteCharAt(buffer.length()-1);
						}
						continue;
					}
					
					out.write((byte)ret_byte);
					
					buffer.append((char)ret_byte);
					if (ret_byte == (int)'\n')
						stop = true;
				}
				
			} catch (CobolException e) {
				stop = true;
			} catch (Exception e) {
				stop = true;
			}
		}		
		// End of input or a failure returns whatever was collected, possibly an empty string; a
		// newline that ended the line is kept.
		return buffer.toString();
	}
	
    private void leftOneCharAndErase() {
        try {
            // Backspace, space, backspace blanks the last character on screen, and the trailing
            // NUL ends the C string.
            RuntimeSystem.ccall("printf", new Object[] { "\b \b" + "\0" }, new int[] { 1 });
        } catch (CobolException e) {
        } catch (java.lang.Exception e) {
        }
    }	

	@Override
	public void close() throws IOException {
		
	}	
}
