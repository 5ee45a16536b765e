package com.norberen.cobol.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParameterListTest {

    /** The transports read a null usage list as "all by reference", and a given list as is. */
    @Test
    public void usagesAreNullUntilOneIsGivenThenUnspecifiedMeansByReference() {
        ParameterList list = new ParameterList().add("A").add(7);
        assertNull(list.getUsageDescrption());

        list.add(new Pointer(new byte[2]), 3);
        assertArrayEquals(new int[] { 1, 1, 3 }, list.getUsageDescrption());
        assertEquals(3, list.getArguments().length);
    }

    /** An in-process call runs against a clone: what it changes must not reach the caller's list. */
    @Test
    public void cloneCopiesMutableArguments() {
        byte[] bytes = { 1, 2 };
        int[] numbers = { 5 };
        StringBuffer text = new StringBuffer("ab");
        ParameterList list = new ParameterList().add(new Pointer(bytes), 1).add(numbers, 1).add(text, 2);

        Object[] copied = ((ParameterList) list.clone()).getArguments();
        ((Pointer) copied[0]).getBytes()[0] = 9;
        ((int[]) copied[1])[0] = 9;
        ((StringBuffer) copied[2]).append("c");

        assertArrayEquals(new byte[] { 1, 2 }, bytes);
        assertArrayEquals(new int[] { 5 }, numbers);
        assertEquals("ab", text.toString());
    }
}
