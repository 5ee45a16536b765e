/*
 * Wraps a double as a BigDecimal. Arithmetic stays in double and returns a new BigDecimalFloat. If
 * the other operand is a BigDecimalError, that operand is returned instead, so the size error
 * carries on. Conversion, storing and round go through BigDecimalDec.convertFromFloat, which runs
 * again on each call. A size error means the double is infinite or NaN, or, when a digit count is
 * given, exceeds 10^sourceDigits in magnitude.
 */
package com.norberen.cobol.program;

final class BigDecimalFloat extends BigDecimal {
	private final double d;

	BigDecimalFloat(double d) {
		this.d = d;
	}

	@Override
	BigDecimalDec getBigDecimalDec() {
		return BigDecimalDec.convertFromFloat(d);
	}

	@Override
	int getSign() {
		// NaN fails both comparisons, so its sign comes out as -1.
		return d == 0 ? 0 : d > 0 ? 1 : -1;
	}

	@Override
	boolean isZero() {
		return (d == 0);
	}

	@Override
	boolean checkSizeError() {
		return Double.isInfinite(d) || Double.isNaN(d);
	}

	@Override
	boolean checkSizeError(int sourceDigits) {
		// With sourceDigits 3, the limit is 1000, so 999.9 passes and 1234.5 is a size error.
		return Double.isInfinite(d) || Double.isNaN(d) || Math.abs(d) > Math.pow(10, sourceDigits);
	}

	@Override
	double getDouble() {
		return d;
	}

	@Override
	int getint(int scale, int maxdigits, boolean signed) {
		return BigDecimalDec.convertFromFloat(d).getint(scale, maxdigits, signed);
	}

	@Override
	long getlong(int scale, int maxdigits, boolean signed) {
		return BigDecimalDec.convertFromFloat(d).getlong(scale, maxdigits, signed);
	}

	@Override
	ScaledInteger toScaledInteger() {
		return BigDecimalDec.convertFromFloat(d).toScaledInteger();
	}
	
	@Override
	public java.math.BigDecimal toJavaBigDecimal() {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
		// 0.1000000000000000055511151231257827... It throws NumberFormatException for NaN or
		// infinity.
		return isZero() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(d);
	}
	
	@Override
	StoreResult storeDisplay(byte[] dst, int pos, int digits, int scale, byte sign) {
		return BigDecimalDec.convertFromFloat(d).storeDisplay(dst, pos, digits, scale, sign);
	}

	@Override
	void storeEdited(byte[] dst, int pos, int digits, byte[] src, int type, int nsigns, byte[] masks, int mpos, int mlength, int scale, boolean badDigitsError) {
		BigDecimalDec.convertFromFloat(d).storeEdited(dst, pos, digits, src, type, nsigns, masks, mpos, mlength, scale, badDigitsError);
	}

	@Override
	void storeExternalFloat(byte[] dst, int pos, int digits, int edigits, int enegative, int scale, byte sign, byte[] minus) {
		BigDecimalDec.convertFromFloat(d).storeExternalFloat(dst, pos, digits, edigits, enegative, scale, sign, minus);
	}

	@Override
	StoreResult storePacked(byte[] dst, int pos, int digits, int scale, int sign) {
		return BigDecimalDec.convertFromFloat(d).storePacked(dst, pos, digits, scale, sign);
	}

	@Override
	void storeBinary(byte[] dst, int pos, int digits, int scale, int nsigns, boolean truncating, boolean alignLeft) {
		BigDecimalDec.convertFromFloat(d).storeBinary(dst, pos, digits, scale, nsigns, truncating, alignLeft);
	}

	@Override
	BigDecimal add(BigDecimal addend) {
		return addend instanceof BigDecimalError ? addend : new BigDecimalFloat(this.d + addend.getDouble());
	}

	@Override
	BigDecimal subtract(BigDecimal subtrahend) {
		return subtrahend instanceof BigDecimalError ? subtrahend : new BigDecimalFloat(this.d - subtrahend.getDouble());
	}

	@Override
	BigDecimal multiplyAlign(BigDecimal multiplier, int nscale) {
		// The result is the plain double product, and nscale is not used.
		return multiplier instanceof BigDecimalError ? multiplier : new BigDecimalFloat(this.d * multiplier.getDouble());
	}

	@Override
	BigDecimal exponentiate(BigDecimal exponent) {
		return exponent instanceof BigDecimalError ? exponent : new BigDecimalFloat(Math.pow(this.d, exponent.getDouble()));
	}

	@Override
	BigDecimal divide(BigDecimal divisor, int rscale, boolean round) {
		// Division by zero yields infinity or NaN under IEEE rules, which checkSizeError then
		// reports. rscale and round are not used.
		return divisor instanceof BigDecimalError ? divisor : new BigDecimalFloat(this.d / divisor.getDouble());
	}

	@Override
	BigDecimal round(int scale) {
		// The result is a BigDecimalDec, not a float, so later operations on it use decimal
		// arithmetic.
		return getBigDecimalDec().round(scale);
	}

	@Override
	BigDecimal negate() {
		return new BigDecimalFloat(-this.d);
	}

	@Override
	BigDecimal abs() {
		return new BigDecimalFloat(Math.abs(this.d));
	}

	@Override
	BigDecimal integer() {
		// Rounds toward negative infinity, so -2.5 gives -3.0.
		return new BigDecimalFloat(Math.floor(this.d));
	}

	@Override
	BigDecimal integerPart() {
		// Truncates toward zero, so -2.5 gives -2.0, unlike integer().
		return new BigDecimalFloat(this.d < 0 ? Math.ceil(this.d) : Math.floor(this.d));
	}

	@Override
	BigDecimal fraction() {
		// Keeps the sign of d, so -2.5 gives -0.5 and 2.5 gives 0.5.
		return new BigDecimalFloat(this.d - (this.d < 0 ? Math.ceil(this.d) : Math.floor(this.d)));
	}

	@Override
	public int compareTo(BigDecimal right) {
		// A BigDecimalError on the right has getDouble 0, so it compares as zero. A NaN on either
		// side gives -1.
		double r = right.getDouble();
		return d == r ? 0 : (d > r ? 1 : -1);
	}
	@Override
	public String toString() {
		return Double.toString(d);
	}
}
