/*
 * Stands for a size error condition in arithmetic. Queries report zero, both size checks return
 * true, and the packed and display stores return SizeError. Every arithmetic method returns this
 * instance, so one size error carries through a chain of operations to the final store.
 */
package com.norberen.cobol.program;

final class BigDecimalError extends BigDecimal {

	@Override
	BigDecimalDec getBigDecimalDec() {
		return new BigDecimalDec();
	}

	@Override
	int getSign() {
		return 0;
	}

	@Override
	boolean isZero() {
		return true;
	}

	@Override
	boolean checkSizeError() {
		return true;
	}

	@Override
	boolean checkSizeError(int sourceDigits) {return true; }

	@Override
	double getDouble() {
		return 0;
	}

	@Override
	int getint(int scale, int maxdigits, boolean signed) {
		return 0;
	}

	@Override
	long getlong(int scale, int maxdigits, boolean signed) {
		return 0;
	}

	@Override
	public java.math.BigDecimal toJavaBigDecimal() {
		return java.math.BigDecimal.ZERO;
	}

	@Override
	ScaledInteger toScaledInteger() {
		return new ScaledInteger(0, 0);
	}

	/**
	 * The destination bytes are left untouched, and only SizeError is reported.
	 */
	@Override
	StoreResult storeDisplay(byte[] dst, int pos, int digits, int scale, byte sign) {
		return StoreResult.SizeError;
	}

	/**
	 * No bytes are written, so the destination keeps its old content.
	 */
	@Override
	void storeEdited(byte[] dst, int pos, int digits, byte[] src, int type, int nsign, byte[] masks, int mpos, int mlength, int scale, boolean badDigitsError) {
	}

	@Override
	void storeExternalFloat(byte[] dst, int pos, int digits, int edigits, int enegative, int scale, byte sign, byte[] minus) {
	}

	@Override
	StoreResult storePacked(byte[] dst, int pos, int digits, int scale, int sign) {
		return StoreResult.SizeError;
	}

	@Override
	void storeBinary(byte[] dst, int pos, int digits, int scale, int nsigns, boolean truncating, boolean alignLeft) {
	}

	/**
	 * The error absorbs the operand, so x + error is still the error.
	 */
	@Override
	BigDecimal add(BigDecimal addend) {
		return this;
	}

	@Override
	BigDecimal subtract(BigDecimal subtrahend) {
		return this;
	}

	@Override
	BigDecimal multiplyAlign(BigDecimal multiplier, int nscale) {
		return this;
	}

	@Override
	BigDecimal exponentiate(BigDecimal exponent) {
		return this;
	}

	@Override
	BigDecimal divide(BigDecimal divisor, int rscale, boolean round) {
		return this;
	}

	@Override
	BigDecimal round(int scale) {
		return this;
	}

	@Override
	BigDecimal negate() {
		return this;
	}

	@Override
	BigDecimal abs() {
		return this;
	}

	@Override
	BigDecimal integer() {
		return this;
	}

	@Override
	BigDecimal integerPart() {
		return this;
	}

	@Override
	BigDecimal fraction() {
		return this;
	}

	/**
	 * Compares as if this value were zero. Against a positive value it gives -1, and against a
	 * negative value it gives 1.
	 */
	@Override
	public int compareTo(BigDecimal right) {
		return -right.getSign();
	}
	@Override
	public String toString() {
		return "Size Error Condition";
	}

}
