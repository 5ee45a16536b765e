package com.norberen.dtools.components.structureio.components.nodes.str;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.condition.UserDefinedConditionalFieldNode;

import java.util.ArrayList;

/**
 * A structure of type CONDITIONAL that also keeps, in field order, the fields that carry a
 * condition, plus the encoding used for condition values.
 */
public class ConditionalStructureNode extends StructureNode {

    private final EncodingName _conditionEncoding;

    /** List of all nodes which have conditions */
    private ArrayList<UserDefinedNode> _conditionalNodes = new ArrayList<>();

    /**
     * @param name - name of the Structure, PRIMARY or some other custom name.
     * @param rootNode
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     * @param encoding
     */
    public ConditionalStructureNode(String name, UserDefinedNode rootNode, short structureNumber, int offset, int size,
            int length, EncodingName encoding) {
        super(StructureType.CONDITIONAL, name, rootNode, structureNumber, offset, size, length);
        _conditionEncoding = encoding;
        // This must run after super has stored the flattened field list, because the scan reads
        // getFlattenedFieldList(). The list it fills is created by the field initializer, which
        // runs before this line.
        referenceConditionalFields();
    }

    /**
     * @param name
     * @param fieldList
     * @param structureNumber
     * @param offset
     * @param size
     * @param length
     * @param encoding
     */
    public ConditionalStructureNode(String name, ArrayList<UserDefinedNode> fieldList, short structureNumber,
            int offset, int size, int length, EncodingName encoding) {
        super(StructureType.CONDITIONAL, name, fieldList, structureNumber, offset, size, length);
        _conditionEncoding = encoding;
        referenceConditionalFields();
    }

    /**
     * Build a list of all conditional fields in this structure. Place all conditional fields in a list of their own.
     */
    private void referenceConditionalFields() {
        // iterate over the list of structure fields, adding those that have conditions
        for (UserDefinedNode node : getFlattenedFieldList()) {
            // if the node is a conditional field, add it to the conditional list
            if (node instanceof UserDefinedConditionalFieldNode) {
                // Fields are chosen by node class alone, so a UserDefinedConditionalFieldNode
                // counts even if its properties hold no condition.
                _conditionalNodes.add(node);
            }
        }
    }

    /**
     * The number of conditions in this structure is simply the size of the conditional list.
     * @return the number of conditional fields in this structure.
     */
    public int getNumberOfConditions() {
        // The count is fixed at construction; fields added to the flattened list later are not
        // counted.
        return _conditionalNodes.size();
    }

    /**
     * @return the encoding of this structure.
     */
    public EncodingName getConditionEncoding() {
        return _conditionEncoding;
    }


}
