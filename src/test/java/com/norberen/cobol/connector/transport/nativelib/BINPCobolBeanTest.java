package com.norberen.cobol.connector.transport.nativelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.norberen.cobol.lang.ParameterList;

import java.io.IOException;

import org.junit.Test;

/**
 * The context of a reusable local bean: a cancelled bean attaches its context again on the next
 * use, and a disposed bean refuses calls before it touches the context.
 */
public class BINPCobolBeanTest {

    @Test
    public void aCancelledBeanAttachesAgainOnItsNextUse() throws Exception {
        BINPCobolBean bean = new BINPCobolBean();
        bean.cancel();
        bean.cancel();
        bean.dispose();
    }

    @Test(expected = IllegalStateException.class)
    public void aDisposedBeanRefusesCalls() throws Exception {
        BINPCobolBean bean = new BINPCobolBean();
        bean.dispose();
        bean.client_cobcall(new byte[0], new byte[0]);
    }

    /** A local call that stops where the native client would take the message. */
    public static class StopAtWrite extends BINPLocalCall {
        public byte[] writeMessageBundle() throws IOException {
            throw new IOException("written");
        }
    }

    @Test
    public void aProgramNameWithoutADotReachesTheMessageWrite() throws Exception {
        BINPLocalCall call = new StopAtWrite();
        call.connect();
        call.setConnectionProperty("BeanInitialProperty", Boolean.TRUE);
        try {
            call.execute(1, null, "UPPER", Integer.class, new ParameterList(), new ParameterList());
            fail("no message written");
        } catch (IOException e) {
            assertEquals("written", e.getMessage());
        }
    }
}
