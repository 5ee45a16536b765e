package com.norberen.cobol.runtime.core;

import java.util.ArrayList;

/**
 * A list of SaveAreaContexts for a SaveArea, indexed by
 * the run unit's link level. 
 */
public class SaveAreaContextList {

	private ArrayList<SaveAreaContext> contexts;
	private RunUnit runUnit;
	private ClassInfo cInfo;
	
	public SaveAreaContextList(RunUnit runUnit, SaveArea saveArea) {
		this.contexts = new ArrayList<SaveAreaContext>();
		// The first context, used by system programs and at link level 0.
		this.contexts.add(new SaveAreaContext(saveArea.getInstance(), runUnit));
		this.cInfo = saveArea.getClassInfo();
		this.runUnit = runUnit;
	}

	/**
	 * Returns the SaveAreaContext corresponding to the current LinkLevel
	 */
	public SaveAreaContext getCurrent() {

		// System programs always use the first context, so at least one context must exist. Other
		// programs index by LinkLevel and get null beyond the end of the list.
		if (this.cInfo.getSettingsAttribute().isSystemProgram())
		{
			return this.contexts.get(0);
		}
		else
		{
			if (this.runUnit.LinkLevel >= this.contexts.size())
			{
				return null;
			}
			return this.contexts.get(runUnit.LinkLevel);
		}
	}
}
