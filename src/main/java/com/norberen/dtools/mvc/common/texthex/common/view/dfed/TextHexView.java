package com.norberen.dtools.mvc.common.texthex.common.view.dfed;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;
import com.norberen.dtools.mvc.common.texthex.common.ITextHexView;
import com.norberen.dtools.mvc.common.texthex.common.view.hex.HexPanel;
import com.norberen.dtools.mvc.common.texthex.common.view.text.TextField;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.PlainDocument;

/**
 * A panel that displays both text and hex representations of data. 
 * It creates a TextField and a HexPanel.
 */

@SuppressWarnings("serial")
public class TextHexView<EditingType> extends JPanel implements ITextHexView{

	/*************************************************************************************************
	 * the two embedded GUI components: the TextField and the HexPanel, 
	 * addressed via <textArea> and <hexArea>  
	 */
	protected TextField<EditingType> _textArea;
	protected HexPanel<EditingType> _hexArea;

	/*************************************************************************************************
	 * true while the view is being updated from a property change event, 
	 * so that programmatic changes can be told apart from user edits.
	 */
	private AtomicBoolean isGUIUpdating = new AtomicBoolean(false);
	
	/*************************************************************************************************
	 * the controller passed in on construction. 
	 */
	protected AbstractTextHexController<? extends AbstractTextHexModel<EditingType>, EditingType> _controller;
	
	/*************************************************************************************************
	 * the object as a lock to the synchronized update methods in this class. 
	 */
	private Object _object = new Object(); 
	
	private JPopupMenu _contextMenu;
	
	/*************************************************************************************************
	 * constructor of this class where created are the TextField and the hex panel. 
	 */
	public TextHexView(AbstractTextHexController<? extends AbstractTextHexModel<EditingType>, EditingType> controller){
		// Must be assigned before initComponents, because the createTextField and createHexPanel
		// overrides read _controller while the object is still being constructed.
		_controller = controller;
		initComponents();
	}
	/*************************************************************************************************
	 * this method serves to initialize this component such that is assigned to it a Borderlayout. 
	 */
	private void initSelf(){
		setLayout(new BorderLayout());
	}
	
	/*************************************************************************************************
	 * this method serves to initialize the embedded panel and the components in there: the TextField and the HexPanel.
	 * The TextField is placed above the hex panel. 
	 * Finally, a popup-menu is created for right-click actions. 
	 */
	private void initComponents(){
		initSelf();
		
		JPanel bottomSection = new JPanel(new BorderLayout());
		
		// A factory hook that subclasses override. It is called during construction, so overrides
		// must not depend on their own fields.
		_textArea = createTextField();
		bottomSection.add(_textArea, BorderLayout.NORTH);
		_hexArea = createHexPanel();
		bottomSection.add(_hexArea, BorderLayout.SOUTH);
		
		add(bottomSection, BorderLayout.CENTER);
		
		addContextMenu();
	}
	
	/**
	 * Configure context menu for right clicking on the text field.
	 * Provides an option to "copy record hex" of the selected text to the clipboard.
	 */
	private void addContextMenu() {
		_contextMenu = new JPopupMenu();
		JMenuItem copyHexItem = new JMenuItem(NLS.get("RecordList.CopyRecordHex"), null);
		copyHexItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The selection offsets index straight into the model text. This assumes the text
				// area shows the model text character for character.
				int start = _textArea.getSelectionStart();
				int end = _textArea.getSelectionEnd();
				// The encoding name decides which bytes each selected character becomes, and so
				// which hex is copied.
				final String htext = ConversionUtil.stringToHex(
						_controller.getModelText().substring(start, end),  _controller.getEncodingName());
				final StringSelection htextSelection = new StringSelection(htext);
				// A null owner means no notice is sent when another program takes over the
				// clipboard.
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(htextSelection, null);	
			}
		});
		_contextMenu.add(copyHexItem);
		
		_contextMenu.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// Checked each time the menu opens. The item is hidden while hex is hidden, and
				// enabled only with a non-empty selection.
				if(_controller.isHexVisible()) {
					copyHexItem.setVisible(true);
					copyHexItem.setEnabled((_textArea.getSelectedText() != null) && !_textArea.getSelectedText().isEmpty());
				} else {
					copyHexItem.setVisible(false);
				}
			}
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}				
		});
	}
	
	/**
	 * Initializes the visibility, editability and fonts of the embedded components 
	 * according to the state held by the controller. 
	 */
	@Override
	public void showInitialView(){
		_hexArea.setVisible(_controller.isHexVisible());
		_textArea.setEditable(_controller.isTextHexEditable());
		_hexArea.setEditable(_controller.isTextHexEditable());
		
		updateFontsForEncoding();
	}
	
	/**
	 * Updates the view on receiving a PropertyChangeEvent. 
	 * TEXTHEX_HEX_VISIBLE carries a boolean that sets the hex area visible and enables the context menu. 
	 * TEXTHEX_EDITABLE carries a boolean that sets both areas editable. 
	 * Updates are synchronized, and isGUIUpdating is true while one is in progress.
	 * */
	@Override
	public void updateView(PropertyChangeEvent evt){
		// Updates are serialised on _object. The flag is raised first so that HexDocument treats
		// setText and setHex as programmatic changes, not keypresses.
		synchronized (_object) {
			isGUIUpdating.set(true);
			
			int width;
			switch(evt.getPropertyName()){
				case "TEXTHEX_STRING_USER_UPDATE":
					_textArea.setText((String) evt.getNewValue());
					break;
				case "TEXTHEX_HEX_USER_UPDATE":
					_hexArea.setHex((String) evt.getNewValue());
					break;
				case "TEXTHEX_EDITABLE":
					boolean isEditable = (Boolean) evt.getNewValue();
	
					_textArea.setEditable(isEditable);
					_hexArea.setEditable(isEditable);
	
					break;
				case "TEXTHEX_HEX_VISIBLE":
					boolean isVisible = (Boolean) evt.getNewValue();
					
					// The context menu is attached only while hex is shown. Hiding hex also
					// removes the right-click copy.
					_textArea.setComponentPopupMenu((isVisible) ? _contextMenu : null);
					_hexArea.setVisible(isVisible);
					
					break;
				case "TEXTHEX_INIT_TEXT":
					_textArea.setText(_controller.getModelText());
					_hexArea.setHex(_controller.getModelHex());		
		
					break;
				case "TEXTHEX_MAX_BYTE_LENGTH":
					// The event's new value must be an Integer.
					width = (Integer) evt.getNewValue();
					
					updateTextAreaSize(width);
					
					break;
				case "TEXTHEX_MIN_BYTE_LENGTH":
				default:
					break;
			}

			// The subclass hook runs inside the same lock and while isGUIUpdating is still true.
			updateViewSub(evt);

			isGUIUpdating.set(false);
		}
	}
	
	private void updateTextAreaSize(int width) {
		int w = GuiUtils.calculateTextComponentWidth(_textArea, width);
		// Only the width changes; the height stays at the current minimum.
		Dimension d = new Dimension(w, _textArea.getMinimumSize().height);

		_textArea.setPreferredSize(d);
		// Marks the text area for layout so the next layout pass picks up the new preferred size.
		_textArea.invalidate();
	}
	
	/**
	 * Empty hook for events this class does not handle. It is called for every event, after the
	 * shared handling.
	 */
	protected void updateViewSub(PropertyChangeEvent evt){}
	
	protected TextField<EditingType> createTextField(){
		return new TextField<EditingType>(_controller);
	}
	
	protected HexPanel<EditingType> createHexPanel(){
		return new HexPanel<EditingType>(_controller, this);
	}
	
	/**
	 * Collates all font change calls in a single method.
	 */
	private void updateFontsForEncoding() {		
		Font font = FontChooser.getDefaultFont();
		
		//update text area font
		_textArea.setFont(font);
		
		//update hex fields
		_hexArea.setHexFont(font);
	}
	
	/*************************************************************************************************
	 * this accessor serves to provide the flag of being under updating for whom asks.
	 */
	public boolean isGUIUpdating() {
		// Read by HexDocument to decide whether a change came from updateView or from the user.
		return isGUIUpdating.get();
	}
	
	/*************************************************************************************************
	 * Requests the focus for the text area. 
	 */
	@Override
	public void requestFocus() {
		/************************************* 
		 *  Swing components are not thread safe
		 *  Hence, invokeLater()
		 ************************************/
	    SwingUtilities.invokeLater(new Runnable() {
	        // Runs on the event dispatch thread, after any pending events.
	        public void run() {
				_textArea.requestFocusInWindow();
	        }
	    });		
	}
	
	/*************************************************************************************************
	 * accessor to the component TextField inside of the panel. 
	 */
	public TextField<EditingType> getTextArea(){
		return _textArea;
	}
	/*************************************************************************************************
	 * TEST USE ONLY: accessors to the document of the component TextField inside of the panel. 
	 */
	@Override
	public PlainDocument getTextDocument_TEST(){
		return _textArea.getTextDocument_TEST();
	}
	/*************************************************************************************************
	 * TEST USE ONLY: accessors to the documents of the hex fields inside of the panel. 
	 */
	@Override
	public PlainDocument[]  getHex_TEST(){
		return _hexArea.getHexDocuments_TEST(); 
	}
	/*************************************************************************************************
	 * TEST USE ONLY: accessors to the component TextField inside of the panel. 
	 */
	public TextField<EditingType> getTextArea_TEST(){
		return _textArea;
	}

}
