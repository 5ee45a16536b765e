/*
 * Holds one comparison tested by a conditional field: a ConditionType plus low and high byte
 * values, where the high value serves range types such as BETWEEN.
 */
package com.norberen.dtools.components.structureio.components.nodes.str.condition;

public class FieldCondition {
    private ConditionType _conditionType;
    private byte[] _lowValue;
    private byte[] _highValue;
    
    /**
     * Basic Constructor.
     * @param conditionType
     * @param lowValue
     * @param highValue
     */
    public FieldCondition(ConditionType conditionType, byte[] lowValue, byte[] highValue) {
        _conditionType = conditionType;
        _lowValue = lowValue;
        // When no high value is given, a zero-filled array of the low value's length is used, so
        // lowValue must be non-null in that case.
        if(highValue == null){
        	_highValue = new byte[lowValue.length];
        }else{
        	_highValue = highValue;
        }
    }

    /**
     * Starts as EQUALS with two zero-filled arrays of byteSize bytes each.
     */
    public FieldCondition(int byteSize) {
        _conditionType = ConditionType.EQUALS;
        _lowValue = new byte[byteSize];
        _highValue = new byte[byteSize];
    }
    
    public void setType(ConditionType conditionType) {
        _conditionType = conditionType;
    }
    
    public ConditionType getConditionType() {
        return _conditionType;
    }
    
    public void setHighValue(byte[] highValue) {
        _highValue = highValue;
    }
    
    public byte[] getHighValue() {
        return _highValue;
    }
    
    public void setLowValue(byte[] lowValue) {
        _lowValue = lowValue;
    }
    
    public byte[] getLowValue() {
        return _lowValue;
    }
}
