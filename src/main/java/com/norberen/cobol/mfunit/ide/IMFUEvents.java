/*
 * Declares the callbacks a consumer implements to receive test run progress: fixture start and
 * end, test case preparation, start and end, log and fail messages, file assets per test case, and
 * the end of the whole run.
 */
package com.norberen.cobol.mfunit.ide;

@SuppressWarnings("all")
public  interface IMFUEvents
{

	void StartFixture (IMFUTestFixture Fixture , long FixtureNumber , long TestCaseCount );

	void EndTestRun (MFUEndTestRunData EndTestRunData );

	void EndFixture (IMFUTestFixture Fixture , long TestsRemain , long FixturesRemain );

	void LogMessage (IMFUTestCase TestCase , String Message );

	void PrepareTestCase (IMFUTestCase TestCase );

	void StartTestCase (IMFUTestCase TestCase );

	void EndTestCase (IMFUTestCase TestCase , MFURunState ResultType , MFUActiveState ActivateState , String TimeTaken );

	void FailMessage (IMFUTestCase TestCase , String Message );

	void TestCaseFileAsset (IMFUTestCase TestCase , FileAsset FileType , String FileName );

}
