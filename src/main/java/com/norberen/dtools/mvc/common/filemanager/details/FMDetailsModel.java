/*
 * Empty model for the details component that adds nothing to the base property-change model.
 */
package com.norberen.dtools.mvc.common.filemanager.details;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

public class FMDetailsModel extends AbstractPropertyChangeSupportModel {

	public FMDetailsModel() {
	}
}
