package com.norberen.cics.connector.cci;

import javax.resource.cci.InteractionSpec;

public class MFECIInteractionSpecMetaData {

	private InteractionSpec iSpec = null;

	public MFECIInteractionSpecMetaData(InteractionSpec iSpec) {
		this.iSpec = iSpec;
	}

	public String[] getFunctions() {

		// Only MFECIInteractionSpec gets a function list; any other spec gets null.
		if (this.iSpec instanceof MFECIInteractionSpec)
			return new String[] { MFECIInteractionSpec.InitialFunctionName,
					"dispose" };
		else
			return null;
	}
}
