package com.norberen.cobol.api;

import com.norberen.cobol.info.Callable;

/**
 * This class is used to implement character conversion runtime
 */
@Callable
public class CharConversion extends CharAPI {}
