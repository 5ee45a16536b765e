/*
 * A field sized by c4ubytes[d] for d digits and scale s, with 5 as the third argument and 0 as the
 * flag. An initial value is parsed and written.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp5U extends COBOLType {

  // Constructor for literals

  public Comp5U(int d, int s) {
    this(d, s, null, 0, null);
  }

  public Comp5U(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp5U(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public Comp5U(int d, int s, byte[] b, int o, String init) {
    super(16, c4ubytes[d], 5, 0, 0, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c4ubytes[d];
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      // Writes through storeComp5S, the routine Comp5S also uses, with the width from c4ubytes[d].
      BigDecimal.storeComp5S(BigDecimal.parse(init), Bytes, Offset, FieldSize, d, s);
    }
  }

}
