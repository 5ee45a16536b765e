package com.norberen.openesql;

/**
 * This enumeration represents the HVR datatypes associated with an SQL parameter.
 */
public enum DbType {
	/**
	 * Non-Unicode string.
	 */
	AnsiString,

	/**
	 * Byte array.
	 */
	Binary,

	/**
	 * Unsigned byte.
	 */
	Byte,

	/**
	 * Boolean true/false.
	 */
	Boolean,

	/**
	 * Currency.
	 */
	Currency,

	/**
	 * Date.
	 */
	Date,

	/**
	 * Date and time value.
	 */
	DateTime,

	/**
	 * Decimal.
	 */
	Decimal,

	/**
	 * Double.
	 */
	Double,

	Guid,

	/**
	 * Signed short.
	 */
	Int16,

	/**
	 * Signed int.
	 */
	Int32,

	/**
	 * Signed long.
	 */
	Int64,

	/**
	 * Object.
	 */
	Object,

	/**
	 * Signed byte.
	 */
	SByte,

	/**
	 * Single - a floating pointing value.
	 */
	Single,

	/**
	 * String.
	 */
	String,

	/**
	 * Time (no date).
	 */
	Time,

	/**
	 * Unsigned short.
	 */
	UInt16,

	/**
	 * Unsigned int.
	 */
	UInt32,

	/**
	 * Unsigned long.
	 */
	UInt64,

	/**
	 * Variable-length numeric value.
	 */
	VarNumeric,

	/**
	 * Members have no explicit codes, so add new ones at the end; inserting or reordering changes
	 * ordinal() and the order of values().
	 */
	AnsiStringFixedLength,

	StringFixedLength,

	/**
	 * Xml data.
	 */
	Xml,

	/**
	 * New date and time value.
	 */
	DateTime2,

	/**
	 * Date and time and time zone value.
	 */
	DateTimeOffset;
}
