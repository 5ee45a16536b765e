/*
 * Shows the compare legend as a panel using CardLayout with two cards, one for the RECORD
 * perspective and one for the STRUCTURE perspective. Each card holds a one-column JTable inside a
 * scroll pane with no scroll bars. updateView receives model events by property name and either
 * refills a card's table from an entry list or switches the visible card. The cell renderers draw
 * each entry, and showInitialView asks the controller which card to show first. The constructor
 * builds every table before any update can arrive, and both scroll panes are exposed through
 * getters.
 */
package com.norberen.dtools.mvc.compare.legend.view;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.legend.CompareLegendController;
import com.norberen.dtools.mvc.compare.legend.ICompareLegendView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

/**
 * {@link CompareLegendView} is the view class for the compare legend, with one card per compare perspective.
 */
public class CompareLegendView extends JPanel implements ICompareLegendView
{
    // Local variables
    private CompareLegendController _controller;
    /**
     * This is the layout of this panel itself, so show() must be given this panel and a card name
     * that was passed to add().
     */
    private CardLayout _perspectiveLayout;

    /* Record */
    private JScrollPane _recordLegendScrollPane;
    private JTable _recordLegendTable;
    /**
     * This name must match between add() in initRecordLegendTable and show() in switchPerspective,
     * or the card can never be shown.
     */
    private final String CARD_RECORDPERSPECTIVE = "CARD_RECORDPERSPECTIVE";

    /* Overlay */
    private JScrollPane _overlayLegendScrollPane;
    private JTable _overlayLegendTable;
    private final String CARD_STRUCTUREPERSPECTIVE = "CARD_STRUCTUREPERSPECTIVE";

    /**
     * @param controller the controller object for this view
     */
    public CompareLegendView(CompareLegendController controller)
    {
        super();

        _controller = controller;

        // All tables and the layout are created here, so updateView and showInitialView must only
        // run after construction.
        initComponents();
    }// end CompareLegendView(...)

    /**
     * {@inheritDoc}
     */
    @Override
    public void showInitialView()
    {
        // If this call is skipped, CardLayout keeps showing the first card added, which is the
        // record card.
        switchPerspective(_controller.getPerspective());
    }// end showInitialView()

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void updateView(PropertyChangeEvent event)
    {
        // Property names are compared as literal strings, and any other name is silently ignored.
        switch (event.getPropertyName())
        {
        case "CompareLegendModelEvents.RECORD_COMPARELIST_UPDATE":
            // The cast is unchecked, so a list holding other types only fails later, when the
            // renderer casts each cell value.
            updateRecordTable((List<AbstractRecordCompareEntry>) event.getNewValue());
            break;
        case "CompareLegendModelEvents.OVERLAY_COMPARELIST_UPDATE":
            // The cast is to ArrayList, so a new value of any other List type throws
            // ClassCastException here.
            updateOverlayTable((ArrayList<AbstractFieldCompareEntry>) event.getNewValue());
            break;
        case "CompareLegendModelEvents.COMPARE_PERSPECTIVE_CHANGED":
            switchPerspective((ComparePerspective) event.getNewValue());
            break;
        }
    }// end updateView(PropertyChangeEvent)

    /**
     * Switches the view of this panel to either RECORD or STRUCTURE perspective.
     * 
     */
    private void switchPerspective(ComparePerspective perspective)
    {
        // A null perspective throws NullPointerException on this switch, and any other enum
        // constant leaves the current card unchanged.
        switch (perspective)
        {
        case RECORD:
            _perspectiveLayout.show(CompareLegendView.this, CARD_RECORDPERSPECTIVE);
            break;
        case STRUCTURE:
            _perspectiveLayout.show(CompareLegendView.this, CARD_STRUCTUREPERSPECTIVE);
            break;
        }// end switch(perspective)
    }// end switchPerspective(ComparePerspective)

    /**
     * Fills the record legend table with one row per entry.
     * 
     * @param legendEntries
     */
    private void updateRecordTable(List<AbstractRecordCompareEntry> legendEntries)
    {
        DefaultTableModel model = (DefaultTableModel) _recordLegendTable.getModel();

        // setRowCount drops or adds rows to fit the list before each row is overwritten; for
        // example, 5 old rows and a 3-entry list leaves rows 0 to 2 holding the new entries, and
        // an empty list clears the table.
        model.setRowCount(legendEntries.size());

        for (int i = 0; i < legendEntries.size(); i++)
        {
            // Column 0 is the only column, and CompareLegendRecordRenderer casts this value, so
            // every entry must be a non-null AbstractRecordCompareEntry.
            model.setValueAt(legendEntries.get(i), i, 0);
        }// end for(i < legendEntries.size())
    }// end updateRecordTable(List<AbstractRecordCompareEntry>)

    /**
     * Fills the overlay legend table with one row per entry.
     * 
     * @param legendEntries
     */
    private void updateOverlayTable(ArrayList<AbstractFieldCompareEntry> legendEntries)
    {
        DefaultTableModel model = (DefaultTableModel) _overlayLegendTable.getModel();

        model.setRowCount(legendEntries.size());

        for (int i = 0; i < legendEntries.size(); i++)
        {
            model.setValueAt(legendEntries.get(i), i, 0);
        }// end for(i < legendEntries.size())
    }// end updateOverlayTable(ArrayList<AbstractFieldCompareEntry>)

    private void initComponents()
    {
        // initSelf must run first, because card names are only registered with CardLayout if it is
        // already the layout when the cards are added.
        initSelf();
        initRecordLegendTable();
        initOverlayLegendTable();
    }// end initComponents()

    private void initSelf()
    {
        _perspectiveLayout = new CardLayout();

        setLayout(_perspectiveLayout);
    }// end initSelf()

    // ############
    // RECORD TABLE
    // ############

    private void initRecordLegendTable()
    {
        JPanel _mainPanel = new JPanel(new BorderLayout());

        JLabel headerLabel = new JLabel(" ");
        // The blank header label works as a spacer, with 3 pixels above it and 4 below.
        headerLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 4, 0));
        _mainPanel.add(headerLabel, BorderLayout.NORTH);

        _mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JPanel tablePanel = new JPanel(new BorderLayout());

        // The table starts with zero rows and one column; its rows are filled only by
        // updateRecordTable.
        _recordLegendTable = new JTable(new DefaultTableModel(0, 1));
        _recordLegendTable.getColumnModel().getColumn(0).setCellRenderer(new CompareLegendRecordRenderer());
        _recordLegendTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        _recordLegendTable.setRowHeight(DPI.getCellHeight());
        _recordLegendTable.setShowHorizontalLines(false);
        _recordLegendTable.setShowVerticalLines(false);

        // The table goes into a plain panel rather than straight into the scroll pane, so JTable
        // does not install its column header into the scroll pane.
        tablePanel.add(_recordLegendTable, BorderLayout.CENTER);

        _recordLegendScrollPane = new JScrollPane(tablePanel);
        // Neither scroll bar is ever shown, but code holding the pane through the getter can still
        // move its viewport.
        _recordLegendScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        _recordLegendScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        _mainPanel.add(_recordLegendScrollPane, BorderLayout.CENTER);

        add(_mainPanel, CARD_RECORDPERSPECTIVE);
    }// end initRecordLegendTable()

    // ###############
    // OVERLAY TABLE
    // ###############

    private void initOverlayLegendTable()
    {
        JPanel _mainPanel = new JPanel(new BorderLayout());

        JLabel headerLabel = new JLabel(" ");
        // The bottom gap here is 54 pixels instead of 4, so this table starts 50 pixels lower than
        // the record table.
        headerLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 54, 0));
        _mainPanel.add(headerLabel, BorderLayout.NORTH);

        _mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JPanel tablePanel = new JPanel(new BorderLayout());

        _overlayLegendTable = new JTable(new DefaultTableModel(0, 1));
        // CompareLegendOverlayRenderer casts each cell value, so every row must hold a non-null
        // AbstractFieldCompareEntry.
        _overlayLegendTable.getColumnModel().getColumn(0).setCellRenderer(new CompareLegendOverlayRenderer());
        _overlayLegendTable.getColumnModel().getColumn(0).setPreferredWidth(30);
        _overlayLegendTable.setRowHeight(DPI.getCellHeight());
        _overlayLegendTable.setShowHorizontalLines(false);
        _overlayLegendTable.setShowVerticalLines(false);

        tablePanel.add(_overlayLegendTable, BorderLayout.CENTER);

        _overlayLegendScrollPane = new JScrollPane(tablePanel);
        _overlayLegendScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        _overlayLegendScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        _mainPanel.add(_overlayLegendScrollPane, BorderLayout.CENTER);

        add(_mainPanel, CARD_STRUCTUREPERSPECTIVE);
    }// end initOverlayLegendTable()

    /**
     * @return _recordLegendScrollPane, a JScrollPane panel that holds the table
     */
    public JScrollPane getRecordPerspectiveScrollPane()
    {
        // Not null after construction, because initRecordLegendTable creates the pane inside the
        // constructor.
        return _recordLegendScrollPane;
    }// end getRecordPerspectiveScrollPane()

    /**
     * @return _overlayLegendScrollPane, a JScrollPane panel that holds the table
     */
    public JScrollPane getOverlayPerspectiveScrollPane()
    {
        return _overlayLegendScrollPane;
    }// end getOverlayPerspectiveScrollPane()
}// end CompareLegendView
