package com.norberen.cobol.datatypes.util;

import com.norberen.cobol.program.CompX;
import com.norberen.cobol.references.intRef;

/**
 * Moves opaque data between a COBOL item and an external block laid out as an 8-byte signed
 * length, then that many bytes.
 */
public class ExternalVOpaque extends ExternalItem
{
    public ExternalVOpaque()
    {
        ctype = 19;
        csize = 0;
    }

    @Override
    public int SetCOBOLItem(byte[] externalblock, int offset, int blocksize, COBOLDesc desc,
                            byte[] data, int dataoffset, intRef errcode)
    {
        int status = 0;
        int valuelength = 0;

        // Only descriptor type 19, the code this class sets as ctype, is accepted; any other type
        // copies nothing and reports status 711.
        if (desc.ctype == 19)
        {
            // the data is preceded by an 8-byte length header
            final long amount = CompX.load64bitS(externalblock, offset, 8);
            valuelength = (int) amount; // System.arraycopy() length parameters are always of type integer
            // The copy length comes from the header, not from desc.csize, so data needs room for
            // the stored length.
            System.arraycopy(externalblock, offset + 8, data, dataoffset, valuelength);
        }
        else
        {
            status = 711;
        }
        errcode.value = status;

        // Return the descriptor's csize
        return desc.csize;
    }

    @Override
    public int GetCOBOLItem(COBOLDesc desc, byte[] data, int dataoffset,
                            byte[] externalblock, int offset, intRef errcode)
    {
        int status = 0;
        int valuelength = 0;

        if (desc.ctype == 19)
        {
            // Example: csize 10 writes ten bytes at offset+8 and a header of 10 at offset, and the
            // method returns 18.
            valuelength = desc.csize;
            System.arraycopy(data, dataoffset, externalblock, offset + 8, valuelength);
            CompX.store64bitS(valuelength, externalblock, offset, 8);
        }
        else
        {
            status = 711;
        }
        errcode.value = status;
        // return the length written to the external block, including the 8-byte length header
        return valuelength + 8;
    }
}
