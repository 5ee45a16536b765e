/*
 * Exposes COBOL-callable printer routines by forwarding each call, with its arguments in order, to
 * a platform-specific IPrinterAPI implementation. That implementation is fetched from
 * RuntimePlatform on first use and cached on the RunUnit, so every PrinterAPI built for the same
 * run unit shares it. Each routine returns the delegate's int result untouched, and Reference
 * arguments are handed over as they are, so the delegate may write results into them. If the
 * platform supplies no implementation, every call raises COBOLRuntimeException 107 instead of
 * returning a status.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLRuntimeException;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

/**
 * Holds no printer state of its own, only the run unit, so the cached delegate lives on the
 * RunUnit and outlasts any single PrinterAPI instance.
 */
@Callable
public class PrinterAPI extends SystemProgram implements IPrinterAPI 
{
   /**
    * Both the source of the lookup and the place the delegate is cached. It is not checked here,
    * so a null run unit fails with a NullPointerException on the first forwarded call rather than
    * at construction.
    */
   private RunUnit runUnit;
   
   public PrinterAPI(RunUnit runUnit) 
   {
      this.runUnit = runUnit;
   }
   
   // Lazily obtains the platform printer implementation; fails with runtime error 107 if none is available
   private IPrinterAPI getAPI() 
   {
      if (runUnit.printerAPIs == null) 
      {
         // Runs once per run unit when the platform returns an implementation. If it returns null,
         // the field stays null and the lookup is tried again on the next call.
         runUnit.printerAPIs = RuntimePlatform.getPrinterAPIs(runUnit);
      }
      if (runUnit.printerAPIs == null) 
      {
         // Thrown rather than returned, so COBOL callers get a runtime error instead of a nonzero
         // return code from the routine.
         throw new COBOLRuntimeException(runUnit, 107);
      }
      return runUnit.printerAPIs;
   }

   @Override
   @Callable
   public int PC_PRINT_FILE(Reference printerName, Reference fileName, int docName, int doc_type) 
   {
      // This forward, like each one below, does no validation or translation in this class; the
      // result comes straight from the delegate.
      return getAPI().PC_PRINT_FILE(printerName, fileName, docName, doc_type);
   }

   @Override
   @Callable
   public int PC_PRINTER_OPEN(Reference printer, Reference printerName, int pos, int mode) 
   {
      return getAPI().PC_PRINTER_OPEN(printer, printerName, pos, mode);
   }

   @Override
   @Callable
   public int PC_PRINTER_CLOSE(Reference printer) 
   {
      return getAPI().PC_PRINTER_CLOSE(printer);
   }

   @Override
   @Callable
   public int PC_PRINTER_WRITE(Reference printer, Reference text, int strlen) 
   {
      return getAPI().PC_PRINTER_WRITE(printer, text, strlen);
   }

   @Override
   @Callable
   public int PC_PRINTER_CONTROL(Reference printer, int ch) 
   {
      return getAPI().PC_PRINTER_CONTROL(printer, ch);
   }

   @Override
   @Callable
   public int PC_PRINTER_GET_COLOR(Reference printer, int index, Reference red, Reference green, Reference blue) 
   {
      return getAPI().PC_PRINTER_GET_COLOR(printer, index, red, green, blue);
   }

   @Override
   @Callable
   public int PC_PRINTER_GET_FONT(Reference printer, Reference fontname, Reference height, Reference option) 
   {
      return getAPI().PC_PRINTER_GET_FONT(printer, fontname, height, option);
   }

   @Override
   @Callable
   public int PC_PRINTER_DEFAULT_NAME(short buflen, Reference name) 
   {
      // The buffer length arrives as a short and is forwarded as one, not widened to int.
      return getAPI().PC_PRINTER_DEFAULT_NAME(buflen, name);
   }

   @Override
   @Callable
   public int PC_PRINTER_DEFAULT_FONT(Reference fontname, int height, int option) 
   {
      return getAPI().PC_PRINTER_DEFAULT_FONT(fontname, height, option);
   }

   @Override
   @Callable
   public int PC_PRINTER_DEFAULT_PROPERTIES(int reserved, Reference props) 
   {
      return getAPI().PC_PRINTER_DEFAULT_PROPERTIES(reserved, props);
   }

   @Override
   @Callable
   public int PC_PRINTER_FREE_BMP(Reference printer, int bmpHandle) 
   {
      return getAPI().PC_PRINTER_FREE_BMP(printer, bmpHandle);
   }

   @Override
   @Callable
   public int PC_PRINTER_INFO(Reference printer, Reference props) 
   {
      return getAPI().PC_PRINTER_INFO(printer, props);
   }

   @Override
   @Callable
   public int PC_PRINTER_LOAD_BITMAP(Reference printer, Reference bmpname, Reference lpBuff) 
   {
      return getAPI().PC_PRINTER_LOAD_BITMAP(printer, bmpname, lpBuff);
   }

   @Override
   @Callable
   public int PC_PRINTER_LOAD_BMP(Reference printer, Reference bmpname, Reference lpBuff) 
   {
      return getAPI().PC_PRINTER_LOAD_BMP(printer, bmpname, lpBuff);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_COLOR(Reference printer, int index, byte red, byte green, byte blue) 
   {
      // The colour components are Java signed bytes, so a component of 200 arrives here as -56.
      // They are passed on without conversion, and the same holds for PC_PRINTER_SET_PEN.
      return getAPI().PC_PRINTER_SET_COLOR(printer, index, red, green, blue);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_DEFAULT(int reserved, Reference name) 
   {
      return getAPI().PC_PRINTER_SET_DEFAULT(reserved, name);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_FONT(Reference printer, Reference fontname, int height, int option) 
   {
      return getAPI().PC_PRINTER_SET_FONT(printer, fontname, height, option);
   }

   @Override
   @Callable
   public int PC_PRINTER_WRITE_BMP(Reference printer, int x, int y, int width, int height, int bmpHandle, int strlen) 
   {
      return getAPI().PC_PRINTER_WRITE_BMP(printer, x, y, width, height, bmpHandle, strlen);
   }

   @Override
   @Callable
   public int PC_PRINTER_ENUM_START(Reference enumHandle, int flags, Reference printerInfo) 
   {
      return getAPI().PC_PRINTER_ENUM_START(enumHandle, flags, printerInfo);
   }

   @Override
   @Callable
   public int PC_PRINTER_ENUM_CLOSE(Reference enumHandle) 
   {
      return getAPI().PC_PRINTER_ENUM_CLOSE(enumHandle);
   }

   @Override
   @Callable
   public int PC_PRINTER_ENUM_NEXT(long enumHandle, Reference printerInfo) 
   {
      // ENUM_START and ENUM_CLOSE take the handle as a Reference, but this routine receives it by
      // value as a long and forwards it unchanged.
      return getAPI().PC_PRINTER_ENUM_NEXT(enumHandle, printerInfo);
   }

   @Override
   @Callable
   public int PC_PRINTER_DRAW_RECTANGLE(Reference printer, int x, int y, int width, int height, int units, int flags) 
   {
      return getAPI().PC_PRINTER_DRAW_RECTANGLE(printer, x, y, width, height, units, flags);
   }

   @Override
   @Callable
   public int PC_PRINTER_GET_BMP_INFO(Reference printer, int bmpHandle, Reference width, Reference height) 
   {
      return getAPI().PC_PRINTER_GET_BMP_INFO(printer, bmpHandle, width, height);
   }

   @Override
   @Callable
   public int PC_PRINTER_LINE_FROM_TO(Reference printer, int fromX, int fromY, int toX, int toY, int units) 
   {
      return getAPI().PC_PRINTER_LINE_FROM_TO(printer, fromX, fromY, toX, toY, units);
   }

   @Override
   @Callable
   public int PC_PRINTER_REDIRECTION_PROC(int reserved, long procAddress) 
   {
      // The address is forwarded as a raw long, and nothing in this class interprets it.
      return getAPI().PC_PRINTER_REDIRECTION_PROC(reserved, procAddress);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_BACKGROUND_MIX_MODE(Reference printer, int mode) 
   {
      return getAPI().PC_PRINTER_SET_BACKGROUND_MIX_MODE(printer, mode);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_PEN(Reference printer, int style, int width, byte red, byte green, byte blue) 
   {
      return getAPI().PC_PRINTER_SET_PEN(printer, style, width, red, green, blue);
   }

   @Override
   @Callable
   public int PC_PRINTER_SET_POSITION(Reference printer, int x, int y, int units) 
   {
      // Like every routine here, this one triggers the lazy lookup, so whichever printer routine
      // runs first in a run unit may be the one that raises error 107.
      return getAPI().PC_PRINTER_SET_POSITION(printer, x, y, units);
   }

}
