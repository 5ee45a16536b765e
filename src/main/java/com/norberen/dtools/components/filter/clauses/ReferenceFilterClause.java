package com.norberen.dtools.components.filter.clauses;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;

/**
 * Filtering clause based on record offset and length
 * <p>
 * <b><font color="red">IMPORTANT: Cobol offsets start at 1, whereas Java start at zero.</font></b>
 */
public class ReferenceFilterClause extends AbstractFilterTreeClause
{
    private final int _cobolStartOffset;
    private final int _javaStartOffset;
    private final int _endOffset;
    private final int _length;

    /**
     * @param operator
     * @param alphaNum
     * @param cobolStartOffset
     * @param length
     * @param searchValue
     */
    public ReferenceFilterClause( FilterOperator operator, AlphaNumeric alphaNum, int cobolStartOffset, int length,
            String searchValue )
    {
        super(operator, alphaNum, searchValue);
        _cobolStartOffset = cobolStartOffset;
        // Converts the 1-based offset to a 0-based index. _endOffset is exclusive, so offset 5
        // with length 3 covers indexes 4 to 6.
        _javaStartOffset = _cobolStartOffset - 1;
        _length = length;
        _endOffset = _javaStartOffset + length;
    }

    /**
     * @param operator
     * @param alphaNum
     * @param cobolStartOffset
     * @param length
     * @param searchValue
     * @param trim
     * @param caseSensitive
     */
    public ReferenceFilterClause( FilterOperator operator, AlphaNumeric alphaNum, int cobolStartOffset, int length,
        String searchValue, boolean trim, boolean caseSensitive )
    {
        super(operator, alphaNum, searchValue, trim, caseSensitive);
        _cobolStartOffset = cobolStartOffset;
        _javaStartOffset = _cobolStartOffset - 1;
        _length = length;
        _endOffset = _javaStartOffset + length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause#getRecordValue(com.norberen.dtools.components.fileio.components.Record,
     * com.norberen.dtools.common.enums.EncodingName)
     */
    @Override
    protected FilterRecordData getRecordValue( Record record, EncodingName encoding )
    {
        int recordSize = record.getSize();
        
        // An area that starts at or beyond the record end gives null, so the clause is false.
        if( recordSize <= _javaStartOffset )
        {
            // Specified area is outside the record boundaries
            return null;
        }
        
        byte[] data;
        
        // A record that ends inside the area yields only the bytes present. For example, size 6,
        // start index 4 and length 3 give 2 bytes.
        if( recordSize < _endOffset )
        {
            
            // We are within the boundaries but not all requested data is here
            int size = recordSize - _javaStartOffset;
            
            data = new byte[size];
            System.arraycopy( record.getDataByteArray(), _javaStartOffset, data, 0, size );
            String stringValue = ConversionUtil.bytesToString( data, encoding );
            
            // Data read by offset is always reported valid, so IS_INVALID is never true for this
            // clause.
            return new FilterRecordData( true, stringValue );
        }

        // The area is within the record, with no greater overlay than the defined limit
        data = new byte[_length];
        System.arraycopy( record.getDataByteArray(), _javaStartOffset, data, 0, _length );
        String stringValue = ConversionUtil.bytesToString( data, encoding );
        
        return new FilterRecordData( true, stringValue );
    }
    
    @Override
    public String toString()
    {
        return String.format( "(%d:%d %s %s)", _cobolStartOffset, _length, getOperator().toString(), getSearchValue() );
    }
    
    /**
     * @return COBOL bytes offset
     */
    public int getCOBOLOffset()
    {
        return _cobolStartOffset;
    }

    /**
     * @return JAVA Bytes offset
     */
    public int getJavaOffset()
    {
        return _javaStartOffset;
    }

    /**
     * @return length
     */
    public int getLength()
    {
        return _length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause#getDisplayableFieldReference()
     */
    @Override
    public String getDisplayableFieldReference()
    {
        // Shows the 1-based offset, e.g. "5:3".
        return String.format( "%d:%d", _cobolStartOffset, _length );
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause#toQuery()
     */
    @Override
    public String toQuery()
    {
        // The query uses the 1-based offset, not the Java index.
        return _cobolStartOffset + "," + _length + "," + super.toQuery();
    }
}
