/*
 * Declares an abort callback taking a fixture, file name, message and line number, and returning a
 * boolean.
 */
package com.norberen.cobol.mfunit.ide;

@SuppressWarnings("all")
public  interface IMFUEvents2
{

	boolean Abort (IMFUTestFixture Fixture , String FileName , String ContextMessage , int LineNumber );

}
