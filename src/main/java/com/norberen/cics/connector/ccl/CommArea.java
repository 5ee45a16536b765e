package com.norberen.cics.connector.ccl;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <p> Datatype class for a CommArea object
 * 
 * <p>CommArea objects can be compared with one another using the equals method. <p>
 * A usage example would be:<br>
 * 
 * <code>byte[] anotherCommArea = new byte[35];</code><br>
 * <code>CommArea commArea = new CommArea();</code><br>
 * <code>commArea.setCommArea(anotherCommArea);</code><br>
 *
 * <p><br>Five Static Constants Are Defined:</p>
 * <ul><li>NO_COMM_AREA_BYTES = No Comm-Area present</li>
 * <li>COMM_AREA_SIZE         = Max size of Comm- Area</li>
 * <li>ISO_8859_1             = Encoding ISO-8859-1</li>
 * <li>IBM037                 = Encoding Cp037</li>
 * <li>IBM1047                = Encoding Cp1047</li></ul>
 */
public class CommArea {

 /*
  ************************** Instance variables ****************************
  */
  private byte[]  commArea;     //  The actual commArea byte[]

 /*
  ****************************  Static Constants ****************************
  */
  public static final short NO_COMM_AREA_BYTES = 0;
  /**
   * 32767 is Short.MAX_VALUE, so getLength can cast any accepted array length to short.
   */
  public static final short COMM_AREA_SIZE     = 32767;
  public static final String ISO_8859_1        = "ISO-8859-1";
  public static final String IBM037            = "Cp037";
  public static final String IBM1047           = "Cp1047";

  /**
   * Every constructor sets this. The copy constructor with a null source or a null source array
   * sets ISO-8859-1.
   */
  private String encoding;
//===========================================================================
//  Default constructor used to create initial shell if needed
//===========================================================================
  public CommArea() {
 
    this.commArea = null;
    this.encoding = ISO_8859_1;
  }

//===========================================================================
//  Copy constructor
//===========================================================================
   public CommArea(CommArea that){

   // Nothing to copy when the source or its commArea is null
   if (null == that || null == that.commArea) {
       // In this case commArea is left null and encoding is ISO-8859-1, as with the default
       // constructor.
       this.encoding = ISO_8859_1;
       return;
      }

   // Deep copy of the byte array
   this.commArea = new byte[that.commArea.length];

   System.arraycopy(that.commArea,0,this.commArea,0,that.commArea.length);

    // Reached only after a non-null array has been copied.
    this.encoding = that.encoding;

   }

//===========================================================================
//  Construct a CommArea object with just a String
//===========================================================================
  public CommArea(String commArea) throws CommAreaSizeException {
 
    // The limit is applied to the string's character count.
    if (commArea.length() > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }

    // Bytes are encoded as ISO-8859-1, matching the recorded encoding.
    this.commArea = commArea.getBytes(StandardCharsets.ISO_8859_1);
    this.encoding = ISO_8859_1;
  }

//===========================================================================
//  Construct a CommArea object with just a byte[]
//===========================================================================
  public CommArea(byte[] commArea) throws CommAreaSizeException {
 
    // Exactly 32767 bytes is accepted and 32768 throws. A null array throws NullPointerException
    // here.
    if (commArea.length > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }

    // Stored by reference, so later changes to the caller's array show through this object.
    this.commArea = commArea;
    this.encoding = ISO_8859_1;
  }

//===========================================================================
//  Construct a CommArea object with a byte[] and a specified encoding
//===========================================================================
  public CommArea(byte[] commArea, String encoding) throws CommAreaSizeException, 
          UnsupportedEncodingException {
 
    if (commArea.length > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }

    // Checked after the size, so an oversized array reports CommAreaSizeException even when
    // encoding is null.
    if (null == encoding) {
           throw(new UnsupportedEncodingException());
        }

    this.commArea = commArea;
    this.encoding = encoding;
  }

//===========================================================================
//  Construct a CommArea object with a String and a specified encoding
//===========================================================================
  public CommArea(String commArea, String encoding) 
                           throws UnsupportedEncodingException, CommAreaSizeException{
 
    if (commArea.length() > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }

    // An unknown encoding name throws UnsupportedEncodingException from getBytes.
    byte[] bytes = commArea.getBytes(encoding);
    if (bytes.length > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }
    this.commArea = bytes;
    this.encoding = encoding;
  }

//===========================================================================
//  Method to return the CommArea size
//===========================================================================
  public short getLength() {

    if (commArea != null) {
       // Fits in a short because every path that stores an array caps it at 32767 bytes.
       return((short) commArea.length);
    }
    return(NO_COMM_AREA_BYTES);
  }

//===========================================================================
//  Method to set the CommArea
//===========================================================================
  public void setCommArea(byte[] commArea) throws CommAreaSizeException {
 
    // Unlike the constructors, this leaves encoding unchanged. A null array throws
    // NullPointerException.
    if (commArea.length > COMM_AREA_SIZE) {
       throw(new CommAreaSizeException());
    }

    this.commArea = commArea;
  }

//===========================================================================
//  Method to obtain the protected byte[] CommArea
//===========================================================================
  public byte[] getCommArea() {

    // Returns the internal array, not a copy, and may return null.
    return(commArea);
  }

//===========================================================================
//  Method to obtain the commArea as ASCII
//=============================================================================
  public byte[] getCommAreaAsAscii() throws UnsupportedEncodingException{
 
        byte[] asciiByte = null;

        // Decodes with the recorded encoding, then re-encodes as ISO-8859-1. Characters outside
        // Latin-1 become '?'. A null commArea throws NullPointerException.
        String theString = new String(this.commArea, this.encoding);
        asciiByte = theString.getBytes(ISO_8859_1);
        theString = null;

        return(asciiByte);
  }

//===========================================================================
//  Method to display the CommArea
//===========================================================================
  public void printCommAreaAsByteArray() {

    if (commArea != null){
       int blen = commArea.length;

       System.out.println("Comm Area");
       System.out.println("------------------");
      
       for (int count = 0; count < blen; count++) {
            // Prints one line per byte, for example "[0] = 0x4a".
            System.out.println("[" + count + "] = " + "0x" + UnicodeFormatter.byteToHex(commArea[count]));
       }

       System.out.println("------------------");
    }
  }

//===========================================================================
//  Method to display the CommArea
//===========================================================================
  public void printCommAreaAsString() {

  if (commArea != null){
     int blen = commArea.length;
     // Decoded with the platform default charset, not the recorded encoding.
     String commAreaString = new String(commArea);

     System.out.println("Comm Area");
     System.out.println("------------------");
     System.out.println(commAreaString);
     System.out.println("------------------");

     commAreaString = null;
     }
  }

//===========================================================================
//  Equals method for CommArea class
//===========================================================================
  public boolean equals(Object obj) {

 if (this == obj) return true;
 if (!(obj instanceof CommArea)) return false;
 CommArea that = (CommArea) obj;

 // Apart from the same object, true only when this side holds a non-null array, the bytes match,
 // and the encoding names match exactly (case-sensitive).
 if ((commArea != null) && (Arrays.equals(commArea, that.commArea)) && (this.encoding.equals(that.encoding))) return true;

     return false;
  }

//===========================================================================
//   When overriding the equals method also override hashCode method
//   Otherwise the object cannot be used in hash tables 
//===========================================================================
  public int hashCode() {

    int seed = 17;

    if (commArea != null){
       // Uses the same fields as equals, so objects that compare equal get equal hashes.
       return (seed + Arrays.hashCode(this.commArea) + this.encoding.hashCode());
    }
    else {
       return (seed + this.encoding.hashCode());
    }
    
  }

//===========================================================================
//  Helper for hex display of bytes and chars
//===========================================================================
  static class UnicodeFormatter {

   static String byteToHex(byte b) {
  
  // Returns hex String representation of byte b
  
    char hexDigit[] = 
       {
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
       };

    // The mask after the shift drops sign-extension bits, for example (byte)0xA5 gives "a5", not a
    // negative index.
    char array[] = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

      return new String(array);
  }

  static String charToHex(char c) {

  // Returns hex String representation of char c

  byte hi = (byte) (c >>> 8);
  byte lo = (byte) (c & 0xff);
     return byteToHex(hi) + byteToHex(lo);
  }
} // class ***************************************************************
}
