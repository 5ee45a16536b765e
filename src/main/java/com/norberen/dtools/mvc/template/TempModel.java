package com.norberen.dtools.mvc.template;

import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportModel;

/**
 * Model for Temp View
 * <p>
 * Extends {@link AbstractPropertyChangeSupportModel}.
 * 
 */
public class TempModel extends AbstractPropertyChangeSupportModel
{
}
