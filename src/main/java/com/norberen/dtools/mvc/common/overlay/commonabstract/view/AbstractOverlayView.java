package com.norberen.dtools.mvc.common.overlay.commonabstract.view;

import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayController;
import com.norberen.dtools.mvc.common.overlay.commonabstract.AbstractOverlayModel;
import com.norberen.dtools.mvc.common.overlay.commonabstract.OverlayModelEvents;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.header.OverlayHeader;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.scrolltable.ScrollableOverlayTable;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.table.AbstractOverlayTable;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * View for the overlay that provides the field names/PIC clauses/field values
 * of the record
 *
 * @param <EditingModelT>
 *            The editing type this overlay is for
 */
public abstract class AbstractOverlayView<EditingModelT, StructureT>
        extends JPanel
        implements
        IOverlayView {

    // -------------------------------------------------------------------------
    // *** Member fields
    // -------------------------------------------------------------------------

    /**
     * The associated overlay controller
     */
    protected AbstractOverlayController<EditingModelT, StructureT, ? extends AbstractOverlayModel<EditingModelT, StructureT>, ? extends AbstractOverlayView<EditingModelT, StructureT>> _controller;

    /**
     * The header for the panel
     */
    protected OverlayHeader _header;

    /**
     * The scrollable overlay table
     */
    protected ScrollableOverlayTable<EditingModelT, StructureT> _scrollableOverlayTable;

    // -------------------------------------------------------------------------
    // *** Constructors
    // -------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param controller
     *            The controller "controlling" this view
     */
    public AbstractOverlayView(
            AbstractOverlayController<EditingModelT, StructureT, ? extends AbstractOverlayModel<EditingModelT, StructureT>, ? extends AbstractOverlayView<EditingModelT, StructureT>> controller) {
        // link to controller
        _controller = controller;

        // initialise display components
        initComponents();
    }

    // -------------------------------------------------------------------------
    // *** Initialisation methods
    // -------------------------------------------------------------------------

    /**
     * Initialises the different components for the overlay
     */
    public void initComponents() {
        // The layout must be BorderLayout before the add calls below. Otherwise the NORTH and
        // CENTER constraints would not place anything as intended.
        initSelf();

        _header = new OverlayHeader();
        add(_header,
            BorderLayout.NORTH);

        // The table receives the controller, so the constructor must set _controller before
        // calling initComponents.
        _scrollableOverlayTable = new ScrollableOverlayTable<EditingModelT, StructureT>(_controller);
        add(_scrollableOverlayTable,
            BorderLayout.CENTER);

        // This runs inside the superclass constructor. An implementation therefore cannot rely on
        // its own instance fields, which are not yet initialised.
        setTableRenderersAndEditors(_scrollableOverlayTable.getTable());
    }

    /**
     * Sets up how the overlay should lay itself out
     */
    private void initSelf() {
        setLayout(new BorderLayout());
    }

    /**
     * Shows the initial view for the overlay from the current model
     */
    @Override
    public void showInitialView() {
        // The controller may return null if no structure has been derived yet. That null is passed
        // straight through.
        updateOverlayWithStructure(_controller.getStructureData());
    }

    /**
     * Updates the view at the request of the model (or probably more accurately
     * its controller) in reaction to a model change
     */
    @Override
    public void updateView(PropertyChangeEvent event) {
        // Events with no case here, such as OVERLAY_ENCODING_CHANGED, are ignored. An encoding
        // change reaches the view as a structure change instead.
        switch (event.getPropertyName()) {
            case OverlayModelEvents.OVERLAY_TABLE_STRUCTURE_CHANGED:
                updateOverlayWithStructure((StructureT)event.getNewValue());
                break;
            case OverlayModelEvents.OVERLAY_FILE_STATE_CHANGED:
                // Only a repaint is done. The structure and selection are left as they are.
                _scrollableOverlayTable.getTable().repaint();
                break;
            case OverlayModelEvents.OVERLAY_SELECTED_FIELD_INDEX_CHANGED:
                // The new value is unboxed, so it must be a non-null Integer. The model always
                // sends its int index.
                _scrollableOverlayTable.getTable().setSelectedIndex((int) event.getNewValue());
                break;
        }
    }

    /**
     * Updates the overlay from the current StructureT
     *
     * @param structureData
     *            The structure to show
     */
    protected void updateOverlayWithStructure(StructureT structureData) {
        // StructureT must be a StructureData here, or a ClassCastException is thrown. A null
        // structure passes the cast and is handed on.
        _header.setStructure((StructureData) structureData);
        _scrollableOverlayTable.getTable().setStructure((StructureData) structureData);
    }

    /**
     * Sets the renderers and editors for each of the cells within the table
     *
     * @param table
     *            The table in question
     */
    protected abstract void setTableRenderersAndEditors(AbstractOverlayTable<EditingModelT, StructureT> table);

    // -------------------------------------------------------------------------
    // *** Scroll pane and panel height methods
    // -------------------------------------------------------------------------
    /**
     * Gets the scroll pane for the table
     *
     * @return the scroll pane for the table
     */
    public JScrollPane getScrollPane() {
        // The scrollable table is itself the scroll pane.
        return _scrollableOverlayTable;
    }

    /**
     * Gets the panel height
     *
     * @return The panel height
     */
    public int getStructurePanelHeight() {
        return _scrollableOverlayTable.getStructurePanelHeight();
    }

    /**
     * Sets the structure panel height
     *
     * @param height The height to set
     */
    public void setStructurePanelHeight(int height) {
        _scrollableOverlayTable.setStructurePanelHeight(height);
    }
}
