/*
 * Legend view type that adds no members beyond those of IBaseView.
 */
package com.norberen.dtools.mvc.compare.legend;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

public interface ICompareLegendView extends IBaseView
{
  
}
