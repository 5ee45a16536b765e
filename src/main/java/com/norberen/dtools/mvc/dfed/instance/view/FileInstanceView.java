/*
 * Builds the Swing screen for one file instance. A horizontal split pane holds the listing side on
 * the left and the structure overlay side on the right, and the status panel runs along the
 * bottom. The controller's property-change events reach updateView. Depending on the event, it
 * re-lays out the panel, shows or hides the right side according to whether a structure manager
 * exists, or shows an info or error popup. The constructor must finish building the layout before
 * showInitialView or updateView run, since both use the split pane and right-panel fields. Each
 * collaborating view is cast to JPanel, and the status view to AbstractStatusPanelView, so it must
 * really be one.
 */
package com.norberen.dtools.mvc.dfed.instance.view;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.PopUpResponse;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.common.instances.savecancel.ISaveCancelRecordView;
import com.norberen.dtools.mvc.common.listingcontrolpanel.IListingControlPanelView;
import com.norberen.dtools.mvc.common.overlay.commonabstract.view.IOverlayView;
import com.norberen.dtools.mvc.common.statuspanel.common.AbstractStatusPanelView;
import com.norberen.dtools.mvc.common.statuspanel.common.IStatusPanelView;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceController;
import com.norberen.dtools.mvc.dfed.instance.FileInstanceModel;
import com.norberen.dtools.mvc.dfed.instance.IFileInstanceView;
import com.norberen.dtools.mvc.dfed.listing.IListingView;
import com.norberen.dtools.mvc.dfed.listing.models.common.MultiOpsInterruptedException;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;

	public class FileInstanceView extends JPanel implements IFileInstanceView {
		/**
		 * Divider width in pixels while the right side is shown; setOverlayPanelVisible drops it
		 * to 0 while the right side is hidden.
		 */
		private final int DIVIDER_SIZE = 8;
		/**
		 * Used both as the resize weight (49% of any extra width goes to the left) and as the
		 * proportional divider position. For example, a 1000 px pane puts the divider near 490 px.
		 */
		private final double DEFAULT_DIVIDER_LOCATION = 0.49;
		
		/**
		 * Consulted only to read the structure manager for the initial visibility decision.
		 */
		private FileInstanceController<? extends FileInstanceModel> _controller;
		private JSplitPane _centerHorizontalSplitPane;	
		/**
		 * Visibility of this panel tracks whether a structure manager is present.
		 */
		private JPanel _rightSideOverlayPanel;
		
		public FileInstanceView(FileInstanceController<? extends FileInstanceModel> pController, IListingControlPanelView pListingControlPanelView, IListingView pListingView, ITextHexView pLeftTextHexView, IOverlayView pOverlayView, ITextHexView pBottomTextHexView, IStatusPanelView pStatusPanelView, ISaveCancelRecordView pSaveCancelRecordView) {
			_controller = pController;
			initComponents(pListingControlPanelView, pListingView, pLeftTextHexView, pOverlayView, pBottomTextHexView, pStatusPanelView, pSaveCancelRecordView);
		}
	
		/**
		 * A new JPanel starts visible, so with a null structure manager this call hides the right
		 * side and collapses the divider to 0.
		 */
		public void showInitialView() {
			setOverlayPanelVisible(_controller.getStructureManager());
		}
		
		/**
		 * Dispatches on the property name and ignores unknown names. Each case casts getNewValue
		 * to the type it expects: String for message events, FileStatus for failed switches, and
		 * StructureManager (possibly null) for manager changes. A different type would throw
		 * ClassCastException.
		 */
		public void updateView(PropertyChangeEvent pEvent) {
			switch (pEvent.getPropertyName()) {
				// Only re-lays out and repaints so that size changes in child views take effect.
				case "TEXTHEX_HEX_VISIBLE":
					revalidate();
					repaint();
					break;
				case "FILE_INSTANCE_FILESTATE_CHANGED":
					revalidate();
					repaint();
					break;
				case "FILE_INSTANCE_STRUCTUREMANAGER_CHANGED":
					// A null new value means no structure manager, which hides the right side.
					StructureManager structureManager = (StructureManager)pEvent.getNewValue();
					setOverlayPanelVisible(structureManager);
					break;
				case "EDIT_PERMISSION_GRANTED":
					Popup.displayInfoMessage(this, (String)pEvent.getNewValue());
					break;
				case "FAILED_TO_SWITCH_TO_EXCLUSIVE":
					// Shows a localized message together with the FileStatus carried by the event.
					Popup.displayCustomErrorMessageWithStatus(this, NLS.get("PopUp.FailedToSwitchToExclusive"), (FileStatus)pEvent.getNewValue());
					break;
				case "FAILED_TO_SWITCH_TO_SHARED":
					Popup.displayCustomErrorMessageWithStatus(this, NLS.get("PopUp.FailedToSwitchToShared"), (FileStatus)pEvent.getNewValue());
					break;
				// All of these events share the plain error popup, which shows the String carried
				// by the event.
				case "READ_PERMISSION_REVOKED":
				case "EDIT_PERMISSION_REVOKED":
				case "FAILED_PERMISSION_VERIFICATION":
				case "FAILED_SIGNON_VERIFICATION":
				case "FAILED_TO_DEQUEUE_DATASET":
				case "FAILED_TO_ENQUEUE_DATASET":
				case "CONNECTION_ERROR":
					Popup.displayErrorMessage(this, (String)pEvent.getNewValue());
					break;
				case "FAILED_TO_RECOVER_AFTER_FAILED_TO_SWITCH":
					Popup.displayCustomErrorMessageWithStatus(this, NLS.get("PopUp.FailedToRecoverAfterFailedToSwitch"), (FileStatus)pEvent.getNewValue());
					break;
				default:
					break;
			}
		}
	
		/**
		 * Order matters: the BorderLayout must be set before the split pane is added at CENTER and
		 * the status panel at SOUTH.
		 */
		private void initComponents(IListingControlPanelView pListingControlPanelView, IListingView pListingView, ITextHexView pLeftTextHexView, IOverlayView pOverlayView, ITextHexView pBottomTextHexView, IStatusPanelView pStatusPanelView, ISaveCancelRecordView pSaveCancelRecordView) {
			initSelf();
			initVerticalSplitPane(pListingControlPanelView, pListingView, pLeftTextHexView, pOverlayView, pBottomTextHexView, pSaveCancelRecordView);
			initStatusBar(pStatusPanelView);
		}
	
		private void initSelf() {
			this.setLayout(new BorderLayout());
		}

		/**
		 * Despite its name, this method builds a horizontal split, with the listing side on the
		 * left and the overlay side on the right.
		 */
		private void initVerticalSplitPane(IListingControlPanelView pListingControlPanelView, IListingView pListingView, ITextHexView pLeftTextHexView, IOverlayView pOverlayView, ITextHexView pBottomTextHexView, ISaveCancelRecordView pSaveCancelRecordView) {
			_centerHorizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			_centerHorizontalSplitPane.setLeftComponent(createLeftPanel(pListingControlPanelView, pListingView, pLeftTextHexView, pSaveCancelRecordView));
			_rightSideOverlayPanel = createRightPanel(pOverlayView, pBottomTextHexView);
			_centerHorizontalSplitPane.setRightComponent(_rightSideOverlayPanel);
		    _centerHorizontalSplitPane.setDividerSize(DIVIDER_SIZE);
		    _centerHorizontalSplitPane.setResizeWeight(DEFAULT_DIVIDER_LOCATION);
		    // setDividerLocation(double) works from the pane's current size, so before the pane is
		    // on screen the resize weight above carries the same proportion.
		    _centerHorizontalSplitPane.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
			// Gives the BorderLayout a starting size of 500x300 for the centre area.
			_centerHorizontalSplitPane.setPreferredSize(new Dimension(500, 300));
			add(_centerHorizontalSplitPane, BorderLayout.CENTER);
		}

		/**
		 * Left side layout: control panel at the north and listing in the centre. The south strip
		 * holds the left text/hex view in a scroll pane, with the save/cancel view to its east.
		 */
		private JPanel createLeftPanel(IListingControlPanelView pListingControlPanelView, IListingView pListingView, ITextHexView pLeftTextHexView, ISaveCancelRecordView pSaveCancelRecordView) {
			JPanel leftPanel = new JPanel(new BorderLayout());
			leftPanel.add((JPanel) pListingControlPanelView, BorderLayout.NORTH);
			JPanel leftTextHexPanel = (JPanel) pLeftTextHexView;
			JScrollPane leftTextHexScrollPane = new JScrollPane(leftTextHexPanel);
			// Both scroll bars are suppressed, so the strip moves only through its coupling with
			// the listing's scroll pane below.
			leftTextHexScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			leftTextHexScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			leftTextHexScrollPane.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 0));
			GuiUtils.syncScrollPanes(new JScrollPane[] {leftTextHexScrollPane, pListingView.getScrollPane()}, true, false);
			leftPanel.add((JPanel) pListingView, BorderLayout.CENTER);
			// The hidden vertical scroll bar still reports a preferred width. That width is passed
			// to the save/cancel view's adjustGUISize, which sits beside the strip.
			int scrollBarWidth = leftTextHexScrollPane.getVerticalScrollBar().getPreferredSize().width;
			JPanel leftBottomPanel = new JPanel(new BorderLayout());
			pSaveCancelRecordView.adjustGUISize(scrollBarWidth);
			leftBottomPanel.add((JPanel) pSaveCancelRecordView, BorderLayout.EAST);
			leftBottomPanel.add(leftTextHexScrollPane, BorderLayout.CENTER);
			leftPanel.add(leftBottomPanel, BorderLayout.SOUTH);
			return leftPanel;
		}
		
		/**
		 * Right side: overlay view in the centre, with the bottom text/hex view under it.
		 */
		private JPanel createRightPanel(IOverlayView pOverlayView, ITextHexView pBottomTextHexView) {
			JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.add((JPanel) pOverlayView, BorderLayout.CENTER);
			rightPanel.add((JPanel) pBottomTextHexView, BorderLayout.SOUTH);
			return rightPanel;
		}

		/**
		 * Acts only when the current visibility differs from whether a manager is present. A
		 * repeated event in the same state therefore does not reset the divider. For example, if
		 * the panel is visible and the manager is null, the divider becomes 0, is moved back to
		 * 49%, and the right side is hidden.
		 */
		private void setOverlayPanelVisible(StructureManager pStructureManager) {
			boolean overlayPanelCurrentlyVisible = _rightSideOverlayPanel.isVisible();
			boolean structureManagerPresent = (pStructureManager != null);
			if(overlayPanelCurrentlyVisible != structureManagerPresent) {
				int dividerSize;
				if(structureManagerPresent) {
					dividerSize = DIVIDER_SIZE;
				}
				else {
					dividerSize = 0;
				}
				_centerHorizontalSplitPane.setDividerSize(dividerSize);
				_centerHorizontalSplitPane.setDividerLocation(DEFAULT_DIVIDER_LOCATION);
				_rightSideOverlayPanel.setVisible(structureManagerPresent);
			}
		}
		
		private void initStatusBar(IStatusPanelView pStatusPanelView) {
			add((AbstractStatusPanelView) pStatusPanelView, BorderLayout.SOUTH);
		}
	
		/**
		 * The prompt methods below open their dialogs with this panel as the parent and return
		 * whatever Popup reports as the user's answer.
		 */
		public boolean promptToSaveFile() {
			return Popup.promptSaveChangesToFileDialog(this);
		}
		
		public PopUpResponse promptToSaveFileAtExit() {
			return Popup.promptSaveChangesToFileDialogAtExit(this);
		}
		
		public boolean promptToRevertFile() {
			return Popup.promptRevertChangesToFileDialog(this);
		}
		
		public boolean promptToDeleteRecord() {
			return Popup.promptYesNoDialog(this, NLS.get("PopUp.ConfirmDelete.Message"), NLS.get("PopUp.ConfirmDelete.Title"));
		}
		
		public boolean promptToCutRecord() {
			return Popup.promptYesNoDialog(this, NLS.get("PopUp.ConfirmCut.Message"), NLS.get("PopUp.ConfirmCut.Title"));
		}
		
		public boolean promptToSaveRecord() {
			return Popup.promptSaveChangesToRecordDialog(this);
		}
		
		public boolean promptToSaveRecordAtChangeSelection() {
			return Popup.promptSaveChangesToRecordDialogAtChangeSelection(this);
		}
		
		@Override
		public PopUpResponse promptToSaveChangesPopUp()
		{
			// The interface's save-changes prompt uses the record-level at-exit dialog, not the
			// file-level one.
			return Popup.promptSaveChangesToRecordDialogAtExit(this);
		}
		
		@Override
		public void showFileStatusPopup(FileStatus pStatus)
		{
			// Shows a generic error popup for the given status.
			Popup.displayErrorMessageWithStatus(this, pStatus);
		}

		public PopUpResponse promptErrorDuringMultiOps(MultiOpsInterruptedException exception)
		{
			// Returns the user's choice after a multi-record operation is interrupted by the given
			// exception.
			return Popup.promptErrorDuringMultiOps(this, exception);
		}
		
	}
