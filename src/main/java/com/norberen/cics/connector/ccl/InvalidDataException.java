package com.norberen.cics.connector.ccl;

/**
 * Thrown when a CCL request holds data that can not be sent, for example a missing program name
 * or a name longer than its field.
 */
@SuppressWarnings("serial")
public class InvalidDataException extends RuntimeException
{
    /**
     * Constructor that takes the message describing the invalid data.
     * @param message What is wrong with the data
     */
    public InvalidDataException(String message)
    {
        super(message);
    }
}
