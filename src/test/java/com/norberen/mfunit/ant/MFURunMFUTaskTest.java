/*
 * Runs MFURunMFUTask inside Ant in a child JVM and checks the summary, the properties the task
 * sets, the JUnit XML it writes and how haltonfailure behaves. Before each test, fixtures writes
 * two .mfu files holding four test cases and a build.xml that runs the task over them; ant then
 * launches Ant with COBDIR pointing at stubs/ and returns its output. The expected counts depend
 * on which of the SampleFixture cases pass and which fail.
 */
package com.norberen.mfunit.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.mfunit.SampleFixture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the task in Ant, in its own process so that COBDIR points it at the test runner in stubs/.
 */
public class MFURunMFUTaskTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File tests;
	private File build;

	/**
	 * Writes an .mfu file whose global section names the runner, working directory, fixture
	 * location and fixture class, followed by one testcase section per name.
	 */
	private void mfu(String name, String... testCases) throws Exception
	{
		// The fixture file is wherever SampleFixture was loaded from, a class directory or a jar,
		// so the child runner finds the same classes.
		StringBuilder s = new StringBuilder("[global]\npreferred-runner=mfurunj\npreferred-cwd=" + tests
			+ "\nfixture-filename=" + new File(SampleFixture.class.getProtectionDomain().getCodeSource().getLocation().toURI())
			+ "\nmanaged-fixture-class=" + SampleFixture.class.getName() + "\n");
		for (String tc : testCases)
			s.append("\n[testcase]\nname=").append(tc).append("\n");
		Files.write(new File(tests, name).toPath(), s.toString().getBytes(StandardCharsets.US_ASCII));
	}

	@Before
	public void fixtures() throws Exception
	{
		tests = tmp.newFolder("tests");
		// Each file holds one case that passes and one that fails, making four runs with two
		// failures in total.
		mfu("add.mfu", "TestAdd", "TestDivideByZero");
		mfu("wrong.mfu", "TestWrongSum", "TestDivideByOne");
		build = tmp.newFile("build.xml");
		// The build reads the tests and halt properties from the command line and echoes the run,
		// passed and failed properties the task sets.
		Files.write(build.toPath(), String.join("\n",
			"<project name='mfunit' default='run'>",
			"  <taskdef name='mfunit' classname='" + MFURunMFUTask.class.getName() + "'/>",
			"  <target name='run'>",
			"    <mfunit dir='${tests}' printsummary='true' haltonfailure='${halt}' junitresults='true'",
			"            runproperty='run' passedproperty='passed' failureproperty='failed'>",
			"      <fileset dir='${tests}' includes='*.mfu'/>",
			"    </mfunit>",
			"    <echo message='run=${run} passed=${passed} failed=${failed}'/>",
			"  </target>",
			"</project>").getBytes(StandardCharsets.US_ASCII));
	}

	private String ant(boolean halt, int expectedExit) throws Exception
	{
		String cp = System.getProperty("java.class.path");
		// The child runs Ant's own main on the same classpath as this JVM.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
			"org.apache.tools.ant.Main", "-f", build.getPath(), "-Dtests=" + tests, "-Dhalt=" + halt);
		pb.environment().put("COBDIR", new File("stubs").getAbsolutePath());
		// MFUNIT_CLASSPATH hands the same classpath to the runner the task starts.
		pb.environment().put("MFUNIT_CLASSPATH", cp);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe, and
		// merging stderr into it captures Ant's error messages.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The captured output is the failure message if the exit code differs.
		assertEquals(out, expectedExit, p.waitFor());
		return out;
	}

	@Test
	public void runsEachFixtureAndSumsTheResults() throws Exception
	{
		String out = ant(false, 0);
		assertTrue(out, out.contains("run=4 passed=2 failed=2"));
		// printsummary output must show both totals, in this order.
		assertTrue(out, out.matches("(?s).*Tests passed\\s+: 2.*Tests failed\\s+: 2.*"));
		String junit = new String(Files.readAllBytes(new File(tests, "TEST-wrong.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(junit, junit.contains("failures=\"2\"") && junit.contains("name=\"TestWrongSum\""));
		// a case whose expected exception is not raised fails
		assertTrue(junit, junit.contains("name=\"TestDivideByOne\"") && junit.contains("ArithmeticException&gt; not raised"));
		assertTrue(new File(tests, "TEST-add.xml").exists());
		// the results files are read and removed
		assertFalse(new File(tests, "add-results.properties").exists());
	}

	@Test
	public void haltonfailureStopsTheBuildOnAFailingTest() throws Exception
	{
		String out = ant(true, 1);
		assertTrue(out, out.contains("BUILD FAILED"));
		// With haltonfailure the build stops before the echo, so no run= line appears.
		assertFalse(out, out.contains("run="));
	}
}
