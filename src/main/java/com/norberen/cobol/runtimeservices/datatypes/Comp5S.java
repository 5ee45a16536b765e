/*
 * A field sized by c4sbytes[d] for d digits and scale s, with 5 as the third argument and 1 as the
 * flag. An initial value is parsed and written by storeComp5S.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp5S extends COBOLType {

  // Constructor for literals

  public Comp5S(int d, int s) {
    this(d, s, null, 0, null);
  }

  public Comp5S(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp5S(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public Comp5S(int d, int s, byte[] b, int o, String init) {
    super(16, c4sbytes[d], 5, 0, 1, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c4sbytes[d];
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      // storeComp5S gets the byte width explicitly, because it is taken from the table rather than
      // derived from d.
      BigDecimal.storeComp5S(BigDecimal.parse(init), Bytes, Offset, FieldSize, d, s);
    }
  }

}
