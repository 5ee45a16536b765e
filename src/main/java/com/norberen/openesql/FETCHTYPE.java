package com.norberen.openesql;

/**
 * Direction of a FETCH. NONE means no fetch was made yet.
 */
public enum FETCHTYPE {
    NONE, NEXT, PRIOR, FIRST, LAST, ABSOLUTE, RELATIVE
}
