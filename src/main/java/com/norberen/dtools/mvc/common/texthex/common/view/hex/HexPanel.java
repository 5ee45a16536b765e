package com.norberen.dtools.mvc.common.texthex.common.view.hex;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.Utils.conversion.DoubleRowHexString;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;
import com.norberen.dtools.mvc.common.texthex.common.view.dfed.TextHexView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public class HexPanel<EditingType> extends JPanel {
	
	protected AbstractTextHexController<? extends AbstractTextHexModel<EditingType>, EditingType> _controller;
	private TextHexView<EditingType> _view;
	
	protected HexField<EditingType> _hexFieldTop;
	protected HexField<EditingType> _hexFieldBottom;
	
	private Object _hexLock = new Object();
	
	public HexPanel(AbstractTextHexController<? extends AbstractTextHexModel<EditingType>, EditingType> controller, TextHexView<EditingType> view) {
		_controller = controller;
		_view = view;
		initComponents();
	}
	
	private void initComponents() {
		initSelf();

		// The top row holds the first hex digit of each byte, and the bottom row holds the second.
		_hexFieldTop = createHexField();
		configureTextField(_hexFieldTop);
		add(_hexFieldTop, BorderLayout.NORTH);

		_hexFieldBottom = createHexField();
		configureTextField(_hexFieldBottom);
		add(_hexFieldBottom, BorderLayout.SOUTH);
	}
	
	protected HexField<EditingType> createHexField(){
		return new HexField<EditingType>(_controller);
	}
	
	private void configureTextField(JTextField textField) {
		// Each row gets its own HexDocument, so each has its own replace flag.
		HexDocument doc1 = new HexDocument();
		textField.setDocument(doc1);
		
		textField.addKeyListener(new HexKeyListener(textField));
	}
	
	private void initSelf() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
	}
	
	public PlainDocument[] getHexDocuments_TEST() {
		return new PlainDocument[] {
				(PlainDocument)_hexFieldTop.getDocument(),
				(PlainDocument)_hexFieldBottom.getDocument()
		};
	}
	
	/**
	 * Update the hex representation with a new hex string, split into
	 * a top row and a bottom row.
	 * This method should *only* be called on programmatic updates.
	 */
	public void setHex(String text) {
		// Called from updateView while isGUIUpdating is true. That is what lets HexDocument accept
		// the full text.
		DoubleRowHexString rows = new DoubleRowHexString(text);
		_hexFieldTop.setText(rows.getTopRow());
		_hexFieldBottom.setText(rows.getBottomRow());
	}
	
	/**
	 * A stateless merge routine for two char sequences.
	 * Interleaves the top and bottom rows so that each pair of chars forms one byte,
	 * and sends the result to the controller. Nothing is sent if the row lengths differ.
	 *
	 * All calls to this method should occur within the document model and should be synchronized with 
	 * exclusive lock of parent class
	 */
	private void updateHexString(){
		StringBuilder result = new StringBuilder();
		
		_hexFieldTop.getText();
		_hexFieldBottom.getText();
		
		String topRow;
		String botRow;
		// Locks are always taken top row first, then bottom row.
		synchronized(_hexFieldTop) {
			synchronized(_hexFieldBottom) {
				topRow = _hexFieldTop.getText();
				botRow = _hexFieldBottom.getText();
			}
		}
		
		// Rows of unequal length cannot be paired into whole bytes, so nothing is sent.
		if(topRow.length() != botRow.length()) return;

		// Interleaves the rows column by column. For example, top "4A" and bottom "1F" give
		// "41AF".
		for(int i=0; i < topRow.length(); i++){
			result.append(topRow.charAt(i));
			result.append(botRow.charAt(i));
		}

		//send message to the model
		_controller.updateModelHexFromView(result.toString());
	}
	
	public void setHexFont(Font font) {
		_hexFieldTop.setFont(font);
		_hexFieldBottom.setFont(font);
		_hexFieldTop.repaint();
	}
	
	public void setEditable(boolean flag) {
		_hexFieldTop.setEditable(flag);
		_hexFieldBottom.setEditable(flag);
	}
	
	//inner class for fields documents
	@SuppressWarnings("serial")
	private class HexDocument extends PlainDocument {
		
		/**
		 * True only inside replace. It opens insertString and remove, which reject all other
		 * calls.
		 */
		private final AtomicBoolean _replaceOperation = new AtomicBoolean(false);
		
		//ensure that hex keypresses take effect *ONLY* via a replace operation.
		//(This is very important as inserts *and* removes can be called during a replace action using super.replace(..).)
		@Override
		public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
			synchronized(_hexLock) {
				// only insert while a "replace" operation is in progress.
				if(_replaceOperation.get() && ConversionUtil.isValidHex(str)) {
					super.insertString(offset, str.toUpperCase(), a);				
					// notify this doc's "parent"
					if(!_view.isGUIUpdating()) updateHexString();
				}
			}
		}
		
		//ensure that hex keypresses take effect *ONLY* via a replace operation.
		//(This is very important as inserts *and* removes can be called during a replace action using super.replace(..)
		@Override
		public void remove(int offs, int len) throws BadLocationException {
			synchronized(_hexLock) {
				// A remove outside a replace is ignored, so Delete and Backspace cannot shorten a
				// row.
				if(_replaceOperation.get()) super.remove(offs, len);
			}
		}
		
		@Override
		public void replace(int offset, int length, String text, AttributeSet attrs) {
			synchronized(_hexLock) {
	    	  //GUI updating, let it do its work
	    	  if(_view.isGUIUpdating()) {
					// open up the mask...
					_replaceOperation.set(true);
					String htext = text.toUpperCase();
					try {
						super.replace(offset, length, htext, attrs);
					}
					catch(Exception e) {
						e.printStackTrace();
					} finally {
						_replaceOperation.set(false);
					}	        	  
	          return;
	      }
	      //using only a subset of replace for user keypress.
	      if(offset >= getLength()
	      || text == null || text.length() != 1
	      || length > 1) return;

	      if(!ConversionUtil.isValidHex(text)) return;
	
			//a single typed hex char overwrites the char at the caret position.
			_replaceOperation.set(true);
			String htext = text.toUpperCase();
			try {
				// Always overwrites exactly one character, even when the keystroke arrives as a
				// plain insert (length 0).
				super.replace(offset, 1, htext, attrs);
				updateHexString();
			}
			catch(Exception e) {
				// Ignore this exception
			} finally {
				_replaceOperation.set(false);
			}
		  }
		}
	}
	
	private class HexKeyListener implements KeyListener {
		
		private final JTextField _parent;
		
		public HexKeyListener(JTextField parent) {
			_parent = parent;
		}
		
		@Override
		public void keyTyped(KeyEvent e) {}

		@Override
		public void keyPressed(KeyEvent e) {
			synchronized(_hexLock) {
				switch(e.getKeyCode()) {
					//up arrow (keyCode 38) or keypad up (keyCode 224)
					case 38:
					case 224:
						if(_parent == _hexFieldBottom) {
							// The caret is copied to the same column so the same byte stays
							// selected in the other row.
							_hexFieldTop.setCaretPosition(_hexFieldBottom.getCaretPosition());
							_hexFieldTop.requestFocusInWindow();
						}
						break;
					//down arrow (keyCode 40) or keypad down (keyCode 225)
					case 40:
					case 225:
						if(_parent == _hexFieldTop) {
							_hexFieldBottom.setCaretPosition(_hexFieldTop.getCaretPosition());
							_hexFieldBottom.requestFocusInWindow();
						}
						break;
					default:
						// if the user has typed a valid hex character, move the caret on
						// so in ready for the next one
						if(String.valueOf(e.getKeyChar()).toUpperCase().matches("[0-9A-F]")) {
							// Moves from the top digit to the bottom digit of the same column,
							// then from the bottom digit to the top digit of the next column.
							moveCaretToNextCharacter();
						}
					break;
				}
			}
		}
		
		@Override
		public void keyReleased(KeyEvent e) {}
		
		private void moveCaretToNextCharacter() {
			if(_parent == _hexFieldTop) {
				_hexFieldBottom.setCaretPosition(_hexFieldTop.getCaretPosition());
				_hexFieldBottom.requestFocusInWindow();
			}
			else if(_parent == _hexFieldBottom) {
				int pos = _hexFieldBottom.getCaretPosition();
				// Stops at the end of the row. At most pos+1 equals the length, which puts the
				// caret after the last character.
				if(pos < _hexFieldTop.getDocument().getLength()) {
					_hexFieldTop.setCaretPosition(pos+1);
					_hexFieldTop.requestFocusInWindow();				
				}
			}
		}
	}
}
