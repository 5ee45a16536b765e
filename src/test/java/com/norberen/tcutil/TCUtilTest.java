/*
 * Builds coverage data files by hand, with writeTcz laying out the file header, one program block
 * whose path points at PROG.int in the temporary folder, and one big-endian counter per block,
 * beside the IDY text. Tests then check TCUtil's exit code, console text and XML report, read back
 * through XPath. one.tcz hits blocks 0 and 2 and two.tcz hits 1 and 3, so single and merged
 * results can both be checked. A few tests call the testcoverage classes directly instead of the
 * child process.
 */
package com.norberen.tcutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * Runs TCUtil.main in a child JVM (it ends with System.exit) on .tcz files made the way
 * CoverageFileAccess reads them, with PROG.idy beside the program in the plain form cdi2 reads.
 */
public class TCUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    // Four blocks: 0 = MAIN-PARA 10-12 (+ line 13), 1 = 14-15, 2 = SUB-PARA 17-18 with the copy
    // lines 22-23 and line 27, 3 = END-PARA 29-30. The copy file fills listing lines 21-25.
    private static final String IDY = String.join("\n",
            "datetime 24010112000000",
            "source 1 32 /src/prog.cbl",
            "source 21 25 /src/cpy.cpy",
            "block", "paragraph 10 8 MAIN-PARA", "statement 11 12", "statement 12 12 13:16",
            "block", "statement 14 12", "statement 15 12",
            "block", "paragraph 17 8 SUB-PARA", "statement 18 12", "statement 22 12", "statement 23 12", "statement 27 12",
            "block", "paragraph 29 8 END-PARA", "statement 30 12", "");

    @Before
    public void setUp() throws Exception {
        dir = tmp.getRoot();
        Files.write(new File(dir, "PROG.idy").toPath(), IDY.getBytes(StandardCharsets.ISO_8859_1));
        // With the IDY's blocks of 4, 2, 5 and 2 lines, counts 3,0,2,0 cover blocks 0 and 2, which
        // is 9 of 13 lines; two.tcz covers exactly the other two blocks.
        writeTcz("one.tcz", "PROG", 3, 0, 2, 0);
        writeTcz("two.tcz", "PROG", 0, 1, 0, 1);
    }

    @Test
    public void reportOnOneAndTwoResultFiles() throws Exception {
        assertEquals(0, run("one.tcz", "-x", "one.xml").exit);
        Document one = xml("one.xml");
        assertEquals("testhost", text(one, "/testCoverage/machineName"));
        assertEquals("12", text(one, "//program[@name='PROG']/lines"));
        assertEquals("8", text(one, "//program[@name='PROG']/linesCovered"));
        assertEquals("4", text(one, "//program[@name='PROG']/blocks"));
        assertEquals("2", text(one, "//program[@name='PROG']/blocksCovered"));
        assertEquals("3", text(one, "//program[@name='PROG']/paragraphCount"));
        assertEquals("10", text(one, "//program/sourceFiles/sourceFile[@name='prog.cbl']/lines"));
        assertEquals("2", text(one, "//program/sourceFiles/sourceFile[@name='cpy.cpy' and @copyfile='true']/linesCovered"));
        assertEquals("11", text(one, "/testCoverage/sourceFileCoverage/sourceFile[@name='prog.cbl']/lines"));
        // The main source holds every IDY line but 22 and 23, which come from the copy file: 11
        // lines, of which 10-13 in block 0 and 17, 18 and 27 in block 2 are hit, so 7.
        assertEquals("7", text(one, "/testCoverage/sourceFileCoverage/sourceFile[@name='prog.cbl']/linesCovered"));
        assertEquals("23", text(one, "//programCoverage/totalLines"));
        assertEquals("15", text(one, "//programCoverage/totalLinesCovered"));

        // the second file's counts are added to the first's, so blocks 1 and 3 (the last counter)
        // are now covered too
        assertEquals(0, run("one.tcz", "two.tcz", "-x", "both.xml").exit);
        // Merging gives counts 3,1,2,1, so all four blocks and all 11 main-source lines are
        // covered, and each input file is named in the report.
        Document both = xml("both.xml");
        assertEquals("2", String.valueOf(count(both, "/testCoverage/resultsFileName")));
        assertEquals("12", text(both, "//program[@name='PROG']/linesCovered"));
        assertEquals("4", text(both, "//program[@name='PROG']/blocksCovered"));
        assertEquals("11", text(both, "/testCoverage/sourceFileCoverage/sourceFile[@name='prog.cbl']/linesCovered"));
        assertEquals("23", text(both, "//programCoverage/totalLinesCovered"));
        assertEquals("4", text(both, "//programCoverage/totalBlocksCovered"));

        // a program that is not part of a module (no name at header byte 323) merges the same way
        writeTcz("three.tcz", "", 3, 0, 2, 0);
        // An empty name writes nothing, so the module field at 323 stays as the blanks of the
        // header fill.
        writeTcz("four.tcz", "", 0, 1, 0, 1);
        assertEquals(0, run("three.tcz", "four.tcz", "-x", "plain.xml").exit);
        assertEquals("4", text(xml("plain.xml"), "//program[@name='PROG']/blocksCovered"));

        // a module name of low-values also means no module
        writeTcz("five.tcz", new String(new char[128]), 3, 0, 2, 0);
        // 128 NUL characters fill bytes 323 to 450, the rest of the block header; one file alone
        // leaves 2 blocks covered.
        assertEquals(0, run("five.tcz", "-x", "low.xml").exit);
        assertEquals("2", text(xml("low.xml"), "//program[@name='PROG']/blocksCovered"));
    }

    @Test
    public void bitmapModeTakesEachNodesOwnBit() throws Exception {
        // mode 1 keeps one bit per node, high bit first: 0x60 marks nodes 1 and 2 as hit
        writeTcz("bits.tcz", "PROG", 0x60000000, 0, 0, 0);
        // Byte 29 of the block header is the counting mode, which writeTcz leaves at 0; the first
        // counter's top byte 0x60 is 0110 0000.
        patch("bits.tcz", 279 + 29, (byte) 1);
        assertEquals(0, run("bits.tcz", "-x", "bits.xml").exit);
        assertEquals("2", text(xml("bits.xml"), "//program[@name='PROG']/blocksCovered"));
    }

    @Test
    public void newerBlockLeavesSavedFileWithItsOwnLength() throws Exception {
        writeTcz("newer.tcz", "PROG", 0, 1, 0, 1);
        // Gives the same program a later time stamp at block offset 36 than the one in one.tcz.
        patch("newer.tcz", 279 + 36, "24020112000000".getBytes(StandardCharsets.ISO_8859_1));
        com.norberen.testcoverage.TestCoverage coverage =
                new com.norberen.testcoverage.TestCoverage(new File(dir, "work.tcz").getPath());
        coverage.LoadTCZBinary(new File(dir, "one.tcz").getPath());
        coverage.LoadTCZBinary(new File(dir, "newer.tcz").getPath());
        File saved = new File(dir, "saved.tcz");
        assertEquals(0, coverage.SaveTCBinary(saved.getPath()));
        coverage.UnloadTCBinaries();
        // the older block is dropped, and the header's length (bytes 16-19) follows
        byte[] file = Files.readAllBytes(saved.toPath());
        // One file header plus one block of 451 header bytes and four 4-byte counters: 279 + 451 +
        // 16 = 746.
        assertEquals(279 + 451 + 16, file.length);
        assertEquals(file.length, ByteBuffer.wrap(file).getInt(16));
    }

    @Test
    public void sameProgramReadFromTwoFilesMatches() throws Exception {
        // Both files hold the same program block at offset 279 and differ only in their counters,
        // so Matches must accept them.
        com.norberen.testcoverage.CoveredProgram one = new com.norberen.testcoverage.CoveredProgram(
                new com.norberen.testcoverage.CoverageFileAccess(new File(dir, "one.tcz").getPath()), 279);
        com.norberen.testcoverage.CoveredProgram two = new com.norberen.testcoverage.CoveredProgram(
                new com.norberen.testcoverage.CoverageFileAccess(new File(dir, "two.tcz").getPath()), 279);
        assertTrue(one.Matches(two));
    }

    @Test
    public void thresholdSetsExitCode() throws Exception {
        // the source list holds 9 covered of 13 lines: 69.2%
        assertEquals(0, run("one.tcz", "-t", "69").exit);
        // 69 is at or below the coverage and exits 0; 70 is above it and gives 255 with a message
        // in the merged output.
        Result below = run("one.tcz", "-t", "70");
        assertEquals(255, below.exit);
        assertTrue(below.out, below.out.contains("below the threshold"));
    }

    @Test
    public void styleSheetUsageMissingFileAndIdyMismatch() throws Exception {
        assertEquals(0, run("one.tcz", "-x", "s.xml", "-s", "report.xsl").exit);
        String report = new String(Files.readAllBytes(new File(dir, "s.xml").toPath()), StandardCharsets.UTF_8);
        // The stylesheet processing instruction must come before the root element.
        assertTrue(report, report.contains("<?xml-stylesheet type=\"text/xsl\" href=\""));
        assertTrue(report, report.indexOf("report.xsl") < report.indexOf("<testCoverage"));

        Result usage = run("-?");
        assertEquals(0, usage.exit);
        assertTrue(usage.out, usage.out.startsWith("Usage: tcutil") && usage.out.contains("-t percent"));

        // A missing input ends with 255 and writes no report at all.
        Result missing = run("gone.tcz", "-x", "gone.xml");
        assertEquals(255, missing.exit);
        assertTrue(missing.out, missing.out.contains("gone.tcz not found"));
        assertFalse(new File(dir, "gone.xml").exists());

        // three counters against the IDY's four blocks, with the same time stamp
        writeTcz("short.tcz", "PROG", 3, 0, 2);
        Result mismatch = run("short.tcz", "-x", "short.xml");
        assertTrue(mismatch.out, mismatch.out.contains("PROG.idy\" does not match the test coverage results"));
    }

    // File header (279 bytes) and one program block: 451-byte header plus a 4-byte count per node.
    private void writeTcz(String name, String module, int... counts) throws Exception {
        // The header bytes are filled with blanks so text fields end space-padded; the counters
        // from offset 730 on start at zero.
        byte[] file = new byte[279 + 451 + counts.length * 4];
        Arrays.fill(file, 0, 279 + 451, (byte) ' ');
        ByteBuffer b = ByteBuffer.wrap(file);
        // ByteBuffer writes big-endian, so the file length at 16 and every count are stored high
        // byte first; the machine name at 23 becomes the report's machineName.
        b.put(0, (byte) 0).put(1, (byte) 3).putInt(16, file.length).put(22, (byte) 64);
        put(file, 23, "testhost");
        int p = 279;
        // Block fields: its total length at 8, counter bytes at 12 and counter count at 16; the
        // time stamp at 36 equals the IDY's datetime line, and the path at 58 ties the block to
        // PROG.idy in the same folder.
        b.putInt(p + 8, 451 + counts.length * 4).putInt(p + 12, counts.length * 4).putInt(p + 16, counts.length);
        b.put(p + 29, (byte) 0).putShort(p + 32, (short) 4);
        put(file, p + 36, "24010112000000");
        put(file, p + 58, new File(dir, "PROG.int").getAbsolutePath());
        put(file, p + 323, module);
        // Counter i goes at 451 + 4i within the block, in the order of the IDY's blocks.
        for (int i = 0; i < counts.length; i++) {
            b.putInt(p + 451 + i * 4, counts[i]);
        }
        Files.write(new File(dir, name).toPath(), file);
    }

    /**
     * Overwrites bytes in place at a file offset, leaving the file's length unchanged.
     */
    private void patch(String name, int at, byte... bytes) throws Exception {
        File f = new File(dir, name);
        byte[] file = Files.readAllBytes(f.toPath());
        System.arraycopy(bytes, 0, file, at, bytes.length);
        Files.write(f.toPath(), file);
    }

    private static void put(byte[] to, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(b, 0, to, at, b.length);
    }

    private static final class Result {
        int exit;
        String out;
    }

    private Result run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(TCUtil.class.getName());
        cmd.addAll(Arrays.asList(args));
        // Runs in the temporary folder with standard error merged into the captured output, and
        // without any COBIDY value inherited from the test's environment.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
        pb.environment().remove("COBIDY");
        Process process = pb.start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is read to the end before waiting, so a child that fills the pipe cannot
        // stall the wait.
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        // waitFor returns false after 60 seconds without an exit, which fails the test.
        assertTrue("TCUtil did not end", process.waitFor(60, TimeUnit.SECONDS));
        Result r = new Result();
        r.exit = process.exitValue();
        r.out = out.toString(StandardCharsets.UTF_8.name());
        return r;
    }

    private Document xml(String name) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, name));
    }

    private static String text(Document doc, String path) throws Exception {
        // Trims the XPath string value, so whitespace in the report's layout does not matter.
        return XPathFactory.newInstance().newXPath().evaluate(path, doc).trim();
    }

    private static int count(Document doc, String path) throws Exception {
        // Wraps the path in XPath count() and narrows the returned number to int.
        return ((Number) XPathFactory.newInstance().newXPath().evaluate("count(" + path + ")", doc,
                javax.xml.xpath.XPathConstants.NUMBER)).intValue();
    }
}
