/*
 * A field occupying exactly d bytes for d digits and scale s, with flag 1 and 8 as the third
 * argument. An initial value is parsed and written by storeDisplayTI.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class DisplayTI extends COBOLType {

  // Constructor for literals

  public DisplayTI(int d, int s) {
    this(d, s, null, 0, null);
  }

  public DisplayTI(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public DisplayTI(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public DisplayTI(int d, int s, byte[] b, int o, String init) {
    super(16, d, 8, 0, 1, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = d;
      // A null buffer gets a private d-byte array, with Offset 0.
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeDisplayTI(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
