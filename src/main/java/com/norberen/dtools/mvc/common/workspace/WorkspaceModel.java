package com.norberen.dtools.mvc.common.workspace;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * The model for the workspace controller. It doesn't do anything closer right
 * now.
 * 
 * 
 * @see WorkspaceController
 * 
 */
public class WorkspaceModel extends AbstractPropertyChangeSupportModel {

}
