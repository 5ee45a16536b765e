/*
 * Loads an IDY debug file into the native editor and rebuilds its data layout as sections of
 * record trees. The heap is read as a chain: each entry read gives a relative offset to the next,
 * and a zero offset ends the walk. A CDI entry opens a new section, and each data or group entry
 * goes under the nearest earlier entry with a lower level, or at the top of the current section.
 */
package com.norberen.dtools.components.structureio.structureeditor.newstede;

import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtimeservices.IRunUnit;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.structureio.components.nodes.common.AbstractNode;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.idy.cdi.CDINode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedGroupNode;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorEngineException;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.jvmStructureEditor;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class IdyReaderNew extends AbstractStructureEditor
{
    private final int DESCRIPTOR_TYPE = 1;

    /**
     * Sections in read order; the last is the one new top-level trees join. The same list object
     * is returned to callers, so the next reset clears what they hold.
     */
    private final ArrayList<IDYSection> _idySectionsFromHeap;
    
    public IdyReaderNew(jvmStructureEditor jvmStructureEditor, JvmStructureEditorSL.CseStedeParams stedeParams, IRunUnit runUnit)
    {
        super(jvmStructureEditor, stedeParams, runUnit);

        _idySectionsFromHeap = new ArrayList<>();
    }

    /**
     * The file must be loaded before the heap is parsed, and parsing appends to the list cleared
     * here.
     */
    public ArrayList<IDYSection> resetAndLoadDebugFile(MFFile file) throws StructureEditorEngineException
    {
        _idySectionsFromHeap.clear();
        loadDebugFile(file);
        parseIdyHeap();
        return _idySectionsFromHeap;
    }

    private void loadDebugFile(MFFile file) throws StructureEditorEngineException
    {
        // The engine finds the file through this parameter field, not through an argument.
        _stedeParams.setIdyFilename(file.getAbsolutePathForCOBOL());
        _jvmStructureEditor.df2stede_load_idy(_stedeParams.get_Reference());
        checkStedeParamsForError();
    }

    private void parseIdyHeap() throws StructureEditorEngineException
    {
        switchToIdyHeap();
        // The walk reads only entries after its start node, so the start node is never added: if
        // the second entry is DATA DIVISION it is skipped as well, otherwise it becomes the first
        // entry the walk reads.
        AbstractNode node = readFieldAt(1, 1);
        AbstractNode node1 = readFieldAt(node.getNextOffset(), 1);
        
        if (node1.getName().equalsIgnoreCase("DATA DIVISION"))
        {
        	node = node1;
        }
        
        recurseThroughNodeList(node);
    }

    protected AbstractNode readFieldAt(int offset, int origOffset) throws StructureEditorEngineException
    {
        JvmStructureEditorSL.CseStedeStatus status = getObject(JvmStructureEditorSL.CseStedeStatus.class);
        // The pass list id is sent as a short reference next to the offset; the engine fills field
        // and status.
        shortRef numOpsRef = new shortRef(_stedeParams.getPassListId());
        intRef offsetRef = new intRef(offset);
        JvmStructureEditorSL.StedeField field = getObject(JvmStructureEditorSL.StedeField.class);
        
        _jvmStructureEditor.df2stede_read_heap_field(numOpsRef, offsetRef, field.get_Reference(), status.get_Reference());
        checkStedeStatusForError(convertStatus(status));

        int nextOffset = 0;

        // FieldNxtOset is relative: at offset 281 with 280 stored, the next entry is at 561; zero
        // or negative leaves 0, which ends the walk.
        if (field.getFieldNxtOset() > 0)
            nextOffset = offset + field.getFieldNxtOset();

        // Masking reads the byte as unsigned, so -1 becomes 255 before it is compared with node
        // type codes.
        int datatype = (field.getFieldDatatype() & 0xFF);
        if (datatype == NodeType.CDI_FIELD.getCode())
        {
            // CDI entries take their name from getFieldName, the others from getFieldNameBody.
            String sectionName = formatFieldName(field.getFieldName());
            return new CDINode(sectionName, offset, nextOffset);
        }
        else
        {
            String fieldName = formatFieldName(field.getFieldNameBody());
            byte fieldLevel = field.getFieldLevel();
            // Every node read here gets position 0.
            int posInGroup = 0;
           
            if(datatype == NodeType.GROUP_FIELD.getCode())
            {
            	return new UserDefinedGroupNode(fieldName, posInGroup, fieldLevel, offset, nextOffset, origOffset);
            }
            else
            {
            	String picture = ConversionUtil.toCamelCase(field.getFieldPicture().trim());
            	return new UserDefinedFieldNode(fieldName, posInGroup, fieldLevel, picture, offset, nextOffset, origOffset);
            }
        }
    }

    /**
     * Walks the chain with compare as the entry placed last. With levels 01, 05, 10, 05: the first
     * 05 goes under 01, 10 under that 05, and the last 05, shallower than 10 and not 1, climbs
     * from 10 to 05 to 01 and joins 01, the first with a lower level.
     */
    private void recurseThroughNodeList(AbstractNode compare) throws StructureEditorEngineException
    {
        AbstractNode current;

        while ((compare.getNextOffset() > 0))
        {
            current = readFieldAt(compare.getNextOffset(), 1);

            switch(current.getFieldType())
            {
            case GROUP_FIELD:
            case DATA_FIELD:
            {
                switch (compare.getFieldType())
                {
                case DATA_FIELD:
                case GROUP_FIELD:
                {
                    int compareLevel = ((UserDefinedNode)compare).getLevel();
                    int currentLevel = ((UserDefinedNode)current).getLevel();

                    if (currentLevel > compareLevel)
                    {
                        addNodeToParentNode(compare, current);
                        compare = current;
                    }
                    else if (currentLevel == compareLevel)
                    {
                        // Siblings share compare's parent; with no parent the entry goes straight
                        // into the current section.
                        AbstractNode parent = compare.getParent();
                        addNodeToParentNode(parent, current);
                        compare = current;
                    }
                    else if (currentLevel < compareLevel)
                    {
                        // A level 1 entry shallower than compare goes straight into the current
                        // section as a new tree.
                        if (currentLevel == 1)
                        {
                            addNodeToCurrentSection(current);
                        }
                        else
                        {
                            AbstractNode obj = compare;
                            boolean rc;

                            rc = true;

                            do
                            {
                                switch (obj.getFieldType())
                                {
                                case DATA_FIELD:
                                case GROUP_FIELD:
                                {
                                    if (((UserDefinedNode) obj).getLevel() < currentLevel)
                                    {
                                        addNodeToParentNode(obj, current);
                                        rc = false;
                                    }
                                    else
                                    {
                                        obj = obj.getParent();
                                    }
                                }
                                case CDI_FIELD:
                                }
                                
                            } while (rc);
                        }

                        compare = current;
                    }
                    break;
                }
                // The first data or group entry after a section header starts a tree in that
                // section, whatever its level.
                case CDI_FIELD:
                {
                    addNodeToCurrentSection(current);
                    compare = current;
                    break;
                }
                }
                break;
            }
            case CDI_FIELD:
            {
                String name = current.getName();
                // Only a leading Fd changes, so "Fd CUSTFILE" becomes "FD CUSTFILE".
                if(name.startsWith("Fd"))
                {
                	name = name.replaceFirst("Fd", "FD");
                }
                
                _idySectionsFromHeap.add(new IDYSection(name));
                compare = current;
                break;
            }
            }
        }
    }

    private void addNodeToParentNode(AbstractNode parent, AbstractNode child)
    {
        if (parent == null)
        {
            addNodeToCurrentSection(child);
        }
        else
        {
            parent.addChild(child);
        }
    }

    private void addNodeToCurrentSection(
            AbstractNode field)
    {
        UserDefinedNode userDefinedField = (UserDefinedNode) field;
        getCurrentSection().addTree(userDefinedField);
    }

    /**
     * Needs at least one section to exist; the current section is always the last one added.
     */
    private IDYSection getCurrentSection()
    {
        int index = _idySectionsFromHeap.size() - 1;
        return _idySectionsFromHeap.get(index);
    }

}
