package com.norberen.cobol.lang;

/**
 * A record passed to COBOL as one structure: its fields, in order, are the parameters.
 */
public interface CustomRecord {

    public Object[] getParameters();

    public void setParameters(Object[] parameters);
}
