package com.norberen.cics.connector.ccl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CCLParamsTest {

    private static void refused(CCLParams p) {
        try {
            p.verify();
            fail("verify should refuse the request");
        } catch (InvalidDataException expected) {
        }
    }

    @Test
    public void verifyRules() throws Exception {
        CCLParams p = new CCLParams();
        p.setExtendMode(CCLExtendMode.CCL_COMMIT);
        p.verify(); // ending a unit of work needs no program

        p.setExtendMode(CCLExtendMode.CCL_EXTENDED);
        refused(p);
        p.setProgramName("TOOLONGNAME");
        refused(p);
        p.setProgramName("PROG1");
        p.setTransactionId("TRAN1");
        refused(p);
        p.setTransactionId("TRN1");
        p.setUseChannel(true);
        refused(p); // a channel request without a channel
        CCLChannel channel = new CCLChannel("CHAN");
        channel.addContainer(new CCLContainer((String) null));
        p.setChannel(channel);
        refused(p); // a container without a name
        channel.removeContainer(channel.getContainers().get(0));
        channel.addContainer(new CCLContainer("DATA", new byte[] { 1, 2 }));
        byte[] packed = p.pack(false);
        // header, channel marker, lengths and names, one container of 32 + 4 + 2 bytes
        assertEquals(CCLParams.HEADER_LENGTH + 3 + 8 + 1 + 40 + 38, packed.length);
    }
}
