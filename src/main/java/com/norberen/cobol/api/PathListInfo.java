package com.norberen.cobol.api;

/**
 * Holds a file name, its path list and a status.
 */
public class PathListInfo
{
    /**
     * Plain holder with public fields; nothing here sets or checks them.
     */
    public int status;
    public String fn;
    public String[] pathList;
}
