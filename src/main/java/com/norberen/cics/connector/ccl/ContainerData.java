package com.norberen.cics.connector.ccl;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Object to hold Communications Container data. 
 * The data is held as a byte[].
 */
public class ContainerData 
{
  /*
  ************************** Instance variables ****************************
  */
   private byte[] containerData;     //  The actual containerData byte[]
    
  /*
  ****************************  Static Constants ****************************
  */
   public static final int NO_CONTAINER_DATA_BYTES = 0;
   public static final String ISO_8859_1           = "ISO-8859-1";
   public static final String IBM037               = "Cp037";
   public static final String IBM1047              = "Cp1047";

    // ***********************************************************************
    // Default constructor used to create initial shell if needed
    // ***********************************************************************
    public ContainerData() 
    {
        this.containerData = null;
    }

    // ***********************************************************************
    // Copy constructor
    // ***********************************************************************
    public ContainerData(ContainerData that)
    {
        if (null == that || null == that.containerData) 
        {
            // containerData stays null, so the copy reports a length of 0.
            return;
        }

        this.containerData = new byte[that.containerData.length];

        // A deep copy, so later edits to the source array do not reach this object.
        System.arraycopy(that.containerData, 0, this.containerData, 0, that.containerData.length);
    }

    // ***********************************************************************
    // Construct a containerData object with a byte[] value
    // ***********************************************************************
    public ContainerData(byte[] containerData)        
    {
        // Stored by reference, unlike the copy constructor. Null is accepted and reads back as
        // length 0.
        this.containerData = containerData;
    }

    // ***********************************************************************
    // Method to return the containerData length
    // ***********************************************************************
    public int getLength()
    {
        if (containerData != null) 
        {
           // No size limit applies here, unlike the 32767-byte cap in CommArea.
           return this.containerData.length;
        }
        
        return(NO_CONTAINER_DATA_BYTES);
    }
   
    // ***********************************************************************
    // Method to set the containerData
    // ***********************************************************************
    public void setContainerData(byte[] containerData) 
    {
        // Replaces the reference without copying. Null clears the data.
        this.containerData = containerData;
    }
 
    // ***********************************************************************
    // Method to obtain the byte[] containerData
    // ***********************************************************************
    public byte[] getContainerData() throws UnsupportedEncodingException
    {
        // Returns the same reference as getByteArrayContainerData, null included. Nothing in the
        // body throws the declared exception.
        if (containerData != null) 
        {
            return(containerData);
        }
       
        return(null);
  
  }
  
    // ***********************************************************************
    // Method to obtain the byte[] containerData
    // ***********************************************************************
  public byte[] getByteArrayContainerData() {

    // Returns the internal array, not a copy, and may return null.
    return(containerData);
  }


    // ***********************************************************************
    // Method to display the containerData as a byte array
    // ***********************************************************************
  public void printContainerDataAsByteArray() throws UnsupportedEncodingException{

        // Prints nothing when there is no data.
        if (containerData != null){
           printData(containerData);
        }
  }

   // ***********************************************************************
   // Method to display the given data as hex bytes
   // ***********************************************************************
  private void printData(byte[] data){
  
        int blen = data.length;

        System.out.println("Container Data");
        System.out.println("------------------");
      
        for (int count = 0; count < blen; count++) {
             // Prints one line per byte, for example "[3] = 0x0f".
             System.out.println("[" + count + "] = " + "0x" + UnicodeFormatter.byteToHex(data[count]));
        }

        System.out.println("------------------");

  }

    // ***********************************************************************
    // Method to display the containerData
    // ***********************************************************************
  public void printContainerDataAsString() {

  if (containerData != null){
     int blen = containerData.length;
     // Decoded with the platform default charset, whatever CCSID the owning container has.
     String containerDataString = new String(containerData);

     System.out.println("Container Data");
     System.out.println("------------------");
     System.out.println(containerDataString);
     System.out.println("------------------");

     containerDataString = null;
     }
  }
    
    // ***********************************************************************
    // Equals method for ContainerData class
    // ***********************************************************************
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (!(obj instanceof ContainerData)) return false;
        ContainerData that = (ContainerData) obj;

        // Distinct objects are equal only when both sides hold non-null arrays with the same bytes.
        // Two empty arrays are equal.
        if (containerData != null && that.containerData != null && Arrays.equals(containerData, that.containerData)) return true;

        return false;
    }

 //===========================================================================
 //   When overriding the equals method also override hashCode method
 //   Otherwise the object cannot be used in hash tables 
 //===========================================================================
    @Override
    public int hashCode()
    {
        int seed = 17;
        
        if (containerData != null){
            // Arrays.hashCode of an empty array is 1, so empty data gives 18 while null data gives
            // the seed 17.
            return (seed + Arrays.hashCode(this.containerData));
        }
        else {
            return (seed);
        }   
    }

 //===========================================================================
 //  Helper for hex display of bytes and chars
 //===========================================================================
  static class UnicodeFormatter {

   static String byteToHex(byte b) {

 //===========================================================================
 // Returns hex String representation of byte b
 //===========================================================================
  
     char hexDigit[] = {
         '0', '1', '2', '3', '4', '5', '6', '7',
         '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
     };

     // The mask after the shift drops sign-extension bits, for example (byte)0xFF gives "ff".
     char array[] = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

     return new String(array);
  }

   static String charToHex(char c) {

 //===========================================================================
 // Returns hex String representation of char c
 //===========================================================================
  byte hi = (byte) (c >>> 8);
  byte lo = (byte) (c & 0xff);
  
  // The high byte comes first, for example 'A' (0x0041) gives "0041".
  return byteToHex(hi) + byteToHex(lo);

  }
} 
}
