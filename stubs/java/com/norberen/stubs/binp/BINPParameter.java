/*
 * Stand-in for the remote COBOL server (see BINPServer): one parameter of a call as the server
 * received it.
 */
package com.norberen.stubs.binp;

import java.util.List;

/**
 * A parameter of a cobcall. type is the wire type (BINPServer.TYPE_...), value holds:
 * Short, Integer, Long, Double, Float, Byte, Boolean, Character (types 1-8), StringBuffer (10),
 * byte[] (11 opaque data, 12 serialized object bytes), BigDecimal (14), BigInteger (15),
 * String (16), List of BINPParameter (100 structure fields, 101 array elements).
 * A service changes value in place; the server sends back every parameter whose usage is
 * BY_REFERENCE or OUTPUT_ONLY.
 */
public class BINPParameter {

    public static final int BY_VALUE = 0;
    public static final int BY_REFERENCE = 1;
    public static final int BY_CONTENT = 2;
    public static final int OUTPUT_ONLY = 3;

    public int usage;
    public int type;
    public Object value;
    /** class name of a serialized object (type 12) */
    public String className;

    public BINPParameter(int usage, int type, Object value) {
        this.usage = usage;
        this.type = type;
        this.value = value;
    }

    public String getString() {
        return value == null ? null : value.toString();
    }

    public void setString(String s) {
        if (value instanceof StringBuffer) {
            StringBuffer sb = (StringBuffer) value;
            sb.setLength(0);
            sb.append(s);
        } else if (value instanceof byte[]) {
            byte[] buf = (byte[]) value;
            byte[] src = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            java.util.Arrays.fill(buf, (byte) ' ');
            System.arraycopy(src, 0, buf, 0, Math.min(src.length, buf.length));
        } else {
            value = s;
        }
    }

    @SuppressWarnings("unchecked")
    public List<BINPParameter> getElements() {
        return (List<BINPParameter>) value;
    }
}
