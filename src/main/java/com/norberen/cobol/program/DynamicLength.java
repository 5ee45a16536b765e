/*
 * Manages dynamic-length data items whose bytes live outside the caller's buffer. Each item has a
 * 16-byte control block in the buffer, made of four 4-byte words: a handle, a logical length, a
 * limit and info flags. The handle names a byte array held in the run unit's working-storage
 * handle table or, when the LS info bit is set, in the handle table of the topmost call-stack
 * frame. setSize is the one place that allocates or grows those arrays; the public sizing methods
 * only work out a byte length and pass it on. initBlock must run first so the handle and length
 * start at zero, and because arrays are only ever replaced by larger ones, the stored length, not
 * the array length, gives the item's size.
 */
package com.norberen.cobol.program;

import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.CodePage;
import com.norberen.cobol.runtime.core.CodeSetFunction;
import com.norberen.cobol.runtime.core.RunUnit;

/*
 * Utility class for core dynamic length functions
 */
public class DynamicLength
{
   /**
    * Used by setSize when the control block's limit word is zero; any larger requested length is
    * cut down to it.
    */
   static final int DEFAULT_DYNAMIC_LIMIT = 999999999;
   /**
    * Byte offsets of the control block words: the handle is at 0, the logical length at 4, the
    * limit at 8 and the info flags at 12.
    */
   static final int DL_LENGTH_OFFSET      = 4;
   static final int DL_LIMIT_OFFSET       = 8;
   static final int DL_FLAGS_OFFSET       = 12;

   // flags used by the setSize method
   static final int DL_INFO_FLAGS_LS      = 0x00000001;
   /**
    * Bits for setSize's flags argument, which is separate from the control block's info-flags word
    * even though DL_INFO_FLAGS_LS has the same value. COPY_BUFFER carries the old bytes into a
    * grown array, UPDATE_LEN writes the new length into the block, and COPY_UPDATE sets both.
    */
   static final int DL_FLAGS_COPY_BUFFER  = 0x00000001;
   static final int DL_FLAGS_UPDATE_LEN   = 0x00000002;
   static final int DL_FLAGS_COPY_UPDATE  = 0x00000003;

   /**
    * Used only as a conversion target for measuring byte counts; the converted bytes are thrown
    * away once their length is read.
    */
   static final CodePage UTF8 = CodePage.getUTF8();

   /**
    * Fill bytes for setLengthAlpha and setLengthAlphaE; setLengthNational pairs ASCII_SPACE with a
    * zero byte to form each two-byte fill character.
    */
   private static final byte ASCII_SPACE = 0x20;
   private static final byte EBCDIC_SPACE = 0x40;

   //Helper function used by methods in this class
   private static Reference setSize(byte[] buffer, int offset, int newLength, int flags, RunUnit ru)
   {
      // setSize reads the control block at offset, clamps the requested length, then either
      // allocates the first array or grows the existing one under the same handle. The info-flags
      // word picks the handle table: the run unit's table, or the one in CallStack[stackNext-1],
      // the newest frame. It returns a Reference to the array that spans the clamped length.
      RunUnitThread ruThread = ru.getRunUnitThread();

      // the control block holds the handle, length, limit and flags as 4 byte values
      int handle = Comp5.load32bitS(buffer, offset);
      int limit  = Comp5.load32bitS(buffer, offset + DL_LIMIT_OFFSET);
      int infoFlags = Comp5.load32bitU(buffer, (offset + DL_FLAGS_OFFSET), 4);

      byte[] newArr = null;
      byte[] origArr = null;

      // Clamping example: with a limit word of 0 the limit becomes 999999999; with a limit of 100
      // a request of 150 becomes 100; a request of -5 becomes 0.
      if (limit == 0) // no limit set, use the default
         limit = DEFAULT_DYNAMIC_LIMIT;

      // check for the limits
      if (newLength > limit)
         newLength = limit;
      if (newLength < 0)
         newLength = 0;

      // get the current one
      if (handle == 0)
      {
         // create a new one. Always a new one as no reuse
         newArr = new byte[newLength];

         // A zero handle means no storage yet, so an array of exactly newLength bytes is
         // registered and its handle is written into the block's first word, where later calls
         // will find it.
         if ((infoFlags & DL_INFO_FLAGS_LS) == 0)       
            handle = ru.WsDynamicLengthHandles.allocateHandle(newArr, false);
         else     
            handle = ruThread.CallStack[ruThread.stackNext-1].LsDynamicLengthHandles.allocateHandle(newArr, false);

         // store the handle
         Comp5.store32bitS(handle, buffer, offset, 4);
      }
      else
      {
         // get the original array
         if ((infoFlags & DL_INFO_FLAGS_LS) == 0)       
            origArr = (byte[])ru.WsDynamicLengthHandles.getObject(handle);
         else     
            origArr = (byte[])ruThread.CallStack[ruThread.stackNext-1].LsDynamicLengthHandles.getObject(handle);

         // The array is only replaced when the request exceeds its capacity. The new array takes
         // the old one's place under the same handle, so the handle in the block stays valid.
         // Without COPY_BUFFER the grown array starts zero-filled and the old bytes are not
         // carried over.
         if (newLength > origArr.length)
         {
            newArr = new byte[newLength];

            // should we copy the data over?
            if ((flags & DL_FLAGS_COPY_BUFFER) != 0)
               System.arraycopy(origArr, 0, newArr, 0, origArr.length);

            if ((infoFlags & DL_INFO_FLAGS_LS) == 0)       
               ru.WsDynamicLengthHandles.setObject(handle, newArr);
            else     
               ruThread.CallStack[ruThread.stackNext-1].LsDynamicLengthHandles.setObject(handle, newArr);
         }
         else // no need to make any changes
         {
            // When the size stays the same or shrinks, the array is kept as it is and bytes past
            // newLength remain in it; only the length decides what is visible.
            newArr = origArr;
         }
      }

      // do we need update the stored length value?
      if ((flags & DL_FLAGS_UPDATE_LEN) != 0)
         Comp5.store32bitU(newLength, buffer, offset + DL_LENGTH_OFFSET, 4);

      // The Reference covers only newLength bytes, even when the array is longer. The block's
      // length word changes only if UPDATE_LEN was passed.
      return new Reference(newArr, 0, newLength);
   }

   /**
    * Sets the item to newLength bytes and records that length without COPY_BUFFER, so growing the
    * item does not keep its earlier contents.
    */
   public static Reference setSizeAlphaToAlpha(byte[] buffer, int offset, int newLength, IObjectControl context)
   {
      return DynamicLength.setSize(buffer, offset, newLength, DynamicLength.DL_FLAGS_UPDATE_LEN, RunUnit.getCurrentRunUnit(context));
   }

   /**
    * The target size is the byte count you get by converting sourceLength bytes from the run
    * unit's current code page to UTF-8, so multibyte characters make the item larger. No source
    * data is copied here.
    */
   public static Reference setSizeAlphaToUtf8(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      RunUnit   ru = RunUnit.getCurrentRunUnit(context);
      CodePage srcCp = ru.currentCodePage;

      // work out the correct UTF8 length
      return DynamicLength.setSize(destBuffer, destOffset, CodePage.convert(srcCp, DynamicLength.UTF8, sourceBuffer, sourceOffset, sourceLength).length, DynamicLength.DL_FLAGS_UPDATE_LEN, ru);
   }

   /**
    * Same as setSizeAlphaToUtf8, except the source bytes first go through codeSetConvert with
    * CS_EBCDIC_SB, and that result is measured as text in the current code page.
    */
   public static Reference setSizeAlphaToUtf8E(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      RunUnit   ru = RunUnit.getCurrentRunUnit(context);

       byte[] sourceArr = CodePage.codeSetConvert(CodeSetFunction.CS_EBCDIC_SB, sourceBuffer, sourceOffset, sourceLength, ru);

      CodePage srcCp = ru.currentCodePage;

      // work out the correct UTF8 length
      return DynamicLength.setSize(destBuffer, destOffset, CodePage.convert(srcCp, DynamicLength.UTF8, sourceArr, 0, sourceArr.length).length, DynamicLength.DL_FLAGS_UPDATE_LEN, ru);
   }

   /**
    * Reserves two bytes per source byte: a 5-byte source gives a 10-byte destination item.
    */
   public static Reference setSizeAlphaToNat(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      // two bytes per character
      return DynamicLength.setSize(destBuffer, destOffset, sourceLength * 2, DynamicLength.DL_FLAGS_UPDATE_LEN, RunUnit.getCurrentRunUnit(context));
   }

   /**
    * Every 4 units of sourceLength moves one character ahead, adding the Utf8CharLen entry for the
    * byte at the current position, and any remainder under 4 is ignored. For example, sourceLength
    * 9 runs two steps (9 to 5 to 1, then -3 stops). The byte count reached is then measured as
    * national text.
    */
   public static Reference setSizeUtf8CToNat(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      int dataLength = 0;

      for ( ; ; )
      {
         sourceLength -= 4;
         if (sourceLength < 0)
            break;

         dataLength += Utf8.Utf8CharLen[sourceBuffer[(sourceOffset + dataLength)] & 0xFF];
      }

      return DynamicLength.setSizeUtf8ToNat(sourceBuffer, sourceOffset, destBuffer, destOffset, dataLength, context);
   }

   /**
    * Measures the size by converting the UTF-8 bytes to the Unicode code page returned by
    * getUnicode(true), then resizes to that byte count.
    */
   public static Reference setSizeUtf8ToNat(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      return DynamicLength.setSize(destBuffer, destOffset, CodePage.convert(DynamicLength.UTF8, CodePage.getUnicode(true), sourceBuffer, sourceOffset, sourceLength).length, DynamicLength.DL_FLAGS_UPDATE_LEN, RunUnit.getCurrentRunUnit(context));
   }

   /**
    * Walks the characters the same way as setSizeUtf8CToNat, but the byte count it reaches is used
    * directly as the new size, with no conversion.
    */
   public static Reference setSizeUtf8CToUtf8(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, IObjectControl context)
   {
      int dataLength = 0;

      for ( ; ; )
      {
         sourceLength -= 4;
         if (sourceLength < 0)
            break;

         dataLength += Utf8.Utf8CharLen[sourceBuffer[(sourceOffset + dataLength)] & 0xFF];
      }

      return DynamicLength.setSize(destBuffer, destOffset, dataLength, DynamicLength.DL_FLAGS_UPDATE_LEN, RunUnit.getCurrentRunUnit(context));
   }

   /**
    * bigEndian chooses which Unicode code page the source is read as before it is converted to
    * UTF-8 for measuring.
    */
   public static Reference setSizeNatToUtf8(byte[] sourceBuffer, int sourceOffset, byte[] destBuffer, int destOffset, int sourceLength, boolean bigEndian, IObjectControl context)
   {
      // work out the correct UTF8 length
      return DynamicLength.setSize(destBuffer, destOffset, CodePage.convert(CodePage.getUnicode(bigEndian), DynamicLength.UTF8, sourceBuffer, sourceOffset, sourceLength).length, DynamicLength.DL_FLAGS_UPDATE_LEN, RunUnit.getCurrentRunUnit(context));
   }

   // Load a Data Item
   public static Reference loadData(byte[] buffer, int offset, IObjectControl context)
   {
      // Returns the item's current bytes as a Reference. If no storage exists yet, it allocates an
      // empty array first, so every loaded item has a handle afterwards.
      RunUnit ru = RunUnit.getCurrentRunUnit(context);
      Reference ret;
      int      handle;
      byte[]     arr;
      int infoFlags;

      handle = Comp5.load32bit(buffer, offset);

      // check for the flags first
      infoFlags = Comp5.load32bitU(buffer, (offset + DL_FLAGS_OFFSET), 4);
      // The Reference takes its length from the block's length word, not from the array, because
      // the array may be larger than the logical value.
      if (handle != 0)
      {
         // we already have a handle, so create the reference
         if ((infoFlags & DL_INFO_FLAGS_LS) == 0)
         {
            // extract the correct array for the handle
            arr = (byte[])ru.WsDynamicLengthHandles.getObject(handle);

            // get the data
            ret = new Reference(arr, 0, Comp5.load32bitS(buffer, (offset + DL_LENGTH_OFFSET)));
         }
         else
         {
            RunUnitThread ruThread = ru.getRunUnitThread();
            arr = (byte[])ruThread.CallStack[ruThread.stackNext-1].LsDynamicLengthHandles.getObject(handle);

            // get the data
            ret = new Reference(arr, 0, Comp5.load32bitS(buffer, (offset + DL_LENGTH_OFFSET)));
         }
      }
      else
      {
         // The first load registers a zero-length array and stores its handle. The length word is
         // left as it is, which is zero after initBlock.
         arr = new byte[0];

         if ((infoFlags & DL_INFO_FLAGS_LS) == 0)       
            handle = ru.WsDynamicLengthHandles.allocateHandle(arr, false);
         else
         {
            RunUnitThread ruThread = ru.getRunUnitThread();
            handle = ruThread.CallStack[ruThread.stackNext-1].LsDynamicLengthHandles.allocateHandle(arr, false);
         }

         // store the handle
         Comp5.store32bitS(handle, buffer, offset, 4);

         ret = new Reference(arr, 0, 0);
      }

      return ret;
   }

   /**
    * Items of different lengths are ordered by length alone, whatever their content: "B" compared
    * with "AA" gives -1. Only equal lengths compare bytes, and two empty items compare over 0
    * bytes.
    */
   public static int compareAlphaToAlpha(byte[] leftBase, int leftOffset, byte[] rightBase, int rightOffset, IObjectControl context)
   {
      Reference left;
      Reference right;

      left = DynamicLength.loadData(leftBase, leftOffset, context);
      right = DynamicLength.loadData(rightBase, rightOffset, context);

      // if based on size, larger is bigger
      if (left.length == right.length)
         return Alphanumeric.compareAlphaToAlpha(left.bytes, 0, right.bytes, 0, left.length);

      return ((left.length > right.length) ? 1:-1);
   }

   /**
    * The same length-first rule as compareAlphaToAlpha; for equal lengths the national comparison
    * gets the shared length as both operand lengths, and the byte order comes from bigEndian.
    */
   public static int compareNatToNat(byte[] leftBase, int leftOffset, byte[] rightBase, int rightOffset, boolean bigEndian, IObjectControl context)
   {
      Reference left;
      Reference right;

      left = DynamicLength.loadData(leftBase, leftOffset, context);
      right = DynamicLength.loadData(rightBase, rightOffset, context);

      // if based on size, larger is bigger
      if (left.length == right.length)
         return National.compareNatToNat(left.bytes, 0, right.bytes, 0, left.length, left.length, bigEndian);

      return ((left.length > right.length) ? 1:-1);
   }

   // Initial set up of the dynamic length
   public static void initBlock(byte[] fileBase, int offset, int limit, int flags)
   {
      // Zeroing bytes 0 to 7 clears the handle and length, so the next loadData or setSize
      // allocates fresh storage. A limit of 0 later means DEFAULT_DYNAMIC_LIMIT.
      for (int i = 0 ; i < 8 ; i++)
         fileBase[(offset + i)] = 0;

      // set the limit and the flags
      Comp5.store32bitU(limit, fileBase, offset + DL_LIMIT_OFFSET, 4);
      Comp5.store32bitU(flags, fileBase, offset + DL_FLAGS_OFFSET, 4);
   }

   // Set the length of an binary data
   public static void setLength(byte[] fileBase, int offset, int length, IObjectControl context)
   {
      
      // Keeps the old bytes when growing and records the new length. The loop then zeroes from the
      // new length to the end of the array: an array of capacity 10 cut to length 6 has bytes 6 to
      // 9 cleared.
      Reference ret = DynamicLength.setSize(fileBase, offset, length, DynamicLength.DL_FLAGS_COPY_UPDATE, RunUnit.getCurrentRunUnit(context));
      
      // zero the additional space
      for (int i = ret.length; i < ret.bytes.length; i++)
         ret.bytes[i] = 0;
   }

   // Set the length of an alphanumeric data
   public static Reference setLengthAlpha(byte[] buffer, int offset, int length, IObjectControl context)
   {
      int current;
      
      // setSize is called without UPDATE_LEN, so the length word still holds the previous length;
      // the caller gets the new length only through the returned Reference.
      Reference ret = DynamicLength.setSize(buffer, offset, length, DynamicLength.DL_FLAGS_COPY_BUFFER, RunUnit.getCurrentRunUnit(context));

      // fill with spaces
      current = Comp5.load32bitU(buffer, (offset + DL_LENGTH_OFFSET), 4);
      // Pads from the previous length to the end of the array: previous length 3 grown to 8 turns
      // bytes 3 to 7 into spaces. If the previous length is at or beyond the array end, nothing is
      // written.
      for (int i = current; i < ret.bytes.length; i++)
         ret.bytes[i] = ASCII_SPACE;

      return ret;
   }

   // Set the length of an alphanumeric data
   public static Reference setLengthAlphaE(byte[] buffer, int offset, int length, IObjectControl context)
   {
      int current;
      // Works like setLengthAlpha, but pads with EBCDIC_SPACE; the length word is likewise left at
      // its previous value.
      Reference ret = DynamicLength.setSize(buffer, offset, length, DynamicLength.DL_FLAGS_COPY_BUFFER, RunUnit.getCurrentRunUnit(context));

      // fill with spaces
      current = Comp5.load32bitU(buffer, (offset + DL_LENGTH_OFFSET), 4);
      for (int i = current; i < ret.bytes.length; ++i)
         ret.bytes[i] = EBCDIC_SPACE;

      return ret;
   }

   // Set the length of an national data
   public static Reference setLengthNational(byte[] buffer, int offset, int length, boolean bigEndian, IObjectControl context)
   {
      // Resizes as setLengthAlpha does and pads from the previous byte length with two-byte space
      // characters; the length word is not updated.
      int current;
      byte first, second;
      Reference ret = DynamicLength.setSize(buffer, offset, length, DynamicLength.DL_FLAGS_COPY_BUFFER, RunUnit.getCurrentRunUnit(context));

      current = Comp5.load32bitU(buffer, (offset + DL_LENGTH_OFFSET), 4);
      // Big-endian data or BitConverter.isCOBOLOrder puts the zero byte first (0x00, 0x20);
      // otherwise the space byte comes first (0x20, 0x00).
      if (((bigEndian) || (BitConverter.isCOBOLOrder)))
      {
         first = 0;
         second = ASCII_SPACE;
      }
      else
      {
         first = ASCII_SPACE;
         second = 0;
      }

      // fill with spaces
      for (int i = current; i < ret.bytes.length; i+=2)
      {
         // Steps two bytes at a time: previous length 4 and array length 8 fill bytes 4-5 and 6-7.
         ret.bytes[i] = first;
         ret.bytes[(i + 1)] = second;
      }

      return ret;
   }
}
