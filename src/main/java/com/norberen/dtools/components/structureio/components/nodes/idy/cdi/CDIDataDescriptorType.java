/*
 * Maps descriptor type codes to named constants and back. The reverse lookup is a map filled once
 * from values() when the enum class loads.
 */
package com.norberen.dtools.components.structureio.components.nodes.idy.cdi;

import java.util.HashMap;
import java.util.Map;

public enum CDIDataDescriptorType {
    I2T_NUMERIC_DISPLAY(0),
    I2T_COMP(1),
    I2T_COMP_5(2),
    I2T_COMP_X(3),

    I2T_POINTER(4),
    I2T_BLL_CELL(5),
    I2T_PROCEDURE_POINTER(6),
    I2T_INDEX(7),


    I2T_ALPHANUMERIC(8),
    I2T_ALPHANUMERIC_JUST(9),
    I2T_ALPHABETIC(10),
    I2T_ALPHABETIC_JUST(11),

    I2T_EDITED_NUMERIC(12),
    I2T_EDITED_ALPHABETIC(13),
    I2T_EDITED_ALPHANUMERIC(14),

    I2T_COMP_1(16),
    I2T_COMP_2(17),
    I2T_COMP_3(18),
    I2T_FLOAT(19),

    I2T_GROUP(20),

    I2T_COMP_6(21),

    I2T_OBJECT_REFERENCE(22),

    I2T_DBCS_ALPHANUMERIC(23);


    private final int _code;

    /**
     * The codes are distinct, so no entry overwrites another.
     */
    private static final Map<Integer, CDIDataDescriptorType> descByCode = new HashMap<>();

    static {
        for (CDIDataDescriptorType type : CDIDataDescriptorType.values()) {

            descByCode.put(type.getCode(), type);
        }
    }

    CDIDataDescriptorType(int CDIDescriptorCode) {
        _code = CDIDescriptorCode;
    }

    public int getCode() {
        return _code;
    }

    /**
     * Returns null for any code without a constant, such as 15, which falls between
     * I2T_EDITED_ALPHANUMERIC and I2T_COMP_1.
     */
    public static CDIDataDescriptorType getTypeFromCode(int CDIDescriptorCode) {
        return descByCode.getOrDefault(CDIDescriptorCode, null);
    }

}
