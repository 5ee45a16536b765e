/*
 * A field sized by c3bytes[d] for d digits and scale s. It passes 0 as the flag argument where
 * Comp3S passes 1. An initial value is parsed and written with storeComp3U.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.BigDecimal;

public class Comp3U extends COBOLType {

  // Constructor for literals

  public Comp3U(int d, int s) {
    this(d, s, null, 0, null);
  }

  public Comp3U(int d, int s, String init) {
    this(d, s, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Comp3U(int d, int s, byte[] b, int o) {
    this(d, s, b, o, null);
  }

  public Comp3U(int d, int s, byte[] b, int o, String init) {
    super(16, c3bytes[d], 3, 0, 0, d, s, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store to offset
      FieldSize = c3bytes[d];
      // A null buffer gets a private array of exactly c3bytes[d] bytes, with Offset 0.
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      BigDecimal.storeComp3U(BigDecimal.parse(init), Bytes, Offset, d, s);
    }
  }

}
