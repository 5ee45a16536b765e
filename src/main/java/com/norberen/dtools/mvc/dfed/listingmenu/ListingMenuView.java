/*
 * Swing popup menu for the record listing. It builds one menu item for each record action, wires
 * each item to the matching user-event method, and shows or hides the items according to the
 * controller's visibility getters. The controller calls showInitialView once, right after building
 * the view. After that, updateView refreshes every item whenever the model fires
 * POPUP_STATE_CHANGED. Copy hex is the exception: each time the popup opens, show() resets that
 * item's visibility from a separate _isHex flag set through isHexVisible.
 */
package com.norberen.dtools.mvc.dfed.listingmenu;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.common.application.IApplicationView;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class ListingMenuView extends JPopupMenu implements IListingMenuView {

	/**
	 * This controller is the only source both for the visibility flags and for the user-event
	 * object that every listener calls.
	 */
	private ListingMenuController _controller;

	private JMenuItem _edit;
	private JMenuItem _delete;
	private JMenuItem _insertIndexedRecord;
	private JMenuItem _insertBefore;
	private JMenuItem _insertAfter;
	private JMenuItem _duplicateRecord;
	private JSeparator _editSeparator;
	private JMenuItem _cut;
	private JMenuItem _copy;
	private JMenuItem _copyHex;
	private JMenuItem _paste;
	private JMenuItem _pasteBefore;
	private JMenuItem _pasteAfter;
	private JMenuItem _hexView;

	// decides whether "copy hex" is shown when the popup opens
	private boolean _isHex;

	private JSeparator _filterSeparator;

	private JMenuItem _goToFilteredRecord;

	private JMenuItem _save;

	private JMenuItem _cancel;

	/**
	 * All items are created and added here but not hidden yet; their visibility is first set when
	 * the controller calls showInitialView.
	 */
	public ListingMenuView(ListingMenuController controller) {
		_controller = controller;
		initComponents();
	}

	@Override
	public void showInitialView() {
		// This applies the model's current flags; at construction they are all false, so every
		// controlled item becomes hidden.
		updatePopupFields();
	}

	@Override
	public void showInitialView(IApplicationView applicationView) {
	}

	/**
	 * Only POPUP_STATE_CHANGED triggers a refresh; other property names are ignored. The property
	 * name must not be null, because a Java switch on a null String throws NullPointerException.
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {

		switch (evt.getPropertyName()) {
		case ListingMenuModelEvents.POPUP_STATE_CHANGED:
			updatePopupFields();
			break;
		}
	}

	/**
	 * Every controlled item is re-read on each call, so the popup always matches the model as a
	 * whole rather than a single changed flag.
	 */
	private void updatePopupFields() {
		_edit.setVisible(_controller.getEditVisible());
		_delete.setVisible(_controller.getDeleteVisible());
		_insertIndexedRecord.setVisible(_controller.getInsertIndexedVisible());
		_insertBefore.setVisible(_controller.getInsertRecordBeforeVisible());
		_insertAfter.setVisible(_controller.getInsertRecordAfterVisible());
		_duplicateRecord.setVisible(_controller
				.getDuplicateRecordVisible());

		// The filter separator follows the go-to flag, so it appears only together with the go-to
		// item.
		_filterSeparator.setVisible(_controller
				.getGoToFilteredRecordVisible());
		_goToFilteredRecord.setVisible(_controller
				.getGoToFilteredRecordVisible());

		// The edit separator follows the edit flag, not the cut, copy or paste flags. With edit
		// hidden and copy visible, the copy group loses its separator.
		_editSeparator.setVisible(_controller.getEditVisible());
		_cut.setVisible(_controller.getCutRecordVisible());
		_copy.setVisible(_controller.getCopyRecordVisible());
		// This value lasts only until the popup next opens, because show() then sets this item
		// again from _isHex. For example, a model flag of true with _isHex false leaves the item
		// hidden when the menu appears.
		_copyHex.setVisible(_controller.getCopyHexRecordVisible());
		_paste.setVisible(_controller.getPasteVisible());
		_pasteBefore.setVisible(_controller.getPasteBeforeVisible());
		_pasteAfter.setVisible(_controller.getPasteAfterVisible());
		_save.setVisible(_controller.getSaveRecordVisible());
		_cancel.setVisible(_controller.getCancelChangesVisible());
		_hexView.setVisible(_controller.getHexVisible());
	}

	/**
	 * This only stores the flag; the copy-hex item changes at the next call to show(), not
	 * immediately.
	 */
	public void isHexVisible(boolean hex){
		_isHex = hex;
	}

	/**
	 * Initialises the components in the view.
	 */
	private void initComponents() {
		// EDIT menu

		_edit = new JMenuItem(
				NLS.get("RecordList.EditRecord"),
				MFIcon.RECORD_EDIT.getDefaultSizeIcon());
		// The order of the add calls fixes the menu order. It runs: edit, delete, the three
		// inserts, duplicate, save, cancel, the filter separator, go-to, the edit separator, cut,
		// copy, copy hex, paste, paste after, paste before, a plain separator, then hex.
		add(_edit);
		// Every listener calls getUserEvents() at click time rather than keeping its own
		// reference, so it uses whatever user-event object the controller holds when the click
		// happens.
		_edit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e)
            {
                _controller.getUserEvents()
                        .editButtonClicked();
            }
		});

		_delete = new JMenuItem(
				NLS.get("RecordList.DeleteRecord"),
				MFIcon.RECORD_DELETE.getDefaultSizeIcon());
		add(_delete);
		_delete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .deleteButtonClicked();
            }
		});

		_insertIndexedRecord = new JMenuItem(
				NLS.get("RecordList.InsertRecord"),
				MFIcon.RECORD_INSERT.getDefaultSizeIcon());
		add(_insertIndexedRecord);
		_insertIndexedRecord
				.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _controller.getUserEvents()
                                .insertIndexedButtonClicked();
                    }
				});

		_insertBefore = new JMenuItem(
				NLS.get("RecordList.InsertRecordBefore"),
				MFIcon.RECORD_INSERT.getDefaultSizeIcon());
		add(_insertBefore);
		_insertBefore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .insertBeforeButtonClicked();
            }
		});

		_insertAfter = new JMenuItem(
				NLS.get("RecordList.InsertRecordAfter"),
				MFIcon.RECORD_INSERT.getDefaultSizeIcon());
		add(_insertAfter);
		_insertAfter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents()
                        .insertAfterButtonClicked();
            }
		});

		_duplicateRecord = new JMenuItem(
				NLS.get("RecordList.DuplicateRecord"),
				MFIcon.RECORD_INSERT.getDefaultSizeIcon());
		add(_duplicateRecord);
		_duplicateRecord
				.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        _controller.getUserEvents()
                                .duplicateRecordButtonClicked();
                    }
				});

		// Save and cancel are added straight after duplicate, so they sit in the edit block, ahead
		// of the filter separator.
		_save = new JMenuItem(
			NLS.get("RecordList.SaveRecord"),
			MFIcon.RECORD_SAVE.getDefaultSizeIcon());
		add(_save);
		_save.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
					.saveRecordClicked();
			}
		});

		_cancel = new JMenuItem(
			NLS.get("RecordList.Cancel"),
			MFIcon.CANCEL.getDefaultSizeIcon());
		add(_cancel);
		_cancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
					.cancelRecordChangesClicked();
			}
		});


		_filterSeparator = new JSeparator();
		add(_filterSeparator);

		_goToFilteredRecord = new JMenuItem(
				NLS.get("RecordList.GoToRecord"),
				MFIcon.RECORD_GOTO.getDefaultSizeIcon());
		add(_goToFilteredRecord);
		_goToFilteredRecord.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.goToFilteredRecord();
			}
		});

		_editSeparator = new JSeparator();
		add(_editSeparator);

		// The cut, copy and paste items are built with a null icon, so they show text only.
		_cut = new JMenuItem(
				NLS.get("RecordList.CutRecord"),
				null);
		add(_cut);
		_cut.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.cutRecordButtonClicked();
			}
		});

		_copy = new JMenuItem(
				NLS.get("RecordList.CopyRecord"),
				null);
		add(_copy);
		_copy.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.copyRecordButtonClicked();
			}
		});

		_copyHex = new JMenuItem(
				NLS.get("RecordList.CopyRecordHex"),
				null);
		add(_copyHex);
		_copyHex.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.copyHexRecordButtonClicked();
			}
		});

		_paste = new JMenuItem(
				NLS.get("RecordList.Paste"),
				null);
		add(_paste);
		_paste.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.pasteButtonClicked();
			}
		});

		// Paste after is added before paste before, so the menu lists it first.
		_pasteAfter = new JMenuItem(
				NLS.get("RecordList.PasteAfter"),
				null);
		add(_pasteAfter);
		_pasteAfter.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.pasteAfterButtonClicked();
			}
		});

		_pasteBefore = new JMenuItem(
				NLS.get("RecordList.PasteBefore"),
				null);
		add(_pasteBefore);
		_pasteBefore.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.pasteBeforeButtonClicked();
			}
		});

		// This separator is kept in no field, so updatePopupFields never hides it; it stays
		// visible even when every other item is hidden.
		add(new JSeparator());

		_hexView = new JMenuItem(
				NLS.get("RecordList.ToggleHex"),
				MFIcon.HEX.getDefaultSizeIcon());
		add(_hexView);
		_hexView.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents()
						.hexButtonClicked();
			}
		});

	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Copy hex is set just before the popup appears, so _isHex overrides whatever
		// updatePopupFields last set for this item.
		_copyHex.setVisible(_isHex);

		super.show(invoker, x, y);
	}
}
