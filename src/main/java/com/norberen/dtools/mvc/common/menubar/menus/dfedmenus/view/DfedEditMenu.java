/*
 * Builds the DFED Edit menu and keeps each item's enabled and visible state in step with the
 * DfedMenusController. The constructor creates every item, and each click is routed through the
 * controller's user events. showInitialView reads the starting state from the controller, and
 * updateView applies later property change events named in DfedMenusModelEvents. Insert and paste
 * each come either as a single item or as a before/after pair, and exactly one form is visible at
 * a time. Copy Hex is refreshed from the controller each time the menu opens, through the
 * MenuListener this menu registers on itself.
 */
package com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.view;

import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.menubar.menus.common.MFMenuItem;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusController;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusModelEvents;
import com.norberen.dtools.mvc.common.menubar.menus.dfedmenus.DfedMenusUserEvents;
import com.norberen.dtools.nls.NLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class controls the view of the JMenu "DfedEditMenu"
 */
public class DfedEditMenu extends JMenu implements IBaseView, MenuListener {
	
	/**
	 * This controller instance handles all model events.
	 */
	private DfedMenusController _controller;
	
	/**
	 * Each item is assigned by its init method during construction, so these stay null until the
	 * constructor finishes; showInitialView, updateView and menuSelected all dereference them.
	 */
	private MFMenuItem _insertRecord, _insertBefore, _insertAfter, _duplicateRecord, _edit, _delete, _cut, _copy, _copyHex, _paste, _pasteBefore, _pasteAfter, _selectAll, _saveRecordChanges, _cancelRecordChanges;
	
	
	/**
	 * This constructor initializes the JMenu, its MenuListener, and all its submenu items.
	 * 
	 * @param controller
	 *            Reference to the instance that will listen to UserEvents. This
	 *            instance will be {@code DfedMenusController}.
	 */
	public DfedEditMenu(DfedMenusController controller) {
		super(NLS.get("MenuBar.DFED.EditMenu"));
		this._controller = controller;

		// Registering itself as MenuListener makes menuSelected run each time the menu opens,
		// which is where Copy Hex visibility is refreshed.
		this.addMenuListener(this);

		// Each init call adds its item at the end, so this call order is the on-screen order:
		// Insert After appears above Insert Before, and Paste After above Paste Before, although
		// their init methods are declared the other way round.
		initNewRecordItem();
		initInsertAfterItem();
		initInsertBeforeItem();
		initDuplicateRecordItem();
		// Separators split the menu into three groups: inserting records,
		// editing/saving/cancelling/deleting a record, and the clipboard items.
		this.addSeparator();
		initEditItem();
		initSaveItem();
		initCancelItem();
		initDeleteItem();
		this.addSeparator();
		initCutItem();
		initCopyItem();
		initCopyHexItem();
		initPasteItem();
		initPasteAfterItem();
		initPasteBeforeItem();
		initSelectAllItem();
	}

	/**
	 * This method initializes the menus on loading, before they are visible
	 */
	@Override
	public void showInitialView() {
		// Must run after the constructor, since every item field is set there. Each value is
		// pulled from the controller once here; later changes arrive only through updateView,
		// except Copy Hex, which menuSelected also refreshes.
		_edit.setEnabled(_controller.isEditButtonEnabled());
		_delete.setEnabled(_controller.isDeleteRecordButtonEnabled());
		
		// The insert visibility flag picks one form. When it is true, only the single Insert item
		// shows; when it is false, Insert Before and Insert After show instead. Each item's
		// enabled flag is still set even while that item is hidden.
		_insertRecord.setVisible(_controller.isInsertButtonVisible());
		_insertRecord.setEnabled(_controller.isInsertButtonEnabled());
		_insertBefore.setVisible(!_controller.isInsertButtonVisible());
		_insertBefore.setEnabled(_controller.isInsertBeforeButtonEnabled());
		_insertAfter.setVisible(!_controller.isInsertButtonVisible());
		_insertAfter.setEnabled(_controller.isInsertAfterButtonEnabled());
		
		_duplicateRecord.setEnabled(_controller.isDuplicateRecordButtonEnabled());
		_cut.setEnabled(_controller.isCutButtonEnabled());
		_copy.setEnabled(_controller.isCopyButtonEnabled());
		// Copy Hex uses the controller's enabled flag for visibility, so when that flag is false
		// the item disappears instead of greying out.
		_copyHex.setVisible(_controller.isCopyHexButtonEnabled());

		// Same either/or rule as insert, driven by the paste visibility flag.
		_paste.setVisible(_controller.isPasteButtonVisible());
		_paste.setEnabled(_controller.isPasteButtonEnabled());
		_pasteBefore.setVisible(!_controller.isPasteButtonVisible());
		_pasteBefore.setEnabled(_controller.isPasteBeforeButtonEnabled());
		_pasteAfter.setVisible(!_controller.isPasteButtonVisible());
		_pasteAfter.setEnabled(_controller.isPasteAfterButtonEnabled());
		
		_selectAll.setEnabled(_controller.isSelectAllButtonEnabled());
		_saveRecordChanges.setEnabled(_controller.isSaveRecordButtonEnabled());
		_cancelRecordChanges.setEnabled(_controller.isCancelButtonEnabled());
	}

	/**
	 * This method listens to the DfedMenusController for the property change
	 * events, which correspond to the cases in the switch statement, and
	 * updates the menus accordingly.
	 */
	@Override
	public void updateView(PropertyChangeEvent evt) {
		// Property names that match no case, including EDITMENUBAR_COPY_HEX_TOGGLE, leave the menu
		// unchanged. Every handled case casts the new value to boolean, so a null or non-Boolean
		// value throws.
		switch (evt.getPropertyName()) {

		case DfedMenusModelEvents.EDITMENUBAR_EDIT_TOGGLE:
			_edit.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_DELETE_TOGGLE:
			_delete.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_INSERT_VISIBLE:
			// Example: a new value of true shows the single Insert item and hides both Insert
			// After and Insert Before. A value of false does the reverse, keeping the two forms
			// exclusive as in showInitialView.
			_insertRecord.setVisible((boolean) evt.getNewValue());
			_insertAfter.setVisible(!((boolean) evt.getNewValue()));
			_insertBefore.setVisible(!((boolean) evt.getNewValue()));
			break;

		case DfedMenusModelEvents.EDITMENUBAR_INSERT_TOGGLE:
			_insertRecord.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_INSERTBEFORE_TOGGLE:
			_insertBefore.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_INSERTAFTER_TOGGLE:
			_insertAfter.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_DUPLICATERECORD_TOGGLE:
			_duplicateRecord.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_CUT_TOGGLE:
			_cut.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_COPY_TOGGLE:
			_copy.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_PASTE_VISIBLE:
			// Same exclusive switch as for insert: true shows only Paste, and false shows only
			// Paste After and Paste Before.
			_paste.setVisible((boolean) evt.getNewValue());
			_pasteAfter.setVisible(!((boolean) evt.getNewValue()));
			_pasteBefore.setVisible(!((boolean) evt.getNewValue()));
			break;

		case DfedMenusModelEvents.EDITMENUBAR_PASTE_TOGGLE:
			_paste.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_PASTEBEFORE_TOGGLE:
			_pasteBefore.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_PASTEAFTER_TOGGLE:
			_pasteAfter.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_SELECTALL_TOGGLE:
			_selectAll.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_SAVERECORD_TOGGLE:
			_saveRecordChanges.setEnabled((boolean) evt.getNewValue());
			break;

		case DfedMenusModelEvents.EDITMENUBAR_CANCEL_TOGGLE:
			_cancelRecordChanges.setEnabled((boolean) evt.getNewValue());
			break;

		}
	}

	private void initNewRecordItem() {
		this._insertRecord = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.InsertRecord"), MFIcon.RECORD_INSERT);
		this._insertRecord.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK));
		this._insertRecord.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The single Insert item routes to the indexed insert event, not to the before or
				// after events.
				_controller.getUserEvents().event_insertIndexedMenuItemClicked();
			}
		});
		this.add(this._insertRecord);
	}

	private void initInsertBeforeItem() {
		this._insertBefore = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.InsertRecordBefore"), MFIcon.RECORD_INSERT);
		// Ctrl+F3 inserts before, while plain F3 (modifier 0) on the Insert After item inserts
		// after, so the two shortcuts differ only by the Ctrl key.
		this._insertBefore.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.CTRL_MASK));
		this._insertBefore.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_insertBeforeMenuItemClicked();
			}
		});
		this.add(this._insertBefore);
	}

	private void initInsertAfterItem() {
		this._insertAfter = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.InsertRecordAfter"), MFIcon.RECORD_INSERT);
		this._insertAfter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		this._insertAfter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_insertAfterMenuItemClicked();
			}
		});
		this.add(this._insertAfter);
	}

	private void initDuplicateRecordItem() {
		// Duplicate uses plain F5 and shares the insert icon with the three insert items.
		this._duplicateRecord = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.DuplicateRecord"), MFIcon.RECORD_INSERT);
		this._duplicateRecord.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		this._duplicateRecord.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_duplicateRecordMenuItemClicked();
			}
		});
		this.add(this._duplicateRecord);
	}

	private void initEditItem() {
		this._edit = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.EditRecord"), MFIcon.RECORD_EDIT);
		this._edit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
		this._edit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_editMenuItemClicked();
			}
		});
		this.add(this._edit);
	}

	private void initSaveItem() {
		this._saveRecordChanges = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.SaveRecord"), MFIcon.RECORD_SAVE);
		this._saveRecordChanges.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		this._saveRecordChanges.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_saveRecordMenuItemClicked();
			}
		});
		this.add(this._saveRecordChanges);
	}

	private void initCancelItem() {
		this._cancelRecordChanges = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.CancelRecord"),
				MFIcon.CANCEL);
		// Cancel gets no accelerator, unlike Save (Ctrl+S), so it has no keyboard shortcut of its
		// own.
		this._cancelRecordChanges.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_cancelMenuItemClicked();
			}
		});
		this.add(this._cancelRecordChanges);
	}

	private void initDeleteItem() {
		this._delete = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.DeleteRecord"),
				MFIcon.RECORD_DELETE);
		this._delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
		this._delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_deleteMenuItemClicked();
			}
		});
		this.add(this._delete);
	}

	private void initCutItem() {
		// The clipboard items are created with a null icon argument, unlike the record items
		// above.
		this._cut = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.CutRecord"), null);
		this._cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
		this._cut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_cutMenuItemClicked();
			}
		});
		this.add(this._cut);
	}

	private void initCopyItem() {
		this._copy = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.CopyRecord"), null);
		this._copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
		this._copy.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_copyMenuItemClicked();
			}
		});
		this.add(this._copy);
	}

	private void initCopyHexItem() {
		this._copyHex = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.CopyHexRecord"), null);
		// Copy Hex has no accelerator; its visibility is set only in showInitialView and
		// menuSelected.
		this._copyHex.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_copyHexMenuItemClicked();
			}
		});
		this.add(this._copyHex);
	}

	private void initPasteItem() {
		this._paste = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.PasteRecord"), null);
		this._paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		this._paste.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_pasteMenuItemClicked();
			}
		});
		this.add(this._paste);
	}

	private void initPasteBeforeItem() {
		this._pasteBefore = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.PasteRecordBefore"),
				null);
		this._pasteBefore
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK + InputEvent.ALT_MASK));
		this._pasteBefore.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_pasteBeforeMenuItemClicked();
			}
		});
		this.add(this._pasteBefore);
	}

	private void initPasteAfterItem() {
		this._pasteAfter = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.PasteRecordAfter"), null);
		this._pasteAfter
				.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK));
		this._pasteAfter.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_pasteAfterMenuItemClicked();
			}
		});
		this.add(this._pasteAfter);
	}

	private void initSelectAllItem() {
		this._selectAll = new MFMenuItem(NLS.get("MenuBar.DFED.EditMenu.SelectAll"), null);
		this._selectAll.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		this._selectAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				_controller.getUserEvents().event_selectAllMenuItemClicked();
			}
		});
		this.add(this._selectAll);
	}

	@Override
	public void menuSelected(MenuEvent e) {
		// Re-reads the Copy Hex flag each time the menu opens, since updateView has no case that
		// changes this item.
		_copyHex.setVisible(_controller.isCopyHexButtonEnabled());
	}
	
	/**
	 * Closing or cancelling the menu needs no update, so both remaining listener methods are left
	 * empty.
	 */
	@Override
	public void menuCanceled(MenuEvent e) {
	}

	@Override
	public void menuDeselected(MenuEvent e) {
	}
}
