/*
 * Static assertion helpers for tests that report each outcome by throwing a checked exception
 * instead of returning a value. The numeric AreEqual overloads widen their arguments to long for
 * CompareNumbersAreEqual. Every mismatch goes through failNotEqual, so all equality failures share
 * one message format. Fail, Pass and Inconclusive always throw, so callers tell failure, success
 * and an undecided result apart by the exception type they catch.
 */
package com.norberen.cobol.mfunit.framework;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.program.Control;

import java.math.BigDecimal;

@Charset("ASCII")
@Settings(value1 = 49155, value2 = 5124, value3 = 0)
public final class Assert {
    static {
        Control.init(Assert.class);
    }

    /**
     * Both arguments arrive autoboxed from primitives, so neither is null here; compareTo returns
     * 0 exactly when the two long values match.
     */
    private static boolean CompareNumbersAreEqual(Long expected, Long actual) {

        boolean result;
        if (expected.compareTo(actual) == 0) {
            result = true;
        }
        else {
            result = false;            

        }
        return result;
    }

    public static void AssertNull(Object object) throws AssertionFailedException {

        if (object != null) {
            throw new AssertionFailedException("Expected: <null> but was: <" + object.toString() + ">");
        }

    }

    public static void AssertNotNull(Object object) throws AssertionFailedException {

        if (object == null) {
            throw new AssertionFailedException("Expected: not <null>");
        }
    }

    public static void AreTrue(boolean condition) throws AssertionFailedException {

        if (!condition) {
            throw new AssertionFailedException("Expected: <true> but was: <false>");
        }
    }

    public static void AreTrue(String message, boolean condition) throws AssertionFailedException {

        if (!condition) {
            // The caller's message is put in front, so AreTrue("count", false) gives count,
            // Expected: <true> but was: <false>.
            throw new AssertionFailedException(message + ", Expected: <true> but was: <false>");
        }
    }

    /**
     * Always throws, and it calls toString on both arguments, so neither may be null. With 5 and 7
     * the message reads Expected: <equal> but was: 5 != 7.
     */
    private static void failNotEqual(Object expected, Object actual) throws AssertionFailedException {

        throw new AssertionFailedException("Expected: <equal> but was: " + expected.toString() + " != " + actual.toString()) ;

    }

    public static void AreEqual(BigDecimal expected, BigDecimal actual)
            throws AssertionFailedException {

        // compareTo ignores scale, so 2.0 and 2.00 pass here although BigDecimal.equals would
        // treat them as different; both arguments must be non-null.
        if (expected.compareTo(actual) != 0) {
            failNotEqual(expected, actual);
        }
    }

    ;

    public static void AreEqual(long expected, long actual)
            throws AssertionFailedException {

        if (!CompareNumbersAreEqual(expected, actual)) {
            failNotEqual(expected, actual);
        }
    }

    ;

    public static void AreEqual(int expected, int actual)
            throws AssertionFailedException {

        if (!CompareNumbersAreEqual((long) expected, (long) actual)) {
            failNotEqual(expected, actual);
        }
    }

    ;

    public static void AreEqual(short expected, short actual)
            throws AssertionFailedException {

        if (!CompareNumbersAreEqual((long) expected, (long) actual)) {
            failNotEqual(expected, actual);
        }
    }

    ;

    public static void AreEqual(char expected, char actual)
            throws AssertionFailedException {

        // Chars compare by their numeric code, but failNotEqual receives boxed Characters, so the
        // message shows the characters themselves, such as a != b.
        if (!CompareNumbersAreEqual((long) expected, (long) actual)) {
            failNotEqual(expected, actual);
        }
    }

    ;

    public static void AreEqual(byte expected, byte actual)
            throws AssertionFailedException {

        if (!CompareNumbersAreEqual((long) expected, (long) actual)) {
            failNotEqual(expected, actual);
        }
    }


    public static void Fail(String msg) throws AssertionFailedException {
        if (msg != null) {
            throw new AssertionFailedException(msg);
        } else {
            // A null msg falls back to the no-argument constructor, whose message is the empty
            // string.
            throw new AssertionFailedException();
        }
    }


    public static void Pass(String msg) throws SuccessException {
        if (msg != null) {
            throw new SuccessException(msg);
        } else {
            throw new SuccessException();
        }
    }


    public static void Inconclusive(String msg) throws InconclusiveException {
        if (msg != null) {
            throw new InconclusiveException(msg);
        } else {
            throw new InconclusiveException();
        }
    }
}
