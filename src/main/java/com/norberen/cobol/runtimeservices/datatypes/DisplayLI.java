/*
 * A field occupying exactly d bytes for d digits and scale s, with flag 2 and 8 as the third
 * argument. An initial value is parsed and written by storeDisplayLI.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class DisplayLI extends COBOLType {

  // Constructor for literals

  public DisplayLI(int d, int s) {
    this(d, s, null, 0, null);
  }

  public DisplayLI(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public DisplayLI(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public DisplayLI(int d, int s, byte[] b, int o, String init) {
    super(16, d, 8, 0, 2, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      // The byte size equals the digit count, so for d=5 the value fills bytes Offset through
      // Offset+4.
      FieldSize = d;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeDisplayLI(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
