/*
 * Extends the base program contract, typed by IProgramSummary, with a COBOL program's owning test
 * coverage, program location, main source and copybook references, collection and a settable IDY
 * location.
 */
package com.norberen.testcoverage;

import com.norberen.cobol.info.GetProperty;
import com.norberen.cobol.info.SetProperty;

import java.util.List;

public interface ICOBOLProgram extends IBaseProgram<IProgramSummary> {
	@GetProperty("Owner")
	public ITestCoverage getOwner();

	@GetProperty("ProgramLocation")
	public String getProgramLocation();

	@GetProperty("MainSourceReference")
	public ISourceFileReference getMainSourceReference();

	@GetProperty("CopybookReferences")
	public List<ICopyFileReference> getCopybookReferences();

	@GetProperty("IDYLocation")
	public String getIDYLocation();
	/**
	 * The only writable property in this interface.
	 */
	@SetProperty("IDYLocation")
	public void setIDYLocation(String idyLocation);

	@GetProperty("Collection")
	public String getCollection();

	public IProgramSummary getSummary();
}
