/*
 * Lists the filter comparison operators, each pairing a symbol shown to users with an argument
 * code; toString returns the symbol and parseSymbol maps a symbol back.
 */
package com.norberen.dtools.components.filter.enums;

import com.norberen.dtools.nls.NLS;

public enum FilterOperator {

	EQUALS("=", "EQ"),
	NOT_EQ("!=", "NE"),
	GREATER_THAN(">", "GT"),
	GREATER_THAN_EQ(">=", "GE"),
	LESS_THAN("<", "LT"),
	LESS_THAN_EQ("<=", "LE"),
	/**
	 * Contains and not-contains reuse the EQ and NE arguments, so only their symbols tell them
	 * apart from EQUALS and NOT_EQ.
	 */
	CONTAINS(NLS.get("SearchOperator.Contains"), "EQ"),
	NOT_CONTAINS(NLS.get("SearchOperator.NotContains"), "NE"),
	IS_VALID(NLS.get("SearchOperator.IsValid"), "IV"),
	IS_INVALID(NLS.get("SearchOperator.IsInvalid"), "IN");
	
	private final String symbol;
	private final String argument;
	
	private FilterOperator(String symbol, String argument) {
		this.symbol = symbol;
		this.argument = argument;
	}
	
	public String getSymbol() {
		return this.symbol;
	}
	
	public String getArgument() {
		return argument;
	}
	
	/**
	 * Searches linearly for an exact symbol match, returning null when none matches.
	 */
	public static FilterOperator parseSymbol(String symbol) {
		for (FilterOperator op : values()) {
			if (op.getSymbol().equals(symbol)) {
				return op;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return this.symbol;
	}
}
