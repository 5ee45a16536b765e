package com.norberen.dtools.components.filter.clauses;

/**
 * Summary class for the record data.
 */
public class FilterRecordData
{
    /**
     * evaluateCondition compares this value only when the valid flag is true.
     */
    private String  _recordValue;
    private boolean _validData;

    /**
     * @param validData
     * @param recordValue
     */
    public FilterRecordData( boolean validData, String recordValue )
    {
        _recordValue = recordValue;
        _validData = validData;
    }

    /**
     * @return True if data is valid
     */
    public boolean isValid()
    {
        return _validData;
    }

    /**
     * @return Comparison record value
     */
    public String getRecordValue()
    {
        return _recordValue;
    }
}
