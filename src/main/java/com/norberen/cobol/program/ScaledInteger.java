package com.norberen.cobol.program;

/**
 * A decimal number held as value times 10^scaling, so 12.5 is value 125 with scaling -1.
 * Arithmetic and comparison rescale their operands in place, keeping each number but changing its
 * value/scaling pair.
 */
public class ScaledInteger
{
	public long value;
	
	public int scaling;
	
	/**
	 * Largest magnitude that can be multiplied by 10 and stay within the long range.
	 */
	private static final long overflowPoint = Long.MAX_VALUE / 10;
	
	private int balancedScaling;
	
	public ScaledInteger(long value, int scaling)
	{
		this.value = value;
		// Zero is always stored with scaling 0.
		this.scaling = value == 0 ? 0 : scaling;
	}
	
	public ScaledInteger(int value, int scaling) {
		this((long)value, scaling);
	}

	public static ScaledInteger op_Implicit(int value) 
	{
		return new ScaledInteger(value, 0);
	}
	
	public static ScaledInteger op_Implicit(long value) 
	{
		return new ScaledInteger(value, 0);
	}
	
	/// <summary>
	/// Convert an Int32 to a ScaledInt taking into account the scaling
	/// </summary>
	public static ScaledInteger convertInt32ToScaledInt(int value, int scaling)
	{
		return new ScaledInteger(value, scaling);
	}
	
	/// <summary>
	/// Convert an UInt32 to a ScaledInt taking into account the scaling
	/// </summary>
	public static ScaledInteger convertUint32ToScaledInt(int value, int scaling)
	{
		// A negative input is read as an unsigned 32-bit value: -1 becomes 4294967295.
		return new ScaledInteger(value & 0xFFFFFFFFL, scaling);
	}
	
	/// <summary>
	/// Convert a Int64 to a ScaledInt taking into account the scaling
	/// </summary>
	public static ScaledInteger valueOf(long value, int scaling)
	{
		// Here scaling counts decimal places, so it is negated: valueOf(1234, 2) is 12.34, with
		// value 1234 and scaling -2.
		return new ScaledInteger(value, -scaling);
	}

	public static ScaledInteger convertInt64ToScaledInt(long value, int scaling)
	{
		return new ScaledInteger(value, scaling);
	}
	
	/// <summary>
	/// Convert a UInt64 to a ScaledInt taking into account the scaling
	/// </summary>
	public static ScaledInteger convertUint64ToScaledInt(long value, int scaling)
	{
		return new ScaledInteger(value, scaling);
	}
	
	/// <summary>
	/// Convert a BigDecimal to a Scaled int
	/// </summary>
	public static ScaledInteger convertBigDecimalToScaledInt(BigDecimal value)
	{
		return value.toScaledInteger();
	}
	

	/// <summary>
	/// Convert to an Int32 taking account of scaling.
	/// </summary>
	public int convertToInt(int fieldScaling)
	{
		// The cast keeps only the low 32 bits of the long result.
		return (int)convertToLong(fieldScaling);
	}
	

	/// <summary>
	/// Convert to a UInt32 taking account of scaling.
	/// </summary>
	public int convertToUint(int fieldScaling)
	{
		return (int)convertToLong(fieldScaling);
	}
	
	public long convertToUlong(int fieldScaling) {
		return convertToLong(fieldScaling);
	}
	
	
	/// <summary>
	/// Convert to an Int64 taking account of scaling.
	/// </summary>
	public long convertToLong(int fieldScaling)
	{
		// The result is in units of 10^fieldScaling: 12.34 (1234, -2) gives 123 for -1 and 12 for
		// 0. Dropped digits are truncated toward zero. Scaling up is unchecked and wraps past the
		// long range.
		int scalingDiff = this.scaling - fieldScaling;
		long rel = this.value;
		while (scalingDiff < 0)
		{
			rel = rel / 10;
			scalingDiff++;
		}
		while (scalingDiff > 0)
		{
			rel = rel * 10;
			scalingDiff--;
		}
		return rel;
	}
	
	/// <summary>
	/// Convert to a Float take account of scaling
	/// </summary>
	public float convertToSingle()
	{
		return (float)convertToDouble();
	}
	
	/// <summary>
	/// Convert to a Double take into account of scaling
	/// </summary>
	public double convertToDouble()
	{
		int scalingDiff = this.scaling;
		double rel = this.value;
		while (scalingDiff < 0)
		{
			rel = rel / 10.0;
			scalingDiff++;
		}
		while (scalingDiff > 0)
		{
			rel = rel * 10.0;
			scalingDiff--;
		}
		return rel;
	}
	
	
	public ScaledInteger(String str) {
		String rest;
		int factor = 1;
		switch (str.charAt(0))
		{
		case '+': factor = 1; rest = str.substring(1); break;
		case '-': factor = -1; rest = str.substring(1); break;
		default: rest = str; break;
		}
		switch (rest.charAt(0))
		{
		case '+':
		case '-':
			throw new NumberFormatException();
			default: break;
		}
		// Accepts one optional sign and one '.' or ',' separator. An empty string or a lone sign
		// fails in charAt.
		String[] s = rest.split("[.,]");
		if (s.length > 2)
			throw new NumberFormatException();
		
		if (s.length == 2)
		{
			// See if we have fraction portion to process first
			int i = s[1].length();
			// Trailing fraction zeros are dropped, so "12.50" becomes value 125 with scaling -1.
			while (i != 0 && s[1].charAt(i-1) == '0')
				i--;
			
			if (i != 0)
			{
				this.scaling = -i;
				this.value = factor * Long.parseLong(s[0] + s[1].substring(0,i));
				return;
			}
		}
		// Since when we get here, no fraction part so need to process s[0]
		int i = s[0].length();
		while (i != 0 && s[0].charAt(i-1) == '0')
			i-- ;
		// Trailing integer zeros become positive scaling, so "1200" is value 12 with scaling 2.
		// All-zero input gives 0 with scaling 0.
		if (i == 0)
		{
			this.scaling = 0;
			this.value = 0;
		}
		else
		{
			this.scaling = s[0].length() - i;
			this.value = factor * Long.parseLong(s[0].substring(0, i));
		}
	}
	
	public static ScaledInteger parseScaledInteger(String s) {
		return new ScaledInteger(s);
	}
	
	public String toString() {
		String stringval = Long.toString(this.value < 0 ? -this.value : this.value);
		StringBuilder sb = new StringBuilder(stringval);
		int sc = this.scaling;
		int sl;
		// Leading zeros are padded in when the point falls before the first digit, so (5, -3)
		// prints ".005". Positive scaling appends zeros, so (12, 2) prints "1200".
		for (sl = sc + stringval.length(); sl < 0; sl++ )
			sb.insert(0, '0');
		while (sc > 0)
		{
			sb.append('0');
			sc--;
		}
		if (this.scaling < 0)
			sb.insert(sb.length()+this.scaling, '.');
		if (this.value < 0)
			sb.insert(0, '-');
		return sb.toString(); 
	}
	

	/// <summary>
	/// Balance the scalings for two ScaledInts in preparation for basic arithmetic.
	/// </summary>
	private boolean balanceScalings(ScaledInteger op1, ScaledInteger op2)
	{
		if (op1.scaling < op2.scaling)
		{
			// swap the operands
			ScaledInteger temp = op1;
			op1 = op2;
			op2 = temp;
			
		}
		// The larger-scaling operand is scaled up only while it stays within plus or minus
		// overflowPoint. Exact trailing zeros are then stripped from the other. A false result
		// means the scalings still differ. Example: 3 (3, 0) and 1.5 (15, -1) become (30, -1) and
		// (15, -1), which add to 4.5.
		while (op1.scaling > op2.scaling && op1.value < overflowPoint && op1.value > -overflowPoint)
		{
			op1.value = op1.value * 10;
			op1.scaling--;
		}
		while (op1.scaling > op2.scaling && op2.value % 10 == 0)
		{
			op2.value = op2.value / 10;
			op2.scaling++;
		}
		
		// Ensure that if we re-balance using the same balancedScaling, we get the same answer
		
		op1.balancedScaling = op2.balancedScaling = max(op1.scaling, op2.scaling);
		
		return op1.scaling == op2.scaling;
	}

	private boolean balanceScalings(final ScaledInteger other) 
	{
		return balanceScalings(this, other);
	}

	private int max(final int i, final int j) 
	{
		return i > j ? i : j;
	}
	
	private long getRelativeValue()
	{
		long rv = value;
		
		int sc = this.balancedScaling - this.scaling;
		
		// Drops digits, truncating, when this operand was left below the balanced scaling.
		while (sc > 0 && rv != 0)
		{
			sc--;
			rv = rv / 10;
		}
		
		return rv;
	}
	
	/**
	 * Overload of equals operator.
	 * @param other The object to compare with.
	 * @return boolean
	 */
	@Override
	public boolean equals(Object other)
	{
		boolean result = false;
		if (other != null)
		{
			if (other instanceof ScaledInteger) 
			{
				final ScaledInteger op1 = this;
				final ScaledInteger op2 = (ScaledInteger) other;
				
				boolean balanced = balanceScalings(op1, op2);
				result = balanced ? ((op1).value == (op2).value) : false;
			} 
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long v = this.value;
		int sc = this.scaling;
		while (v != 0 && v % 10 == 0)
		{
			v = v / 10;
			sc++;
		}
		if (v == 0)
			sc = 0;
		result = prime * result + (int) (overflowPoint ^ (overflowPoint>>>32));
		result = prime * result + sc;
		result = prime * result + (int) (v ^ (v>>>32));
		return result;
	}

	/// <summary>
	/// Add to ScaledInt values taking care of the scaling.
	/// </summary>
	public ScaledInteger add(final ScaledInteger other) 
	{	
		// Deal with scaling issue
		
		balanceScalings(other);
		
		///////////////////////////////////////
		// Still a probability of overflow here
		///////////////////////////////////////
		
		return new ScaledInteger(getRelativeValue() + other.getRelativeValue(), balancedScaling);
      
	}
	
	/// <summary>
	/// Subtract one ScaledInt from another taking care of the scaling
	/// </summary>
	public ScaledInteger subtract(final ScaledInteger other) 
	{
		// Deal with scaling issue
		
		balanceScalings(other);
		
		///////////////////////////////////////
		// Still a probability of overflow here
		///////////////////////////////////////
		
		return new ScaledInteger(getRelativeValue() - other.getRelativeValue(), balancedScaling);
      
	}
	
	private void minimizeValue(final ScaledInteger op)
	{
		while ((op.value != 0) && (op.value % 10 == 0) && op.scaling < Integer.MAX_VALUE)
		{
			op.value = op.value / 10;
			op.scaling++;
		}
	}
	
	/// <summary>
	/// Multiply the two ScaledInt values taking care of the scaling
	/// </summary>
	public ScaledInteger multiply(final ScaledInteger other) 
	{
		// Stripping trailing zeros first keeps the product small, and the scalings add: 1.50 times
		// 20 is (15, -1) times (2, 1), giving 30 at scaling 0. The product is not
		// overflow-checked.
		minimizeValue(this);
		minimizeValue(other);
		
		///////////////////////////////////////
		// Still a probability of overflow here
		///////////////////////////////////////
		
		return new ScaledInteger(this.value * other.value,  this.scaling + other.scaling);
	}
	
	private void maximizeValue(final ScaledInteger op)
	{
		while (op.value != 0 && op.value < overflowPoint && op.value > -overflowPoint &&  op.scaling > Integer.MIN_VALUE)
		{
			op.value = op.value * 10;
			op.scaling--;
		}
	}

	/// <summary>
	/// Divide one ScaledInt by another taking into account the scaling
	/// </summary>
	public ScaledInteger divide(final ScaledInteger other) 
	{
		/**
		 * To perform accurate divide, maximize the numerator and minimize the denominator
		 */
		
		maximizeValue(this);
		minimizeValue(other);
		// Integer division truncates, but the numerator was first widened to 18 or 19 digits, so
		// 1/3 yields 0.333... to 18 places. A zero divisor throws ArithmeticException.
		return new ScaledInteger(this.value / other.value,  this.scaling - other.scaling);
	}

	public int compareTo(final ScaledInteger other) 
	{
		int result = 0;
		// Rescales both operands in place, as equals does.
		boolean balanced = balanceScalings(other);
		if (!balanced)
			result = this.balancedScaling > this.scaling ? (other.value < 0 ? 1 : -1) : (this.value < 0 ? -1 : 1);
		else if (this.value < other.value)
			result = -1;
		else if (this.value > other.value)
			result = 1;
		return result;
	}

	public ScaledInteger abs() 
	{
		// Returns this object itself when it is not negative.
		return this.value < 0 ? neg() : this;
	}


	public ScaledInteger neg() 
	{
		return new ScaledInteger(-this.value, this.scaling);
	}

	public ScaledInteger mod(final ScaledInteger other) 
	{
		/**
		 * To perform accurate mod, bring both operands to a common scaling
		 */
		
		balanceScalings(other);

		return new ScaledInteger(getRelativeValue() % other.getRelativeValue(), balancedScaling);
	}
	
	public ScaledInteger min(final ScaledInteger other) 
	{
		// A tie returns other. Both min and max return one of the operands, not a copy.
		return compareTo(other) < 0 ? this : other;
	}
	
	public ScaledInteger max(final ScaledInteger other) 
	{
		return compareTo(other) > 0 ? this : other;
	}

}
