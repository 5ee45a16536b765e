/*
 * Holds a signed decimal number as an array of decimal digits with a power-of-ten exponent, and
 * implements the BigDecimal operations on it. It converts from int, long, 128-bit binary, display,
 * packed and text forms, and stores back into display, edited, external float, packed and binary
 * fields. A nonzero value is 0.d0d1…d(count-1) × 10^exp, built with no leading or trailing zero
 * digits, so 12.5 is digits 1,2,5 with exp 2 and zero has count 0. Sum, Diff and product do
 * digit-by-digit arithmetic, divideRemainder does a base-10000 long division, and exponentiate is
 * built from Log, AntiLog and power. Digit arrays are shared between instances (negate, abs,
 * round, integerPart), and no method here writes into dig once an instance holds it.
 */
package com.norberen.cobol.program;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

//
//     Represents a value as an array of decimal digits (at a certain exponent).
//     To permit variable sized results for + - * and / it is immutable, and
//     these operators return a new BigDecimalDec.
//

final class BigDecimalDec extends BigDecimal {

private final boolean isNegative;
/**
 * Power of ten just above the first digit: exp counts the integer digits when positive, so 12.5
 * has exp 2 and 0.05 has exp -1.
 */
private final int exp;
/**
 * Number of significant digits. A count of 0 marks zero; the default constructor then also sets
 * dig to null and exp to 0.
 */
private final int count;
/**
 * Digits 0 to 9, most significant first. The array may be longer than count (fromInt keeps its
 * 10-byte buffer), and only the first count entries belong to the value.
 */
private final byte[] dig;

private static final int DR_SIGMAX = 39;           // maximum S0 digits in PROD,QUOT,POWR
/**
 * Digit cap in alldigit mode, which Log, AntiLog and power use. Sum also uses it as the gap beyond
 * which the smaller addend is dropped.
 */
private static final int NDIG      = (DR_SIGMAX+2);

/**
 * Base of the groups used by divideRemainder and fromIntArray: four decimal digits per int.
 */
private static final int divradix = 10000;

/**
 * one is 0.1 × 10^1 and two is 0.2 × 10^1. twothirds is 0.666 with exp 0; Log doubles its mantissa
 * until it reaches this value.
 */
private static final BigDecimalDec one = new BigDecimalDec(false, 1, new byte[] {(byte)1}, 1);
private static final BigDecimalDec two = new BigDecimalDec(false, 1, new byte[] {(byte)2}, 1);
private static final BigDecimalDec twothirds = new BigDecimalDec(false, 3, new byte[] {(byte)6, (byte)6, (byte)6}, 0);

private static final byte logtendec[] = {
2,3,0,2,5,8,5,0,9,2,9,9,4,0,4,5,6,8,4,0,1,7,9,9,1,4,5,4,6,8,4,3,6,4,2,0,7,6,0,1,1 };

/**
 * LogTen and e hold one integer digit (exp 1), and LogHalf holds none (exp 0, negative). Log and
 * AntiLog use them at alldigit precision.
 */
private static final BigDecimalDec LogTen = new BigDecimalDec(false, logtendec.length, logtendec, 1);

private static final byte loghalfdec[] = {
   6,9,3,1,4,7,1,8,0,5,5,9,9,4,5,3,0,9,4,1,7,2,3,2,1,2,1,4,5,8,1,7,6,5,6,8,0,7,5,5 };

private static final BigDecimalDec LogHalf = new BigDecimalDec(true, loghalfdec.length, loghalfdec, 0);

private static final byte edec[] = {
   2,7,1,8,2,8,1,8,2,8,4,5,9,0,4,5,2,3,5,3,6,0,2,8,7,4,7,1,3,5,2,6,6,2,4,9,7,7,5,7,2,5};

public static final BigDecimalDec e = new BigDecimalDec(false, edec.length, edec, 1);

//
//     Number of bytes needed to hold a signed binary value with the given
//     number of decimal digits.
//
private static final int nine_to_byte[] = {
0,1,1,2,2,3,3,4,4,4,5,5,6,6,6,7,7,8,8,9,9,9,10,10,11,11,11,12,12,13,13,13,14,14,15,15,16,16,16,17,17};

private static final Charset usAsciiCharset = Charset.forName("US-ASCII");

/**
 * Pads a divisor's last partial base-10000 group on the right to four digits.
 */
private static final int tenp[] = {1,10,100,1000};

@Override BigDecimalDec getBigDecimalDec() {
   return this;
}

@Override int getSign() {
   return isNegative ? -1 : count == 0 ? 0 : 1;
}

@Override boolean isZero() {
   return count == 0;
}

@Override boolean checkSizeError() {
   return false;
}

@Override boolean checkSizeError(int len) {
   // exp is the number of integer digits, so 1234.5 (exp 4) fails for len 3 but fits len 4.
   return exp > len;
}

@Override double getDouble() {
   if (isZero()) {
      return 0.0;
   }
   // Reads at most DIGITS leading digits, so the long cannot overflow, and drops the rest. For
   // 12.5, l is 125 and the scale is 10^(2-3), giving 12.5.
   int c = Math.min(DIGITS, count);
   long l = dig[0];
   int i = 1;
   while (i != c) {
      l = l * 10 + dig[i];
      i++;
   }
   double d = l * Math.pow(10, exp-c);
   return isNegative ? -d : d;
}

BigDecimalDec() {
   isNegative = false;
   count = 0;
   exp = 0;
   dig = null;
}

/**
 * Wraps the arguments as given, so callers must already have stripped leading and trailing zero
 * digits.
 */
BigDecimalDec(boolean isNeg, int count, byte[] dig, int exp) {
   this.isNegative = isNeg;
   this.count = count;
   this.dig = dig;
   this.exp = exp;
}

/**
 * Keeps only the digits at 10^maxdigits and above (exp - maxdigits of them), drops trailing zeros,
 * and gives zero when nothing is left. For 1.23 (digits 1,2,3, exp 1) with maxdigits -1 it keeps
 * two digits, giving 1.2. With Integer.MIN_VALUE the test is false and only trailing zeros are
 * stripped.
 */
BigDecimalDec(boolean isNeg, int count, byte[] dig, int exp, int maxdigits) {
   int i = count;
   if (maxdigits > exp - count) {
      i = exp - maxdigits;
   }
   while (i > 1 && dig[i-1] == 0) {
      i--;
   }
   if (i == 0) {
      isNegative = false;
      this.count = 0;
      this.exp = 0;
      this.dig = null;
   } else {
      this.isNegative = isNeg;
      this.count = i;
      this.dig = dig;
      this.exp = exp;
   }
}

/**
 * Builds val × 10^exp. Trailing zero digits are peeled off first, each raising exp; the rest are
 * written from the right end of a 10-byte buffer and then moved to its start. For 1200 with exp 0,
 * two zeros give exp 2, the digit 2 makes it 3, the digit 1 makes p 2, and exp - 1 + p is 4: 0.12
 * × 10^4.
 */
static BigDecimalDec fromInt(int val, int exp) {
   if (val == 0) {
      return new BigDecimalDec();
   }
   // Integer.MIN_VALUE has no positive int counterpart, so negating it would overflow; the long
   // path handles it instead.
   if (val == 0x80000000) {
      return fromLong(val, exp);
   }
   boolean isNeg = val < 0;
   if (isNeg) {
      val = -val;
   }
   byte[] b = new byte[10];
   int p = 0;
   do {
      byte d = (byte) (val % 10);
      val /= 10;
      exp++;
      if (d != 0) {
         b[b.length - (++p)] = d;
         break;
      }
   } while (true);
   while (val != 0) {
      byte d = (byte) (val % 10);
      val /= 10;
      b[b.length - (++p)] = d;
   }
   System.arraycopy(b, b.length - p, b, 0, p);
   return new BigDecimalDec(isNeg, p, b, exp-1+p);
}

static BigDecimalDec fromLong(long val, int exp) {
   if (val == 0) {
      return new BigDecimalDec();
   }
   // Values in int range, except Integer.MIN_VALUE, take the int path. Other longs use the same
   // peeling over a 20-byte buffer, which holds the 19 digits of any long magnitude.
   if (-0x80000000L < val && val <= 0x7fffffffL) {
      return fromInt((int)val, exp);
   }
   // Long.MIN_VALUE cannot be negated. fromLongLong reads its bits as the unsigned 2^63 and
   // applies the negative flag.
   if (val == 0x8000000000000000L) {
      return fromLongLong(0L, val, true, exp);
   }
   boolean isNeg = val < 0;
   if (isNeg) {
      val = -val;
   }
   byte[] b = new byte[20];
   int p = 0;
   do {
      byte d = (byte) (val % 10L);
      val /= 10L;
      exp++;
      if (d != 0) {
         b[b.length - (++p)] = d;
         break;
      }
   } while (true);
   while (val != 0) {
      byte d = (byte) (val % 10L);
      val /= 10L;
      b[b.length - (++p)] = d;
   }
   System.arraycopy(b, b.length - p, b, 0, p);
   return new BigDecimalDec(isNeg, p, b, exp-1+p);
}

/**
 * Builds a value from the 128-bit unsigned magnitude high:low, a separate sign flag and a
 * power-of-ten scale exp.
 */
static BigDecimalDec fromLongLong(long high, long low, boolean negative, int exp) {
   byte[] dig;
   int sigp;
   // A magnitude that fits a non-negative long goes to fromLong with the sign applied. Anything
   // else has high nonzero or the top bit of low set, so it is nonzero.
   if (high == 0 && 0 <= low && low <= Long.MAX_VALUE) {
      if (negative) {
         low = -low;
      }
      return fromLong(low, exp);
   } else {
      // Forty slots cover the 39 digits of 2^128 - 1. Splitting into 32-bit limbs keeps
      // remainder·2^32 + limb below 10·2^32 at each step of the division by ten.
      dig = new byte[39+1];
      long a[] = new long[4];
      a[0] = high >>> 32;
      a[1] = high & 0xffffffffL;
      a[2] = low >>> 32;
      a[3] = low & 0xffffffffL;
      sigp = 0;
      long r = 0;
      // Strips trailing zero digits, raising exp for each, until the first nonzero remainder. sigp
      // skips limbs that have already become zero.
      do {
         while (a[sigp] == 0) {
            sigp++;
         }
         for (int i = sigp; i < a.length; i++) {
            long d = a[i] + (r << 32);
            a[i] = d / 10;
            r = d % 10;
         }
         exp++;
         if (r != 0) {
            dig[dig.length - 1] = (byte)r;
            break;
         }
      } while (true);
      // Produces the remaining digits right to left until every limb is zero. c counts all the
      // digits, including the first.
      int c = 1;
      while (true) {
         while (sigp < a.length && a[sigp] == 0) {
            sigp++;
         }
         if (sigp == a.length) {
            break;
         }
         c++;
         r = 0;
         for (int i = sigp; i < a.length; i++) {
            long d = a[i] + (r << 32);
            a[i] = d / 10;
            r = d % 10;
         }
         dig[dig.length-c] = (byte)r;
      }
      System.arraycopy(dig, dig.length - c, dig, 0, c);
      return new BigDecimalDec(negative, c, dig, exp-1+c);
   }
}

/**
 * Loads the unscaled integer from its big-endian two's-complement bytes, and the scale becomes a
 * negative power of ten. 12.50 (unscaled 1250, scale 2) loads as 1250 × 10^-2.
 */
static BigDecimalDec fromJavaBigDecimal(java.math.BigDecimal value) {
   int scale = value.scale();
   byte[] b = value.movePointRight(scale).toBigInteger().toByteArray();
   return loadBinary(b, 0, b.length, -scale, true, true);
}

//
//     Builds a value from c base-10000 elements of block starting at offset.
//
private static BigDecimalDec fromIntArray(int block[], int offset, int c, int exp, boolean neg) {
   // exp on entry is the exponent the value would have if the first group's four digits were all
   // significant. Each skipped leading zero group lowers it by four.
   int p = offset;
   int e = offset + c;
   while (p < e && block[p] == 0) {
      p++;
      exp -= 4;
   }
   if (p == e) {
      return new BigDecimalDec(); // return zero
   }
   // Drops trailing zero groups. The loop ends because the group at p is nonzero.
   while (block[e-1] == 0) {
      e--;
   }
   byte dig[] = new byte[(e-p)*4];

   // dp counts the significant digits of the first group, and exp drops by that group's leading
   // zeros. For {0, 12, 3400} with exp 8, the zero group gives exp 4, then 12 has dp 2 so exp
   // becomes 2, and digits 1,2,3,4,0,0 trim to 1,2,3,4: 12.34.
   int dp = block[p] >= 100 ? (block[p] >= 1000 ? 4 : 3) : (block[p] >= 10 ? 2 : 1);
   exp += dp-4;

   int C = block[p];
   for (int i = dp-1; i != 0; i--) {
      dig[i] = (byte) (C % 10);
      C /= 10;
   }
   dig[0] = (byte) C;

   for (int j = p+1; j < e; j++) {
      int g = block[j];
      for (int i = dp+3; i != dp; i--) {
         dig[i] = (byte)(g % 10);
         g /= 10;
      }
      dig[dp] = (byte)g;
      dp += 4;
   }
   // Truncates to at most DR_SIGMAX digits, then strips trailing zeros.
   dp = Math.min(dp, DR_SIGMAX);
   while (dig[dp-1] == 0) {
      dp--;
   }
   return new BigDecimalDec(neg, dp, dig, exp);
}

static BigDecimalDec fromScaledInteger(ScaledInteger scaledInteger) {
   boolean negat = false;
   long val = scaledInteger.value;
   // Long.MIN_VALUE stays negative after negation, but fromLongLong then reads it as the unsigned
   // 2^63, so the magnitude is still right.
   if (val < 0) {
      val = -val;
      negat = true;
   }
   return fromLongLong(0L, val, negat, scaledInteger.scaling);
}

/**
 * The most digits gathered into a long by getDouble and toScaledInteger; any 18-digit number fits.
 */
private static final int DIGITS = 18;

/**
 * Returns the digits at 10^rp and above as an integer, i.e. the value divided by 10^rp and
 * truncated. A nonzero rs also drops digits at 10^(rp+rs) and above, and k supplies missing low
 * digits as zeros. For 1200 (digits 1,2, exp 4) with rp 0, n is 4 and exceeds count 2, so u is 12
 * × 100 = 1200; with rs 3 the leading 1 is skipped, giving 200.
 */
@Override int getint(int rp, int rs, boolean signed) {
   int k;
   int u;

   int p = (rs != 0 && rp + rs < exp) ? exp - (rp + rs) : 0;
   int n = exp - rp;
   u = 0;
   k = 0;
   if (n > count) {
      k = n - count;
      n = count;
   }
   while (p < n) {
      u = u * 10 + dig[p];
      p++;
   }
   while (k != 0) {
      u = u * 10;
      k--;
   }
   return signed && isNegative ? -u : u;
}

/**
 * Selects digits exactly as getint does, but accumulates them in a long.
 */
@Override long getlong(int rp, int rs, boolean signed) {
   int k;
   long u;

   int p = (rs != 0 && rp + rs < exp) ? exp - (rp + rs) : 0;
   int n = exp - rp;
   u = 0;
   k = 0;
   if (n > count) {
      k = n - count;
      n = count;
   }
   while (p < n) {
      u = u * 10 + dig[p];
      p++;
   }
   while (k != 0) {
      u = u * 10;
      k--;
   }
   return signed && isNegative ? -u : u;
}

/**
 * Keeps at most 18 leading digits and truncates the rest. 12.5 gives value 125 with scaling -1.
 */
@Override ScaledInteger toScaledInteger() {
   if (isZero()) {
      return new ScaledInteger(0, 0);
   }
   int c = Math.min(DIGITS, count);
   long l = dig[0];
   for (int i = 1; i < c; i++) {
      l = l * 10 + dig[i];
   }
   return new ScaledInteger(isNegative ? -l : l, exp-c);
}

@Override public java.math.BigDecimal toJavaBigDecimal() {
   if (isZero()) {
      return java.math.BigDecimal.ZERO;
   }
   // shift is the power of ten of the last digit, so storing count digits at rp = shift writes
   // them as one integer. nine_to_byte sizes the two's-complement array. 12.5 stores 125 in two
   // bytes and becomes BigInteger 125 with scale 1.
   final int blocklen = nine_to_byte[count];
   byte block[] = new byte[blocklen];
   int shift = exp - count;
   storeBinary(block, 0, blocklen, count, shift, true, true);
   BigInteger i = new BigInteger(block);
   return new java.math.BigDecimal(i, -shift);
}

//
//     Can overflow, truncates
//
static BigDecimalDec loadBinary(byte[] b, int s, int len, int p, boolean signed, boolean be) {
   // Walks from the most significant byte (s when big-endian, s+len-1 otherwise) towards e in
   // steps of chg. An unsigned value whose top bit is set needs a byte of headroom, so an
   // eight-byte one takes the 128-bit path.
   int i = be ? s : s + len - 1;
   int e = be ? s + len : s - 1;
   int chg = be ? 1 : -1;
   boolean isNeg = signed && b[i] < 0;
   if (len + (signed || b[i] >= 0 ? 0 : 1) <= 8) {
      // Starting from -1 sign-extends a negative value, so the shifted-in bytes form its
      // two's-complement long.
      long val = isNeg ? -1L : 0L;
      do {
         val = (val << 8) | (b[i] & 0xff);
         i += chg;
      } while (i != e);
      return fromLong(val, p);
   } else {
      // All but the last eight bytes go into h, sign-extended, with any higher bytes shifting out.
      // The last eight bytes go into l.
      long h = isNeg ? -1L : 0L;
      long l = 0L;
      int m = e - 8*chg;
      while (i != m) {
         h = (h << 8) | (b[i] & 0xff);
         i += chg;
      }
      do {
         l = (l << 8) | (b[i] & 0xff);
         i += chg;
      } while (i != e);
      // Negates the 128-bit pair to get the magnitude. If l is zero only h changes; otherwise l is
      // negated and h complemented, because no borrow crosses between the words.
      if (isNeg) {
         if (l == 0) {
            h = -h;
         } else {
            l = -l;
            h = ~h;
         }
      }
      return fromLongLong(h, l, isNeg, p);
   }
}

/*
 *     Convert displayed string of digits to decimal, with sept as an extra
 *     trailing digit.
 */
static BigDecimalDec loadDisplayTrailing(byte[] b, int p, int len, byte sept, int dp, boolean neg) {
   // With no extra digit, b's last digit sits at 10^(dp+1), which is why loadDisplay gets dp+1;
   // otherwise sept sits at 10^dp. Only low nybbles are read, so ASCII and EBCDIC digit codes both
   // work.
   if (sept == 0) {
      return loadDisplay(b, p, len, dp+1, neg);
   }
   int e = p + len;
   int i = p;
   int n = len;
   // Strips leading zero digits only. sept is the nonzero last digit, so there are no trailing
   // zeros.
   while (i < e) {
      if ((b[i] & 0x0f) != 0) {
         break;
      }
      i++;
      n--;
   }
   byte[] t = new byte[n+1];
   for (int x = n; x != 0; ) {
      x--;
      t[x] = (byte)(b[i+x] & 0x0f);
   }
   t[n] = sept;
   return new BigDecimalDec(neg, n+1, t, dp + n + 1);
}

/**
 * sept goes ahead of b's digits, and dp is the power of ten of b's last digit. Trailing zeros of b
 * are dropped, raising dp. Leading zeros need no stripping because sept is nonzero.
 */
static BigDecimalDec loadDisplayLeading(byte sept, byte[] b, int p, int len, int dp, boolean neg) {
   if (sept == 0) {
      return loadDisplay(b, p, len, dp, neg);
   }
   int n = len;
   while (n != 0) {
      if ((b[p-1+n] & 0x0f) != 0) {
         break;
      }
      n--;
      dp++;
   }
   byte[] t = new byte[n+1];
   while (n != 0) {
      t[n] = (byte)(b[p+n-1] & 0x0f);
      n--;
   }
   t[0] = sept;
   return new BigDecimalDec(neg, t.length, t, dp + t.length);
}

/**
 * Reads len digit bytes whose last digit is at 10^dp. Trailing zeros go first, each raising dp,
 * and an all-zero field gives zero. "125" with dp -1 gets exp -1 + 3 = 2: 12.5.
 */
static BigDecimalDec loadDisplay(byte[] b, int p, int len, int dp, boolean neg) {
   int n = len;
   while (n != 0 && (b[p-1+n] & 0x0f) == 0) {
      n--;
      dp++;
   }
   if (n == 0) {
      return new BigDecimalDec();
   }
   // Ends because the trailing-zero loop left a nonzero digit at the end.
   while ((b[p] & 0x0f) == 0) {
      p++;
      n--;
   }
   byte[] t = new byte[n];
   do {
      n--;
      t[n] = (byte)(b[p + n] & 0x0f);
   } while (n != 0);
   return new BigDecimalDec(neg, t.length, t, dp + t.length);
}

/**
 * e is the byte holding the last of the n digits. When n + lonybble is odd that digit sits in the
 * byte's high nybble, so a zero there is dropped alone. Whole zero bytes then go two digits at a
 * time, and finally a zero low nybble; each drop raises dp.
 */
static BigDecimalDec loadPacked(byte[] b, int p, int lonybble, int n, int dp, boolean neg) {
   int e = ((n+lonybble-1) >> 1) + p;
   if (((n+lonybble) & 1) != 0 && (b[e] & 0xf0) == 0) {
      n--;
      dp++;
      e--;
   }
   while (n >= 2 && b[e] == 0) {
      n -= 2;
      dp += 2;
      e--;
   }
   if (n != 0 && (b[e] & 0x0f) == 0) {
      n--;
      dp++;
   }
   if (n == 0) {
      return new BigDecimalDec();  // Zero
   }

   // Leading zeros are dropped next. A zero low nybble at the start is skipped so the digits
   // become byte-aligned, zero bytes are skipped, and a zero high nybble moves the start to the
   // low nybble. These loops end because a nonzero digit survived the trailing strip.
   if (lonybble != 0 && (b[p] & 0x0f) == 0) {
      lonybble = 0;
      p++;
      n--;
   }
   if (lonybble == 0) {
      while (b[p] == 0) {
         n -= 2;
         p++;
      }
      if ((b[p] & 0xf0) == 0) {
         lonybble = 1;
         n--;
      }
   }
   byte[] t = new byte[n];

   int i = 0;
   if (lonybble != 0) {
      t[i] = (byte)(b[p] & 0x0f);
      i++;
      n--;
      p++;
   }
   while (n >= 2) {
      t[i] = (byte)((b[p] & 0xf0) >>> 4);
      t[i+1] = (byte)(b[p] & 0x0f);
      n -= 2;
      i += 2;
      p++;
   }
   if (n != 0) {
      t[i] = (byte)((b[p] & 0xf0) >>> 4);
   }
   return new BigDecimalDec(neg, t.length, t, dp + t.length);
}

/**
 * Formats with 15 significant digits in scientific form, with no localization, then parses with
 * '.' as the point. 0.1 formats as 1.00000000000000e-01; its trailing zeros are stripped, leaving
 * digit 1 with exp 0.
 */
static BigDecimalDec convertFromFloat(double dvalue) {
   final byte[] decimalPoint = {'.'};
   return parseString(String.format((Locale) null, "%.14e", dvalue), decimalPoint, 0);
}

static BigDecimalDec parseString(String s, byte[] dp, int offset) {
   if (s == null) {
      return new BigDecimalDec();
   }
   byte[] b = s.getBytes(usAsciiCharset);
   return parseBytes(b, 0, b.length, dp, offset);
}

/**
 * Makes a single pass. '-' sets the value's sign before an 'e' or 'E' and the exponent's sign
 * after it, '+' is ignored, each digit after the point lowers scale, and other bytes are skipped.
 * The switch cases come first, so a point byte equal to one of those characters is never taken as
 * the point. "-12.50" gives digits 1,2,5,0 with scale -2, which loads as -12.5.
 */
static BigDecimalDec parseBytes(byte[] b, int s, int l, byte[] dp, int dpo) {
   byte v[] = new byte[l];
   boolean neg = false;
   int dig = 0;
   int scale = 0;
   int exp = 0;
   int e = 0;
   boolean isExp = false;
   boolean isDP = false;

   byte ddp = dp[dpo+0];
   int k = 0;
   while (k < l) {
      switch (b[s+k]) {
      case '+':
         break;
      case '-':
         if (isExp)
            e = 1;
         else
            neg = true;
         break;
      case 'e':
      case 'E':
         isExp = true;
         break;
      default:
         if (b[s+k] == ddp) {
            isDP = true;
         } else if ('0' <= b[s+k] && b[s+k] <= '9') {
            byte D = (byte)(b[s+k] - '0');
            if (isExp) {
               exp = exp * 10 + D;
            } else {
               if (isDP) {
                  scale--;
               }
               v[dig] = D;
               dig++;
            }
         }
         break;
      }
      k++;
   }

   // scale + exp is the power of ten of the last mantissa digit, which is what loadDisplay
   // expects.
   if (e != 0) {
      exp = -exp;
   }
   return loadDisplay(v, 0, dig, scale + exp, neg);
}

/**
 * Writes l digit bytes, each digit ORed into the zone byte sign, with the field's last digit at
 * 10^rp. Digits outside the field are truncated. It returns Zero when every digit written is zero.
 * For 12.5 with l 3 and rp -2 the field spans 10^0 to 10^-2, the 1 is dropped, and the output is
 * 2,5,0.
 */
@Override StoreResult storeDisplay(byte[] b, int p, int l, int rp, byte sign) {
   int dp = 0;
   int src;
   byte nsgn = 0;
   int i;

   if (count == 0) {
      Arrays.fill(b, p, p + l, sign);
      return StoreResult.Zero;
   }

   // The value lies wholly below the field (exp ≤ rp) or wholly above it, so every position holds
   // a zero digit.
   if (exp <= rp || exp - count >= rp + l) {
      Arrays.fill(b, p, p + l, sign);
      return StoreResult.Zero;
   }
   // Zero-fills positions above the value's first digit until the top of the field lines up with
   // exp.
   while (rp + l > exp) {
      b[p] = sign;
      p++;
      l--;
   }

   // Copies dp digits starting at dig index src, which skips digits above the field. The rest of
   // the field is trailing zero digits.
   dp = rp + l - Math.max(exp-count, rp);
   src = exp - (rp+l);
   int lim = src + dp;
   while (src < lim) {
      nsgn |= dig[src];
      b[p] = (byte)( sign | dig[src] );
      src++;
      p++;
   }
   for (i = l-dp; i != 0; i--) {
      b[p] = sign;
      p++;
   }
   return nsgn == 0 ? StoreResult.Zero : isNegative ? StoreResult.Negative : StoreResult.Positive;
}

/**
 * Renders np digits into tmp after a leading slot that holds edit-table entry 3, then hands the
 * buffer to Edited.storeNumericEdited. The low byte of piclen becomes flags. piclen gains one bit
 * pattern for a nonzero positive result and another for a nonzero negative one, and nothing for
 * zero.
 */
@Override void storeEdited(byte[] b, int p, int l, byte[] pic, int picp, int piclen, byte[] sign, int sptr, int np, int rp, boolean isEbcdic) {
   int flags;
   byte[] ed;

   byte[] tmp = new byte[np+1];

   flags = piclen & 0xff;
   ed = isEbcdic ? Edited.ed_ebcdic : Edited.ed_ascii;
   StoreResult code = storeDisplay(tmp, 1, np, rp, isEbcdic ? (byte)0xf0 : (byte)'0');
   tmp[0] = ed[3];

   Edited.storeNumericEdited(pic, picp, tmp, 0, np+1, b, p, l, flags, piclen | (code == StoreResult.Zero ? 0 : isNegative ? 0x30040 : 0x10000), sign, sptr, ed);
}

/**
 * Writes a sign character, an np-digit mantissa of the leading digits (storeDisplay at rp = exp -
 * np), an optional point, then a marker, sign and lexp-digit exponent, with characters taken from
 * ed. Flags bits 1 and 2 pick the character for a non-negative mantissa and exponent, and bit 4
 * adds the point.
 */
@Override void storeExternalFloat(byte[] buf, int p, int flags, int np, int lexp, int rp, byte point, byte[] ed) {
   buf[p++] = ed[ isNegative ? 22 : (flags & 1) == 0 ? 0 : 2 ];
   if ((flags & 4) == 0) {
      storeDisplay(buf, p, np, exp - np, ed[3]);
      p += np;
   } else {
      byte[] tmpbuf = new byte[np];
      // With a point, np + rp digits come before it, floored at zero.
      int scale = np+rp;
      if (scale < 0)
         scale = 0;
      storeDisplay(tmpbuf, 0, np, exp - np, ed[3]);
      System.arraycopy(tmpbuf, 0, buf, p, scale);
      buf[p + scale] = point;
      System.arraycopy(tmpbuf, scale, buf, p + scale + 1, np-scale);
      p += np+1;
   }
   // The exponent that, with the point at 10^rp, restores the value. 12.5 with np 4 and rp -2
   // shows 12.50 with exponent 2 - 4 + 2 = 0.
   int rexp = isZero() ? 0 : exp - np - rp;
   buf[p++] = ed[17];
   buf[p++] = ed[ rexp < 0 ? 22 : (flags & 2) == 0 ? 0 : 2 ];
   Display.store32bitI(rexp, buf, p, lexp, ed[3]);
}

/*
 *     Place n packed digits at index p in b, starting in the low nybble when
 *     lonybble is set; rp is the position of the last digit.
 *     Return Zero, Positive or Negative according to sign.
 */
@Override StoreResult storePacked(byte[] b, int p, int lonybble, int n, int rp) {
   // Clears every byte the field touches first, so nybbles not written below stay zero. Digits
   // above the field or below 10^rp are truncated, as in storeDisplay.
   Arrays.fill(b, p, p + ((lonybble + n + 1) >> 1), (byte)0);
   if (isZero() || exp <= rp || exp - count >= rp + n) {
      return StoreResult.Zero;
   }
   // Leading positions above exp stay zero. Skipping z digits advances p by whole bytes and flips
   // the nybble phase when z is odd; with lonybble 1 and z 2, p moves one byte and stays on the
   // low nybble.
   if (rp + n > exp) {
      int z = rp + n - exp;
      n -= z;
      p += (lonybble + z) / 2;
      lonybble = z + lonybble & 1;
   }
   // Stores c digits from dig index src: one into a low nybble if the phase calls for it, then two
   // per byte, then a final odd digit into a high nybble.
   int c = rp + n - Math.max(exp - count, rp);
   int src = exp - (rp + n);
   byte nsgn = 0;
   if (lonybble != 0) {
      b[p] = dig[src];
      nsgn = b[p];
      p++;
      src++;
      c--;
   }
   while (c > 1) {
      b[p] = (byte)((dig[src] << 4) + dig[src+1]);
      nsgn |= b[p];
      p++;
      src += 2;
      c -= 2;
   }
   if (c != 0) {
      b[p] = (byte)(dig[src] << 4);
      nsgn |= b[p];
   }
   return nsgn == 0 ? StoreResult.Zero : isNegative ? StoreResult.Negative : StoreResult.Positive;
}

/*
 *     Store the value as an l byte binary integer at p, keeping at most n
 *     decimal digits above position rp. Values wider than 18 digits are
 *     built up in a 128 bit pair of longs.
 */
@Override void storeBinary(byte[] b, int p, int l, int n, int rp, boolean signed, boolean msfirst) {
   int sbs, a, e;

   // a walks from the least significant byte towards e, one past the most significant, in steps of
   // sbs. In both byte orders the bytes are produced low first.
   sbs = msfirst ? -1 : 1;
   a = msfirst ? p + l - 1 : p;
   e = msfirst ? p - 1 : p + l;

   // A value with no digit at 10^rp or above stores as zero.
   if (count == 0 || exp <= rp) {
      Arrays.fill(b, p, p + l, (byte)0);
   } else if (l <= 4) {
      // Fields of up to four bytes take the int from getint, and only its low l bytes are kept.
      int k = getint(rp, n, signed);
      do {
         b[a] = (byte)k;
         k >>= 8;
         a += sbs;
      } while (a != e);
   } else if (l <= 8 || exp-rp <= 18) {
      // Used for fields of up to eight bytes, or wider ones with at most 18 digits above rp. The
      // arithmetic shift fills bytes beyond the eighth with the sign.
      long k = getlong(rp, n, signed);
      do {
         b[a] = (byte)k;
         k >>= 8;
         a += sbs;
      } while (a != e);
   } else {
      // sigp is the first digit kept; when n is nonzero, digits at 10^(rp+n) and above are
      // dropped. sigend ends the digits that lie at 10^rp and above.
      int sigp = ((n != 0) && (rp+n < exp)) ? exp - (rp+n) : 0;
      int sigend = Math.min(exp - rp, count);

      long l1 = 0L;
      long l2 = dig[sigp];
      sigp++;
      while (sigp != sigend) {
         //
         // l1:l2 = l1:l2 * 10 + dig[sigp]
         //
         long l3 = (l1 * 5) + (l2 >>> 62);
         long l4 = l2 << 2;
         long l6 = l2 + l4;
         // Multiplies l1:l2 by ten as (x·5)·2. l6 is the low word of l2 + 4·l2, and the top bit of
         // l5 is the carry out of that addition, built from the top bits of both addends and the
         // sum. The bits that l2 << 2 loses go to l1, and the doubling moves l6's top bit across.
         long l5 = ((l2 | l4) & ~l6) | (l2 & l4);
         l1 = (l3 + (l5 >>> 63)) * 2 + (l6 >>> 63);
         l2 = l6 << 1;
         l5 = l2 + dig[sigp];
         // Adding a digit below ten carries into l1 exactly when l2's top bit was set and the
         // sum's top bit is clear.
         l1 = l1 + ((~l5 & l2) >>> 63);
         l2 = l5;
         sigp++;
      }

      // Multiplies by ten once for each zero position between the last stored digit and 10^rp.
      // 1200 stored at rp 0 has digits 1,2 and needs two more multiplications.
      int i = Math.max(rp, exp - count) - rp;
      while (i != 0) {
         long l3 = (l1 * 5) + (l2 >>> 62);
         long l4 = l2 << 2;
         long l6 = l2 + l4;
         long l5 = ((l2 | l4) & ~l6) | (l2 & l4);
         l1 = (l3 + (l5 >>> 63)) * 2 + (l6 >>> 63);
         l2 = l6 << 1;
         i--;
      }

      // Negates the 128-bit pair in two's complement, using the same word rule as loadBinary.
      if (signed && isNegative) {
         if (l2 == 0L) {
            l1 = -l1;
         } else {
            l2 = -l2;
            l1 = ~l1;
         }
      }
      // Emits l bytes low first, shifting the pair right by eight each time. The arithmetic shift
      // of l1 keeps a negative value's sign in bytes past the sixteenth.
      do {
         b[a] = (byte)l2;
         a += sbs;
         l2 = (l1 << 56) | (l2 >>> 8);
         l1 >>= 8;
      } while (a != e);
   }
}

/*
 *     BigDecimal is immutable and this code depends on that.
 */

private static enum mode_t { sigmax, alldigit };

/**
 * An error operand passes through unchanged, and a float operand switches to double arithmetic.
 * Otherwise the decimal sum keeps at most DR_SIGMAX digits.
 */
@Override BigDecimal add(BigDecimal b) {
   if (b instanceof BigDecimalError)
      return b;
   if (b instanceof BigDecimalFloat)
      return new BigDecimalFloat(getDouble() + b.getDouble());
   return add(this, (BigDecimalDec)b, mode_t.sigmax);
}

private static BigDecimalDec add(BigDecimalDec a, BigDecimalDec b, mode_t m) {
   if (a.isZero()) {
      return b;
   }
   if (b.isZero()) {
      return a;
   }
   // With equal signs the magnitudes are added under a's sign. With mixed signs Diff subtracts b's
   // magnitude from a's.
   return (a.isNegative == b.isNegative) ? Sum(a, b, m) : Diff(a, b, m);
}

@Override BigDecimal subtract(BigDecimal b) {
   if (b instanceof BigDecimalError)
      return b;
   if (b instanceof BigDecimalFloat)
      return new BigDecimalFloat(getDouble() - b.getDouble());
   return subtract(this, (BigDecimalDec)b, mode_t.sigmax);
}

private static BigDecimalDec subtract(BigDecimalDec a, BigDecimalDec b, mode_t m) {
   if (a.isZero()) {
      return b.negate();
   }
   if (b.isZero()) {
      return a;
   }
   // With equal signs a - b is a's sign times |a| - |b|; with mixed signs it is a's sign times |a|
   // + |b|.
   return (a.isNegative == b.isNegative) ? Diff(a, b, m) : Sum(a, b, m);
}

/**
 * Adds magnitudes under a's original sign. After the swap, a is the operand whose last digit lies
 * lower, and s counts a's digits below b's last digit. Those digits are copied, the overlap is
 * added with carry, and the carry runs up through the leading digits of the operand with the
 * higher top.
 */
private static BigDecimalDec Sum(BigDecimalDec a, BigDecimalDec b, mode_t m) {
   boolean neg;
   int s;
   int c, e, resexp;
   byte[] res;
   int res_len;

   neg = a.isNegative;
   s = b.exp - b.count - (a.exp - a.count);
   if (s < 0) {
      BigDecimalDec t;
      t = a;
      a = b;
      b = t;
      s = -s;
   }
   // When b's top is NDIG or more places above a's, a is negligible and b is returned with the
   // sum's sign.
   if (b.exp - a.exp >= NDIG) {
      return neg == b.isNegative ? b : new BigDecimalDec(neg, b.count, b.dig, b.exp);
   }
   else if (b.exp - b.count >= a.exp) {
      // No overlap: the result is b's digits, a gap of zeros, then a's digits, cut to NDIG digits
      // in total. 100 + 0.5 gives digits 1,0,0,5 with exp 3.
      c = a.count;
      if (b.exp - a.exp + a.count > NDIG) {
         c = NDIG + a.exp - b.exp;
         while (a.dig[c-1] == 0) {
            c--;
         }
      }
      e = b.exp - a.exp + c;
      res = new byte[e];
      System.arraycopy(a.dig, 0, res, e-c, c);
      System.arraycopy(b.dig, 0, res, 0, b.count);
      return new BigDecimalDec(neg, e, res, b.exp);
   }

   e = a.exp - b.exp;
   byte[] hidig;
   if (e >= 0) {
      resexp = a.exp;
      hidig = a.dig;
   } else {
      resexp = b.exp;
      hidig = b.dig;
      e = -e;
   }
   // res has one spare slot so a final carry can shift the digits right.
   res_len = resexp - (a.exp-a.count);
   res = new byte[res_len+1];

   System.arraycopy(a.dig, a.count-s, res, res_len-s, s);

   /*
    *     Add
    */
   c = 0;
   // dp runs over the overlapping digits. The index expressions map result position e + dp to the
   // same power of ten in each operand.
   int dp = res_len - e - s;
   do {
      --dp;
      int t = a.dig[e-resexp + a.exp + dp] + b.dig[e-resexp + b.exp + dp] + c;
      if (t < 10) {
         c = 0;
      } else {
         c = 1;
         t -= 10;
      }
      res[e+dp] = (byte)t;
   } while (dp != 0);
   /*
    *     Carry left over
    */
   while (e != 0) {
      --e;
      int t = hidig[e] + c;
      if (t < 10) {
         c = 0;
      } else {
         t = 0;
         c = 1;
      }
      res[e] = (byte)t;
   }
   if (c != 0) {
      System.arraycopy(res, 0, res, 1, res_len);
      resexp++;
      res_len += 1;
      res[0] = 1;
   }

   // Truncates to the mode's digit cap and drops trailing zeros.
   int dgmax = Math.min(res_len, m == mode_t.alldigit ? NDIG : DR_SIGMAX);
   c = dgmax;
   while (res[c-1] == 0) {
      c--;
   }
   return new BigDecimalDec(neg, c, res, resexp);
}

/**
 * Subtracts b's magnitude from a's under a's sign. A swap, which flips the sign, puts the operand
 * with the higher top exponent (or, at equal exponents, the larger first digit) in a. If a borrow
 * still remains at the end, res holds a ten's complement, which is undone and the sign flipped
 * back.
 */
private static BigDecimalDec Diff(BigDecimalDec a, BigDecimalDec b, mode_t m) {
   boolean res_neg;

   res_neg = a.isNegative;
   if (b.exp > a.exp || (b.exp == a.exp && b.dig[0] > a.dig[0])) {
      BigDecimalDec t = a;
      a = b;
      b = t;
      res_neg = !res_neg;
   }

   // lexp and rexp are the powers of ten of each operand's last digit. When e ≥ 0, a's e digits
   // below b's last digit pass through unchanged.
   int lexp = a.exp - a.count;
   int rexp = b.exp - b.count;
   int e = rexp - lexp;
   int res_len = a.count - Math.min(0, e);
   byte[] res = new byte[res_len];

   int resp = res_len;
   int asrc = a.count;
   int bsrc = b.count;
   byte c;
   if (e >= 0) {
      asrc -= e;
      resp -= e;
      System.arraycopy(a.dig, asrc, res, resp, e);
      c = 0;
   } else {
      // b's digits below a's last digit are subtracted from implied zeros. The lowest gives 10 -
      // d, which is nonzero because a last digit is nonzero, and the rest give 9 - d, leaving a
      // borrow.
      e = Math.min(-e, b.count);
      resp--;
      res[resp] = (byte)(10 - b.dig[--bsrc]);
      while (--e != 0) {
         resp--;
         res[resp] = (byte)(9 - b.dig[--bsrc]);
      }
      c = 1;
   }

   if (bsrc > 0) {
      do {
         byte t = (byte)(a.dig[--asrc] - b.dig[--bsrc] - c);
         if (t < 0) {
            t = (byte)(t + 10);
            c = 1;
         } else {
            c = 0;
         }
         resp--;
         res[resp] = t;
      } while (bsrc != 0);
   } else {
      // b lies wholly below a. The zero positions from b's top up to a's last digit become 9s,
      // because the borrow runs through them.
      e = lexp - b.exp;
      resp -= e;
      Arrays.fill(res, resp, resp + e, (byte)9);
   }

   // a's remaining high digits absorb the borrow; c stays 1 while digits keep borrowing.
   while (resp != 0) {
      byte t = (byte)(a.dig[--asrc] - c);
      if (t < 0) {
         t += 10;
      } else {
         c = 0;
      }
      resp--;
      res[resp] = t;
   }

   int c2 = res_len;
   while (c2 != 0 && res[c2-1] == 0) {
      c2--;
   }
   res_len = c2;
   // A final borrow means |a| < |b|. Applying 10 - d to the last nonzero digit and 9 - d to the
   // digits above it restores the true magnitude.
   if (c != 0) {
      res[res_len-1] = (byte)(10 - res[res_len-1]);
      int y = res_len - 2;
      while (y >= 0) {
         res[y] = (byte)(9 - res[y]);
         y--;
      }
      res_neg = !res_neg;
   }

   // Removes leading zeros left by cancellation, lowering the exponent for each. 1.05 - 1 leaves
   // digits 0,0,5 and becomes 5 with exp -1, i.e. 0.05.
   c2 = 0;
   while (c2 < res_len && res[c2] == 0) {
      c2++;
   }
   res_len -= c2;

   lexp = a.exp - c2;
   if (res_len == 0) {
      return new BigDecimalDec();          /* Zero */
   }
   if (c2 != 0) {
      System.arraycopy(res, c2, res, 0, res_len);
   }

   resp = Math.min(res_len, m == mode_t.alldigit ? NDIG : DR_SIGMAX);
   while (resp != 0 && res[resp-1] == 0) {
      resp--;
   }
   return new BigDecimalDec(res_neg, resp, res, lexp);
}

/**
 * off is the lowest power of ten kept in the product; digits below it are truncated.
 */
@Override BigDecimal multiplyAlign(BigDecimal b, int off) {
   if (b instanceof BigDecimalError)
      return b;
   if (b instanceof BigDecimalFloat)
      return new BigDecimalFloat(getDouble() * b.getDouble());
   return product(this, (BigDecimalDec)b, off, mode_t.sigmax);
}

private static BigDecimalDec product(BigDecimalDec b, int a) {
   return product(b, fromInt(a, 0), Integer.MIN_VALUE, mode_t.alldigit);
}

private static BigDecimalDec product(BigDecimalDec a, BigDecimalDec b, mode_t m) {
   return product(a, b, Integer.MIN_VALUE, m);
}

private static BigDecimalDec product(BigDecimalDec a, BigDecimalDec b, int alignoffset, mode_t m) {
   byte Pdig[];

   if (a.isZero()) {
      return a;
   }
   if (b.isZero()) {
      return b;
   }

   // Both mantissas are below one, so the product is below 10^(a.exp + b.exp). If that bound is at
   // or under 10^alignoffset, no digit survives.
   int exp = a.exp + b.exp;
   if (exp <= alignoffset) {
      return new BigDecimalDec();       /* Zero within maxdigits */
   } else if (a.count == 1 && a.dig[0] == 1) {
      // A factor whose only digit is 1 is a power of ten, so the other factor's digits are reused
      // at exponent exp - 1 and truncated at alignoffset.
      return new BigDecimalDec(a.isNegative != b.isNegative, b.count, b.dig, exp - 1, alignoffset);
   } else if (b.count == 1 && b.dig[0] == 1) {
      return new BigDecimalDec(a.isNegative != b.isNegative, a.count, a.dig, exp - 1, alignoffset);
   }

   // Long multiplication column by column, starting from the lowest column. Each pass adds all
   // products a.dig[i]·b.dig[j] of one column to the carry c, stores c % 10 and carries the rest.
   // Pi moves down a's indices first, then ii moves down b's. For 12 × 3 the columns give 6, then
   // 3, so Pdig is 0,3,6.
   Pdig = new byte[ a.count + b.count ]; // leading digit may be zero
   int Pi = a.count - 1;
   int ii = b.count - 1;
   int ti = a.count + b.count;
   int c = 0;
   do {
      int i = Pi;
      int j = ii;
      do {
         c += ((int)a.dig[i]) * ((int)b.dig[j]);
         i++;
         j--;
      } while (i < a.count && j >= 0);
      ti--;
      Pdig[ti] = (byte)(c % 10);
      c /= 10;
      if (Pi != 0) {
         Pi--;
      } else {
         ii--;
      }
   } while (ii >= 0);
   Pdig[0] = (byte)c;
   // Keeps the digits above alignoffset, within the mode's cap, allowing one extra when the
   // leading digit is zero because that digit is removed next.
   int dgmax = Math.min(exp - Math.max(alignoffset, exp - a.count - b.count),
                        (m == mode_t.alldigit ? NDIG : DR_SIGMAX) + (c == 0 ? 1 : 0));
   while (dgmax != 0 && Pdig[dgmax-1] == 0) {
      dgmax--;
   }
   if (dgmax == 0) {
      return new BigDecimalDec();
   }
   // A zero leading digit is shifted out and exp lowered, so 12 × 3 ends as digits 3,6 with exp 2.
   if (c == 0) {
      exp--;
      dgmax--;
      System.arraycopy(Pdig, 1, Pdig, 0, dgmax);
   }
   return new BigDecimalDec(a.isNegative != b.isNegative, dgmax, Pdig, exp);
}

/**
 * A decimal exponent of 10^19 or more gives zero for a base below one in magnitude (exp ≤ 0) and
 * an error otherwise. After that, a base or exponent equal to one returns this. A zero base gives
 * an error for a zero or negative exponent and zero otherwise, and a zero exponent gives one.
 */
@Override BigDecimal exponentiate(BigDecimal o) {
   if (o instanceof BigDecimalError) {
      return o;
   }
   if (o instanceof BigDecimalFloat) {
      return new BigDecimalFloat(Math.pow(getDouble(), o.getDouble()));
   }
   BigDecimalDec b = (BigDecimalDec) o;
   if (b.exp >= 20) {
      return exp <= 0 ? new BigDecimalDec() : new BigDecimalError();
   }
   if (!(one.compareTo(this) == 0 || one.compareTo(b) == 0)) {
      if (isZero()) {
         return (b.isNegative || b.isZero()) ? new BigDecimalError() : this;
      }
      if (b.isZero()) {
         return BigDecimalDec.one;
      } else if (b.exp - b.count >= 0) {
         // An integral exponent goes straight to power. getlong reads it as a signed long, since
         // |b| < 10^19 at this point.
         return power(this, b.getlong(0, 0, true));
      } else if (isNegative) {
         // A negative base with a fractional exponent is an error.
         return new BigDecimalError();
      } else {
         /*
          *     x ** int(n) * exp(frac(n) * log(x))
          */
         BigDecimalDec result =
            product(power(this, b.integerPart().getlong(0, 0, true)),
                    AntiLog(product(b.fraction(), Log(this), mode_t.alldigit)),
                    mode_t.alldigit);
         // Rounding at exp - (DR_SIGMAX - 1) keeps 38 significant digits of the full-precision
         // result.
         result = result.round(result.exp - (DR_SIGMAX-1));
         return result;
      }
   }
   return this;
}

/**
 * Moves x to a mantissa a with exp 0, adding LogTen times the exponent, then doubles a while it is
 * below twothirds, adding LogHalf each time, so a ends between 0.666 and 1.332. It then sums 2·Σ
 * A^(2n+1)/((2n+1)·B^(2n+1)) with A = a - 1 and B = a + 1 until a term is at most 10^-44. In that
 * range |A/B| stays near 0.2 or below, so the terms shrink quickly.
 */
private static BigDecimalDec Log(BigDecimalDec x) {
   BigDecimalDec z;
   if (x.count == 1 && x.dig[0] == 1) {
      // A lone digit 1 is 10^(exp-1), so the result is LogTen times exp - 1.
      return product(LogTen, x.exp - 1);
   }
   BigDecimalDec a = new BigDecimalDec(x.isNegative, x.count, x.dig, 0);
   BigDecimalDec l = product(LogTen, x.exp);
   while (a.compareTo(twothirds) < 0) {
      a = product(a, 2);
      l = add(l, LogHalf, mode_t.alldigit);
   }
   if (a.compareTo(BigDecimalDec.one) == 0) {
      return l;
   }
   BigDecimalDec A = subtract(a, BigDecimalDec.one, mode_t.alldigit);
   BigDecimalDec B = add(a, BigDecimalDec.one, mode_t.alldigit);
   BigDecimalDec a1 = A;
   BigDecimalDec a2 = product(A, A, mode_t.alldigit);
   BigDecimalDec b1 = B;
   BigDecimalDec b2 = product(B, B, mode_t.alldigit);
   z = new BigDecimalDec();
   int n = 0;
   do {
      BigDecimalDec t = (BigDecimalDec)
         divideRemainder(a1, product(b1, 2*n+1), Integer.MIN_VALUE, false, true).getQuotient();
      z = add(z, t, mode_t.alldigit);
      if (t.exp <= -44) {
         break;
      }
      a1 = product(a1, a2, mode_t.alldigit);
      b1 = product(b1, b2, mode_t.alldigit);
      n++;
   } while (true);
   z = add(product(z, 2), l, mode_t.alldigit);
   return z;
}

/**
 * Splits x into its nearest integer and a remainder a with |a| at most one half. The remainder's
 * series sum is multiplied by e raised to the integer through power. Each step adds a^(2k)·(a + 2k
 * + 1)/(2k + 1)!, which is the pair a^(2k)/(2k)! + a^(2k+1)/(2k+1)! of the exponential series, and
 * the first pair is 1 + a.
 */
private static BigDecimalDec AntiLog(BigDecimalDec x) {
   BigDecimalDec intpart = x.round(0);
   BigDecimalDec a = subtract(x, intpart, mode_t.alldigit);
   BigDecimalDec asq = product(a, a, mode_t.alldigit);
   BigDecimalDec num = BigDecimalDec.one;
   BigDecimalDec temp = add(a, BigDecimalDec.one, mode_t.alldigit);
   BigDecimalDec denom = BigDecimalDec.one;
   BigDecimalDec t0 = temp;
   BigDecimalDec sum = t0;
   int fact = 2;
   // Stops when a term is zero or lies more than NDIG + 1 powers of ten below the sum. Every term
   // is non-negative because a + 2k + 1 > 0 when |a| ≤ 1/2, so Sum can add magnitudes directly.
   while (t0.count != 0 && sum.exp - t0.exp <= NDIG+1) {
      num = product(num, asq, mode_t.alldigit);
      temp = add(temp, two, mode_t.alldigit);
      // denom takes factors 2·3, then 4·5, and so on, so after step k it equals (2k+1)!.
      denom = product(denom, fact*(fact+1));
      t0 = (BigDecimalDec)
         divideRemainder(product(num, temp, mode_t.alldigit),
                         denom,
                         Integer.MIN_VALUE, false, true).getQuotient();
      sum = Sum(sum, t0, mode_t.alldigit);
      fact += 2;
   }

   return product(sum, power(e, intpart.getlong(0, 0, true)), mode_t.alldigit);
}

/**
 * Binary exponentiation: each set low bit of m multiplies x into sum, and x is squared for the
 * next bit. It returns once the highest set bit is used; for m = 5 (binary 101), sum becomes x and
 * later x·x⁴ = x⁵. A negative exponent returns one divided by the result, using the fixed
 * eleven-group quotient.
 */
private static BigDecimalDec power(BigDecimalDec x, long m) {
   BigDecimalDec sum;
   if (m == 0) {
      return BigDecimalDec.one;
   }
   boolean neg = (m < 0);
   m = Math.abs(m);
   sum = BigDecimalDec.one;
   do {
      int b = ((int) m) & 1;
      m /= 2;
      if (b != 0) {
         sum = product(sum, x, Integer.MIN_VALUE, mode_t.alldigit);
         if (m == 0L) {
            return neg ?
               (BigDecimalDec)divideRemainder(BigDecimalDec.one, sum, Integer.MIN_VALUE, false, false).getQuotient() :
               sum;
         }
      }
      x = product(x, x, Integer.MIN_VALUE, mode_t.alldigit);
   } while (true);
}

/**
 * sv is the lowest power of ten kept in the quotient; rnd asks divideRemainder to round at that
 * position rather than truncate.
 */
@Override BigDecimal divide(BigDecimal b, int sv, boolean rnd) {
   if (b instanceof BigDecimalError) {
      return b;
   }
   if (b instanceof BigDecimalFloat) {
      return new BigDecimalFloat(getDouble() / b.getDouble());
   }
   return divideRemainder(this, (BigDecimalDec)b, sv, false, rnd).getQuotient();
}

/**
 * Long division in base 10000. The quotient is truncated below 10^sv, or is a fixed eleven groups
 * when sv is Integer.MIN_VALUE. The remainder is built only when returnRemainder is set and takes
 * a's sign. A divisor of several groups is first scaled by norm, each quotient group is estimated
 * from two dividend groups and corrected, and the remainder is scaled back at the end.
 */
static DivideResult divideRemainder(BigDecimalDec a, BigDecimalDec b, int sv, boolean returnRemainder, boolean rnd) {
   boolean neg;
   int m;
   int p, j;
   int resexp, qlen;

   if (b.isZero()) {
      BigDecimalError e =  new BigDecimalError();
      return new DivideResult(e, e);
   }

   if (a.isZero()) {
      return new DivideResult(a, a);
   }

   // The quotient is below 10^(a.exp - b.exp + 1). If that bound is at or under 10^sv (10^(sv-1)
   // when rounding), no kept digit and no round-up is possible, so the quotient is zero and a is
   // the remainder.
   if (a.exp - b.exp + (rnd ? 1 : 0) < sv) {
      return new DivideResult(new BigDecimalDec(), a);
   }

   if (sv == Integer.MIN_VALUE) {
      p = 3;
      m = 11;
   } else {
      // Aligns the dividend so the quotient's last group ends at 10^sv. With D = a.exp - b.exp -
      // sv, A[0] takes p = D mod 4 digits, and m = (D - p)/4 + 1 quotient groups are produced. For
      // 7 / 2 with sv 0, D is 0, so p is 0 and m is 1.
      p = (a.exp - b.exp - sv) & 3;
      m = (a.exp - b.exp - sv + 7 - p) >> 2;
   }
   qlen = m;
   // delta is the number of divisor groups, and resexp is the exponent that fromIntArray needs for
   // the quotient groups.
   int delta = (b.count + 3) >> 2;
   resexp = a.exp - b.exp + 4 - p;

   neg = (a.isNegative != b.isNegative);

   int n = (a.count + 7 - p) >> 2;

   // Dividend, divisor and quotient as base 10000 digits
   int[] A = new int[23];
   int[] B = new int[11];
   int[] P = new int[12];

   int w = 0;
   int dp = 0;
   // Packs the divisor digits four to a group, padding a last partial group on the right, so 2
   // becomes 2000.
   while (w < b.count >> 2) {
      B[w] = b.dig[dp]*1000 + b.dig[dp+1]*100 + b.dig[dp+2]*10 + b.dig[dp+3];
      w++;
      dp += 4;
   }
   if (dp != b.count) {
      do {
         B[w] = B[w]*10 + b.dig[dp]; dp++;
      } while (dp != b.count);
      B[w] = B[w] * tenp[3 - ((dp-1)&3)];
   }
   // A dividend shorter than p digits fits wholly in A[0], padded with zeros to p digits.
   if (p > a.count) {
      j = 0;
      do {
         A[0] = A[0]*10 + a.dig[j]; j++;
      } while (j < a.count);
      do {
         A[0] = A[0]*10; j++;
      } while (j < p);
   } else {
      // Otherwise A[0] takes the first p digits and the rest fill four-digit groups, the last one
      // padded on the right. For 7 with p 0, A is {0, 7000}.
      j = 0;
      while (j < p) {
         A[0] = A[0]*10 + a.dig[j]; j++;
      }
      w = 1;
      while (w < (a.count + 4 - p) >> 2) {
         A[w] = a.dig[j]*1000 + a.dig[j+1]*100 + a.dig[j+2]*10 + a.dig[j+3];
         w++;
         j += 4;
      }
      while (j < a.count) {
         A[w] = A[w]*10 + a.dig[j]; j++;
      }
      int k = 3 - ((a.count - p + 3) & 3);
      while (k != 0) {
         A[w] = A[w] * 10; k--;
      }
   }

   // A one-group divisor needs only short division: t carries the running remainder and ends as
   // the remainder group. For 7 / 2, P[0] is 7000 / 2000 = 3 and the remainder is 1000, read back
   // as 1. With rnd, 2·1000 ≥ 2000 rounds the quotient up to 4.
   if (delta == 1) {
      int t = A[0];
      j = 0;
      while (j != m) {
         t = t * divradix + A[j+1];
         P[j] = t / B[0];
         t = t % B[0];
         j++;
      }
      A[m] = t;
      rnd = rnd && t*2 >= B[0];
   } else {
      int norm;

      // Scales the divisor and dividend by the same factor so the leading divisor group is at
      // least half the radix. This keeps the two-group estimate below at most two above the true
      // quotient group.
      norm = (10000 / (B[0] + 1));

      // Normalize so that quotient estimation works as well as possible
      if (norm != 1) {
         int t, c = 0;
         int i = delta;
         do {
            i--;
            t = B[i]*norm + c;
            c = t / divradix;
            B[i] = t % divradix;
         } while (i != 0);

         c = 0;
         i = n;
         do {
            i--;
            t = A[i]*norm + c;
            c = t / divradix;
            A[i] = t % divradix;
         } while (i != 0);
      }

      j = 0;
      while (j != m) {
         int t = A[j]*divradix + A[j+1];
         int d, e;

         // Estimates the quotient group from the top two remainder groups over B[0], then lowers
         // it, at most twice, while B[1] and the third group show it is too large.
         d = t / B[0];
         e = t % B[0];

         if (d >= divradix || d*B[1] > divradix*e + A[j+2]) {
            d--;
            e += B[0];
            if (e < divradix && d*B[1] > divradix*e + A[j+2]) {
               d--;
            }
         }

         // Subtracts d times the divisor from the current groups, right to left. c carries the
         // borrow, and each stored group is brought back into 0..9999.
         int i = delta;
         int c = 0;
         do {
            t = A[i+j] + c - d*B[i-1];
            c = t / divradix;
            t = t % divradix;
            if (t < 0) {
               t += divradix;
               c -= 1;
            }
            A[i+j] = t;
            i--;
         } while (i != 0);

         // A negative top group means d was still one too large, so the divisor is added back once
         // and d lowered.
         A[j] += c;
         if (A[j] < 0) {
            d -= 1;
            A[j] += divradix;
            i = delta;
            c = 0;
            do {
               t = A[i+j] + B[i-1] + c;
               if (t >= divradix) {
                  t -= divradix;
                  c = 1;
               } else {
                  c = 0;
               }
               A[i+j] = t;
               i--;
            } while (i != 0);
         }
         P[j] = d;
         j++;
      }

      if (rnd) {
         // Round up when the remainder exceeds half the divisor
         int d = 0;
         // Compares the remainder with half the divisor, most significant group first; halving
         // passes an odd group's lost half to the next group as 10000. Both sides are scaled by
         // norm, so the comparison is valid before unscaling.
         int j2 = 0;
         int r = 0;
         while (d == 0 && j2 < delta+1) {
            d = ((B[j2] + r) >> 1) - A[m+j2];
            r = (B[j2] & 1) != 0 ? divradix : 0;
            j2++;
         }
         rnd = d < 0;
      }

      // Undo the normalization of the remainder
      if (returnRemainder && norm != 1) {
         // Divides the remainder groups by norm from the top, carrying each residue down. The
         // remainder is an exact multiple of norm, so the division is exact.
         int end = m + Math.max(delta, n - m);
         int c = 0;
         for (int i = m; i < end; i++) {
            int t = c * divradix + A[i];
            A[i] = t / norm;
            c = t % norm;
         }
      }
   }
   // Adds one to the last quotient group, carrying through groups that reach 10000. If every group
   // carries, the quotient becomes a single group 1, one group higher.
   if (rnd) {
      j = 1;
      int k = m;
      while (j != 0 && k != 0) {
         k--;
         P[k]++;
         if (P[k] != divradix) {
            j = 0;
         } else {
            P[k] = 0;
         }
      }
      if (j != 0) {
         P[0] = 1;
         resexp += 4;
         qlen = 1;
      }
   }

   // The remainder groups start at A[m]. The exponent a.exp + 4 - p - 4m places them correctly,
   // which gives 1 for 7 / 2.
   return new DivideResult(fromIntArray(P, 0, qlen, resexp, neg),
                           returnRemainder ?
                              fromIntArray(A, m, Math.max(delta, n - m), a.exp + 4 - p - m*4, a.isNegative) :
                              null);
}

/**
 * Keeps digits at 10^p and above, rounding half away from zero. Sum adds 5·10^(p-1) to the
 * magnitude under this value's sign, and the lower digits are cut; 12.46 at p -1 becomes 12.51,
 * then 12.5. A magnitude below 10^(p-1) (exp < p) rounds to zero.
 */
@Override BigDecimalDec round(int p) {
   if (isZero() || exp - count >= p) {
      return this;
   }
   if (exp < p) {
      return new BigDecimalDec();
   }

   BigDecimalDec d = Sum(this, fromInt(5, p-1), mode_t.sigmax);
   int dp = d.exp - p;
   // The sum may still have no digit at 10^p or above: 0.3 at p 0 becomes 0.8, which rounds to
   // zero.
   if (d.exp <= p) {
      return new BigDecimalDec();
   }
   while (d.dig[dp-1] == 0) {
      dp--;
   }
   return new BigDecimalDec(d.isNegative, dp, d.dig, d.exp);
}

@Override BigDecimalDec negate() {
   // Zero is returned as is so it is never flagged negative. Other values share the digit array.
   return isZero() ? this : new BigDecimalDec(!isNegative, count, dig, exp);
}

@Override BigDecimal abs() {
   if (!isNegative) {
      return this;
   }
   return new BigDecimalDec(false, count, dig, exp);
}

/**
 * Floor. A non-integral negative first gains one in magnitude through Sum and then loses its
 * fraction, so -2.5 becomes -3.5 and then -3. Non-negative values are truncated.
 */
@Override BigDecimalDec integer() {
   if (isZero() || (exp - count) >= 0) {
      return this;
   }
   BigDecimalDec i = this;
   if (isNegative) {
      i = Sum(this, fromInt(-1, 0), mode_t.sigmax);
   }
   int c = i.exp;
   // No digit at 10^0 or above, which only happens for a positive fraction, so the floor is zero.
   if (c <= 0) {
      return new BigDecimalDec();
   }
   while (i.dig[c - 1] == 0) {
      c--;
   }
   return new BigDecimalDec(i.isNegative, c, i.dig, i.exp);
}

/**
 * Truncates toward zero by keeping the first exp digits, so -2.5 gives -2.
 */
@Override BigDecimalDec integerPart() {
   if (isZero() || (exp - count) >= 0) {
      return this;
   }
   if (exp <= 0) {
      return new BigDecimalDec();
   }
   int c = exp;
   while (dig[c-1] == 0) {
      c--;
   }
   return new BigDecimalDec(isNegative, c, dig, exp);
}

/**
 * Keeps the digits below 10^0, with the value's sign; a value below one is returned whole. y steps
 * down past the fraction's leading zeros and becomes the new exponent. 12.05 skips one zero and
 * yields digit 5 with exp -1: 0.05.
 */
@Override BigDecimalDec fraction() {
   if (isZero() || exp <= 0) {
      return this;
   }
   if (exp - count >= 0) {
      return new BigDecimalDec();
   }
   int y = 0;
   while (dig[exp - y] == 0) {
      y--;
   }
   return new BigDecimalDec(isNegative, count - (exp-y), Arrays.copyOfRange(dig, exp-y, count), y);
}

/**
 * Takes the remainder of an integer quotient (sv 0), whose sign follows the dividend. Unless
 * func_rem is set, a nonzero remainder gets the divisor added when the operands' signs differ, so
 * -7 with 2 gives -1, then 1.
 */
static BigDecimal rem(BigDecimal a, BigDecimal b, boolean func_rem) {
   if (a instanceof BigDecimalError) {
      return a;
   }
   if (b instanceof BigDecimalError) {
      return b;
   }
   BigDecimalDec ad = a.getBigDecimalDec();
   BigDecimalDec bd = b.getBigDecimalDec();
   BigDecimal r = divideRemainder(ad, bd, 0, true, false).getRemainder();
   if (!func_rem && ad.isNegative != bd.isNegative && !testZero(r)) {
      return add(r, bd);
   } else {
      return r;
   }
}

/*
 *     Less than operator can just use compareTo and test itself.
 */
@Override public int compareTo(BigDecimal arg) {
   // A float operand is compared as doubles. Otherwise a sign difference decides, and equal signs
   // compare magnitudes, with the operands swapped for negatives. Only the sign of the result is
   // meaningful, because cmpAbs returns raw differences.
   if (arg instanceof BigDecimalFloat) {
      double a = getDouble();
      double b = arg.getDouble();
      if (a == b) {
         return 0;
      }
      return (a > b) ? 1 : -1;
   }
   BigDecimalDec a = this;
   BigDecimalDec b = arg.getBigDecimalDec();
   if (a.isNegative != b.isNegative) {
      return a.isNegative ? -1 : 1;
   }
   return a.isNegative ? cmpAbs(b, a) : cmpAbs(a, b);
}

/**
 * Relies on normalized digits. A larger exponent means a larger magnitude because first digits are
 * nonzero, and after a common prefix the longer string is larger because trailing zeros are
 * stripped.
 */
private static int cmpAbs(BigDecimalDec a, BigDecimalDec b) {
   if (a.isZero()) {
      return b.isZero() ? 0 : -1;
   }
   if (b.isZero()) {
      return 1;
   }
   if (a.exp != b.exp) {
      return a.exp - b.exp;
   }
   int c = Math.min(a.count, b.count);
   int i = 0;
   do {
      int d = a.dig[i] - b.dig[i];
      if (d != 0) {
         return d;
      }
      i++;
   } while (i != c);
   return a.count - b.count;
}

/**
 * Uses scientific form, d.ddd then 'e' and exp - 1, when the magnitude is below 10^-4 (exp < -3)
 * or more than four zeros follow the last digit. So 0.00001 prints as 1e-5 and ten million as 1e7.
 * Otherwise it prints plain digits such as 12.5 or 1200.
 */
@Override public String toString() {
   if (isZero()) {
      return "0";
   }
   StringBuilder b = new StringBuilder();
   if (isNegative) {
      b.append('-');
   }
   if (exp < -3 || exp - count > 4) {
      b.append(dig[0]);
      if (count != 1) {
         b.append('.');
         int k = 1;
         do { b.append(dig[k]); k++; } while (k < count);
      }
      b.append('e');
      b.append(exp-1);
   } else {
      int c = 0;
      // exp ≤ 0 prints "0." and -exp zeros before the digits, so 0.05 (exp -1) prints one zero,
      // then 5.
      if (exp <= 0) {
         b.append("0.");
         int i = 0;
         while (i != exp) {
            b.append('0');
            i--;
         }
      }
      // i digits come before the point: exp when the value has both integer and fraction digits,
      // otherwise all count digits.
      int i = (exp > 0 && exp - count <= 0) ? exp : count;
      do {
         b.append(dig[c]);
         c++;
      } while (c != i);
      if (c != count) {
         b.append('.');
         do {
            b.append(dig[c]);
            c++;
         } while (c != count);

      } else if (exp - count > 0) {
         i = exp - count;
         while (i != 0) {
            b.append('0');
            i--;
         }
      }
   }
   return b.toString();
}

}
