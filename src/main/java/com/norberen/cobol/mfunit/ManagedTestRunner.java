/*
 * Fills a shared external results block, MFU-TEST-RESULTS, with one entry per discovered test case
 * and one per fixture type, and hands out the ids those entries are indexed by. LoadFixture asks
 * the static TypeLoader to locate test cases, then walks its fixtures and test cases, writing
 * names, lengths, timeout and flags into fixed offsets of the block. testCaseField and
 * fixtureField turn the current entry number or a fixture id into a byte offset, rejecting
 * out-of-range slots. The three test_ helpers read back flags that LoadFixture writes, using a
 * zero-based slot.
 */
package com.norberen.cobol.mfunit;

import com.norberen.cobol.info.Charset;
import com.norberen.cobol.info.Settings;
import com.norberen.cobol.info.Unsigned;
import com.norberen.cobol.mfunit.framework.extensions.StringExtensions;
import com.norberen.cobol.mfunit.internal.mfunit_cmdline;
import com.norberen.cobol.mfunit.internal.mfunit_genidyupd;
import com.norberen.cobol.mfunit.internal.mfunit_nls;
import com.norberen.cobol.program.Alphanumeric;
import com.norberen.cobol.program.BigDecimal;
import com.norberen.cobol.program.COBOLSubscriptOverflowException;
import com.norberen.cobol.program.Comp5;
import com.norberen.cobol.program.Control;
import com.norberen.cobol.program.ExternalData;
import com.norberen.cobol.program.Helper;
import com.norberen.cobol.program.IObjectControl;
import com.norberen.cobol.program.ObjectControl;
import com.norberen.cobol.program.Reference;
import com.norberen.cobol.program.RunUnitThread;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Charset("ASCII")
@Settings(value1=49155, value2=5124, value3=0)
public class ManagedTestRunner implements IObjectControl
{
	/**
	 * Public and static so callers can swap the loader before LoadFixture runs; it is read on
	 * every call.
	 */
	public static mfunit_ixrunner_base TypeLoader;
	private transient ObjectControl control;
	static final byte[] literalBlock;
	
	static
	{
		// Runs before literalBlock and TypeLoader are set, so registration with the runtime comes
		// first.
		Control.init(ManagedTestRunner.class);
		literalBlock = new byte[4];
		literalBlock[0] = (byte)0x6F;
		literalBlock[1] = (byte)0x43;
		literalBlock[2] = (byte)0x63;
		literalBlock[3] = (byte)0x63;
		TypeLoader = null;

		TypeLoader = new mfunit_jvm_reflect(); // default to reflection
	}
	
	public void set__MF_CONTROL(ObjectControl control)
	{
		this.control = control;			
	}
	
	public ObjectControl get__MF_CONTROL()
	{
		return control;	
	}
    
	/**
	 * Adds one to the 32-bit counter at offset 79200630 of the results block and returns the new
	 * value, so a counter holding 4 yields 5.
	 */
	@Unsigned
	public static int AllocNewFixtureId()
	{
		Object OpParams = null;
		int DbgBreakpoint = 0;
		int DbgStackDep = 0;
        Reference externalData = ExternalData.getExternalData("MFU-TEST-RESULTS",
	    79365058, null);
	    byte[] bytes = externalData.bytes;
	    int index = externalData.index;
		Comp5.store32bit(Comp5.load32bitU(bytes, index+(79200630),4) + (1), bytes, index+(79200630));
		return Comp5.load32bitU(bytes, index+(79200630),4);
	}
	/**
	 * Same scheme as AllocNewFixtureId but with the counter at offset 8466; the two counters
	 * advance independently.
	 */
	@Unsigned
	public static int AllocNewTestCaseId()
	{
		Object OpParams = null;
		int DbgBreakpoint = 0;
		int DbgStackDep = 0;
        Reference externalData = ExternalData.getExternalData("MFU-TEST-RESULTS",
	    79365058, null);
	    byte[] bytes = externalData.bytes;
	    int index = externalData.index;
		Comp5.store32bit(Comp5.load32bitU(bytes, index+(8466),4) + (1), bytes, index+(8466));
		return Comp5.load32bitU(bytes, index+(8466),4);
	}
    
	public static boolean LoadFixture(String TypeName, String MethodName)
	{
		Object OpParams = null;
		int DbgBreakpoint = 0;
		long DbgStackDep = 0;
		RunUnitThread thread = null;
		try
		{
			// Paired with programExit in the finally block, so the run unit is left even when an
			// offset check throws.
			thread = Control.programEnter(ManagedTestRunner.class);
			Reference externalData = ExternalData.getExternalData("MFU-TEST-RESULTS",
				79365058, null);
			byte[] bytes = externalData.bytes;
			int index = externalData.index;
			boolean RetVal;
			// When no test cases are located the results block is not touched and
			// mfunit_processend is not called.
			if (!TypeLoader.LocateTestCases(TypeName, MethodName))
			{
				RetVal = false;
			}
			else
			{
				List currentFixtures = TypeLoader.getCurrentFixtures();
				RetVal = true;
				// Maps a test case type name to the first fixture id seen for it; insertion order
				// is kept.
				Map<String, Integer> FixtureIdDict = new LinkedHashMap<>();
				// number of the test case entry being filled
				Comp5.store64bit(1L, bytes, index + 8470);
				Iterator fixtureIterator = currentFixtures.iterator();
				while (fixtureIterator.hasNext())
				{
					RTestFixture fixture = (RTestFixture) fixtureIterator.next();
					Iterator testCaseIterator = fixture.getTestCases().iterator();
					while (testCaseIterator.hasNext())
					{
						RTestCase TestCase = (RTestCase) testCaseIterator.next();
						// The entry number at offset 8470 is overwritten with each TestCaseId, so
						// the slot used is TestCaseId minus 1 and ids outside 1 to 1024 throw.
						Comp5.store64bit(TestCase.TestCaseId & 0xffffffffL, bytes, index + 8470);
						System.arraycopy(literalBlock, 0, bytes, testCaseField(bytes, index, 8566), 2);
						Alphanumeric.moveAlphaToAlpha(literalBlock, 2, bytes, testCaseField(bytes, index, 8568), 2, 3);
						// Keyed by TestCaseId, so a repeated id replaces the earlier test case.
						TypeLoader.getCurrentTestcasesDictionary().put(TestCase.TestCaseId, TestCase);

						// test cases of the same type share one fixture entry
						int FixtureId = TestCase.Fixture.getId();
						// A later test case of an already seen type writes into the first
						// fixture's entry even if its own Fixture id differs, rewriting those
						// fixture strings each time.
						if (FixtureIdDict.containsKey(TestCase.TestCaseTypeName))
							FixtureId = FixtureIdDict.get(TestCase.TestCaseTypeName);
						else
						{
							FixtureIdDict.put(TestCase.TestCaseTypeName, FixtureId);
						}

						// Each string is moved into a fixed-width field, then mfunit_getlen_rev
						// measures that field and the result is stored in the 4-byte field that
						// follows it.
						Helper.moveStringToAlpha(bytes, fixtureField(index, 79200634, FixtureId), 80, TestCase.TestCaseTypeName, null);
						mfunit_nls nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						long length = nls.mfunit_getlen_rev(new Reference(bytes, fixtureField(index, 79200634, FixtureId), 80, -1744830464), 80);
						Comp5.store64bitS(length, bytes, fixtureField(index, 79200714, FixtureId), 4);

						Helper.moveStringToAlpha(bytes, fixtureField(index, 79201746, FixtureId), 80, TestCase.Fixture.getTestSetupMethodName(), null);
						nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						length = nls.mfunit_getlen_rev(new Reference(bytes, fixtureField(index, 79201746, FixtureId), 80, -1744830464), 80);
						Comp5.store64bitS(length, bytes, fixtureField(index, 79201826, FixtureId), 4);

						Helper.moveStringToAlpha(bytes, fixtureField(index, 79201830, FixtureId), 80, TestCase.Fixture.getTestTearDownMethodName(), null);
						nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						length = nls.mfunit_getlen_rev(new Reference(bytes, fixtureField(index, 79201830, FixtureId), 80, -1744830464), 80);
						Comp5.store64bitS(length, bytes, fixtureField(index, 79201910, FixtureId), 4);

						Helper.moveStringToAlpha(bytes, fixtureField(index, 79200718, FixtureId), 1024, TestCase.Fixture.getIDYFilename(), null);
						nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						length = nls.mfunit_getlen_rev(new Reference(bytes, fixtureField(index, 79200718, FixtureId), 1024, -1744830464), 1024);
						Comp5.store64bitS(length, bytes, fixtureField(index, 79201742, FixtureId), 4);

						mfunit_genidyupd idyUpdate = (mfunit_genidyupd)Control.load(mfunit_genidyupd.class, null);
						// The whole results block, all 79365058 bytes from index, is passed along
						// with the IDY filename field, its stored length, the entry number and the
						// debug name id.
						Reference results = new Reference(bytes, index, 79365058, -1744830464);
						Reference idyFilename = new Reference(bytes, fixtureField(index, 79200718, FixtureId), 1024, -1744830464);
						idyUpdate.mfunit_idy_tc_update(results, idyFilename,
							Comp5.load32bitU(bytes, fixtureField(index, 79201742, FixtureId), 4),
							(int) Comp5.load64bitU(bytes, index + 8470, 8),
							(int) TestCase.getDebugNameID());

						// Links this test case entry to its fixture entry by id.
						Comp5.store32bit(FixtureId, bytes, testCaseField(bytes, index, 8757));
						Comp5.store64bitS(TestCase.getDebugNameID(), bytes, testCaseField(bytes, index, 8833), 4);

						Helper.moveStringToAlpha(bytes, testCaseField(bytes, index, 8589), 80, TestCase.MethodName, null);
						nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						length = nls.mfunit_getlen_rev(new Reference(bytes, testCaseField(bytes, index, 8589), 80, -1744830464), 80);
						Comp5.store64bitS(length, bytes, testCaseField(bytes, index, 8669), 4);

						Helper.moveStringToAlpha(bytes, testCaseField(bytes, index, 9694), 128, TestCase.Description, null);
						nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
						length = nls.mfunit_getlen_rev(new Reference(bytes, testCaseField(bytes, index, 9694), 128, -1744830464), 128);
						Comp5.store64bitS(length, bytes, testCaseField(bytes, index, 9822), 4);

						// a timeout below the configured one is raised to it
						if (BigDecimal.compareUnsigned(TestCase.Timeout, Comp5.load64bitU(bytes, index + 7071, 8)) < 0)
							Comp5.store64bitS(Comp5.load64bitU(bytes, index + 7071, 8), bytes, testCaseField(bytes, index, 12162), 4);
						else
							Comp5.store64bitS(TestCase.Timeout, bytes, testCaseField(bytes, index, 12162), 4);

						// Only set when ignored; otherwise the byte keeps its earlier content,
						// which test_skip_this_test reads.
						if (TestCase.Ignore)
							bytes[testCaseField(bytes, index, 12166)] = 121;

						// Traits and owner are written only when non-empty, so an empty value
						// leaves the previous field content in place.
						if (TestCase.getTraits() != null && StringExtensions.Length(TestCase.getTraits()) > 0)
						{
							Helper.moveStringToAlpha(bytes, testCaseField(bytes, index, 9826), 128, TestCase.getTraits(), null);
							nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
							length = nls.mfunit_getlen_rev(new Reference(bytes, testCaseField(bytes, index, 9826), 128, -1744830464), 128);
							Comp5.store64bitS(length, bytes, testCaseField(bytes, index, 9954), 4);
						}

						if (TestCase.getOwner() != null && StringExtensions.Length(TestCase.getOwner()) > 0)
						{
							Helper.moveStringToAlpha(bytes, testCaseField(bytes, index, 85218), 128, TestCase.getOwner(), null);
							nls = (mfunit_nls)Control.load(mfunit_nls.class, null);
							length = nls.mfunit_getlen_rev(new Reference(bytes, testCaseField(bytes, index, 85218), 128, -1744830464), 128);
							Comp5.store64bitS(length, bytes, testCaseField(bytes, index, 85346), 4);
						}

						// Advances the entry number; the next iteration replaces it with that test
						// case's id.
						Comp5.store64bit(Comp5.load64bitU(bytes, index + 8470, 8) + 1L, bytes, index + 8470);
					}
				}
				((mfunit_cmdline)Control.load(mfunit_cmdline.class, null)).mfunit_processend();
			}
			// true whenever test cases were located, after mfunit_processend has run.
			return RetVal;
		}
		finally
		{
			Control.programExit(thread);
		}
	}

	// Offset of a field in the current test case entry (1024 entries of 77336 bytes)
	private static int testCaseField(byte[] bytes, int index, int field)
	{
		// The stored entry number is one-based: entry 3 gives slot 2 and offset index + field + 2
		// * 77336 = index + field + 154672.
		int slot = (int) Comp5.load64bitU(bytes, index + 8470, 8) - 1;
		if (slot >= 1024 || slot < 0)
		{
			throw new COBOLSubscriptOverflowException();
		}
		return index + field + slot * 77336;
	}

	// Offset of a field in a fixture entry (128 entries of 1284 bytes)
	private static int fixtureField(int index, int field, int FixtureId)
	{
		// Fixture ids are one-based: id 5 gives slot 4 and offset index + field + 4 * 1284 = index
		// + field + 5136.
		int slot = FixtureId - 1;
		if (slot >= 128 || slot < 0)
		{
			throw new COBOLSubscriptOverflowException();
		}
		return index + field + slot * 1284;
	}
	
	/**
	 * Takes a zero-based slot directly, unlike testCaseField, and compares the two bytes at offset
	 * 8566 with the first two bytes of literalBlock that LoadFixture copied there.
	 */
	private static boolean test_is_managed_class_0015A53E(byte[] bytes, int index, int slot)
    {
		if (slot < 1024 && slot >= 0)
		{
			return Alphanumeric.compareAlphaToAlpha(bytes, index + 8566 + slot * 77336, literalBlock, 0, 2) == 0;
		}
		throw new COBOLSubscriptOverflowException();
	}
	/**
	 * Compares the field at offset 8568 with the literalBlock bytes starting at position 2 that
	 * LoadFixture moved there.
	 */
	private static boolean test_is_cobol_class_0015A6D9(byte[] bytes, int index, int slot)
    {
		if (slot < 1024 && slot >= 0)
		{
			return Alphanumeric.compareAlphaToAlpha(bytes, index + 8568 + slot * 77336, literalBlock, 2, 3, 2) == 0;
		}
		throw new COBOLSubscriptOverflowException();
	}
	/**
	 * Reads the flag byte LoadFixture sets for ignored test cases.
	 */
	private static boolean test_skip_this_test_0015C205(byte[] bytes, int index, int slot)
    {
		if (slot < 1024 && slot >= 0)
		{
			int offset = index + 12166 + slot * 77336;
			// 'y' or 'Y'
			return (bytes[offset] & 0xff) == 121 || (bytes[offset] & 0xff) == 89;
		}
		throw new COBOLSubscriptOverflowException();
	}
}
