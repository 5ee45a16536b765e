/*
 * Runs Target's main as the other end of a TotherProcess and checks that a line written to the
 * process stream reaches Target through System.in. Target stores the line it reads in the static
 * received, which the test thread reads after join. The original System.in and System.out are
 * saved first and restored whatever the outcome.
 */
package com.norberen.cobol.program;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.junit.Test;

public class TotherProcessTest {

    /**
     * Volatile because Target writes it on a different thread than the one the test reads it on.
     */
    static volatile String received;

    public static class Target {
        public static void main(String[] args) throws IOException {
            received = new BufferedReader(new InputStreamReader(System.in)).readLine();
        }
    }

    @Test
    public void classTargetGetsWhatIsWrittenToItAsAnOsProcessWould() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        // An empty stream replaces the console first, so any read of the previous System.in sees
        // end of input instead of waiting.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            // '<' sends this side's output to the target's standard input.
            TotherProcess process = new TotherProcess(Target.class.getName(), '<');
            byte[] line = "hello\n".getBytes();
            process.getStream().writeBytes(line, 0, line.length);
            process.getStream().flush();
            // Waits up to 5000 ms for Target to read its line and finish.
            process.join(5000);
            assertEquals("hello", received);
        } finally {
            // Both standard streams are put back even when an assertion fails.
            System.setIn(in);
            System.setOut(out);
        }
    }
}
