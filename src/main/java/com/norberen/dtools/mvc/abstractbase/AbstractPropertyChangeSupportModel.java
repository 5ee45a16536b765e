package com.norberen.dtools.mvc.abstractbase;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

/**
 * Base model that sends property change events through PropertyChangeSupport. It keeps a reference
 * to its controller, which the controller's constructor sets.
 */
public abstract class AbstractPropertyChangeSupportModel implements IPropertyChangeSupportModel
{
	/**
	 * Property change support class that fires updates to listeners.
	 */
	protected PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);
	
	/**
	 * The controller for this instance of the model.
	 */
	protected AbstractPropertyChangeSupportController<? extends IPropertyChangeSupportModel, ? extends AbstractUserEvents, ? extends IBaseView> _controller;
	
	@Override
	public void addPropertyChangeListener(final PropertyChangeListener listener)
	{
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener)
	{
		_propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(final PropertyChangeListener listener)
	{
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * This method should be called when a property's state changes.
	 * 
	 * @param propertyName The name of the property that changed
	 * @param oldValue The old value of the property
	 * @param newValue The new value of the property
	 */
	protected void setProperty(final String propertyName, Object oldValue, Object newValue)
	{
		// PropertyChangeSupport would fire when both values are null, so that case is dropped
		// here. Equal non-null values are dropped by PropertyChangeSupport itself.
		if (oldValue == null && newValue == null)
			return; // Return as no actual change
		
		_propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	/**
	 * This method should be called when a property's state changes but just some new info has been set.
	 * 
	 * @param propertyName The name of the property that changed
	 * @param newValue The new value of the property
	 */
	protected void setProperty(final String propertyName, Object newValue)
	{
		// With a null old value, PropertyChangeSupport always fires, even if newValue has not
		// changed.
		_propertyChangeSupport.firePropertyChange(propertyName, null, newValue);
	}

	/**
	 * This method will fire the property change later on the gui thread.
	 * 
	 * @param propertyName The name of the property that changed
	 * @param newValue The new value of the property
	 */
	protected void setPropertyLater(final String propertyName, final Object newValue)
	{
		// The event reaches listeners on the Swing event thread after this method returns, in
		// order with other queued invokeLater tasks.
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				_propertyChangeSupport.firePropertyChange(propertyName, null, newValue);
			}
		});
	}
	
	/**
	 * This method should be called when a property's state changes.
	 * 
	 * @param propertyName The name of the property that changed
	 */
	protected void setProperty(final String propertyName)
	{
		// This always fires, unlike the three-argument setProperty, which returns early when both
		// values are null.
		_propertyChangeSupport.firePropertyChange(propertyName, null, null);
	}
	
	/**
	 * This method will fire the property change later on the gui thread.
	 * 
	 * @param propertyName The name of the property that changed
	 */
	protected void setPropertyLater(final String propertyName)
	{
		SwingUtilities.invokeLater(new Runnable(){
			public void run()
			{
				_propertyChangeSupport.firePropertyChange(propertyName, null, null);
			}
		});
	}
	
	/**
	 * Associates a controller to this model.
	 * 
	 * @param controller The controller for this model.
	 */
	public void setController(final AbstractPropertyChangeSupportController<? extends IPropertyChangeSupportModel, ? extends AbstractUserEvents, ? extends IBaseView> controller)
	{
		_controller = controller;
	}
}
