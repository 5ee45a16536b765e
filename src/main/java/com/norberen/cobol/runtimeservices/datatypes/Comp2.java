/*
 * An eight-byte field. Its initial value is parsed by the package's BigDecimal, converted with
 * getDouble, and written into the eight bytes starting at Offset.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp2 extends COBOLType {

  // Constructor for literals

  public Comp2() {
    this(null, 0, null);
  }

  public Comp2(String init) {
    this(null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp2(byte[] b, int o) {
    this(b, o, null);
  }

  public Comp2(byte[] b, int o, String init) {
    super(16, 8, 2, 0, 0, 0, 0, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store into my bytes
      FieldSize = 8;
      // When a caller buffer is passed, the value overwrites its bytes at Offset through Offset+7.
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeDouble(BigDecimal.getDouble(BigDecimal.parse(init)), Bytes, Offset);
    }
  }

}
