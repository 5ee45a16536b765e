/*
 * Parses small JSON documents with MFJson, reads values by name or index, and moves them into
 * COBOL-style fields held as byte arrays through JSSetCblValue. Entry points are called both
 * directly and by name through a RunUnit once the MFJson program has been loaded with Call. A
 * JSHandle from JSReadBegin carries the parsed tree that later node lookups use, and JSSetMode
 * changes checking for every later call until it is reset.
 */
package com.norberen.imrt.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.references.intRef;
import com.norberen.cobol.references.shortRef;
import com.norberen.cobol.runtimeservices.RunUnit;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MFJsonTest {

	/** JSON number source, with total and fractional digits packed as JSSetCblValue expects */
	private static int number(int total, int fraction) {
		// Total digits go into the top byte and fractional digits into the next, so number(5, 2)
		// is 0x05000000 | 0x00020000 | 0x181 = 0x05020181.
		return (total << 24) | (fraction << 16) | 0x181;
	}

	private static Reference bytes(String s) {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		// The Reference covers the whole UTF-8 array starting at offset 0.
		return new Reference(b, 0, b.length);
	}

	private static Reference value(JSHandle h, String name, intRef len) {
		// Names are passed with a trailing NUL, as the lookup expects a terminated string.
		JSNode node = MFJson.JSGetObjectNamedValue(h, h.tree, bytes(name + "\0"));
		// len receives the length of the value text, which callers need because the Reference can
		// point into the larger document.
		return MFJson.JSGetData(h, node, len);
	}

	@Test
	public void valuesOfAParsedDocumentFillCobolFields() {
		Reference doc = bytes("{\"name\":\"Pen\",\"qty\":12,\"price\":-3.25}");
		JSHandle h = MFJson.JSReadBegin(doc, doc.length);
		assertNotNull(h.tree);
		intRef len = new intRef(0);

		// 05 QTY PIC 9(4) DISPLAY
		byte[] qty = new byte[4];
		Reference data = value(h, "qty", len);
		assertEquals(0, MFJson.JSSetCblValue(4, 16, 8, 0, 0, 4, 0, Reference.getNull(), new Reference(qty, 0, 4), number(4, 0), data, len.value));
		// The value 12 lands right-aligned with leading zeros in the 4-digit field.
		assertEquals("0012", new String(qty, StandardCharsets.US_ASCII));

		// 05 PRICE PIC S9(3)V99 DISPLAY: the sign is carried in the last digit
		byte[] price = new byte[5];
		data = value(h, "price", len);
		assertEquals(0, MFJson.JSSetCblValue(5, 16, 8, 0, 1, 5, 2, Reference.getNull(), new Reference(price, 0, 5), number(5, 2), data, len.value));
		// -3.25 with two decimal places gives the digits 00325; the first four read "0032", and
		// the last digit 5 is stored as 0x75 instead of 0x35 to carry the minus sign.
		assertEquals("0032", new String(price, 0, 4, StandardCharsets.US_ASCII));
		assertEquals(0x75, price[4]);

		// 05 NAME PIC X(6)
		byte[] name = new byte[6];
		data = value(h, "name", len);
		assertEquals(0, MFJson.JSSetCblValue(6, 19, 8, 0, 0, 0, 0, Reference.getNull(), new Reference(name, 0, 6), 0x180, data, len.value));
		// The three-character string is left-aligned and padded with blanks to the field's 6
		// bytes.
		assertEquals("Pen   ", new String(name, StandardCharsets.US_ASCII));

		assertEquals(0, MFJson.JSReadEnd(h));
	}

	@Test
	public void malformedDocumentGivesNoTreeAndAnErrorPosition() {
		// The second line lacks the colon after "price", so parsing fails and no tree is built.
		Reference doc = bytes("{\"qty\":12,\n \"price\" 3}");
		JSHandle h = MFJson.JSReadBegin(doc, doc.length);
		assertNull(h.tree);
		intRef line = new intRef(0);
		intRef column = new intRef(0);
		assertNotEquals(0, MFJson.JSGetErrorInfo(h, line, column));
		assertEquals("lines count from 0", 1, line.value);
	}

	@Test
	public void entryPointsAreCalledByNameOnceTheProgramIsLoaded() {
		try (RunUnit ru = new RunUnit()) {
			// Calling the program by class name loads it; only after that can its entry points be
			// called by name.
			assertEquals(0, ru.Call("com.norberen.imrt.json.MFJson", 0));
			Reference doc = bytes("{\"qty\":12}");
			// JSReadBegin writes the root node id into this 8-byte area, and get4Comp5 reads it
			// back for the next call.
			Reference root = new Reference(8);
			Object handle = ru.CallObject("JSReadBegin", doc, doc.length, root);
			Object node = ru.CallObject("JSGetObjectNamedValue", handle, root.get4Comp5(), bytes("qty\0"));
			intRef len = new intRef(0);
			Reference data = (Reference) ru.CallObject("JSGetData", handle, node, len);
			assertEquals("12", new String(data.bytes, data.index, len.value, StandardCharsets.UTF_8));
		}
	}

	private static String text(Reference data, intRef len) {
		return new String(data.bytes, data.index, len.value, StandardCharsets.UTF_8);
	}

	@Test
	public void zeroIntegerPartsSignedExponentsAndEscapedSlashesAreRead() {
		// The slash escape is read as a plain slash, and numbers keep their original text,
		// including a zero integer part and a signed exponent.
		Reference doc = bytes("{\"zero\":0,\"rate\":0.25,\"path\":\"a\\/b\",\"big\":1e+3\n}");
		JSHandle h = MFJson.JSReadBegin(doc, doc.length);
		assertNotNull(h.tree);
		intRef len = new intRef(0);
		assertEquals("0", text(value(h, "zero", len), len));
		assertEquals("0.25", text(value(h, "rate", len), len));
		assertEquals("a/b", text(value(h, "path", len), len));
		assertEquals("1e+3", text(value(h, "big", len), len));
	}

	@Test
	public void nodeIdsFromFirstValueAndIndexServeLaterCalls() {
		try (RunUnit ru = new RunUnit()) {
			assertEquals(0, ru.Call("com.norberen.imrt.json.MFJson", 0));
			Reference doc = bytes("{\"items\":[10,20]}");
			Reference root = new Reference(8);
			Object handle = ru.CallObject("JSReadBegin", doc, doc.length, root);
			Object items = ru.CallObject("JSGetObjectFirstValue", handle, root.get4Comp5());
			// Index 1 with a null name picks the second element, 20, of the array that the first
			// value yields.
			Object second = ru.CallObject("JSGetObjectValue", handle, items, Reference.getNull(), 1);
			intRef len = new intRef(0);
			assertEquals("20", text((Reference) ru.CallObject("JSGetData", handle, second, len), len));
			// an array element has no name of its own and reports the array's
			intRef nameLen = new intRef(0);
			// Asking for the element's info returns the array's name length, 5 for "items".
			assertEquals(0, ru.CallObject("JSGetValueInfo", handle, second, new Reference(8), nameLen, new shortRef((short) 0), new intRef(0)));
			assertEquals("items".length(), nameLen.value);
		}
	}

	@Test
	public void checkedModeRejectsNumbersThatDoNotFit() {
		byte[] field = "0000".getBytes(StandardCharsets.US_ASCII);
		Reference target = new Reference(field, 0, 4);
		Reference bad = bytes("12x");
		Reference tooLong = bytes("123456");
		assertEquals("unchecked, the digits are moved", 0,
				MFJson.JSSetCblValue(4, 16, 8, 0, 0, 4, 0, Reference.getNull(), target, number(4, 0), bad, bad.length));
		MFJson.JSSetMode(FG.CHECK_VALID);
		try {
			assertEquals(FG.CHECK_VALID, MFJson.JSGetMode());
			// In CHECK_VALID mode, text with a non-digit and six digits for a four-digit field are
			// both rejected with 700.
			assertEquals(700, MFJson.JSSetCblValue(4, 16, 8, 0, 0, 4, 0, Reference.getNull(), target, number(4, 0), bad, bad.length));
			assertEquals(700, MFJson.JSSetCblValue(4, 16, 8, 0, 0, 4, 0, Reference.getNull(), target, number(4, 0), tooLong, tooLong.length));
		} finally {
			// The mode is shared by every later MFJson call, so it goes back to 0 even when an
			// assertion fails.
			MFJson.JSSetMode(0);
		}
	}
}
