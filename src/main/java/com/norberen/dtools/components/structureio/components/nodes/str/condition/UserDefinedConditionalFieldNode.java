package com.norberen.dtools.components.structureio.components.nodes.str.condition;

import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedFieldNode;
import com.norberen.dtools.components.structureio.components.nodes.str.properties.FieldProperties;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;

/**
 * The node class that ConditionalStructureNode counts as a conditional field.
 */
public class UserDefinedConditionalFieldNode extends UserDefinedFieldNode {

    /**
     * 
     * @param name
     * @param offset
     * @param length
     * @param label
     * @param expectedByteSize
     * @param expectedDisplaySize
     * @param properties
     * @param fieldInfo
     * @param descriptorType
     */
	public UserDefinedConditionalFieldNode(String name, int offset, int length, String label, int expectedByteSize,
			int expectedDisplaySize, FieldProperties properties, JvmStructureEditorSL.StedeField fieldInfo, int descriptorType){

		super(name, offset, length, label, expectedByteSize, expectedDisplaySize, properties, 
				fieldInfo,
				descriptorType);
	}

    /**
     * @return the condition held in this field's properties.
     */
	public FieldCondition getCondition() {
		// Delegates to the field properties. FieldProperties returns null when it holds no
		// condition, so callers must check the result.
		return _fieldProperties.getFieldCondition();
	}


}
