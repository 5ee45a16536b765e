/*
 * Keeps goto and key state for a SPOOL view, tagging the base class as SPOOL and enabling close.
 * Goto and the key box start enabled, while the key id stays -1 and the key definition stays null
 * until set.
 */
package com.norberen.dtools.mvc.common.instancestate;

import com.norberen.dtools.components.fileio.components.KeyDefinition;

public class SpoolInstanceState extends AbstractInstanceState {

	private boolean _gotoButtonEnabled = true;
	private boolean _keyBoxEnabled = true;
	private int _selectedKeyID = -1;
	private KeyDefinition _keyDefinition = null;

	public SpoolInstanceState() {
		super(InstanceType.SPOOL);
		setCloseFileButtonEnabled(true);
	}


	public boolean getGotoEnabled () { 
		return _gotoButtonEnabled ;
	}

	public void setGotoEnabled (boolean value) { 
		_gotoButtonEnabled = value ;
	}

	/**
	 * Only the field initializer writes _keyBoxEnabled, so this always returns true.
	 */
	public boolean getKeyBoxEnabled () { 
		return _keyBoxEnabled ;
	}


	public void setKeyDefinition(KeyDefinition keyDefinition) {
		_keyDefinition = keyDefinition;
	}

	public KeyDefinition getKeyDefinition(){
		return _keyDefinition;
	}

	public int getSelectedKeyID(){
		return _selectedKeyID;
	}
	public void setSelectedKeyID(int id){
		_selectedKeyID = id;
	}

}
