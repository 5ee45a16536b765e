package com.norberen.cobol.runtime.core;

public class Ascii
{
    /**
     * Values are int, so they can be compared directly with unsigned byte values from 0 to 255.
     */
    public static final int Null = 0x00; // Null 
    public static final int LineFeed = 0x0a;  //Line feed LF 
    public static final int PageThrow = 0x0c; //Form feed FF
    public static final int CarriageReturn = 0x0d;  //  Carriage return CR 
    public static final int Space = 0x20; // Space 
    public static final int DQuote = 0x22; // Double-quote ( " )
    public static final int HighValue = 0xFF;
}
