package com.norberen.dtools.components.filter.enums;

/**
 * How a filter branch joins its children. The name is shown in the filter table's set column; the
 * argument joins the children in the filter query, e.g. "(a,AND,b)".
 */
public enum LogicalOperator {

	AND("AND", "AND"),
	OR("OR", "OR");

	private final String _name;
	private final String _argument;

	private LogicalOperator(String name, String argument) {
		this._name = name;
		this._argument = argument;
	}

	public String getName() {
		return _name;
	}

	public String getArgument() {
		return _argument;
	}

	/**
	 * Exact, case-sensitive match on the name. Any other text, null included, gives null.
	 */
	public static LogicalOperator parseName(String name) {
		for (LogicalOperator op : values()) {
			if (op.getName().equals(name)) {
				return op;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return _name;
	}
}
