package com.norberen.cobol.JVMFileHandler;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtime.core.Amode;
import com.norberen.cobol.runtime.core.BitConverter;
import com.norberen.cobol.runtime.core.RunUnit;
import com.norberen.cobol.runtime.core.RuntimeSessionManager;
import com.norberen.cobol.runtime.filehandler.ManagedFCD;

/**
 * File I/O and sort as the run-time issues them: an FCD filled as compiled
 * code fills it, passed with a two-byte opcode to EXTFH and EXTSM, called by
 * name in the run unit.
 */
public class ManagedFileHandlerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private RunUnit runUnit;
	private AutoCloseable entered;
	private Reference fcd;
	private Reference record;

	@Before
	public void setUp() {
		runUnit = new RunUnit();
		entered = runUnit.EnterRununitThreadForAutoClose();
	}

	@After
	public void tearDown() throws Exception {
		entered.close();
	}

	/** Builds an FCD (organization, access mode, recording mode, lengths, name, record area, keydef). */
	private Reference fcd(int org, int access, boolean variable, int max, String name, byte[] keydef) {
		Reference f = new Reference(new byte[216], 0, 216);
		f.putUByte(5, org);
		f.putUByte(6, access);
		f.putUByte(7, 128);
		f.putUByte(8, variable ? 1 : 0);
		f.put4CompX(92, 1);
		f.put4CompX(96, max);
		byte[] path = new File(dir.getRoot(), name).getPath().getBytes();
		f.put2CompX(54, path.length);
		pointer(f, 168, new Reference(path, 0, path.length));
		pointer(f, 160, new Reference(new byte[max], 0, max));
		if (keydef != null) {
			pointer(f, 184, new Reference(keydef, 0, keydef.length));
		}
		return f;
	}

	/** Stores a pointer to target, as the run-time's memory map resolves it, at offset off of f. */
	private void pointer(Reference f, int off, Reference target) {
		long address = runUnit.memoryMap.getLinearAddress64(target.bytes, target.index, Amode.None);
		f.putBytes(off, BitConverter.getBytes(address), 0, 8);
	}

	private void use(Reference f) {
		fcd = f;
		record = new ManagedFCD(f, runUnit).getRecordArea();
	}

	private String op(int opcode) {
		RuntimeSessionManager.execute(runUnit, "EXTFH", new Object[] { new Reference(new byte[] { (byte) (opcode >> 8), (byte) opcode }, 0, 2), fcd });
		return new String(fcd.getBytes(0, 2), StandardCharsets.ISO_8859_1);
	}

	private String op(int opcode, String rec) {
		byte[] b = rec.getBytes(StandardCharsets.ISO_8859_1);
		record.putBytes(0, b, 0, b.length);
		fcd.put4CompX(88, b.length);
		return op(opcode);
	}

	private String rec() {
		return new String(record.getBytes(0, fcd.get4CompX(88)), StandardCharsets.ISO_8859_1);
	}

	/** A key definition block: keys of one component each, {offset, length, key flags[, component flags]}. */
	private static byte[] keydef(int[]... keys) {
		int len = 14 + keys.length * 26;
		Reference k = new Reference(new byte[len], 0, len);
		k.put2CompX(0, len);
		k.put2CompX(6, keys.length);
		for (int i = 0; i < keys.length; i++) {
			int comp = 14 + keys.length * 16 + i * 10;
			k.put2CompX(14 + i * 16, 1);
			k.put2CompX(16 + i * 16, comp);
			k.putUByte(18 + i * 16, keys[i][2]);
			k.putUByte(comp, keys[i].length > 3 ? keys[i][3] : 0);
			k.put4CompX(comp + 2, keys[i][0]);
			k.put4CompX(comp + 6, keys[i][1]);
		}
		return k.bytes;
	}

	@Test
	public void lineSequentialWritesReadsAndRewritesLines() throws Exception {
		use(fcd(0, 0, false, 8, "ls.txt", null));
		assertEquals("35", op(mFFH.OP_OPEN_INPUT));
		assertEquals("00", op(mFFH.OP_OPEN_OUTPUT));
		assertEquals("00", op(mFFH.OP_WRITE, "ALPHA   "));
		assertEquals("00", op(mFFH.OP_WRITE, "BETA    "));
		assertEquals("00", op(mFFH.OP_CLOSE));
		assertEquals("00", op(mFFH.OP_OPEN_I_O));
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("ALPHA", rec());
		assertEquals("ALPHA   ", new String(record.getBytes(0, 8)));
		assertEquals("00", op(mFFH.OP_REWRITE, "ALPH    "));
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("10", op(mFFH.OP_READ_SEQ));
		assertEquals("46", op(mFFH.OP_READ_SEQ));
		assertEquals("00", op(mFFH.OP_CLOSE));
		assertEquals("42", op(mFFH.OP_CLOSE));
		String nl = System.lineSeparator();
		assertEquals("ALPH " + nl + "BETA" + nl, new String(Files.readAllBytes(dir.getRoot().toPath().resolve("ls.txt"))));
	}

	@Test
	public void recordSequentialFixedAndVariable() throws Exception {
		use(fcd(1, 0, false, 4, "fixed.dat", null));
		assertEquals("00", op(mFFH.OP_OPEN_OUTPUT));
		op(mFFH.OP_WRITE, "AAAA");
		op(mFFH.OP_WRITE, "BBBB");
		op(mFFH.OP_CLOSE);
		assertEquals("00", op(mFFH.OP_OPEN_EXTEND));
		op(mFFH.OP_WRITE, "CCCC");
		op(mFFH.OP_CLOSE);
		op(mFFH.OP_OPEN_I_O);
		op(mFFH.OP_READ_SEQ);
		op(mFFH.OP_READ_SEQ);
		assertEquals("00", op(mFFH.OP_REWRITE, "XXXX"));
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("CCCC", rec());
		assertEquals("00", op(mFFH.OP_READ_PREV));
		assertEquals("XXXX", rec());
		assertEquals("48", op(mFFH.OP_WRITE, "DDDD"));
		op(mFFH.OP_CLOSE);

		use(fcd(1, 0, true, 10, "var.dat", null));
		op(mFFH.OP_OPEN_OUTPUT);
		op(mFFH.OP_WRITE, "ONE");
		op(mFFH.OP_WRITE, "THREE");
		op(mFFH.OP_CLOSE);
		op(mFFH.OP_OPEN_I_O);
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("ONE", rec());
		assertEquals("44", op(mFFH.OP_REWRITE, "LONGER"));
		assertEquals("00", op(mFFH.OP_REWRITE, "TWO"));
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("THREE", rec());
		assertEquals("00", op(mFFH.OP_READ_PREV));
		assertEquals("TWO", rec());
		op(mFFH.OP_CLOSE);
		byte[] b = Files.readAllBytes(dir.getRoot().toPath().resolve("var.dat"));
		assertEquals("@\u0003TWO\0\0\0@\u0005THREE\0", new String(b, 128, b.length - 128, StandardCharsets.ISO_8859_1));
	}

	@Test
	public void relativeByRecordNumber() throws Exception {
		use(fcd(3, 8, false, 3, "rel.dat", null));
		assertEquals("35", op(mFFH.OP_OPEN_I_O));
		op(mFFH.OP_OPEN_OUTPUT);
		fcd.put8CompX(144, 3);
		assertEquals("00", op(mFFH.OP_WRITE, "CCC"));
		fcd.put8CompX(144, 1);
		assertEquals("00", op(mFFH.OP_WRITE, "AAA"));
		fcd.put8CompX(144, 3);
		assertEquals("22", op(mFFH.OP_WRITE, "ZZZ"));
		op(mFFH.OP_CLOSE);
		op(mFFH.OP_OPEN_I_O);
		fcd.put8CompX(144, 2);
		assertEquals("23", op(mFFH.OP_READ_RANDOM));
		fcd.put8CompX(144, 3);
		assertEquals("00", op(mFFH.OP_READ_RANDOM));
		assertEquals("CCC", rec());
		assertEquals("00", op(mFFH.OP_REWRITE, "DDD"));
		fcd.put8CompX(144, 1);
		assertEquals("00", op(mFFH.OP_DELETE));
		assertEquals("23", op(mFFH.OP_DELETE));
		assertEquals("23", op(mFFH.OP_START_NOT_GREATER));
		fcd.put8CompX(144, 2);
		assertEquals("00", op(mFFH.OP_START_NOT_LESS));
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("DDD", rec());
		assertEquals(3, fcd.get8CompX(144));
		assertEquals("10", op(mFFH.OP_READ_SEQ));
		assertEquals("23", op(mFFH.OP_START_GREATER));
		op(mFFH.OP_CLOSE);
		assertEquals("AAA\0\0\0\0\0DDD\n", new String(Files.readAllBytes(dir.getRoot().toPath().resolve("rel.dat"))));
	}

	@Test
	public void indexedByPrimeAndAlternateKeys() {
		byte[] keys = keydef(new int[] { 0, 4, 0x10 }, new int[] { 4, 3, KeyDef.KEY_DUPLICATES });
		use(fcd(2, 8, false, 8, "idx.dat", keys));
		assertEquals("00", op(mFFH.OP_OPEN_OUTPUT));
		assertEquals("00", op(mFFH.OP_WRITE, "0002AAAx"));
		assertEquals("00", op(mFFH.OP_WRITE, "0001BBBy"));
		assertEquals("02", op(mFFH.OP_WRITE, "0003AAAz"));
		assertEquals("22", op(mFFH.OP_WRITE, "0001CCCw"));
		op(mFFH.OP_CLOSE);

		// a fresh FCD, as another program would open it, without the key definition
		use(fcd(2, 8, false, 8, "idx.dat", null));
		assertEquals("00", op(mFFH.OP_OPEN_I_O));
		assertEquals("23", op(mFFH.OP_READ_RANDOM, "0009    "));
		assertEquals("00", op(mFFH.OP_READ_RANDOM, "0002    "));
		assertEquals("0002AAAx", rec());
		fcd.put2CompX(60, 1);
		assertEquals("00", op(mFFH.OP_START_EQUAL, "    AAA "));
		op(mFFH.OP_READ_SEQ);
		assertEquals("0002AAAx", rec());
		op(mFFH.OP_READ_SEQ);
		assertEquals("0003AAAz", rec());
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("0001BBBy", rec());
		assertEquals("00", op(mFFH.OP_REWRITE, "0002DDDx"));
		assertEquals("23", op(mFFH.OP_REWRITE, "0009DDDx"));
		assertEquals("00", op(mFFH.OP_DELETE, "0001    "));
		fcd.put2CompX(60, 0);
		assertEquals("23", op(mFFH.OP_READ_RANDOM, "0001    "));
		assertEquals("00", op(mFFH.OP_START_LESS, "0003    "));
		assertEquals("00", op(mFFH.OP_READ_PREV));
		assertEquals("0002DDDx", rec());
		assertEquals("00", op(mFFH.OP_READ_SEQ));
		assertEquals("0003AAAz", rec());
		assertEquals("10", op(mFFH.OP_READ_SEQ));
		op(mFFH.OP_CLOSE);

		Reference area = new Reference(new byte[64], 0, 64);
		area.put2CompX(0, 64);
		Reference query = fcd(0, 0, false, 1, "idx.dat", area.bytes);
		query.put4CompX(96, 0);
		use(query);
		assertEquals("00", op(mFFH.OP_QUERY));
		assertEquals(2, fcd.getUByte(5));
		assertEquals(8, fcd.get4CompX(96));
		assertEquals(keys.length, area.get2CompX(0));
		assertEquals(2, area.get2CompX(6));
	}

	@Test
	public void sortReleasesAndReturnsAndSortsUsingIntoGiving() throws Exception {
		Files.write(dir.getRoot().toPath().resolve("in.txt"), "b2\nc1\na3\n".getBytes());
		Reference in = fcd(0, 0, false, 2, "in.txt", null);
		Reference out = fcd(0, 0, false, 2, "out.txt", null);
		Reference fildef = new Reference(new byte[16], 0, 16);
		pointer(fildef, 0, in);
		pointer(fildef, 8, out);
		Reference sort = fcd(0, 0, false, 2, "sortwork", keydef(new int[] { 0, 1, 0 }));
		sort.putUByte(64, 1);
		sort.putUByte(65, 1);
		pointer(sort, 200, fildef);
		use(sort);
		sortOp(EXTSM.OP_SORT);
		assertEquals("00", sortOp(EXTSM.OP_END));
		String nl = System.lineSeparator();
		assertEquals("a3" + nl + "b2" + nl + "c1" + nl, new String(Files.readAllBytes(dir.getRoot().toPath().resolve("out.txt"))));

		// descending on the second byte, released and returned by the program
		use(fcd(0, 0, false, 2, "sortwork", keydef(new int[] { 1, 1, 0, KeyDef.COMP_DESCENDING })));
		assertEquals("00", sortOp(EXTSM.OP_SORT));
		for (String r : new String[] { "x1", "y3", "z2" }) {
			record.putBytes(0, r.getBytes(), 0, 2);
			sortOp(EXTSM.OP_RELEASE);
		}
		StringBuilder got = new StringBuilder();
		while (sortOp(EXTSM.OP_RETURN).equals("00")) {
			got.append(rec());
		}
		assertEquals("y3z2x1", got.toString());
		assertEquals("00", sortOp(EXTSM.OP_END));
	}

	private String sortOp(int opcode) {
		RuntimeSessionManager.execute(runUnit, "EXTSM", new Object[] { new Reference(new byte[] { (byte) (opcode >> 8), (byte) opcode }, 0, 2), fcd });
		return new String(fcd.getBytes(0, 2), StandardCharsets.ISO_8859_1);
	}
}
