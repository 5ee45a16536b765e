/*
 * A field sized by c4ubytes[d] for d digits and scale s, with 4 as the third argument and 0 as the
 * flag. An initial value is parsed and written by storeCompXU.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class CompU extends COBOLType {

  // Constructor for literals

  public CompU(int d, int s) {
    this(d, s, null, 0, null);
  }

  public CompU(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public CompU(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public CompU(int d, int s, byte[] b, int o, String init) {
    super(16, c4ubytes[d], 4, 0, 0, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c4ubytes[d];
      // A null buffer gets a private array of exactly c4ubytes[d] bytes, with Offset 0.
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeCompXU(BigDecimal.parse(init), Bytes, Offset, FieldSize, d, s);
    }
  }

}
