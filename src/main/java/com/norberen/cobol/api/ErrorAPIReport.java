package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.byteRef;
import com.norberen.cobol.runtime.core.RunUnit;

@Callable
public class ErrorAPIReport extends SystemProgram{
		
	/*
	 * Threading_API_To_RTS_Error_Map
	 *
	 * Maps the errors from the Threading API to the RTS error codes
	 * (as required for CBL_ERROR_API_REPORT). The index is the API error
	 * minus 1000.
	 */

	private static int Threading_API_To_RTS_Error_Map[] = 
	{
		105, 181, 181, 181, 14, 105, 100, 25, 107, 181, 20, 173, 36, 107
	};
	/*
	 * CBL_ERROR_API_REPORT
	 *
	 * Allows the API to generate a Run-Time diagnostic error.
	 */
	@Callable
	public int CBL_ERROR_API_REPORT(int errorId, Reference errorString, Reference args0)
	{
		RunUnit ru = RunUnit.getCurrentRunUnit(ErrorAPIReport.this);
		String dialogMsg = errorString.getNullOrSpaceyString(ru);
		return CblErrorAPIReport(errorId, dialogMsg);
	}
	
	@Callable
	public int CBL_ERROR_API_REPORT(int errorId, Reference errorString)
	{
		RunUnit ru = RunUnit.getCurrentRunUnit(ErrorAPIReport.this);
		String dialogMsg = errorString.getNullOrSpaceyString(ru);
		return CblErrorAPIReport(errorId, dialogMsg);
	}
	
	/**
	 * This never returns normally, because every path throws a COBOLRuntimeException carrying the
	 * RTS error number.
	 */
	public int CblErrorAPIReport(int errorId, String dialogMsg)
	{
		if (errorId > 1000)
		{
			// map down an error above 1000 (thread API)
			int apiErr = errorId;
			// Thread API ids above 1000 index the table by errorId minus 1000; for example, 1001
			// maps to 181 and 1013 maps to 107.
			int rtsErr = Threading_API_To_RTS_Error_Map[apiErr - 1000];
			String errorMsg;

			errorMsg = dialogMsg;
			String errMsgAppend = "API Error ";
			// The API number is appended to the caller's text; for example, "lock failed" with
			// 1005 becomes "lock failed API Error 1005".
			errorMsg += " " + errMsgAppend + apiErr;
			
			// throw exception with correct error text
			RunUnit ru = RunUnit.getCurrentRunUnit(com.norberen.cobol.api.ErrorAPIReport.this);
			throw new COBOLRuntimeException(ru, rtsErr, errorMsg);
		}
		else
		{
			// just map the supplied error
			RunUnit ru = RunUnit.getCurrentRunUnit(com.norberen.cobol.api.ErrorAPIReport.this);
			throw new COBOLRuntimeException(ru, errorId, dialogMsg);
		}
	}
	
	@Callable
	public void CBL_X8F(byteRef value)
	{
		RunUnit ru = RunUnit.getCurrentRunUnit(com.norberen.cobol.api.ErrorAPIReport.this);
		// The byte is masked to 0..255, so values above 127 are not passed on as negative error
		// numbers.
		throw new COBOLRuntimeException(ru, value.value & 0x000000FF);
	}
}
