/*
 * Declares CSV test case callbacks: a start carrying row count and headers, and a per-row end
 * carrying pass and fail counts.
 */
package com.norberen.cobol.mfunit.ide;

@SuppressWarnings("all")
public  interface IMFUEvents3
{

	void StartCSVTestCase (String TestCaseName , long RowCount , String Headers );

	void EndCSVTestCaseRow (long RowNumber , boolean Passed , long PassCount , String Message , long FailCount );

}
