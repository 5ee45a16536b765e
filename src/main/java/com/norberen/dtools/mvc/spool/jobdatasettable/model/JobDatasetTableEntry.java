/*
 * Builds one table row from an interpreted dataset record. Fields are picked by position from the
 * structure data and trimmed, and the numeric status becomes a name. The dataset name is padded
 * into a fixed-width key.
 */
package com.norberen.dtools.mvc.spool.jobdatasettable.model;

import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;

import java.util.ArrayList;
import java.util.Arrays;

public class JobDatasetTableEntry
{
    private String _dsName;
    private String _step;
    private String _nbr;
    private String _class;
    private String _ddName;
    private String _status;
    private String _records;
    private byte[] _dsKey;

    public JobDatasetTableEntry( StructureData structureData )
    {
        super();

        final ArrayList<FieldData> fields = structureData.getFields();

        // Fields are read by fixed index, so the structure must hold at least 18 fields.
        // Integer.valueOf throws NumberFormatException if the trimmed status field is not an
        // integer.
        _status = determineStatus( Integer.valueOf( fields.get( 15 ).getDisplayValue().trim() ) );
        _class = fields.get( 16 ).getDisplayValue().trim();
        _ddName = fields.get( 11 ).getDisplayValue().trim();
        _step = fields.get( 9 ).getDisplayValue().trim();
        _nbr = fields.get( 7 ).getDisplayValue().trim();
        _records = fields.get( 12 ).getDisplayValue().trim();
        _dsName = fields.get( 17 ).getDisplayValue().trim();

        byte[] dsNameByt = _dsName.getBytes();
        // The key is 52 bytes of spaces with the name's default-charset bytes at the start, so
        // "A.B" gives 3 name bytes followed by 49 spaces. A name longer than 52 bytes makes
        // arraycopy throw.
        final byte[] key = new byte[52];
        Arrays.fill( key, (byte) ' ' );
        System.arraycopy( dsNameByt, 0, key, 0, dsNameByt.length );
        _dsKey = key;
    }

    private String determineStatus( int statusCode )
    {
        // Codes without a case, such as 14, produce text like "UNKNOWN 14".
        switch( statusCode )
        {
        case 9:
            return "HOLD";
        case 10:
            return "READY";
        case 11:
            return "DISPATCHED";
        case 12:
            return "PRINTING";
        case 13:
            return "COMPLETED";
        case 15:
            return "ACTIVE";
        default:
            return String.format( "UNKNOWN %d", statusCode );
        }
    }

    public String getStatus()
    {
        return _status;
    }

    public String getMessageClass()
    {
        return _class;
    }

    public String getDDName()
    {
        return _ddName;
    }

    public String getStep()
    {
        return _step;
    }

    public String getNbr()
    {
        return _nbr;
    }

    public String getRecords()
    {
        return _records;
    }

    public String getDSName()
    {
        return _dsName;
    }

    public byte[] getDSKey()
    {
        return _dsKey;
    }
}
