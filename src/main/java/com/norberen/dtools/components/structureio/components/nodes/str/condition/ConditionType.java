package com.norberen.dtools.components.structureio.components.nodes.str.condition;

import java.util.HashMap;
import java.util.Map;

/**
 * Comparison operators for a field condition. Each is identified by a pair: a type code (1, 2, 4,
 * 8, 16 or 32) and a not code of 0 or 1.
 */
public enum ConditionType {
    EQUALS("=", (short)1, (short)0),
    LESS_THAN("<", (short)2, (short)0),
    GREATER_THAN(">", (short)4, (short)0),
    LESS_THAN_OR_EQUAL_TO("<=", (short)8, (short)0),
    GREATER_THAN_OR_EQUAL_TO(">=", (short)16, (short)0),
    BETWEEN("between", (short)32, (short)0),
    
    /**
     * Negated forms reuse the type code of their positive form and differ only in not code 1. The
     * pair is unique, but the type code alone is not.
     */
    NOT_EQUALS("not   =", (short)1, (short)1),
    NOT_LESS_THAN("not   <", (short)2, (short)1),
    NOT_GREATER_THAN("not   >", (short)4, (short)1),
    NOT_LESS_THAN_OR_EQUAL_TO("not   <=", (short)8, (short)1),
    NOT_GREATER_THAN_OR_EQUAL_TO("not   >=", (short)16, (short)1),
    NOT_BETWEEN("not   between", (short)32, (short)1);
    
    private short _typeCode;
    private short _notCode;
    private String _displayValue;

    
    /**
     * Two maps are needed because type codes repeat across the two halves. Keys are Short, so a
     * lookup must pass a short; a boxed Integer would never match.
     */
    private static final Map<Short, ConditionType> typesByValue = new HashMap<Short, ConditionType>();
    private static final Map<Short, ConditionType> notTypesByValue = new HashMap<Short, ConditionType>();
    static {
        for (ConditionType type : ConditionType.values()) {
            // Any not code other than 1 goes into the positive map; every constant here uses 0 or
            // 1.
            if (type._notCode == 1) notTypesByValue.put(type._typeCode, type);
            else typesByValue.put(type._typeCode, type);
        }
    }

    /**
     * Basic Constructor.
     * @param displayValue - the string to be outputted on the table - e.g. "not   >=" ("not" + 3 spaces...)
     * @param typeCode - the code for the condition type.
     * @param notCode - will be 1 if the condition is a "not".
     */
    private ConditionType(String displayValue, short typeCode, short notCode) {
        _typeCode = typeCode;
        _notCode = notCode;
        _displayValue = displayValue;
    }
    
    /**
     * Basic Constructor.
     * @param displayValue - the string to be outputted on the table - e.g. "not   >=" ("not" + 3 spaces...)
     * @param typeCode - the code for the condition type.
     * @param notCode - will be 1 if the condition is a "not".
     */
    private ConditionType(String displayValue, int typeCode, int notCode) {
        // The int values are narrowed to short by the cast.
        this(displayValue, (short)typeCode, (short)notCode);
    }
    
    /**
     * Returns null when no constant matches, e.g. (3, 0). Any not code other than 0 or 1 is looked
     * up as 0, so (4, 7) gives GREATER_THAN.
     */
    public static ConditionType convertCodesToType(short typeCode, short notCode) {
        ConditionType type = null;
        
        switch (notCode) {
            case 0: 
                type = typesByValue.get(typeCode);
                break;
            case 1: 
                type = notTypesByValue.get(typeCode);
                break;
            default:
                type = typesByValue.get(typeCode);
                break;
        }
        
        return type;
    }

    /**
     * @return the typeCode
     */
    public short getTypeCode() {
        return _typeCode;
    }

    /**
     * @return the notCode
     */
    public short getNotCode() {
        return _notCode;
    }

    /**
     * @return the string to be displayed for this type
     */
    public String getDispayValue() {
        return _displayValue;
    }
    
    /**
     * Printing a constant gives its display text, e.g. "<=", not its enum name; use name() when
     * the name is needed.
     */
    public String toString() {
        return getDispayValue();
    }
}
