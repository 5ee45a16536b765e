package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

import java.util.List;

public interface INLSReader {

	@GetProperty("MessageFile")
	String getMessageFile();
	
	@SetProperty("MessageFile")
	void setMessageFile(String filePath);

	/**
	 * GetMessage does not take a set number, so the set must be chosen here before messages are
	 * retrieved.
	 */
	@GetProperty("SetNumber")
	short getSetNumber();
	
	@SetProperty("SetNumber")
	void setSetNumber(short setNumber);

	/**
	 * This property is a short while GetMessage takes an int, so numbers above 32767 do not fit
	 * here.
	 */
	@GetProperty("MessageNumber")
	short getMessageNumber();
	
	@SetProperty("MessageNumber")
	void setMessageNumber(short messageNumber);

	/// <summary>
	/// Retrieves a message from the message file.
	/// </summary>
	/// <param name="messageNumber">The message number used to extract the message</param>
	/// <param name="arguments">Variable message parts</param>
	String GetMessage(int messageNumber, List<String> arguments);

	/// <summary>
	/// Retrieves a message from the message file.
	/// </summary>
	/// <param name="messageNumber">The message number used to extract the message</param>
	String GetMessage(int messageNumber);
}
