/*
 * A Swing text field that shows and edits a text/hex controller's model text. User edits are
 * applied to a copy of the model text, turned into bytes in the controller's encoding, padded or
 * cut to the controller's minimum and maximum byte lengths, and turned back into text. The field
 * then rebuilds the whole document from that text and passes it to the controller. Program edits
 * (InputType.AUTO, as used by setText) write the document directly and skip that path. An
 * input-method listener's status can turn an edit into an automatic one. Every caret move is
 * forwarded to the controller's user events, and the InsertCaret is given the full text after each
 * change.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.text;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.gui.IMEStatus;
import com.norberen.dtools.common.gui.InsertCaret;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.common.StringDisplayUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field editing the text of a text/hex controller's model.
 */
public class TextField<EditingType> extends JTextField implements FocusListener {

    private AbstractTextHexController<?, ?> _controller;
    /**
     * Its status value decides the path: 1 makes replacements automatic, and 2 or 4 makes removals
     * automatic and is then consumed.
     */
    private IMEStatus ime= new IMEStatus();

    public TextField(AbstractTextHexController<?, ?> controller) {
        super();
        _controller = controller;
        initComponents();
    }

    @Override
    public void copy() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // The clipboard gets characters from the model text at the selection offsets, not the
        // displayed document, whose inserts pass through StringDisplayUtils.getDisplayedText; the
        // selection end must not pass the model text's length.
        final String substring = _controller.getModelText().substring(start, end);
        clipboard.setContents(new StringSelection(substring), null);
    }

    @Override
    public void cut() {
        // The selection is copied even when the field is not editable; only the removal depends on
        // editability.
        copy();
        if (isEditable() && isEnabled()) {
            int start = getSelectionStart();
            int len = getSelectionEnd() - start;
            try {
                // This goes through the document's remove override, so outside the IME cases it
                // becomes a user replace with no new text and runs the model conversion.
                getTextDocument_TEST().remove(start, len);
            } catch (BadLocationException ex) {
                // ignore, if removing fails, the text will not be changed
            }
        }
    }

    private void initComponents() {
        setBorder(null);
        setCaret(new InsertCaret(this));
        addCaretListener(new CaretListener() {
            
            @Override
            public void caretUpdate(CaretEvent e) {
                // The dot equals the current caret position, so setCaretPosition skips the super
                // call and only forwards the position to the controller, which avoids another
                // caret event.
                if(hasFocus()){
                    setCaretPosition(e.getDot());
                }
            }
        });
        
        // The cast depends on the InsertCaret set above, so setCaret must come first.
        setDocument(new TextHexTextFieldDocument((InsertCaret)getCaret()));
        addFocusListener(this);
        this.addInputMethodListener(ime);
    }

    @Override
    public void focusGained(FocusEvent e) {
      getCaret().setVisible(true);
    }

    @Override
    public void focusLost(FocusEvent e) {
      getCaret().setVisible(false);
    }

    public PlainDocument getTextDocument_TEST() {
        return (PlainDocument) getDocument();
    }
    
    @Override
    public void setText(String newValue) {
        try {
            TextHexTextFieldDocument doc = (TextHexTextFieldDocument)getDocument();
            // Replaces the whole document as automatic input, so the model is not converted,
            // padded or updated by this call.
            doc.mfReplace(0, doc.getLength(), newValue, null, InputType.AUTO);
        } catch (BadLocationException e1) {
            UIManager.getLookAndFeel( ).provideErrorFeedback(TextField.this);
        }
    }


    /**
     * {@inheritDoc}
     * 
     * Also passes the caret position on to the controller's user events.
     */
    @Override
    public void setCaretPosition(int position) {
        // Skipping an unchanged position keeps caret listeners from firing again.
        if (position != super.getCaretPosition()) {
            super.setCaretPosition(position);
        }
        // Forwarded on every call, even when the position did not change.
        _controller.getUserEvents().setCaretPosition(position);
    }



    private class TextHexTextFieldDocument extends PlainDocument {
      
      private InsertCaret caret;
      
      public TextHexTextFieldDocument(InsertCaret caret){
        this.caret = caret;
      }
      
      private void updateCaret() throws BadLocationException{
        // The caret gets the whole current text after each document change.
        caret.setText(getText(0, getLength()));
      }

        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            // Every insert, including the ones made by mfReplace, is shown through the display
            // conversion for the controller's encoding.
            super.insertString(offs, StringDisplayUtils.getDisplayedText(str, _controller.getEncodingName()), a);
            updateCaret();
        }

        @Override
        public void remove(int offs, int len) throws BadLocationException {
            if(ime.getStatus() == 2 || ime.getStatus() == 4){
                mfRemove(offs, len, InputType.AUTO);
                ime.consume();
            }else{
                mfRemove(offs, len, InputType.USER);
            }
            updateCaret();
        }
        
        /**
         * Removes text; user removals go through the model via mfReplace.
         * @param type
         * @throws BadLocationException 
         */
        public void mfRemove(int offset, int length, InputType type) throws BadLocationException{
            if(type == InputType.USER){
                // A user removal is a replace with no new text, so it is converted and
                // length-checked like typing.
                mfReplace(offset, length, null, null, type);
            }else{
                super.remove(offset, length);
            }
        }

        @Override
        public void replace(int offset, int length, String str, AttributeSet attrs)
            throws BadLocationException {
            // Edits arriving through the document are first treated as user input; mfReplace may
            // still switch them to automatic.
            mfReplace(offset, length, str, attrs, InputType.USER);
            updateCaret();
        }

        /**
         * Replaces text
         * @param offset
         * @param length
         * @param str
         * @param attrs
         * @param type check, if import is done by user or program
         * @throws BadLocationException
         */
        public void mfReplace(int offset, int length, String str, AttributeSet attrs, InputType type) throws BadLocationException {
            //input during IME status 1 is handled as automatic input
            if(ime.getStatus() == 1){
                type = InputType.AUTO;
            }

            if(type == InputType.AUTO){
                // Automatic path: remove, then insert at the same offset and move the caret there;
                // the caret call goes to the enclosing field and so also reaches the controller.
                writeLock();

                //initial remove
                if(length > 0){
                    mfRemove(offset, length, type);
                }
                //insert add
                if(str != null && str.length() > 0){
                    insertString(offset, str, attrs);
                }
                setCaretPosition(offset);
                writeUnlock();
            }else{
                //initial remove
                StringBuffer parsed;
                int documentLength = getLength();
                
                //translate input string
                parsed = new StringBuffer(_controller.getModelText());
            
                int oldCaretPos = offset;
            
                
                if(_controller.isOverwriteMode()){
                    //calculate length for ovr-mode
                    if(length == 0 && str != null){
                        // In overwrite mode an insert replaces as many characters as it adds: with
                        // model "ABCD", offset 1 and "x", index 1 is deleted, giving "AxCD"; at
                        // the end of the text the delete is clamped and "x" is appended.
                        length = str.length();
                    }
                }
                
                if(length > 0){
                    parsed.delete(offset, offset + length);
                }
                //insert add
                if(str != null && str.length() > 0){
                    parsed.insert(offset, str);
                    // The caret goes after the inserted text.
                    oldCaretPos += str.length();
                }
                String parsedString = parsed.toString();
                
                EncodingName encoding = _controller.getEncodingName();
                byte[] bytes =
                    ConversionUtil.StringToBytes(parsedString, encoding);
            
                int parsedLength = bytes.length;
                int minByteLength = _controller.getMinByteLength();
                int maxByteLength = _controller.getMaxByteLength();
            
                //set correct length
                if(parsedLength < minByteLength){
                    // Example with one byte per character: minimum 4 and "AB" give two bytes;
                    // indices 2 and 3 are filled with the first byte of the encoding's padding hex
                    // from the preferences.
                    bytes = Arrays.copyOf(bytes, _controller.getMinByteLength());
                    byte paddingByte =
                        ConversionUtil.hexToBytes(
                                PreferenceManager.getPaddingHex(encoding))[0];
                    for (int i = parsedLength; i < _controller.getMinByteLength(); i++) {
                        bytes[i] = paddingByte;
                    }
                }else if(parsedLength > maxByteLength){
                    // Example: maximum 4 and "ABCDE" keep only the first four bytes, "ABCD".
                    bytes = Arrays.copyOf(bytes, _controller.getMaxByteLength());
                }
            
                parsedString =
                    ConversionUtil.bytesToString(bytes, encoding);
                
                //replacing...
                writeLock();

                // The old document is cleared as automatic input, so the clear does not come back
                // into this user path.
                mfRemove(0, documentLength, InputType.AUTO);
                insertString(0, StringDisplayUtils.getDisplayedText(parsedString, _controller.getEncodingName()),
                    attrs);
            
                // The caret is kept within the new text, since cutting to the byte limit can
                // shorten it.
                int newCaretPos = Math.min(parsedString.length(), oldCaretPos);

                // The controller receives the converted text, so the model gets the padded or
                // truncated value.
                _controller.updateModelTextFromView(parsedString);
                setCaretPosition(newCaretPos);
                writeUnlock();
            }
            updateCaret();
        }
    }
}
