/*
 * An alphanumeric-edited field whose length comes from the picture string, through the
 * descriptor's csize, rather than from a length argument. An initial value is converted with
 * GetOEMBytes and copied byte for byte into the field's storage.
 */
package com.norberen.cobol.runtimeservices.datatypes;

import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.runtime.core.RunUnit;

public class AlphanumericEdited extends COBOLType {

  // Constructor for literals

  public AlphanumericEdited(String pic) {
    this(pic, null, 0, null);
  }

  public AlphanumericEdited(String pic, String init) {
    this(pic, null, 0, init);
  }

  // Constructors using bytes, offset and optional value

  public AlphanumericEdited(String pic, byte[] b, int o) {
    this(pic, b, o, null);
  }

  public AlphanumericEdited(String pic, byte[] b, int o, String init) {
    super(20, 0, 8, 0, 0, 0, 0, pic);
    Bytes = b;
    Offset = o;
    if (init != null) { // Store into my bytes
      FieldSize = Desc.csize;
      if (Bytes == null) {
        Bytes = new byte[FieldSize];
        Offset = 0;
      }
      byte[] nb = GetOEMBytes(init);
      int il = nb.length;
      // There is no padding or truncation here: the converted value must equal csize exactly. With
      // csize 6, a 5-byte value throws COBOLRuntimeException code 200.
      if (il != FieldSize) {
        throw new COBOLRuntimeException(RunUnit.getRunUnit(this), 200, "Invalid value for external float field");
      }
      System.arraycopy(nb, 0, Bytes, Offset, FieldSize);
    }
  }

}
