/*
 * Swing panel that shows the selected-structure state: a structure info panel on top and a titled
 * tree of chosen structures below. It never reads the model. Instead, updateView receives the
 * model's property-change events and pushes each new value into the sub-panels. The list, the
 * selection and the field selection therefore reach the screen only through those events. The tree
 * panel is constructed with the controller, and the field-properties dialog is opened with this
 * panel passed in.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.stred.fieldproperties.FieldPropertyView;
import com.norberen.dtools.mvc.stred.fieldproperties.IFieldPropertyView;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.ISelectedStructureView;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureController;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.SelectedStructureModelEvents;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.structureinfopanel.StructureInfoPanel;
import com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.treepanel.SelectedStructureTreePanel;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SelectedStructureView extends JPanel implements ISelectedStructureView {

	// ==============================================================================================================
	// Attributes
	// ==============================================================================================================

	private SelectedStructureController _controller;

	private StructureInfoPanel _infoPanel;
	private SelectedStructureTreePanel _treePanel;

	// ==============================================================================================================
	// Constructors
	// ==============================================================================================================

	public SelectedStructureView(SelectedStructureController controller) {
		_controller = controller;
		// Builds the sub-panels here, so they exist before the controller calls showInitialView
		// right after construction.
		init();
	}

	@Override
	public void showInitialView() {
		// Both showInitialView variants only clear the selection shown in the two sub-panels.
		setSelectedStructure(null);
	}

	@Override
	public void updateView(PropertyChangeEvent propertyChangeEvent) {
		switch (propertyChangeEvent.getPropertyName()) {
		case SelectedStructureModelEvents.CHOSEN_STRUCTURES_CHANGED:
			// The list cast checks only that the value is an ArrayList, not its element types.
			// Each event name must carry the matching value type, or the cast throws
			// ClassCastException.
			setStructures((ArrayList<StructureNode>) propertyChangeEvent.getNewValue());
			break;
		case SelectedStructureModelEvents.SELECTED_STRUCTURE_CHANGED:
			setSelectedStructure((StructureNode) propertyChangeEvent.getNewValue());
			break;
		case SelectedStructureModelEvents.SELECTED_FIELD_CHANGED:
			setSelectedField((UserDefinedFieldNode) propertyChangeEvent.getNewValue());
			break;
		default:
			// not an event this view can use.
			break;
		}
	}

	@Override
	public void showInitialView(IBaseView view) {
		// The passed view is not used.
		setSelectedStructure(null);
	}

	// ==============================================================================================================
	// Initialisation
	// ==============================================================================================================

	public void init() {
		initSelf();
		initComponents();

	}

	private void initSelf() {
		// Puts 5-pixel horizontal and vertical gaps between the north info panel and the center
		// tree area.
		this.setLayout(new BorderLayout(5, 5));
	}

	public void initComponents() {
		// Both panels must exist before the first update, because setSelectedStructure writes to
		// each of them.
		initInfoPanel();
		initTreePanel();
	}

	private void initInfoPanel() {
		_infoPanel = new StructureInfoPanel();
		this.add(_infoPanel, BorderLayout.NORTH);
	}

	private void initTreePanel() {
		// The title text is looked up through NLS under this key. The tree sits at CENTER inside
		// the titled panel, so it fills the titled area.
		JPanel treePanelBorder = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Selected.SelectedStructures"));
		treePanelBorder.setLayout(new BorderLayout());
		_treePanel = new SelectedStructureTreePanel(_controller);
		treePanelBorder.add(_treePanel, BorderLayout.CENTER);
		this.add(treePanelBorder, BorderLayout.CENTER);
	}

	// ==============================================================================================================
	// Setter
	// ==============================================================================================================

	private void setStructures(ArrayList<StructureNode> chosenStructures) {
		_treePanel.setChosenStructures(chosenStructures);
	}

	private void setSelectedStructure(StructureNode selectedStructure) {
		// Info and tree panels are updated together so they show the same structure, null
		// included.
		_infoPanel.setSelectedStructure(selectedStructure);
		_treePanel.setSelectedStructure(selectedStructure);
	}

	private void setSelectedField(UserDefinedFieldNode selectedField) {
		// Only the tree shows a field selection; the info panel is not told.
		_treePanel.setSelectedField(selectedField);
	}

	// ==============================================================================================================
	// Public User Events
	// ==============================================================================================================

	@Override
	public void showFieldPropertiesDialog(IFieldPropertyView iFieldPropertyView) {
		// The cast requires the concrete FieldPropertyView class. This panel is passed as the view
		// argument when the dialog is opened.
		FieldPropertyView fieldPropertyView = (FieldPropertyView) iFieldPropertyView;
		fieldPropertyView.showInitialView(this);
	}

}
