package com.norberen.dtools.mvc.abstractbase;

/**
 * Base for controllers that hold a model, a view and a user-events object. Subclasses create the
 * view and the user events and set up the listeners.
 */
public abstract class AbstractController<ModelT extends IBaseModel, UserEventsT, ViewT extends IBaseView> implements
		IBaseController<ModelT, UserEventsT, ViewT>
{

	/**
	 * The model of this controller.
	 */
	protected ModelT _model;

	/**
	 * The view of this controller.
	 */
	protected ViewT _view;

	/**
	 * @return The class whose methods are called by the view.
	 */
	public UserEventsT getUserEvents()
	{
		return _userEvents;
	}

	/**
	 * The class whose methords are called by the view.
	 */
	protected UserEventsT _userEvents;

	/**
	 * Constructor that takes the model associated with this controller.
	 * 
	 * @param model
	 */
	public AbstractController(final ModelT model)
	{
		// Only the model is stored here. _view and _userEvents stay null until a subclass sets
		// them, because initialiseView and initialiseUserEvents are never called from this class.
		setModel(model);
	}

	/**
	 * Must be implemented by inheriting classes to create the view before the listeners are added.
	 */
	protected abstract void initialiseView();
	
	/**
	 * Must be implemented by inheriting classes to create the _userEvents class before the listeners are added.
	 */
	protected abstract void initialiseUserEvents();
	
	/**
	 * Must be implemented by inheriting classes to set the model listeners. Should be called from their constructor
	 */
	protected abstract void setListeners();
	
	@Override
	public void dispose()
	{
		// After dispose, getModel, getView and getUserEvents return null. Any later call that
		// dereferences them throws NullPointerException.
		_model = null;
		_userEvents = null;
		_view = null;
	}

	/**
	 * @return The view that is associated to this controller
	 */
	public ViewT getView()
	{
		return _view;
	}

	/**
	 * Sets the View associated with this controller.
	 * 
	 * @param view The view that is associated with this controller
	 */
	public void setView(final ViewT view)
	{
		_view = view;
	}

	/**
	 * @return The model that is associated to this controller
	 */
	public ModelT getModel()
	{
		return _model;
	}

	/**
	 * Sets the Model associated with this controller.
	 * 
	 * @param model The model that is associated with this controller
	 */
	public void setModel(final ModelT model)
	{
		_model = model;
	}
	
}
