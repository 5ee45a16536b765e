/*
 * A field taking d+1 bytes for d digits and scale s, with flag 3 and 8 as the third argument. An
 * initial value is parsed and written by storeDisplayTS.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class DisplayTS extends COBOLType {

  // Constructor for literals

  public DisplayTS(int d, int s) {
    this(d, s, null, 0, null);
  }

  public DisplayTS(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public DisplayTS(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public DisplayTS(int d, int s, byte[] b, int o, String init) {
    super(16, d + 1, 8, 0, 3, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      // The byte count is one more than the digit count, so d=7 reserves 8 bytes.
      FieldSize = d + 1;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeDisplayTS(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
