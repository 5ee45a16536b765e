package com.norberen.dtools.mvc.common.texthex.abstracttexthex;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.mvc.abstractbase.AbstractPropertyChangeSupportController;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.TextHexUserEvents;
import com.norberen.dtools.mvc.common.texthex.common.view.TextHexDummyView;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;

import java.beans.PropertyChangeEvent;

/**
 * Controller for text hex.
 * 
 * @param <ModelT> the text hex model type
 * @param <EditingType> the type being edited
 */
public abstract class AbstractTextHexController<ModelT extends AbstractTextHexModel<EditingType>, EditingType>
        extends AbstractPropertyChangeSupportController<ModelT, TextHexUserEvents, ITextHexView>
{
    /**
     * Constructor
     */
    public AbstractTextHexController(ModelT model)
    {
        super(model);

        // The user events and the view are created after super(model) and before showInitialView
        // below, which needs _view to be set. Both methods can be overridden, so a subclass
        // override runs before that subclass's own fields are initialised.
        initialiseUserEvents();
        initialiseView();

        _view.showInitialView();
    }

    /**
     * Initialise the view for this controller: the GUI view when the GUI is used,
     * a dummy view otherwise.
     */
    @Override
    protected void initialiseView()
    {
        // The flag is read only here, at construction, so changing it later does not swap the view
        // of an existing controller.
        if (ApplicationStartup.useGUI)
        {
            _view = new TextHexView<EditingType>(this);
        }
        else
        {
            _view = new TextHexDummyView();
        }
    }

    /**
     * Initialise the GUI events.
     */
    @Override
    protected void initialiseUserEvents()
    {
        _userEvents = new TextHexUserEvents(this);
    }

    /**
     * Passes changes to the model on to the view, if there is one.
     */
    @Override
    protected void processModelEvent(PropertyChangeEvent evt)
    {
        // Events that arrive while _view is still unset are dropped, not queued.
        if (_view != null)
        {
            _view.updateView(evt);
        }
    }

    /**********************************************************************************************
     * Methods to assist the view with User Events.
     **********************************************************************************************/
    /**
     * Allows the view to update the model with text it has received from the user.
     * 
     * @param textString
     */
    public void updateModelTextFromView(String textString)
    {
        _model.setTextFromUserUpdate(textString);
    }

    /**
     * Allows the view to receive the latest text from the model.
     * 
     * @return the text.
     */
    public String getModelText()
    {
        return _model.getText();
    }

    /**
     * Allows the view to update the model with hex text it has received from the user.
     * 
     * @param hexString
     */
    public void updateModelHexFromView(String hexString)
    {
        _model.setHexStringFromUserUpdate(hexString);
    }

    /**
     * Allows the view to receive the latest Hex from the model.
     * 
     * @return the text.
     */
    public String getModelHex()
    {
        return _model.getHexString();
    }

    /**
     * Allows the hex to be made visible or invisible.
     * 
     * @param hexVisible the hex visibility model value.
     */
    public void setHexVisible(boolean hexVisible)
    {
        _model.setHexVisible(hexVisible);
    }

    /**
     * Whether the hex is visible.
     * 
     * @return the hex visibility model value.
     */
    public boolean isHexVisible()
    {
        return _model.isHexVisible();
    }

    /**
     * Whether the text hex can be edited.
     * 
     * @return the editable model value.
     */
    public boolean isTextHexEditable()
    {
        return _model.isEditable();
    }

    /**
     * Set the editing type for the abstract text hex.
     * 
     * @param objToChange
     */
    public void setEditingTypeObject(EditingType objToChange)
    {
        _model.setEditingTypeObject(objToChange);
    }

    /**
     * Any int is accepted and passed on; the model fires TEXTHEX_MIN_BYTE_LENGTH with the old and
     * new values.
     */
    public void setMinByteLength(int minByteLength)
    {
        _model.setMinByteLength(minByteLength);
    }

    public int getMinByteLength()
    {
        return _model.getMinByteLength();
    }

    public void setMaxByteLength(int maxByteLength)
    {
        _model.setMaxByteLength(maxByteLength);
    }

    public int getMaxByteLength()
    {
        return _model.getMaxByteLength();
    }

    public void setEncodingName(EncodingName encoding)
    {
        _model.setEncodingName(encoding);
    }

    public EncodingName getEncodingName()
    {
        return _model.getEncodingName();
    }

    /**
     * The model fires no property event for overwrite mode, so the view is not told of this
     * change.
     */
    public void setOverwriteMode(boolean mode)
    {
        _model.setOverwrite(mode);
    }

    public boolean isOverwriteMode()
    {
        return _model.isOverwriteMode();
    }

    public char getPaddingChar()
    {
        return _model.getPaddingChar();
    }

    /**
     * Entering edit mode also makes the model editable and moves the caret to 0.
     */
    public void setInEditingMode(boolean isInEdit)
    {
        _model.setInEditingMode(isInEdit);
    }

    public void setCaretPosition(int caretPosition)
    {
        _model.setCaretPosition(caretPosition);
    }

    public void requestFocus()
    {
        // With no GUI this reaches the dummy view and has no effect.
        _view.requestFocus();
    }

    public int getCaretPosition()
    {
        return _model.getCaretPosition();
    }
}
