/*
 * Issues editing commands to the native structure editor: initialising it, creating a heap, adding
 * default or conditional structures from IDY nodes, adding, updating and deleting field
 * conditions, flagging fields as convertible, deleting structures, saving the structure file and
 * choosing the character set. Most commands write their inputs into the parameter block, call the
 * matching df2stede_ routine, then check the block's error flag.
 */
package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.cobol.user_references.array.byteRef;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.FieldCondition;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor;

public class StedeFunctions extends AbstractStructureEditor
{
    public StedeFunctions(jvmStructureEditor jvmStructureEditor, JvmStructureEditorSL.CseStedeParams stedeParams, IRunUnit runUnit)
    {
        super(jvmStructureEditor, stedeParams, runUnit);
    }
    
    /**
     * Unlike most commands, this one reports through its own CseStedeStatus object rather than
     * through the parameter block.
     */
    public short createHeap() throws StructureEditorEngineException
    {
        JvmStructureEditorSL.CseStedeStatus status = getObject(JvmStructureEditorSL.CseStedeStatus.class);
        
        // Out parameter starting at 0; the engine writes the heap number, which is returned only
        // after the status maps to OK.
        shortRef heapNumber = new shortRef((short)0);
        _jvmStructureEditor.df2stede_create_heap(heapNumber, status.get_Reference());
        checkStedeStatusForError(convertStatus(status));
        return heapNumber.value;
    }
    
    public void initStede() throws StructureEditorEngineException
    {
        _jvmStructureEditor.df2stede_init(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }
    
    public void addDefaultStructure(UserDefinedNode node) throws StructureEditorEngineException
    {
        addStructureCommon(node);
        _jvmStructureEditor.df2stede_add_default_str(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }
    
    public void addConditionalStructure(UserDefinedNode node) throws StructureEditorEngineException
    {
        addStructureCommon(node);
        _jvmStructureEditor.df2stede_add_conditional_str(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }

    /**
     * Adding a structure needs the IDY heap selected and StrtNumOps set from the node's heap
     * offset first.
     */
    private void addStructureCommon(UserDefinedNode node) throws StructureEditorEngineException
    {
        switchToIdyHeap();
        setNumOpsForIDYNode(node);
    }

    public void updateFieldConvertible(StructureNode structureNode, UserDefinedFieldNode field) throws StructureEditorEngineException
    {
        // Selects the structure and field before the convert flag routine reads them.
        setFieldPropertyPosition(structureNode, field);
        _jvmStructureEditor.df2stede_update_convert_flag(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }
    
    public void addCondition(StructureNode structureNode, UserDefinedFieldNode field, FieldProperties fieldProperties) throws StructureEditorEngineException
    {
        setConditionCommon(ConditionFunction.ADD, structureNode, field, fieldProperties);
    }
    
    public void updateCondition(StructureNode structureNode, UserDefinedFieldNode field, FieldProperties fieldProperties) throws StructureEditorEngineException
    {
        setConditionCommon(ConditionFunction.UPDATE, structureNode, field, fieldProperties);
    }
    
    public void deleteCondition(StructureNode structureNode, UserDefinedFieldNode field) throws StructureEditorEngineException
    {
        setFieldPropertyPosition(structureNode, field);
        // Deletion sends only the field's offset in the record, with no low or high values.
        _stedeParams.setPcondOffsetInRec(field.getFieldOffsetInRec());
        _jvmStructureEditor.df2stede_delete_condition(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }

    private void setConditionCommon(ConditionFunction function, StructureNode structureNode,
            UserDefinedFieldNode field, FieldProperties fieldProperties) throws StructureEditorEngineException
    {
        // Structure and field go into the block first, then the condition's lengths, record
        // offset, type and not flag, with the values passed beside the block.
        setFieldPropertyPosition(structureNode, field);
        
        FieldCondition condition = fieldProperties.getFieldCondition();
        byteRef lowValue = new byteRef(condition.getLowValue());
        // Lengths come from the value arrays and are narrowed to short to fit the parameter
        // fields.
        _stedeParams.setPcondLoLength((short)condition.getLowValue().length);
        byteRef highValue = new byteRef(condition.getHighValue());
        _stedeParams.setPcondHiLength((short)condition.getHighValue().length);
        _stedeParams.setPcondOffsetInRec(field.getFieldOffsetInRec());
        _stedeParams.setPcondType(condition.getConditionType().getTypeCode());
        _stedeParams.setPcondNot(condition.getConditionType().getNotCode());
        
        switch(function)
        {
        case ADD:
            _jvmStructureEditor.df2stede_add_condition(_stedeParams.get_Reference(), lowValue, highValue);
            break;
        case UPDATE:
            _jvmStructureEditor.df2stede_update_condition(_stedeParams.get_Reference(), lowValue, highValue);
            break;
        default:
            break;
        }
        
        checkStedeParamsForError();
    }

    private void setFieldPropertyPosition(StructureNode structureNode, UserDefinedFieldNode field)
    {
        _stedeParams.setPstructureNum(structureNode.getStructureNumber());
        // Field numbers are stored minus one, so field 1 becomes 0; this shares StrtNumOps with
        // adding a structure, which sets it from a heap offset instead.
        _stedeParams.setStrtNumOps((short)(field.getFieldNumber() - 1));
    }
    
    public void deleteStructure(StructureNode structureNode) throws StructureEditorEngineException
    {
        try
        {
            switchToStrHeap();
        }
        catch(StructureEditorEngineException e)
        {
            // Any status other than BOUNDARY_ERROR leaves the method before the structure number
            // is set or the delete is issued.
            switch(e.getStructureStatus())
            {
            case BOUNDARY_ERROR:
                //ignore this particular exception and force deletion of the structure
                break;
            default:
                throw e;
            }
        }
        
        _stedeParams.setPstructureNum(structureNode.getStructureNumber());
        _jvmStructureEditor.df2stede_delete_stucture(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }
    
    private enum ConditionFunction
    {
        ADD,
        UPDATE;
    }
    
    private void setNumOpsForIDYNode(UserDefinedNode node)
    {
        // Integer division, so offsets 840 and 850 both give 3; the result is narrowed to short.
        short numOps = (short)(node.getHeapOffset()/280);
        _stedeParams.setStrtNumOps(numOps);
    }
    
    public void saveStructureFile(MFFile strFile) throws StructureEditorEngineException
    {
        // The engine takes the target path from the parameter block.
        _stedeParams.setStrFilename(strFile.getAbsolutePathForCOBOL());
        _jvmStructureEditor.df2stede_save_str(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }
    
    public void setCharset(EncodingName name)
    {
        short charset;
        charset = _stedeParams.getPcharSet();
        
        // EBCDIC maps to 2 and every other encoding to 1; the value is stored in the block before
        // the engine call reads it.
        switch(name)
        {
        case EBCDIC:
            charset = 2;
            break;
        default:
            charset = 1;
            break;
        }
        
        _stedeParams.setPcharSet(charset);
        _jvmStructureEditor.df2stede_set_charset(_stedeParams.get_Reference());
    }
    
    /**
     * Reads only the parameter block, with no engine call; 2 means EBCDIC, and any other value,
     * including one never set, means ANSI.
     */
    public EncodingName getCharset()
    {
        short charset;
        charset = _stedeParams.getPcharSet();
        
        EncodingName enc;
        
        switch(charset)
        {
        case 2:
            enc = EncodingName.EBCDIC;
            break;
        default:
            enc = EncodingName.ANSI;
            break;
        }

        return enc;
    }
}
