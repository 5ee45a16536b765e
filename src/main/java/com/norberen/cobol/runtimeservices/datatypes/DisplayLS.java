/*
 * A field taking d+1 bytes for d digits and scale s, with flag 4 and 8 as the third argument. An
 * initial value is parsed and written by storeDisplayLS.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class DisplayLS extends COBOLType {

  // Constructor for literals

  public DisplayLS(int d, int s) {
    this(d, s, null, 0, null);
  }

  public DisplayLS(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public DisplayLS(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public DisplayLS(int d, int s, byte[] b, int o, String init) {
    super(16, d + 1, 8, 0, 4, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      // The byte count is one more than the digit count, so d=5 gives a 6-byte field.
      FieldSize = d + 1;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeDisplayLS(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
