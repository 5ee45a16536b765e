package com.norberen.dtools.mvc.dfed.instance;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.mvc.common.instances.abstractinstance.IAbstractInstanceView;

/**
 * The view specific methods for a file instance
 * 
 */
public interface IFileInstanceView extends IAbstractInstanceView
	{
	/*
	 * Show a popup indicating the given file status.
	 */
	public void showFileStatusPopup(FileStatus fileStatus);
	
	}
