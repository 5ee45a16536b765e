/*
 * A field sized by c4sbytes[d] for d digits and scale s, with 4 as the third argument and 1 as the
 * flag. An initial value is parsed and written by storeCompXS.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class CompS extends COBOLType {

  // Constructor for literals

  public CompS(int d, int s) {
    this(d, s, null, 0, null);
  }

  public CompS(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public CompS(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public CompS(int d, int s, byte[] b, int o, String init) {
    super(16, c4sbytes[d], 4, 0, 1, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c4sbytes[d];
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      // The width passed to storeCompXS is FieldSize, which is the same c4sbytes[d] used for the
      // super call.
      BigDecimal.storeCompXS(BigDecimal.parse(init), Bytes, Offset, FieldSize, d, s);
    }
  }

}
