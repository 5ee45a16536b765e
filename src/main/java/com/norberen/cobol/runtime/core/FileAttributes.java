package com.norberen.cobol.runtime.core;

/** Empty holder for file attributes. */
public class FileAttributes {
}
