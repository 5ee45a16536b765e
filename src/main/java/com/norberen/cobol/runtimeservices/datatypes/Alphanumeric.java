/*
 * An alphanumeric field of l bytes. It either overlays a caller's buffer at an offset or, when
 * given an initial value and no buffer, owns a new l-byte array. The initial value is converted
 * with GetOEMBytes and fitted to l bytes.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.datatypes.util.COBOLDesc;

public class Alphanumeric extends COBOLType {

  // Constructor for literals

  public Alphanumeric(int l) {
    this(l, null, 0, null);
  }

  public Alphanumeric(int l, String init) {
    this(l, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public Alphanumeric(int l, byte[] b, int o) {
    this(l, b, o, null);
  }

  public Alphanumeric(int l, byte[] b, int o, String init) {
    super(19, l, 8, 0, 0, 0, 0, null);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store into my bytes
      FieldSize = l;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      byte[] nb = GetOEMBytes(init);
      int il = nb.length;
      // Converted bytes at least l long are cut to l. Shorter ones are copied and the rest is
      // filled with 32, or 64 when the descriptor is EBCDIC. For example, 2 converted bytes with
      // l=5 pad positions 2 to 4.
      if (il >= l)
        com.norberen.cobol.program.Alphanumeric.moveAlphaToAlpha(nb, 0, Bytes, Offset, FieldSize, FieldSize);
      else {
        com.norberen.cobol.program.Alphanumeric.moveAlphaToAlpha(nb, 0, Bytes, Offset, il, il);
        int pad = 32;
        if (((COBOLDesc) Desc).IsEBCDIC())
          pad = 64;
        for (int i = il; i < FieldSize; i++)
          Bytes[Offset + i] = (byte) pad;
      }
    }
  }

}
