/*
 * Entry processor that stops the cache server on the member running it, but only when the system
 * property com.norberen.es.cache.coherence.allowShutdown is exactly "true" on that member. It
 * returns 1 when a shutdown was started and 0 otherwise. It carries no state.
 */
package com.norberen.es.internal.coherence.processors;

import com.tangosol.io.AbstractEvolvable;
import com.tangosol.io.pof.PofReader;
import com.tangosol.io.pof.PofWriter;
import com.tangosol.io.pof.PortableObject;
import com.tangosol.net.DefaultCacheServer;
import com.tangosol.util.InvocableMap;

import java.io.IOException;

public class ShutdownEntryProcessor extends AbstractEvolvable implements InvocableMap.EntryProcessor<Object, Object, Integer>, PortableObject {

    private static final long serialVersionUID = -7679102887074072440L;

    private static final int IMPL_VERSION = 1;

    public ShutdownEntryProcessor() {
    }

    @Override
    public Integer process(InvocableMap.Entry<Object, Object> entry) {
        
        // Read on each call. An absent property counts as "false", and the match is
        // case-sensitive, so "TRUE" does not allow a shutdown.
        final String ALLOW_SHUTDOWN = System.getProperty(
                "com.norberen.es.cache.coherence.allowShutdown", "false");

        if(ALLOW_SHUTDOWN.equals("true")) {
            // DefaultCacheServer.shutdown runs on its own thread, so process returns 1 without
            // waiting for the server to stop.
            Thread shutdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DefaultCacheServer.shutdown();
                } 
            });

            shutdownThread.start();
            return 1;
        }
        
        // Shutdown not allowed on this member, and nothing was started.
        return 0;
    }

    public void readExternal(PofReader pofReader) throws IOException {
        // No members.
    }

    public void writeExternal(PofWriter pofWriter) throws IOException {
        // No members.
    }

    public int getImplVersion() {
        return IMPL_VERSION;
    }
}
