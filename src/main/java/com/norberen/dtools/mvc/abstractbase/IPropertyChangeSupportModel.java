package com.norberen.dtools.mvc.abstractbase;

import java.beans.PropertyChangeListener;

/**
 * Contract used by AbstractPropertyChangeSupportController. Its constructor adds its listener and
 * passes itself to setController, and dispose and updateModel remove that listener again.
 */
public interface IPropertyChangeSupportModel extends IBaseModel
{
	/**
	 * This is the standard method to add a property change listener to a specified model.
	 * @param listener The class that wants to recieve the updates.
	 */
	public void addPropertyChangeListener(final PropertyChangeListener listener);
	
	/**
	 * This is the standard method to add a property change listener to a specified model.
	 * @param propertyName This is the property name.
	 * @param listener The class that wants to recieve the updates.
	 */
	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener);
	
	/**
	 * This is the sandard method to remove a property change listener from a specific model.
	 * @param listener The class that wants to remove the updates.
	 */
	public void removePropertyChangeListener(final PropertyChangeListener listener);
	
	/**
	 * Associates a controller to this model.
	 * 
	 * @param controller The controller for this model.
	 */
	public void setController(final AbstractPropertyChangeSupportController<? extends IPropertyChangeSupportModel, ? extends AbstractUserEvents, ? extends IBaseView> controller);
}
