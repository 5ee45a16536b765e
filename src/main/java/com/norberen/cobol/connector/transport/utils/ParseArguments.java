package com.norberen.cobol.connector.transport.utils;

import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ParseArguments {

    /**
     * Returns the index of the first option not in validArguments or lacking its value, or -1 when all are known. An
     * option whose registered value contains ':' consumes the next argument, so with "port:"
     * registered, "-port 10" stores "10".
     */
    static int parseArguments(String[] args, Vector nonOptionLikeArguments, Properties properties, ConcurrentHashMap validArguments) {

        for (int i = 0; i < args.length; i++) {

            if (args[i].startsWith("-")) {
                String key = args[i].substring(1);
                String value = (String) validArguments.get(key);
                if (value == null)
                    return i;
                if (value.indexOf(":") != -1) {
                    if (i + 1 >= args.length)
                        return i;

                    properties.put(key, args[i + 1]);
                    i++;
                } else
                    properties.put(key, "");
            } else {
                nonOptionLikeArguments.add(args[i]);
            }
        }
        return -1;
    }
}
