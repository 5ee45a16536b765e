/*
 * Holds the comparison settings shared by filter clauses and tests a record against them. A
 * subclass supplies the record's value through getRecordValue, and evaluateCondition compares it
 * with the search value. Validity operators are answered first. Trimming and case folding come
 * next. The operator is then applied either as a string comparison or, for numeric types, as a
 * BigDecimal comparison after NumberConverter parsing. toQuery renders the clause as a
 * comma-joined triple of type argument, operator argument and a formatted search value, and can
 * scale that value using a structure field's digits after the point.
 */
package com.norberen.dtools.components.filter.clauses;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.filter.enums.AlphaNumeric;
import com.norberen.dtools.components.filter.enums.FilterOperator;
import com.norberen.dtools.components.filter.tree.IFilterTreeNode;
import com.norberen.dtools.jvmdfutilbridge.structureeditor.JvmStructureEditorSL;

import java.math.BigDecimal;

/**
 * Base class of all clause nodes found in the filter tree, that represent filter data.
 */
public abstract class AbstractFilterTreeClause implements IFilterTreeNode
{
    /**
     * Decides both the comparison path in evaluateCondition and how toQuery formats the search
     * value.
     */
    private final AlphaNumeric  _alphaNum;
    private final FilterOperator _operator;
    private final String        _searchValue;

    private final boolean       _trim;
    private final boolean       _caseSensitive;

    /**
     * @param operator
     * @param alphaNum
     * @param searchValue
     */
    public AbstractFilterTreeClause( FilterOperator operator, AlphaNumeric alphaNum, String searchValue )
    {
        // Defaults to no trimming and case-insensitive comparison, because caseSensitive is passed
        // as false.
        this(operator, alphaNum, searchValue, false, false);
    }
    
    /**
     * @param operator
     * @param alphaNum
     * @param searchValue
     * @param trim
     * @param caseSensitive
     */
    public AbstractFilterTreeClause( FilterOperator operator, AlphaNumeric alphaNum, String searchValue,
            boolean trim, boolean caseSensitive )
    {
        _alphaNum = alphaNum;
        _operator = operator;
        _searchValue = searchValue;
        
        _trim = trim;
        _caseSensitive = caseSensitive;
    }
    
    /**
     * @return The displayable name of the field reference.
     */
    public abstract String getDisplayableFieldReference();
    
    /**
     * @return Clause operator
     */
    public final FilterOperator getOperator()
    {
        return _operator;
    }
    
    /**
     * @return Search value
     */
    public final String getSearchValue()
    {
        return _searchValue;
    }
    
    /**
     * @return Internal flag for the comparison type.
     */
    public final AlphaNumeric getAlphaNumeric()
    {
        return _alphaNum;
    }
    
    /**
     * @return Should trim space surrounding field
     */
    public boolean getTrimWhitespace()
    {
        return _trim;
    }
    
    /**
     * @return Should comparison be case sensitive
     */
    public boolean getCaseSensitive()
    {
        return _caseSensitive;
    }
    
    /**
     * Subclasses return null when the record holds no value for this clause; evaluateCondition
     * then returns false for every operator, IS_INVALID included.
     */
    protected abstract FilterRecordData getRecordValue( Record record, EncodingName encoding );
    
    @Override
    public final boolean evaluateCondition( Record record, EncodingName encoding )
    {
        FilterRecordData recordValue = getRecordValue( record, encoding );

        if( recordValue == null )
        {
            return false;
        }
        
        // Validity operators are answered before the invalid-data check below, so IS_INVALID can
        // match a record whose value failed to interpret.
        switch( _operator )
        {
            case IS_VALID:
                return recordValue.isValid();
            case IS_INVALID:
                return recordValue.isValid() == false;
            default:
                break;
        }

        // Every other operator is false on invalid data, so NOT_EQ and NOT_CONTAINS never match an
        // invalid value.
        if( !recordValue.isValid() )
        {
            return false;
        }

        String searchValue = recordValue.getRecordValue();
        String clauseValue = _searchValue;
        
        // Trim white space
        if( _trim )
        {
            // Only the record value is trimmed; the clause value is used as stored, so a search
            // value of " A" never equals a trimmed field "A".
            searchValue = searchValue.trim();
        }
        
        // Case sensitivity
        if( !_caseSensitive )
        {
            // Both sides are folded, so with case sensitivity off a field "ABC" equals a search
            // value "abc".
            searchValue = searchValue.toLowerCase();
            clauseValue = clauseValue.toLowerCase();
        }

        // Do text or numeric comparison based on field type
        if( _alphaNum.isNumeric() )
        {
            // CONTAINS and NOT_CONTAINS stay textual even for numeric types, so a field "+00123"
            // contains "12". Every other operator is parsed as a number.
            switch( _operator )
            {
                case NOT_CONTAINS:
                case CONTAINS:
                    return textComparison( searchValue, clauseValue );
                default:
                    return numericComparison( searchValue, clauseValue );
            }
        }
        
        return textComparison( searchValue, clauseValue );
    }
    
    /**
     * Compare two strings based on the operator
     * 
     * @param searchValue
     * @param clauseValue
     * @return Comparison value
     */
    private boolean textComparison( String searchValue, String clauseValue )
    {
        boolean result = false;
        
        // Ordering uses String.compareTo, which is lexicographic by character, so under
        // GREATER_THAN "9" is greater than "10". Operators not listed here give false.
        switch( _operator )
        {

            case CONTAINS:
                result = searchValue.contains( clauseValue );
                break;
            case NOT_CONTAINS:
                result = !searchValue.contains( clauseValue );
                break;
            case EQUALS:
                result = searchValue.equals( clauseValue );
                break;
            case NOT_EQ:
                result = !searchValue.equals( clauseValue );
                break;
            case GREATER_THAN:
                result = ( searchValue.compareTo( clauseValue ) > 0 );
                break;
            case GREATER_THAN_EQ:
                result = ( searchValue.compareTo( clauseValue ) >= 0 );
                break;
            case LESS_THAN:
                result = ( searchValue.compareTo( clauseValue ) < 0 );
                break;
            case LESS_THAN_EQ:
                result = ( searchValue.compareTo( clauseValue ) <= 0 );
                break;
            default:
                result = false;
                break;
        }
        
        return result;
    }

    /**
     * Compare two strings based on the operator
     * 
     * @param searchValue
     * @param clauseValue
     * @return Comparison value
     */
    private boolean numericComparison( String searchValue, String clauseValue )
    {
        boolean result = false;
        
        BigDecimal recordNum, clauseNum;
        try
        {
            // With isPic true, each side is trimmed, stripped of "/", ",", "*", "$" and spaces,
            // and a trailing sign is moved to the front, so "1,234-" parses as -1234.
            recordNum = NumberConverter.convertToSolidForm( searchValue, true );
            clauseNum = NumberConverter.convertToSolidForm( clauseValue, true );
        }
        catch( Exception e )
        {
            /* Error converting*/
            return false;
        }
        
        switch( _operator )
        {
            case EQUALS:
                // BigDecimal.compareTo ignores scale, so 1.0 equals 1.00 here, unlike
                // BigDecimal.equals.
                result = ( recordNum.compareTo( clauseNum ) == 0 );
                break;
            case NOT_EQ:
                result = ( recordNum.compareTo( clauseNum ) != 0 );
                break;
            case GREATER_THAN:
                result = ( recordNum.compareTo( clauseNum ) > 0 );
                break;
            case GREATER_THAN_EQ:
                result = ( recordNum.compareTo( clauseNum ) >= 0 );
                break;
            case LESS_THAN:
                result = ( recordNum.compareTo( clauseNum ) < 0 );
                break;
            case LESS_THAN_EQ:
                result = ( recordNum.compareTo( clauseNum ) <= 0 );
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public String toQuery()
    {
        // Passing no structure field means numeric search values are only sign-prefixed, never
        // scaled.
        return toQuery( null );
    }
    
    public String toQuery( JvmStructureEditorSL.StedeField stedeField )
    {
        String smartVal = "";
        
        switch( _alphaNum )
        {
            case CH:
            case SS:
                // Character types are quoted with embedded quotes doubled, so O'Brien becomes
                // c'O''Brien'. HEX uses the same quoting with an x prefix.
                smartVal = "c'" + _searchValue.replace( "'","''" ) + "'";
                break;
            case HEX:
                smartVal = "x'" + _searchValue.replace( "'","''" ) + "'";
                break;
            case NU:
            case ZD:
            case CLO: 
            case CTO:
            case CSL:
            case CST:
            case PD:
            case PD0:
            case C6: 
            case C5: 
            case S5:
            case CX:
            case BI:
            case FI:
            case FL:
                // An empty numeric search value is emitted as "0", with no sign.
                if( _searchValue.length() > 0 )
                {
                    smartVal = _searchValue;
                    
                    if( null != stedeField )
                    {
                        if( stedeField.getFieldNinesAfterPoint() > 0 )
                        {
                            // Multiply value by 10 to the power of '9' after the point
                            int ninesPower = (int) java.lang.Math.pow( 10, stedeField.getFieldNinesAfterPoint() );
                            // The search value must parse as a double here. With two nines after
                            // the point the power is 100, so "12.345" becomes 1234.5, and intValue
                            // truncates it to 1234, later emitted as "+1234".
                            smartVal = Integer.toString( BigDecimal.valueOf( Double.parseDouble( _searchValue ) ).multiply( BigDecimal.valueOf( ninesPower ) ).intValue() );
                        }                      
                    }

                    // A value without an explicit sign gets a plus, so "5" becomes "+5", while
                    // "-5" stays unchanged.
                    if( smartVal.charAt(0) != '-' && smartVal.charAt(0) != '+' )
                    {
                        smartVal = "+" + smartVal;
                    }
                }
                else
                {
                    smartVal = "0";
                }
                break;
            default:
                // Types not listed above pass the search value through unchanged.
                smartVal = _searchValue;
                break;
        }
        
        // The three parts are joined with commas; subclasses prefix their own position and length
        // to this string.
        return _alphaNum.getArgument() + "," + _operator.getArgument() + "," + smartVal;
    }
}
