/*
 * Shows one of two views of a comparison side in a single CardLayout slot: a record panel that
 * always exists and a structure panel built only when the controller reports that structures are
 * in use. Model events arrive through updateView and go to each child panel first; a perspective
 * change then flips the visible card. The controller's structure setting is read at construction
 * and again on every call, so it decides which children exist and which get calls. The getters
 * hand out the children's scroll panes and heights to callers that lay out or align this panel.
 */
package com.norberen.dtools.mvc.compare.side.view.perspectives;

import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.compare.instance.enums.ComparePerspective;
import com.norberen.dtools.mvc.compare.side.ComparisonSideController;
import com.norberen.dtools.mvc.compare.side.view.perspectives.record.RecordPerspectivePanel;
import com.norberen.dtools.mvc.compare.side.view.perspectives.structure.StructurePerspectivePanel;

import java.awt.CardLayout;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PerspectiveSwitcher extends JPanel implements IBaseView {

    /**
     * Card key for the record panel. The same string must be used in add and in show, or show
     * finds no card and leaves the current one visible.
     */
    private final String CARD_RECORDPERSPECTIVE = "CARD_RECORDPERSPECTIVE";

    private final String CARD_STRUCTUREPERSPECTIVE = "CARD_STRUCTUREPERSPECTIVE";

    private ComparisonSideController _controller;

    private CardLayout _perspectiveLayout;
    private RecordPerspectivePanel _recordPerspectivePanel;
    private StructurePerspectivePanel _structurePerspectivePanel;
    
    public PerspectiveSwitcher(ComparisonSideController controller, ITextHexView recordTextHexView, 
    		IOverlayView overlayView, ITextHexView fieldTextHexView) {
        _controller = controller;
        initComponents(recordTextHexView, overlayView, fieldTextHexView);
    }

    private void initComponents(ITextHexView recordTextHexView, IOverlayView overlayView, ITextHexView fieldTextHexView) {
    	 _perspectiveLayout = new CardLayout();
    	 setLayout(_perspectiveLayout);
    	 _recordPerspectivePanel = new RecordPerspectivePanel(_controller, recordTextHexView);
    	 add(_recordPerspectivePanel, CARD_RECORDPERSPECTIVE);
         // The structure card is added only in this branch, so with structures off only the record
         // card exists and _structurePerspectivePanel stays null.
         if (_controller.isUsingStructures()) {
             _structurePerspectivePanel = new StructurePerspectivePanel(overlayView, fieldTextHexView);
        	 add(_structurePerspectivePanel, CARD_STRUCTUREPERSPECTIVE);
         } 
    }
    
    @Override
    public void showInitialView() {
        _recordPerspectivePanel.showInitialView();
        if (_controller.isUsingStructures()) {
        	_structurePerspectivePanel.showInitialView();
        }
        // Children are set up before the card is chosen, and the starting card comes from the
        // controller's current perspective rather than from the first card CardLayout shows by
        // default.
        switchPerspective(_controller.getComparePerspective());
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {
        _recordPerspectivePanel.updateView(evt);
        if (_controller.isUsingStructures()) {
        	_structurePerspectivePanel.updateView(evt);
        }
        // Other property names only reach the children; the visible card changes only on a
        // perspective change event.
        switch (evt.getPropertyName()) {
            case "ComparisonSideModelEvents.COMPARE_PERSPECTIVE_CHANGED":
                switchPerspective((ComparePerspective) evt.getNewValue());
                break;
        }
    }

    private void switchPerspective(ComparePerspective perspective) {
        switch (perspective) {
            case RECORD:
            	_perspectiveLayout.show(this, CARD_RECORDPERSPECTIVE);
                break;
            case STRUCTURE:
            	_perspectiveLayout.show(this, CARD_STRUCTUREPERSPECTIVE);
                break;
        }
    }
    
    public JScrollPane getRecordPerspectiveScrollPane() {
    	return _recordPerspectivePanel.getRecordPerspectiveScrollPane();
    }
	
	public int getTextHexSizeHeight() {
		return _recordPerspectivePanel.getTextHexSizeHeight();
	}
	
	public JScrollPane getOverlayScrollPane() {
		return _structurePerspectivePanel.getScrollPane();
	}
	
	public int getStructurePanelHeight() {
		return _structurePerspectivePanel.getStructurePanelHeight();
	}
	
	public void setStructurePanelHeight(int h) {
		_structurePerspectivePanel.setStructurePanelHeight(h);
	}

}
