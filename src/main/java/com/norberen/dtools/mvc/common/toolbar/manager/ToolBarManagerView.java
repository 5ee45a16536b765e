package com.norberen.dtools.mvc.common.toolbar.manager;

import com.norberen.dtools.mvc.common.instancestate.InstanceType;
import com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view.IToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.common.view.CommonToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.compare.view.CompareToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.dfed.view.DFEDToolBarView;
import com.norberen.dtools.mvc.common.toolbar.toolbars.spool.view.SpoolToolBarView;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

/**
 * View class for managing the toolbar display in the application.
 * Responsible for displaying the appropriate toolbar based on the current instance type.
 */
public class ToolBarManagerView extends JPanel implements IToolBarManagerView
{
    // CardLayout to facilitate dynamic switching between toolbars
    private CardLayout _cardLayout;

    // Panel with CardLayout to host different toolbars
    private JPanel _cardPanel;

    // Views for individual toolbars
    private CommonToolBarView _commonToolBarView;
    private DFEDToolBarView _fileToolBarView;
    private CompareToolBarView _diffToolBarView;
    private SpoolToolBarView _spoolToolBarView;

    /**
     * Constructor to initialize the ToolBarView components.
     */
    public ToolBarManagerView(IToolBarView commonToolBarView, IToolBarView fileToolBarView, IToolBarView diffToolBarView, IToolBarView spoolToolBarView) {
        // These casts require the concrete toolbar view classes. Any other IToolBarView throws
        // ClassCastException.
        this._commonToolBarView = (CommonToolBarView) commonToolBarView;
        this._fileToolBarView = (DFEDToolBarView) fileToolBarView;
        this._diffToolBarView = (CompareToolBarView) diffToolBarView;
        this._spoolToolBarView = (SpoolToolBarView) spoolToolBarView;
        this.initSelf();
        this.initComponents();
    }

    /**
     * Replaces the DEFAULT card that initComponents selects with the DFED toolbar.
     */
    @Override
    public void showInitialView()
    {
        // Show the DFED toolbar on startup
        _cardLayout.show(_cardPanel, InstanceType.DFED.toString());
    }

    @Override
    public void updateView (PropertyChangeEvent event){
        String eventType = event.getPropertyName();
        switch (eventType) {
            // Other property names are ignored. A null new value would throw in setToolbar's
            // switch.
            case ToolBarManagerModelEvents.INSTANCE_TYPED_CHANGED:
                setToolbar((InstanceType) event.getNewValue());
                break;

        }
    }

    /**
     * Initializes the overall toolbar area.
     */
    private void initSelf(){
        // The card panel is transparent, so this colour shows behind every toolbar card.
        this.setBackground(Color.decode("#F2F5FA"));
        // Draws a one-pixel grey line along the bottom edge only.
        this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.GRAY));
    }

    /**
     * Initializes the toolbar area and sets up the CardLayout.
     *
     */
    private void initComponents()
    {
        // Using FlowLayout to align the toolbars
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Always add the common toolbar
        this.add(this._commonToolBarView);

        // Setup the CardLayout and panel for switching between different toolbars
        _cardLayout = new CardLayout();
        // Placed to the right of the common toolbar, which stays visible for every instance type.
        _cardPanel = new JPanel(_cardLayout);
        _cardPanel.setOpaque(false);
        this.add(_cardPanel);

        // Add various toolbars to the card panel
        _cardPanel.add(Box.createHorizontalGlue(), InstanceType.DEFAULT.toString());
        // Card names are InstanceType strings, and setToolbar and showInitialView must use the
        // same strings. ESDFED has no card of its own.
        _cardPanel.add(this._fileToolBarView, InstanceType.DFED.toString());
        _cardPanel.add(this._diffToolBarView, InstanceType.COMPARE.toString());
        _cardPanel.add(this._spoolToolBarView, InstanceType.SPOOL.toString());
        // The DEFAULT card is empty glue, so only the common toolbar shows until a type is chosen.
        _cardLayout.show(_cardPanel, InstanceType.DEFAULT.toString());
    }

    /**
     * Displays the appropriate toolbar based on the given instance type.
     * @param instanceType The type of the current instance.
     */
    private void setToolbar(InstanceType instanceType) {
        String cardToShow;
        switch (instanceType) {
            // ESDFED reuses the DFED card. Any type without its own card, DEFAULT included, falls
            // back to the empty card.
            case DFED: case ESDFED:
                cardToShow = InstanceType.DFED.toString();
                break;
            case COMPARE:
                cardToShow = InstanceType.COMPARE.toString();
                break;
            case SPOOL:
                cardToShow = InstanceType.SPOOL.toString();
                break;
            default:
                cardToShow = InstanceType.DEFAULT.toString();
        }
        _cardLayout.show(_cardPanel, cardToShow);
    }
}
