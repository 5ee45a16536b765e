package com.norberen.dtools.components.fileio.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The work file of a filter or compare: the keys of the matched records, read back by number. */
public class RecordItemFileTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static void waitForWriter(RecordItemFile file) throws InterruptedException {
        for (int i = 0; i < 500 && file.isWriting(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.isWriting());
    }

    @Test
    public void readsBackAKeyThatCrossesTheEndOfTheCachedWindow() throws Exception {
        RecordItemFile file = new RecordItemFile("search", new MFFile(dir.getRoot().getPath()));
        // 16-byte keys in 24-byte slots: key 3334 starts at byte 79992, 8 bytes before the window end
        byte[] block = new byte[3400 * 24];
        for (int k = 1; k <= 3400; k++) {
            byte[] key = String.format("KEY%013d", k).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(key, 0, block, (k - 1) * 24, 16);
        }
        file.writePrimaryKeyBlockToEndOfFile(block, 16);
        waitForWriter(file);

        assertEquals("KEY0000000003333", new String(file.readPrimaryKeyFromFileUsingRecordNumber(3333), StandardCharsets.US_ASCII));
        assertEquals("KEY0000000003334", new String(file.readPrimaryKeyFromFileUsingRecordNumber(3334), StandardCharsets.US_ASCII));
        file.closeAndDeleteOffsetFile();
    }

    @Test
    public void keepsWritingAfterAWriteFails() throws Exception {
        RecordItemFile file = new RecordItemFile("compare", new MFFile(dir.getRoot().getPath()));
        file.rewriteOffset(-8L, 1L); // the seek fails, as a write on a full disk would
        file.writeOffsetToEndOfFile(16L);
        waitForWriter(file);
        assertEquals(16L, file.readOffsetFromFileUsingRecordNumber(1));
        file.closeAndDeleteOffsetFile();
    }

    @Test
    public void isNoLongerWritingOnceClosed() throws Exception {
        RecordItemFile file = new RecordItemFile("compare", new MFFile(dir.getRoot().getPath()));
        file.writeOffsetToEndOfFile(16L);
        waitForWriter(file);
        file.closeAndDeleteOffsetFile();
        // once the writer has ended it must count as not writing, or a caller polling it hangs
        waitForWriter(file);
    }
}
