package com.norberen.nativefilehandler;

/**
 * An exception class used by the FileHandler to signal errors
 * encountered when dealing with the Native File Handler
 * 
 */
public class FileHandlerInvocationException extends NativeFileHandlerException {
	
	private static final long		serialVersionUID	= 7302653130647569611L;
	private String errMsg = "";

	/**
	 * The message is kept in its own field, and getMessage returns that field instead of the
	 * inherited message.
	 */
	public FileHandlerInvocationException(String errMsg) {
		super(errMsg);
		this.errMsg = errMsg;
	}

	public String getMessage() {
		return errMsg;
	}
}
