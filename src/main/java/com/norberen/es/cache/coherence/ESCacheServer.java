/*
 * Sets defaults for a Coherence cache server, then starts DefaultCacheServer with the same
 * arguments. POF is always enabled, the POF config and role are set only when not already given,
 * and the cache config only when neither coherence.cacheconfig nor tangosol.coherence.cacheconfig
 * is set and no arguments were passed. An @PID@ token in coherence.log is replaced with the
 * runtime MXBean name before start-up.
 */
package com.norberen.es.cache.coherence;

import com.tangosol.net.DefaultCacheServer;

import java.lang.management.ManagementFactory;

/* Starts a Coherence cache server with default POF, role and cache configuration */
public class ESCacheServer {
    public static void main(String[] args) {
        System.setProperty("tangosol.pof.enabled", "true");
        if (System.getProperty("coherence.pof.config") == null) {
            System.setProperty("coherence.pof.config", "es-pof-config.xml");
        }

        if (System.getProperty("coherence.role") == null) {
        	System.setProperty("coherence.role", "server");
        }

        String config = System.getProperty("coherence.cacheconfig");
        if (config == null) {
            config = System.getProperty("tangosol.coherence.cacheconfig");
        }

        if (config == null && args.length == 0) {
            System.setProperty("coherence.cacheconfig", "mfes-cache-config.xml");
        }

        String logLocation = System.getProperty("coherence.log");
        if (logLocation != null) {
            int pidLocation = logLocation.indexOf("@PID@");
            if (pidLocation != -1) {
                String pid = ManagementFactory.getRuntimeMXBean().getName();
                StringBuilder newLogLocation = new StringBuilder();
                newLogLocation.append(logLocation.substring(0, pidLocation));
                newLogLocation.append(pid);
                newLogLocation.append(logLocation.substring(pidLocation+5));

                System.setProperty("coherence.log",newLogLocation.toString());
            }
        }
        DefaultCacheServer.main(args);
    }
}
