package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;
import com.norberen.cobol.program.COBOLProgramNotFound;
import com.norberen.cobol.program.IProcedurePointer;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimePlatform;

/** This class is a collection of wrappers for the COBOL Run-Time System Calls (RTSCs) for the mouse calls. */
@Callable
public class MouseAPI extends SystemProgram
{
    /**
     * Each native entry point is looked up by name on first use and kept for the life of this
     * instance. A field stays null until a lookup succeeds, so a failed lookup is tried again on
     * the next call.
     */
    private IProcedurePointer pCBL_INIT_MOUSE;
    private IProcedurePointer pCBL_SHOW_MOUSE;
    private IProcedurePointer pCBL_HIDE_MOUSE;
    private IProcedurePointer pCBL_READ_MOUSE_EVENT;
    private IProcedurePointer pCBL_GET_MOUSE_MASK;
    private IProcedurePointer pCBL_SET_MOUSE_EVENT_MASK;
    private IProcedurePointer pCBL_GET_MOUSE_POSITION;
    private IProcedurePointer pCBL_GET_MOUSE_STATUS;
    private IProcedurePointer pCBL_TERM_MOUSE;
    private IProcedurePointer pPC_GET_MOUSE_SHAPE;
    private IProcedurePointer pPC_SET_MOUSE_SHAPE;
    private IProcedurePointer pPC_SET_MOUSE_HIDE_AREA;

    /** CBL_INIT_MOUSE - initialize mouse support
        @param parameter1 Buffer for clock tick rate

        @param parameter2 Buffer for number of buttons on the mouse
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public synchronized int CBL_INIT_MOUSE(Reference parameter1, Reference parameter2)
    {
        // The caller's run unit scopes the native lookup and is carried by the not-found
        // exception.
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        // Only the first successful call pays for the lookup. Later calls reuse the stored
        // pointer.
        if (pCBL_INIT_MOUSE == null)
            pCBL_INIT_MOUSE = RuntimePlatform.getNativeProcedurePointer("CBL_INIT_MOUSE", ru);

        // A null result here means the native routine could not be found. Throwing keeps a null
        // pointer from being called, and the field stays null for a later retry.
        if (pCBL_INIT_MOUSE == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_INIT_MOUSE not found");

        // Both buffers go to the native routine in the order it expects: tick rate first, then
        // button count. Its result is cast to int and returned unchanged as the status.
        returnValue = (int)pCBL_INIT_MOUSE.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }

    /** CBL_SHOW_MOUSE - show mouse cursor
        @param parameter A value that indicates whether the routine should show the cursor or remove it from the
        screen
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public synchronized int CBL_SHOW_MOUSE(Reference parameter)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        // Same lazy lookup as CBL_INIT_MOUSE, kept in its own field so each routine is resolved
        // independently.
        if (pCBL_SHOW_MOUSE == null)
            pCBL_SHOW_MOUSE = RuntimePlatform.getNativeProcedurePointer("CBL_SHOW_MOUSE", ru);

        if (pCBL_SHOW_MOUSE == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_SHOW_MOUSE not found");

        // The single reference is passed through untouched, and the native routine decides whether
        // to show or remove the cursor.
        returnValue = (int)pCBL_SHOW_MOUSE.call(0, new Object [] { parameter } );

        return returnValue;
    }

    /** CBL_HIDE_MOUSE - hide mouse cursor
        @param parameter A value that indicates whether the routine should hide the cursor or remove it from the
        screen
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_HIDE_MOUSE(Reference parameter)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        // Lookup and failure handling match the other wrappers. Only the routine name and its
        // cached field differ.
        if (pCBL_HIDE_MOUSE == null)
            pCBL_HIDE_MOUSE = RuntimePlatform.getNativeProcedurePointer("CBL_HIDE_MOUSE", ru);

        if (pCBL_HIDE_MOUSE == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_HIDE_MOUSE not found");

        returnValue = (int)pCBL_HIDE_MOUSE.call(0, new Object [] { parameter } );

        return returnValue;
    }

    /** CBL_READ_MOUSE_EVENT - read mouse event
        @param parameter1 Buffer for mouse column
        @param parameter2 Buffer for mouse row
        @param parameter3 Buffer for mouse switch
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_READ_MOUSE_EVENT(Reference parameter1, Reference parameter2, Reference parameter3)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        // A routine that is not present throws COBOLProgramNotFound on every call, because nothing
        // is cached until a lookup succeeds.
        if (pCBL_READ_MOUSE_EVENT == null)
            pCBL_READ_MOUSE_EVENT = RuntimePlatform.getNativeProcedurePointer("CBL_READ_MOUSE_EVENT", ru);

        if (pCBL_READ_MOUSE_EVENT == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_READ_MOUSE_EVENT not found");

        // Column, row, then switch buffer. The native routine fills them by position, so
        // reordering the array would swap the values the caller gets back.
        returnValue = (int)pCBL_READ_MOUSE_EVENT.call(0, new Object [] { parameter1, parameter2, parameter3 } );

        return returnValue;
    }

    /** CBL_GET_MOUSE_MASK - get the current event mask
        @param parameter1 Buffer for the current event mask
        @param parameter2 Buffer for number of buttons on the mouse
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_GET_MOUSE_MASK(Reference parameter1, Reference parameter2)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pCBL_GET_MOUSE_MASK == null)
            pCBL_GET_MOUSE_MASK = RuntimePlatform.getNativeProcedurePointer("CBL_GET_MOUSE_MASK", ru);

        if (pCBL_GET_MOUSE_MASK == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_GET_MOUSE_MASK not found");

        // The mask buffer comes before the button-count buffer, matching the native parameter
        // order.
        returnValue = (int)pCBL_GET_MOUSE_MASK.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }

    /** CBL_SET_MOUSE_EVENT_MASK - changes the current event mask
        @param parameter1 a pointer to a buffer containing the new event mask
        @param parameter2 a pointer to a buffer for the previous event mask
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_SET_MOUSE_EVENT_MASK(Reference parameter1, Reference parameter2)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pCBL_SET_MOUSE_EVENT_MASK == null)
            pCBL_SET_MOUSE_EVENT_MASK = RuntimePlatform.getNativeProcedurePointer("CBL_SET_MOUSE_EVENT_MASK",
                    ru);

        if (pCBL_SET_MOUSE_EVENT_MASK == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_SET_MOUSE_EVENT_MASK not found");

        // The new mask is read from the first buffer and the previous mask is written to the
        // second. Passing them the other way round would overwrite the caller's new mask.
        returnValue = (int)pCBL_SET_MOUSE_EVENT_MASK.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }

    /** CBL_GET_MOUSE_POSITION - get the position and status of the mouse
        @param parameter1 Buffer for mouse column
        @param parameter2 Buffer for mouse row
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_GET_MOUSE_POSITION(Reference parameter1, Reference parameter2)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pCBL_GET_MOUSE_POSITION == null)
            pCBL_GET_MOUSE_POSITION = RuntimePlatform.getNativeProcedurePointer("CBL_GET_MOUSE_POSITION",
                    ru);

        if (pCBL_GET_MOUSE_POSITION == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_GET_MOUSE_POSITION not found");

        // Column buffer first, then row, as in CBL_READ_MOUSE_EVENT.
        returnValue = (int)pCBL_GET_MOUSE_POSITION.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }

    /** CBL_GET_MOUSE_STATUS - get the default start mode and whether left or right handed
        @param parameter1 Buffer for default mouse start mode
        @param parameter2 Buffer for left or right handed mouse
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_GET_MOUSE_STATUS(Reference parameter1, Reference parameter2)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pCBL_GET_MOUSE_STATUS == null)
            pCBL_GET_MOUSE_STATUS = RuntimePlatform.getNativeProcedurePointer("CBL_GET_MOUSE_STATUS", ru);

        if (pCBL_GET_MOUSE_STATUS == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_GET_MOUSE_STATUS not found");

        returnValue = (int)pCBL_GET_MOUSE_STATUS.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }

    /** CBL_TERM_MOUSE - terminate mouse support
        @param parameter Buffer passed to the native routine
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int CBL_TERM_MOUSE(Reference parameter)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pCBL_TERM_MOUSE == null)
            pCBL_TERM_MOUSE = RuntimePlatform.getNativeProcedurePointer("CBL_TERM_MOUSE", ru);

        if (pCBL_TERM_MOUSE == null)
            throw new COBOLProgramNotFound(ru, "Native CBL_TERM_MOUSE not found");

        // The status is returned as is. A failed termination is reported only through this value,
        // not by an exception.
        returnValue = (int)pCBL_TERM_MOUSE.call(0, new Object [] { parameter } );

        return returnValue;
    }

    /** PC_GET_MOUSE_SHAPE - get the current shape of the mouse pointer
        @param parameter1 Buffer that will contain the top left-hand corner of the mouse pointer
        @param parameter2 Buffer that will contain the data of the mouse pointer
        @param parameter3 Buffer that will contain the string 'APPLICATION'
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int PC_GET_MOUSE_SHAPE(Reference parameter1, Reference parameter2, Reference parameter3)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pPC_GET_MOUSE_SHAPE == null)
            pPC_GET_MOUSE_SHAPE = RuntimePlatform.getNativeProcedurePointer("PC_GET_MOUSE_SHAPE", ru);

        if (pPC_GET_MOUSE_SHAPE == null)
            throw new COBOLProgramNotFound(ru, "Native PC_GET_MOUSE_SHAPE not found");

        // Three output buffers are filled by position: hotspot corner, shape data, then the name
        // buffer.
        returnValue = (int)pPC_GET_MOUSE_SHAPE.call(0, new Object [] { parameter1, parameter2, parameter3 } );

        return returnValue;
    }

    /** PC_SET_MOUSE_SHAPE - set the current shape of the mouse pointer
        @param parameter1 An array containing the mouse shape data
        @param parameter2 An array containing the position of the hotspot used to determine movement
        @param parameter3 An array containing the position to point the mouse cursor
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int PC_SET_MOUSE_SHAPE(Reference parameter1, Reference parameter2, Reference parameter3)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pPC_SET_MOUSE_SHAPE == null)
            pPC_SET_MOUSE_SHAPE = RuntimePlatform.getNativeProcedurePointer("PC_SET_MOUSE_SHAPE", ru);

        if (pPC_SET_MOUSE_SHAPE == null)
            throw new COBOLProgramNotFound(ru, "Native PC_SET_MOUSE_SHAPE not found");

        // The shape data, hotspot position and pointer position are passed in that fixed order.
        returnValue = (int)pPC_SET_MOUSE_SHAPE.call(0, new Object [] { parameter1, parameter2, parameter3 } );

        return returnValue;
    }

    /** PC_SET_MOUSE_HIDE_AREA - hide the mouse within a screen area
        @param parameter1 An array containing the left, top, right and bottom coordinates to hide the mouse pointer
        @param parameter2 An array containing the position of the hotspot used to determine movement
        @return status - An unsigned byte value that indicates the success or failure of the operation
        */
    @Callable
    public int PC_SET_MOUSE_HIDE_AREA(Reference parameter1, Reference parameter2)
    {
        RunUnit ru = RunUnit.getCurrentRunUnit(this);
        int returnValue;

        if (pPC_SET_MOUSE_HIDE_AREA == null)
            pPC_SET_MOUSE_HIDE_AREA = RuntimePlatform.getNativeProcedurePointer("PC_SET_MOUSE_HIDE_AREA",
                    ru);

        if (pPC_SET_MOUSE_HIDE_AREA == null)
            throw new COBOLProgramNotFound(ru, "Native PC_SET_MOUSE_HIDE_AREA not found");

        // The area rectangle comes before the hotspot position, as the native routine expects.
        returnValue = (int)pPC_SET_MOUSE_HIDE_AREA.call(0, new Object [] { parameter1, parameter2 } );

        return returnValue;
    }
}
