package com.norberen.dtools.mvc.dfed.listing.view;

import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.fileio.fh.indexed.IndexedFileHandler;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.mvc.common.application.ApplicationStaticEvents;
import com.norberen.dtools.mvc.dfed.listing.IListingView;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.view.renderers.DefaultListRenderer;
import com.norberen.dtools.mvc.dfed.listing.view.renderers.IndexedListRenderer;
import com.norberen.dtools.mvc.dfed.listingmenu.IListingMenuView;
import com.norberen.dtools.mvc.dfed.listingmenu.ListingMenuView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.OverlayLayout;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * View for listings controller to provide data access and events.
 */
public class ListingView extends JPanel implements IListingView {

    private ListingController _controller;

    private RecordList _list;
    private RecordListModel _jListModel;
    private DefaultListRenderer _renderer;

    private JScrollPane _scrollPane;

    private ColumnDisplay _columnDisplay;
    private ColumnRuler _columnRuler;

    private JPopupMenu _popupMenu;

    private boolean _isSelectingIndices;
    private int _highlightNext = 0;

    private FindReplaceMatch _lastFRMatch;

    /**
     * Constructor.
     * @param controller the parent controller
     * @param fh the file handler providing access to the data
     * @param popupMenu the popup menu for listing menu
     */
    public ListingView(ListingController controller, AbstractFileHandler fh, IListingMenuView popupMenu) {
        // The controller must be set before building components, because sizing the cells reads
        // its hex-visible flag.
        _controller = controller;
        initComponents(fh, popupMenu);
    }

    @Override
    public void showInitialView() {

        // make sure renderers have correct state
        _renderer.setEncodingName(_controller.getEncodingName());
        // Gives the renderer the current encoding and file state before the first paint, since
        // these otherwise only arrive with later change events.
        _renderer.setFileState(_controller.getFileState());

    }

    /**
     * Update the view base depending on the property change event.
     * @param evt the event
     */
    public void updateView(final PropertyChangeEvent evt) {

        // Apply view updates on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Property events can come from any thread, so every case runs here on the event
                // dispatch thread.
                switch(evt.getPropertyName()) {

                    case "LISTING_ENCODING_TOGGLE" :
                        _renderer.setEncodingName(_controller.getEncodingName());
                        _list.repaint();
                        break;

                    case "LISTING_KEY_CHANGE":
                        // Only the indexed renderer has a key of reference; for other files this
                        // event changes nothing.
                        if(_renderer instanceof IndexedListRenderer) {
                            ((IndexedListRenderer)_renderer).setKeyOfRef((Integer)evt.getNewValue());
                            _list.repaint();
                        }
                        break;

                    case "LISTING_BEGIN_READ" :
                    case "LISTING_READ_UPDATE" :
                    case "LISTING_END_READ" :
                        // Every read event replaces the whole model list. The column display bar
                        // height depends on the row count, so it is recomputed after each
                        // replacement.
                        _jListModel.updateList((List<Record>)evt.getNewValue());
                        updateColumnDisplayBarHeight();
                        _list.repaint();
                        _list.requestFocus();
                        break;

                    case "LISTING_SELECTION_CHANGE" :
                        int[] toSelect = (int[])evt.getNewValue();
                        // While the current selection still holds rows past the end of the model,
                        // the requested selection is not applied. Only an empty request goes
                        // through, as a clear.
                        if (_list.hasInvalid()) {
                            if (toSelect.length == 0) {
                                _list.clearSelection();
                            }
                        } else {
                            _list.setSelectedIndices(toSelect);
                        }

                        int[] selectedIndex = _list.getSelectedIndices();

                        boolean hasSelIndices = selectedIndex != null
                                && selectedIndex.length > 0;

                        // ensure at least one of the selected index is
                        // visible in the list
                        if (hasSelIndices && !anySelectedIndicesVisible()) {
                            _list.ensureIndexIsVisible(selectedIndex[0]);
                        }

                        // With no selection, the ruler gets a record length of -1.
                        if (hasSelIndices && selectedIndex[0] >= 0) {
                            Record rec = _list.getSelectedValue();
                            if (rec != null) {
                                _columnRuler.setRecordLength(rec.getSize());
                            }
                        } else {
                            _columnRuler.setRecordLength(-1);
                        }

                        // Each selection change uses up one of the pending border highlights. See
                        // setHighlightNext.
                        if (_highlightNext > 0) {
                            _highlightNext--;
                            _list.repaint();
                        }
                        break;

                    case "LISTING_FILESTATE_CHANGED" :
                        FileState state = (FileState)evt.getNewValue();

                        // set state on renderers
                        _renderer.setFileState(state);
                        _list.repaint();

                        // The list only takes input while the file is open for viewing or editing.
                        _list.setEnabled(state == FileState.OPEN_VIEWING ||
                                         state == FileState.EDIT);
                        break;

                    case "LISTING_RULER_TOGGLE " :
                        Boolean visible = (Boolean)evt.getNewValue();
                        if(visible) {
                            _scrollPane.setColumnHeaderView(_columnRuler);
                            updateColumnDisplayBarHeight();
                            _columnDisplay.setVisible(true);
                        } else {
                            _scrollPane.setColumnHeaderView(null);
                            _columnDisplay.setVisible(false);
                        }
                        break;

                    case "FILE_STATUS_EXCEPTION" :
                        FileStatus status = (FileStatus)evt.getNewValue();
                        Popup.displayErrorMessageWithStatus(ListingView.this, status);
                        break;

                    case "LISTING_FINDREPLACE_END" :
                    case "LISTING_FINDREPLACE_UPDATE" :
                        FindReplaceMatch frmatch = _controller.getSelectedFindReplace();
                        RecordIdentifier fridentifier = _controller.getSelectedFindReplaceKey();
                        _renderer.setFindReplaceResult(_controller.getFindResult());
                        _renderer.setSelectedFindReplaceKey(fridentifier);
                        _renderer.setSelectedFindReplace(frmatch);

                        _list.repaint();

                        // Scrolling only happens when the match's record is on the current page.
                        if(frmatch != null && _controller.hasRecordKey(fridentifier)) {

                            // select the matching indices
                            int index = -1;
                            for(int i = 0; i < _controller.getNumberOfRecordsOnPage(); i++) {
                                if(_controller.getRecordAtIndex(i).getRecordIdentifier().equals(fridentifier)) {
                                    index = i;
                                    break;
                                }
                            }
                            _controller.setSelectedIndex(index);

                            // check if this is a new result
                            if(!frmatch.equals(_lastFRMatch)) {

                                // Get the font metrics
                                FontMetrics fm = _list.getFontMetrics(_list.getFont());

                                // Get the string data.
                                String recStr = _controller.getRecordAtIndex(index).getString(_controller.getEncodingName());

                                // Get the string offsets.
                                int start = _controller.getRecordAtIndex(index).getStringOffset((short)frmatch.getStart(), _controller.getEncodingName());
                                int end = _controller.getRecordAtIndex(index).getStringOffset((short)frmatch.getEnd(), _controller.getEncodingName());

                                // Guards the substring calls below against offsets outside the
                                // decoded string.
                                if(start >= 0 && end <= recStr.length()) {

                                    // Get the x offsets within the string.
                                    int widthBefore = fm.stringWidth(recStr.substring(0, start));
                                    int widthTo = fm.stringWidth(recStr.substring(start, end));

                                    // The rectangle starts at the match's pixel offset and is six
                                    // default font sizes wider than the match, so some text after
                                    // it is also shown. The row's top is cell height times index,
                                    // so with a cell height of 20, index 5 gives y = 100.
                                    _list.scrollRectToVisible(new Rectangle(widthBefore, (_list.getFixedCellHeight() * index), (DPI.getDefaultDisplayFontSize() * 6) + widthTo, _list.getFixedCellHeight()));
                                }

                                _lastFRMatch = frmatch;
                            }
                        }
                        break;

                    case "LISTING_HEX_TOGGLE " :
                        // The popup menu is told the hex state. The row height and the bar height
                        // both triple with hex, so both are recomputed.
                        if(_popupMenu instanceof ListingMenuView) {
                            ((ListingMenuView)_popupMenu).isHexVisible((Boolean)evt.getNewValue());
                        }
                        setRecordListCellHeight();
                        updateColumnDisplayBarHeight();
                        break;
                }

            }

            private void updateColumnDisplayBarHeight() {
                int size = _jListModel.getSize();
                // This matches the tripled row height when hex is shown. For example, 10 rows give
                // a bar height of 30.
                _columnDisplay.setBarHeight(_controller.isHexVisible() ? (size * 3): size);
            }
        });
    }

    /**
     * @return <code>true</code> if at least one of selected indices is currently visible.
     */
    private boolean anySelectedIndicesVisible() {
        int[] selectedIndex = _list.getSelectedIndices();
        int currentVis = _list.getFirstVisibleIndex();
        int lastVis = _list.getLastVisibleIndex();
        for(int i = 0; i < selectedIndex.length; i++) {
            // When no row is visible, both visible indices are -1, so no selected index can match.
            if (selectedIndex[i] >= currentVis && selectedIndex[i] <= lastVis) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates all components: the list, scroll pane, renderer and listeners. The list is initialized with an
     * empty record list until it is updated from controller.
     *
     */
    private void initComponents(AbstractFileHandler fh, IListingMenuView popupMenu) {

        // self initialization
        initSelf();

        // create the list
        createRecordList(fh);

        // create the renderer
        createRenderer(fh);

        // set listeners
        initListeners();

        // popup menu
        _popupMenu = (JPopupMenu)popupMenu;
    }


    /**
     * Initialize this object.
     */
    private void initSelf() {
        // The scroll pane is added without a constraint, so it fills BorderLayout's center.
        setLayout(new BorderLayout());
        setOpaque(true);
    }

    /**
     * Creates the record list and scroll pane which containes it.
     *
     */
    private void createRecordList(AbstractFileHandler fh) {

        // create list
        _jListModel = new RecordListModel();
        // The model starts empty until the first read event replaces its list.
        _list = new RecordList(_jListModel);

        // set list selection to multiple interval, meaning non-contiguous
        // selections allowed
        _list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // background shown by unselected rows
        _list.setBackground(UIManager.getColor("TextArea.disabledBackground"));

        Border insideBorder = BorderFactory.createEmptyBorder(0, 2, 0, 0);
        _list.setBorder(insideBorder);

        // set fixed cell size from the maximum record size
        setRecordListCellSize(fh.getMaximumRecordSize());

        // add selection listener
        _list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Selections set by the controller are not sent back to it, which avoids a loop.
                // Intermediate drag states are also skipped.
                if(!_isSelectingIndices && !e.getValueIsAdjusting()) {
                    _controller.getUserEvents().event_listSelectionChanged(_list.getSelectedIndices());
                }
            }
        });

        // add the list to a panel
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(_list, BorderLayout.CENTER);
        listPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        listPanel.setAlignmentY(Component.TOP_ALIGNMENT);

        // create the column display
        _columnDisplay = new ColumnDisplay(_list.getFixedCellWidth(), _jListModel.getSize());
        _columnDisplay.setVisible(false);
        _columnDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
        _columnDisplay.setAlignmentY(Component.TOP_ALIGNMENT);

        // create the column ruler
        _columnRuler = new ColumnRuler(_list.getFixedCellWidth());

        // overlay the column display on the list panel
        JPanel topPanel = new JPanel() {
            // The column display and the list overlap, so optimized drawing must be off for both
            // to paint correctly.
            public boolean isOptimizedDrawingEnabled() {
                return false;
            }
        };
        topPanel.setLayout(new OverlayLayout(topPanel));
        // OverlayLayout paints the first child added on top, so the column display is drawn over
        // the list.
        topPanel.add(_columnDisplay);
        topPanel.add(listPanel);

        // add list panel and column display to scroll pane
        _scrollPane = new JScrollPane(topPanel);
        _scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // One scroll unit equals one plain row height.
        _scrollPane.getVerticalScrollBar().setUnitIncrement(DPI.getCellHeight());

        add(_scrollPane);

    }

    /**
     * Creates a suitable renderer.
     */
    private void createRenderer(AbstractFileHandler fh) {

        // For INDEXED organization the handler is cast to IndexedFileHandler to read the key
        // definition.
        if(fh.getFileOrganization() == FileOrganization.INDEXED) {
            _renderer = new IndexedListRenderer(this,
                    _controller,
                    ((IndexedFileHandler)fh).getKeyDefinition(),
                    fh.getMaximumRecordSize());
        } else {
            _renderer = new DefaultListRenderer(this, _controller);
        }

        // This needs _list, so createRecordList must run before createRenderer.
        _list.setCellRenderer(_renderer);
    }

    /**
     * This method sets the cell size using width in number of characters given and a fixed height.
     *
     */
    private void setRecordListCellSize(int numchars) {

        // set fixed cell width
        int width = GuiUtils.calculateTextComponentWidth(_list, numchars);
        _list.setFixedCellWidth(width);

        setRecordListCellHeight();
    }

    /**
     * Sets the fixed cell height, tripled when hex is visible.
     */
    private void setRecordListCellHeight() {
        // set fixed cell height
        int height = DPI.getCellHeight();
        // With hex shown, each record takes three rows of text.
        _list.setFixedCellHeight(_controller.isHexVisible() ? (height * 3) : height);
    }

    /**
     * @return <code>true</code> iff the border of this component should be colored.
     */
    public boolean shouldHighlightBorder() {
        return _highlightNext > 0;
    }

    /**
     * Sets whether the border is highlighted for the next selection changes.
     */
    public void setHighlightNext(boolean highlight) {
        // A value of 2 keeps the border highlighted through the next two selection-change events.
        _highlightNext = (highlight) ? 2 : 0;
    }

    /**
     * Displays a popup to say we couldn't delete the offset file.
     */
    public void showCouldNotDeleteOffsetFilePopup(String fileName) {
        Popup.displayErrorMessage(this, String.format(NLS.get("RecordListing.CouldNotDeleteOffsetFile"), fileName));
    }

    /**
     * @return the scroll pane for this listing
     */
    public JScrollPane getScrollPane() {
        return _scrollPane;
    }

    /**
     * Overrides isOptimizedDrawingEnabled() to return false to allow the layout manager to layout overlapping
     * components.
     */
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    /**
     * All listeners for this objects
     */
    private void initListeners() {

        // mouse listener for double clicking items
        _list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if(SwingUtilities.isLeftMouseButton(e)) {
                    // A double click is only reported when a row is selected.
                    if(e.getClickCount() == 2 && _list.getSelectedIndex() >= 0) {
                        _controller.getUserEvents().event_recordDoubleClicked();
                    }
                } else {
                    // Platforms differ on whether the press or the release is the popup trigger,
                    // so both are checked.
                    checkPopupEvent(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                checkPopupEvent(e);
            }

            private void checkPopupEvent(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    // The popup passed to the constructor must be a JPopupMenu, since it is cast
                    // on assignment.
                    _popupMenu.show(_list, e.getX(), e.getY());
                }
            }
        });
    }

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// Inner Classes
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Extends JList to allow better method for selection during updates.
     */
    private class RecordList extends JList<Record> {

        /**
         * Constructor.
         */
        public RecordList(RecordListModel model) {
            super(model);

            ActionMap map = getActionMap();

            //replace cut, copy and paste
            map.put(TransferHandler.getCutAction().getValue(Action.NAME), new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    if (_controller.getCutRecordEnabled()) {
                        ApplicationStaticEvents.event_edit_cutRecordButtonClicked();
                    }
                }
            });

            map.put(TransferHandler.getCopyAction().getValue(Action.NAME), new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    if (_controller.getCopyRecordEnabled()) {
                        ApplicationStaticEvents.event_edit_copyRecordButtonClicked();
                    }
                }
            });

            map.put(TransferHandler.getPasteAction().getValue(Action.NAME), new AbstractAction() {

                public void actionPerformed(ActionEvent e) {
                    if (_controller.getPasteRecordEnabled()) {
                        ApplicationStaticEvents.event_edit_pasteAfterButtonClicked();
                    }
                }
            });
        }

        /**
         * Updates the selection of the list. This prevents the listSelection
         * listener call back from being called.
         */
        public void setSelectedIndices(int[] indices) {
            // The flag makes the selection listener ignore the events that super fires here.
            _isSelectingIndices = true;
            super.setSelectedIndices(indices);
            _isSelectingIndices = false;
        }

        /**
         * Perform check to see if there are invalid indicies in the selection.
         * Helps to prevent IndexOutOfBoundsException.
         */
        public boolean hasInvalid() {
            int[] indices = getSelectedIndices();
            int count = getModel().getSize();
            for (int i = 0; i < indices.length; i++) {
                // Only indices at or past the model size count as invalid.
                if (indices[i] >= count) {
                    return true;
                }
            }
            return false;
        }
    }
}
