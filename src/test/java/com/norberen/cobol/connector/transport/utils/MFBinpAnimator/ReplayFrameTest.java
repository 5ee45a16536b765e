/*
 * Records a single UPPER call against an in-process BINPServer through a RecordCobolBean URL, then
 * opens the resulting recording in ReplayFrame and drives its Step and Start buttons on the Swing
 * event thread. A daemon helper thread waits for the HostInfoDialog and fills in this server's
 * address, so the replay talks to the same server that was recorded. After each button press the
 * test reads the frame's message area and checks that steps 0, 1 and 3 report OK.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import static org.junit.Assert.assertTrue;

import com.norberen.cobol.connector.PureCobolBean;
import com.norberen.cobol.lang.ParameterList;
import com.norberen.stubs.binp.BINPServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The replay window opens a recording and steps through it against the server.
 * Needs a display (run under Xvfb); skipped when headless.
 */
public class ReplayFrameTest {

    /**
     * Gives each run a fresh directory for the recording file, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensRecordingAndStepsThroughIt() throws Exception {
        // Assume marks the test skipped rather than failed when headless, because ReplayFrame
        // needs a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Port 0 lets the OS pick a free port; getPort returns the bound one, which both the
        // recording URL and the dialog use.
        final BINPServer server = new BINPServer(0).start();
        // A one-element array lets the anonymous Runnables assign the frame, since captured locals
        // can't be reassigned inside them.
        final ReplayFrame[] frame = new ReplayFrame[1];
        try {
            String prefix = new File(folder.getRoot(), "replay").getPath();
            PureCobolBean bean = new PureCobolBean();
            // The text after '#' is the recording prefix; the file read later is that prefix with
            // "_1.mfbinp" appended.
            bean.setRemoteBeanURL("RecordCobolBean://127.0.0.1:" + server.getPort() + "#" + prefix);
            bean.setBeanIsInitial(false);
            bean.cobcall("UPPER", new ParameterList().add(new StringBuffer("animate"), 1), new ParameterList());
            // Dispose is itself recorded as a request and its reply, as SessionRecordingTest
            // checks.
            bean.dispose();
            final String recording = prefix + "_1.mfbinp";

            // answer the host dialog that opening the recording shows
            Thread answer = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Polls every 50 ms until a visible HostInfoDialog exists; the loop ends
                        // only by finding one or by interruption, and the daemon flag keeps a
                        // missed dialog from holding the JVM open.
                        while (true) {
                            for (Window w : Window.getWindows()) {
                                if (w instanceof HostInfoDialog && w.isVisible()) {
                                    final HostInfoDialog dialog = (HostInfoDialog) w;
                                    // The dialog's fields and OK handler belong to Swing, so they
                                    // are set on the event thread, not on this polling thread.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            dialog.setHost("127.0.0.1");
                                            dialog.setPort(server.getPort());
                                            dialog.jOK_actionPerformed(null);
                                        }
                                    });
                                    // Returning after the first visible dialog answers it exactly
                                    // once.
                                    return;
                                }
                            }
                            Thread.sleep(50);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
            answer.setDaemon(true);
            answer.start();

            // invokeAndWait blocks the test thread until the frame is built and shown and its step
            // handler has been called on the event thread.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame[0] = new ReplayFrame(recording);
                    frame[0].setVisible(true);
                    frame[0].jStepButton_actionPerformed(null);
                }
            });
            // the step runs as a later event; wait until it has run
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            String messages = frame[0].jMessages.getText();
            // The full message log is the assertion message, so a failure prints everything the
            // frame reported.
            assertTrue(messages, messages.contains("STEP -> 0 - OK"));
            // A single Step press is expected to report both step 0 and step 1.
            assertTrue(messages, messages.contains("STEP -> 1 - OK"));

            // Start with no row selected goes on from the cursor to the end
            Field list = ReplayFrame.class.getDeclaredField("jActions");
            list.setAccessible(true);
            final JList actions = (JList) list.get(frame[0]);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    actions.clearSelection();
                    frame[0].jStartButton_actionPerformed(null);
                }
            });
            // The empty task runs only after the events queued by Start, so the messages read
            // below include them.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
            messages = frame[0].jMessages.getText();
            // With no row selected, Start is expected to run on to step 3, the fourth recorded
            // action.
            assertTrue(messages, messages.contains("STEP -> 3 - OK"));
        } finally {
            // The frame stays null if recording or construction failed, so dispose is guarded; the
            // server is closed in every case.
            if (frame[0] != null)
                frame[0].dispose();
            server.close();
        }
    }
}
