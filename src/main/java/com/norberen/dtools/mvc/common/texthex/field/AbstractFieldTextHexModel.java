package com.norberen.dtools.mvc.common.texthex.field;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.editing.source.AbstractEditingModelSource;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;

/**
 * Text/hex model for one field chosen by a UserDefinedNode. The texts and byte limits are derived
 * from that field's bytes.
 */
public abstract class AbstractFieldTextHexModel<EditingType> extends AbstractTextHexModel<EditingType> {

    protected UserDefinedNode _userDefinedNode = null;
    
    /**
     * 
     *
     * @param modelSource
     * @param userDefinedNode
     * @param encodingName
     * @param isReadOnly
     */
    public AbstractFieldTextHexModel(AbstractEditingModelSource<EditingType> modelSource, UserDefinedNode userDefinedNode, EncodingName encodingName, boolean isReadOnly) {
        super(modelSource, encodingName, isReadOnly);
        _userDefinedNode = userDefinedNode;
    }
    
    public AbstractFieldTextHexModel(AbstractEditingModelSource<EditingType> modelSource, EncodingName encodingName, boolean isReadOnly) {
        this(modelSource, null, encodingName, isReadOnly);
    }

    @Override
    public void updateComponents() {
        fieldUpdated();
    }
    
    protected void updateComponentsSub(){
        
    }
    
    public UserDefinedNode getUserDefinedNode() {
        return _userDefinedNode;
    }

    public void setUserDefinedNode(UserDefinedNode userDefinedNode) {
        _userDefinedNode = userDefinedNode;
        fieldUpdated();
    }
    
    private void fieldUpdated() {
        // Old values are kept so property events carry both the old and the new value.
        String oldString = _topRowText;
        String oldHex = _bottomRowHex;

        // Without a source record the field shows empty and cannot be edited; the node is kept so
        // the field fills again once a record is present.
        boolean hasRecord = getModelRecord() != null;

        
        if (_userDefinedNode == null || !hasRecord) {
            _topRowText = "";
            setProperty("TEXTHEX_STRING_USER_UPDATE", oldString, _topRowText);

            _bottomRowHex = "";
            setProperty("TEXTHEX_HEX_USER_UPDATE", oldHex, _bottomRowHex);
            
            // With no field, both limits are 0.
            setMaxByteLength(0);
            setMinByteLength(0);
        } else {
            byte[] bytes = getModelFieldBytes();

            _topRowText = ConversionUtil.bytesToString(bytes, _encodingName);
            setProperty("TEXTHEX_STRING_USER_UPDATE", oldString, _topRowText);

            _bottomRowHex = ConversionUtil.bytesToHex(bytes);
            setProperty("TEXTHEX_HEX_USER_UPDATE", oldHex, _bottomRowHex);
            
            // Min and max both equal the field size, so edits are padded or cut to exactly that.
            // For example, a 4-byte field always takes 4 bytes.
            setMaxByteLength(bytes.length);
            setMinByteLength(bytes.length);
        }
        
        // Editability depends on the node and the bytes, so it is recomputed after every change.
        determineIfEditable();
    }
    
    /**
     * retrieve corresponding source record (used e.g. for compare)
     * @return
     */
    protected abstract Record getModelRecord();
    
    /**
     * get bytes of corresponding userDefinedNode (used for updating Field-data)
     * @return
     */
    protected abstract byte[] getModelFieldBytes();
    

    @Override
    protected void determineIfEditable() {
        boolean old = _isEditable;
        // A zero-length field is never editable. Short-circuiting means the field bytes are read
        // only when a node and a source record are set.
        _isEditable = _isInEditMode && _userDefinedNode != null && getModelRecord() != null && getModelFieldBytes().length > 0;
        this.setProperty("TEXTHEX_EDITABLE", Boolean.valueOf(old), Boolean.valueOf(_isEditable));
    }


    @Override
    public void setTextFromUserUpdate(String text) {
        _topRowText = text;
        updateModelWithFieldBytes(ConversionUtil.StringToBytes(text, _encodingName));
    }

    @Override
    public void setHexStringFromUserUpdate(String hex) {
        _bottomRowHex = hex;
        updateModelWithFieldBytes(ConversionUtil.hexToBytes(hex));
    }
    
    /**
     * update userdefinednode with given bytes (which are coming from gui to calculate new values) 
     * @param bytes
     */
    protected abstract void updateModelWithFieldBytes(byte[] bytes);

    
}
