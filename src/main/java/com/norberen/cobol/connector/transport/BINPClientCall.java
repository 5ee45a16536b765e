/*
 * Wraps a native client call that takes a message and an IDT byte buffer, and reads that buffer
 * from a file on disk.
 */
package com.norberen.cobol.connector.transport;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BINPClientCall
{
   static {
          // The native library loads once, when the class initialises, and the native setup call
          // runs right after it; that call's boolean result is ignored.
          System.loadLibrary("jbinpclient");
          loadMFRHBINP();
   }

   native public static byte[] BINPClientCall(byte[] message, byte[] idt);

   public static byte[] loadIDT(String name) 
   {		
       return loadIDTFromDisk(name);
   }

   private static byte[] loadIDTFromDisk(String name) 
   {				
	   byte[] buf = new byte[0];
	   try	{
		   File idtFilename = null;
		   // A name with no ".idt" anywhere in it gets the suffix added, so "Foo" reads Foo.idt.
		   if (name.indexOf(".idt") == -1) { //it's a classname
			   idtFilename = new File(name+".idt");		   
		   }
		   else {
			   idtFilename = new File(name);
		   }

		   try (DataInputStream dis = new DataInputStream(new FileInputStream(idtFilename))) {
			   long sizeOfFile = idtFilename.length();
			   buf = new byte[(int)sizeOfFile];
			   dis.readFully(buf);
		   }
	   }
	   catch (IOException ex) {                   
		   // Any read failure returns an empty array rather than throwing, so callers must check
		   // the length.
		   buf = new byte[0];
	   }
	   return buf;
   }
   private native static boolean loadMFRHBINP();
}
