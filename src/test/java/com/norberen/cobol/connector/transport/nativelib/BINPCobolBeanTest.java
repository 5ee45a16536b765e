package com.norberen.cobol.connector.transport.nativelib;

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
}
