package com.norberen.openesql;

/**
 * How a connection resolves packages: not set, by plan, by path or by package set.
 */
public enum BINDMODE {
    NOTSET, USEPLAN, USEPATH, USEPACKAGESET
}
