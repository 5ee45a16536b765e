/*
 * A field sized by c3bytes[d] for d digits and scale s. It passes 1 as the flag argument where
 * Comp3U passes 0. An initial value is parsed and written with storeComp3S.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp3S extends COBOLType {

  // Constructor for literals

  public Comp3S(int d, int s) {
    this(d, s, null, 0, null);
  }

  public Comp3S(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp3S(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public Comp3S(int d, int s, byte[] b, int o, String init) {
    // d indexes the size table directly, so an out-of-range d throws
    // ArrayIndexOutOfBoundsException before anything is stored.
    super(16, c3bytes[d], 3, 0, 1, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c3bytes[d];
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeComp3S(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
