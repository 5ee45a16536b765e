package com.norberen.dtools.mvc.abstractbase;

import com.norberen.dtools.common.gui.PopUpResponse;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public abstract class AbstractPropertyChangeSupportController<ModelT extends IPropertyChangeSupportModel, UserEventsT, ViewT extends IBaseView> extends
		AbstractController<ModelT, UserEventsT, ViewT>
{
	/**
	 * The class that listens to the model updates. This can be changed inside the controller to listen to a different event or change the implementation.
	 */
	protected ControllerUpdateListener _controllerUpdateListener = new ControllerUpdateListener();

	/**
	 * Constructor that takes the model associated with this controller.
	 * 
	 * @param model
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public AbstractPropertyChangeSupportController(final ModelT model)
	{
		super(model);
		
		// Add a reference to this class to the model so it can use it to create yes or no popups etc...
		model.setController((AbstractPropertyChangeSupportController<? extends IPropertyChangeSupportModel, ? extends AbstractUserEvents, ? extends IBaseView>) (AbstractPropertyChangeSupportController) this);
		
		// Called from the constructor, so a subclass override runs before that subclass's own
		// field initialisers and constructor body.
		setListeners();
	}
	
	@Override
	protected void setListeners()
	{
		// Create a listener to receive model updates.
		setDefaultListener();
	}
	
	private void setDefaultListener()
	{
		if (_model != null)
		{
			_model.addPropertyChangeListener(_controllerUpdateListener);
		}
	}

	/**
	 * This method allows other controllers to regist listeners for changes to the model associated with this controller.
	 * 
	 * @param controller The controller whose listener is registered.
	 */
	public void registerAdditionalModelListener(final AbstractPropertyChangeSupportController<?, ?, ?> controller)
	{
		// The other controller's processModelEvent now also gets this model's events. Its own
		// dispose detaches it only from its own model, so removeModelListener is needed to detach
		// it here.
		_model.addPropertyChangeListener(controller.getListener());
	}
	
	/**
	 * This method allows other controllers to remove listeners for changes to the model associated with this controller.
	 * 
	 * @param controller The controller whose listener is removed.
	 */
	public void removeModelListener(final AbstractPropertyChangeSupportController<?, ?, ?> controller)
	{
		_model.removePropertyChangeListener(controller.getListener());
	}
	
	/**
	 * Returns the listener to this model.
	 * 
	 * @return The listener to this model.
	 */
	public ControllerUpdateListener getListener()
	{
		return _controllerUpdateListener;
	}
	
	@Override
	public void dispose()
	{
		// The listener must be removed before super.dispose sets _model to null. In the reverse
		// order this line would throw.
		_model.removePropertyChangeListener(_controllerUpdateListener);
		super.dispose();
	}
	
	/**
	 * Will update the model to the specified new model. It is crucial that this method is used to update the model, as the listeners are changed here.
	 * @param newModel The new model to set.
	 */
	protected void updateModel(ModelT newModel)
	{
		// The listener is removed from the old model before the swap and added to the new one
		// after it. Both the old and the new model must be non-null.
		_model.removePropertyChangeListener(_controllerUpdateListener);
		setModel(newModel);
		_model.addPropertyChangeListener(_controllerUpdateListener);
	}
	
	/**
	 * Methods that relays the property change event to the view.
	 * 
	 * @param evt
	 */
	protected void processModelEvent(final PropertyChangeEvent evt)
	{
		// Check whether the view was initialised
		if (_view != null)
		{
			// Update the view on the swing thread
			SwingUtilities.invokeLater(new Runnable()
			{				
				@Override
				public void run()
				{
					_view.updateView(evt);
				}
			});			
		}
	}
	
	/**
	 * This class listens to events from the model and updates the view.
	 */
	class ControllerUpdateListener implements PropertyChangeListener
	{
		/**
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(final PropertyChangeEvent event)
		{
			processModelEvent(event);	
		}
	}
	
	/** 
	 * This method should create a yes no pop up window.
	 * @param title The title of the pop up window.
	 * @param msg The message of the pop up window.
	 * @return True or false
	 */
	public boolean createYesNoPopup(String title, String msg) { return true;}
	/** 
	 * This method should create a yes, no, cancel pop up window.
	 * @param title The title of the pop up window.
	 * @param msg The message of the pop up window.
	 * @return Yes, no or cancel
	 */
	public PopUpResponse createYesNoCancelPopup(String title, String msg){return PopUpResponse.YES_OK;}
}
