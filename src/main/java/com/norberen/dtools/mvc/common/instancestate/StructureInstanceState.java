/*
 * Tags the state as STRUCTURE_EDITOR and enables save-as and close.
 */
package com.norberen.dtools.mvc.common.instancestate;

public class StructureInstanceState extends AbstractInstanceState {

	public StructureInstanceState(){
		super(InstanceType.STRUCTURE_EDITOR);
		
		setSaveAsFileButtonEnabled(true);
		setCloseFileButtonEnabled(true);
	}
}
