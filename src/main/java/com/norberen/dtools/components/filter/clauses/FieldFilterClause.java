/*
 * Clause that finds its value by field name. getRecordValue asks the StructureManager to interpret
 * each record, then scans the resulting fields for the first exact name match and hands that
 * field's validity and display value to the base evaluation. toQuery instead searches the
 * manager's structures for the same name and prefixes the field's offset and size. It falls back
 * to a zero offset and size when the name is not found. The replace-condition flag only changes
 * the offset that toQuery emits.
 */
package com.norberen.dtools.components.filter.clauses;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.components.data.StructureData;
import com.norberen.dtools.components.structureio.components.nodes.idy.userdefined.UserDefinedNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;

/**
 * Filtering clause based on field values
 */
public class FieldFilterClause extends AbstractFilterTreeClause
{
    private StructureManager _structureManager;
    private String _fieldName;
    /**
     * When true, toQuery emits 1 in place of the field's real offset.
     */
    private boolean _isReplaceCond = false;
    
    /**
     * @param operator
     * @param structureManager
     * @param fieldName
     * @param searchValue
     */
    public FieldFilterClause( FilterOperator operator, AlphaNumeric numType, StructureManager structureManager,
            String fieldName, String searchValue )
    {
        super( operator, numType, searchValue );
        _structureManager = structureManager;
        _fieldName = fieldName;
    }
    
    /**
     * @param operator
     * @param structureManager
     * @param fieldName
     * @param searchValue
     */
    public FieldFilterClause( boolean isReplaceCond,FilterOperator operator, AlphaNumeric numType, StructureManager structureManager,
            String fieldName, String searchValue )
    {
        super( operator, numType, searchValue );
        _structureManager = structureManager;
        _fieldName = fieldName;
        _isReplaceCond = isReplaceCond;
    }

    
    /**
     * @param operator
     * @param structureManager
     * @param fieldName
     * @param searchValue
     */
    public FieldFilterClause( FilterOperator operator, StructureManager structureManager,
            String fieldName, String searchValue )
    {
        // The comparison type is chosen by AlphaNumeric.getDefaultAlphaNum from the structure
        // manager and field name.
        this(operator, AlphaNumeric.getDefaultAlphaNum(structureManager, fieldName), structureManager,
                fieldName, searchValue);
    }
    
    /**
     * @param operator
     * @param structureManager
     * @param fieldName
     * @param searchValue
     */
    public FieldFilterClause( FilterOperator operator, AlphaNumeric numType, StructureManager structureManager,
            String fieldName, String searchValue, boolean trim, boolean caseSensitive )
    {
        super( operator, numType, searchValue, trim, caseSensitive );
        _structureManager = structureManager;
        _fieldName = fieldName;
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
        // A record the manager cannot interpret yields null, which makes the clause false.
        StructureData sd = _structureManager.interpretRecord( record, encoding );

        if( sd == null )
        {
            return null;
        }
        
        for( FieldData fd : sd.getFields() )
        {
            // Names are matched case-sensitively, and the first matching field wins if a name
            // repeats.
            if( fd.getName().equals( _fieldName ) )
            {
                return new FilterRecordData( fd.isValid(), fd.getDisplayValue() );
            }
        }

        // An absent field also yields null, so the clause is false even under IS_INVALID.
        return null;
    }
    
    @Override
    public String toString()
    {
        // Shows the field name, operator and raw search value in parentheses.
        return String.format( "(%s %s %s)", _fieldName, getOperator().toString(), getSearchValue() );
    }
    
    /**
     * @return Field name
     */
    public String getFieldName()
    {
        return _fieldName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause#getDisplayableFieldReference()
     */
    @Override
    public String getDisplayableFieldReference()
    {
        return _fieldName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.norberen.dtools.components.filter.clauses.AbstractFilterTreeClause#toQuery()
     */
    @Override
    public String toQuery()
    {
        // Structures are searched in the order the manager returns them, and the first one holding
        // the name supplies the offset and size.
        for ( StructureNode sn : _structureManager.getStructures() )
        {
            for ( UserDefinedNode udn : sn.getFlattenedFieldList() )
            {
                if( udn.getName().equals( _fieldName ) )
                {
                    // The field info is passed on so numeric search values get scaled. For
                    // example, offset 10 and size 4 produce "10,4," followed by the base triple.
                    return ( _isReplaceCond? 1:(int) udn.getFieldInfo().getFieldOffset()) + "," + udn.getFieldInfo().getFieldSize() + "," + super.toQuery( udn.getFieldInfo() );
                }
            }
        }
    
        // With no matching field, both position values are 0 and the base query is built without
        // scaling.
        return "0,0," + super.toQuery();
    }
}
