/*
 * Builds record bytes in three ways: space-filled key values with each component's text placed at
 * its offset, blank records filled with the encoding's padding byte, and records laid out from a
 * structure's initial field values. Records built from a structure are then padded or truncated to
 * fit the allowed length range.
 */
package com.norberen.dtools.common.Utils;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.nodes.common.NodeType;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

import java.util.ArrayList;
import java.util.Arrays;

public class RecordUtil {

    /**
     * Returns spaces up to the end of the component with the largest offset, or an empty string
     * for a key without components; for example, components at offset 0 length 4 and offset 10
     * length 3 give 13 spaces.
     */
    private static String generateBlankGoToValue(Key key) {
        String returnString = "";
        if (key.getComponents().size() > 0) {
            // Find the component with the largest offset (starting from the
            // first component)
            KeyComponent component = key.getComponent(0);
            for (int i = 1; i < key.getComponents().size(); i++) {
                KeyComponent keyComponent = key.getComponent(i);
                if (keyComponent.getOffset() > component.getOffset()) {
                    component = keyComponent;
                }
            }

            // Generate a string with spaces matching the length of that
            // component plus its offset position
            int longestLength = component.getOffset() + component.getLength();
            for (int i = 0; i < longestLength; i++) {
                returnString += " ";
            }
        }
        return returnString;
    }

    /**
     * Each value overwrites the blanks at its component's offset for the value's own length, but
     * only when the value count equals the component count; otherwise the all-blank value is
     * returned. With the key above and values 'AB' and 'XYZ', the result is 'AB', eight spaces and
     * then 'XYZ', converted to bytes in the given encoding.
     */
    public static byte[] generatePlainGoToValue(Key key, ArrayList<String> goToValues, EncodingName encoding) {
        StringBuilder returnBuffer = new StringBuilder(generateBlankGoToValue(key));

        // Replace all relevant contents
        if (key.getComponents().size() == goToValues.size()) {
        	int componentIndex = 0;
            for (KeyComponent keyComponent : key.getComponents()) {
                String componentValue = goToValues.get(componentIndex);
                returnBuffer.replace(keyComponent.getOffset(), keyComponent.getOffset() + componentValue.length(), componentValue);
                componentIndex++;
            }
        }
        
        return ConversionUtil.StringToBytes(returnBuffer.toString(), encoding);
    }
    
    /**
     * Creates a record of minLength bytes based on the padding preference for the encoding.
     */
    public static Record createNewPaddedRecord(EncodingName encoding, int minLength){
    	return new Record(minLength,PreferenceManager.getPaddingHex(encoding), 0L);
    }
    
    /**
     * Create a record holding the initial field values of the structure, padded
     * up to minLength or truncated to maxLength.
     */
    public static Record createNewStructuredRecord(StructureManager structureManager, StructureNode structureNode, EncodingName encoding, int minLength, int maxLength) {
    	
    	StructureData structureData = structureManager.initialiseRecord(structureNode, encoding);
    	
    	byte[] buffer = new byte[structureData.getRecordSize()];
    	// Only data fields whose redefine offset is zero are copied to their offset in the
    	// structure; bytes that no copied field covers stay zero.
    	for(FieldData d : structureData.getFields() ) {
    		//if it's a data field and it doesn't redefine anything...
    		if(d.getFieldNode().getFieldType()==NodeType.DATA_FIELD &&
    				d.getFieldNode().getRedefineOffset()==0 ) {
    			
    			byte[] bytes = d.getFieldBytes();
    			System.arraycopy(bytes, 0, buffer, d.getOffsetInStructure(), bytes.length);
    		}
    	}
    	
    	// A short buffer is extended with the first padding byte of the encoding, so a 6-byte
    	// structure with minLength 10 gets 4 padding bytes, while a long one is cut to maxLength.
    	// The minimum is tested first, so it wins if minLength exceeds maxLength.
    	if(buffer.length<minLength) {
    		byte[] minBuffer = new byte[minLength];
    		System.arraycopy(buffer, 0, minBuffer, 0, buffer.length);
    		Arrays.fill(minBuffer, buffer.length, minBuffer.length, ConversionUtil.hexToBytes(PreferenceManager.getPaddingHex(encoding))[0]);
    		return new Record(minBuffer);
    	} else if(buffer.length>maxLength) {
    		byte[] tooBigBuffer = new byte[maxLength];
    		System.arraycopy(buffer, 0, tooBigBuffer, 0, tooBigBuffer.length);
    		return new Record(tooBigBuffer);
    	} else {
    		return new Record(buffer);
    	}
    	
    }
}
