/*
 * The root controller contract, requiring only dispose.
 */
package com.norberen.dtools.mvc.abstractbase;

public interface IBaseController<ModelT extends IBaseModel, UserEventsT, ViewT extends IBaseView>
{

	public void dispose();

}
