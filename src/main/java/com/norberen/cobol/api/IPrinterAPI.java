/*
 * Declares COBOL-callable printer operations: printing a whole file, opening and closing a job,
 * writing, control codes, fonts, colours, pens, bitmaps, lines, rectangles, positioning, defaults
 * and printer enumeration. Every method is marked @Callable and returns an int. Most job
 * operations take a Reference named reserved first, while sizes, coordinates and options are
 * passed by value.
 */
package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.Reference;

public interface IPrinterAPI {
    @Callable
    int PC_PRINT_FILE(Reference printerName, Reference fileName, int outputFormat, int options);

    @Callable
    int PC_PRINTER_OPEN(Reference printerName, Reference jobName, int outputFormat, int options);

    @Callable
    int PC_PRINTER_CLOSE(Reference reserved);

    @Callable
    int PC_PRINTER_WRITE(Reference reserved, Reference buffer, int length);

    @Callable
    int PC_PRINTER_CONTROL(Reference reserved, int controlType);

    /**
     * Colour parts come back through three References, whereas PC_PRINTER_SET_COLOR takes them as
     * bytes by value.
     */
    @Callable
    int PC_PRINTER_GET_COLOR(Reference reserved, int index, Reference red, Reference green, Reference blue);

    @Callable
    int PC_PRINTER_GET_FONT(Reference reserved, Reference faceName, Reference size, Reference color);

    @Callable
    int PC_PRINTER_DEFAULT_NAME(short index, Reference name);

    @Callable
    int PC_PRINTER_DEFAULT_FONT(Reference reserved, int fontWeight, int applyTo);

    @Callable
    int PC_PRINTER_DEFAULT_PROPERTIES(int messageMode, Reference title);

    @Callable
    int PC_PRINTER_FREE_BMP(Reference reserved, int resource);

    @Callable
    int PC_PRINTER_INFO(Reference infoBlock, Reference buffer);

    @Callable
    int PC_PRINTER_LOAD_BITMAP(Reference reserved, Reference fileName, Reference resource);

    @Callable
    int PC_PRINTER_LOAD_BMP(Reference reserved, Reference fileName, Reference resource);

    @Callable
    int PC_PRINTER_SET_COLOR(Reference reserved, int index, byte red, byte green, byte blue);

    @Callable
    int PC_PRINTER_SET_DEFAULT(int reserved, Reference printerName);

    @Callable
    int PC_PRINTER_SET_FONT(Reference reserved, Reference faceName, int size, int color);

    @Callable
    int PC_PRINTER_WRITE_BMP(Reference reserved, int resource, int left, int top, int right, int bottom, int options);

    /**
     * Enumeration runs START, which fills resource, then NEXT, then CLOSE; NEXT takes the handle
     * by value as a long, but CLOSE takes it as a Reference.
     */
    @Callable
    int PC_PRINTER_ENUM_START(Reference reserved, int enumType, Reference resource);

    @Callable
    int PC_PRINTER_ENUM_CLOSE(Reference handle);

    @Callable
    int PC_PRINTER_ENUM_NEXT(long handle, Reference name);

    /**
     * Rectangle edges are given as left, top, right, bottom, the same order PC_PRINTER_WRITE_BMP
     * and PC_PRINTER_LINE_FROM_TO use.
     */
    @Callable
    int PC_PRINTER_DRAW_RECTANGLE(Reference reserved, int left, int top, int right, int bottom, int penWidth, int options);

    @Callable
    int PC_PRINTER_GET_BMP_INFO(Reference reserved, int resource, Reference width, Reference height);

    @Callable
    int PC_PRINTER_LINE_FROM_TO(Reference reserved, int left, int top, int right, int bottom, int options);

    /**
     * The display procedure is passed as a raw long pointer alongside an int printer handle.
     */
    @Callable
    int PC_PRINTER_REDIRECTION_PROC(int printerHandle, long displayProcedurePointer);

    @Callable
    int PC_PRINTER_SET_BACKGROUND_MIX_MODE(Reference reserved, int mode);

    @Callable
    int PC_PRINTER_SET_PEN(Reference reserved, int style, int width, byte red, byte green, byte blue);

    @Callable
    int PC_PRINTER_SET_POSITION(Reference reserved, int x, int y, int units);
}
