/*
 * A field sized by c6bytes[d] for d digits and scale s, with 6 as the third argument and 0 as the
 * flag. An initial value is parsed and written by storeComp6.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp6U extends COBOLType {

  // Constructor for literals

  public Comp6U(int d, int s) {
    this(d, s, null, 0, null);
  }

  public Comp6U(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp6U(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public Comp6U(int d, int s, byte[] b, int o, String init) {
    // c6bytes is indexed by d, so d must lie within that table's bounds.
    super(16, c6bytes[d], 6, 0, 0, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c6bytes[d];
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeComp6(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
