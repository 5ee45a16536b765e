package com.norberen.nativefilehandler;

/**
 * An exception class used by the FileHandler to signal
 * errors encountered when dealing
 * with the Native File Handler
 * 
 */
public class NativeFileHandlerException extends Exception {

	private static final long		serialVersionUID	= 5266185728296456123L;
	private String errMsg = "";

	/**
	 * A checked exception, so callers of loadLibrary must catch or declare it; getMessage returns
	 * the constructor's message.
	 */
	public NativeFileHandlerException(String errMsg) {
		super(errMsg);
		this.errMsg = errMsg;
	}

	public String getMessage() {
		return errMsg;
	}
}
