package com.norberen.cobol.connector.transport;

import static org.junit.Assert.assertEquals;

import com.norberen.stubs.binp.BINPServer;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Test;

/**
 * BINPConsoleLogger as a log4j appender sends its messages to the server console.
 */
public class BINPConsoleLoggerTest {

    @Test
    public void appenderSendsMessagesToServerConsole() throws Exception {
        BINPServer server = new BINPServer(0).start();
        Logger logger = Logger.getLogger("binp.console.test");
        BINPConsoleLogger appender = new BINPConsoleLogger();
        try {
            appender.setRemoteHost("127.0.0.1");
            appender.setPort(server.getPort());
            appender.setLayout(new PatternLayout("%p %m"));
            appender.activateOptions();
            // Additivity off keeps the events from going to parent loggers' appenders too.
            logger.setAdditivity(false);
            logger.addAppender(appender);

            logger.warn("disk nearly full");
            StringBuilder longMessage = new StringBuilder();
            for (int i = 0; i < 300; i++)
                longMessage.append((char) ('a' + i % 26));
            logger.info(longMessage);

            // "J2EE:INFO " is 10 characters, so with 300 letters the message is 310 long and
            // arrives as 255 and then 55 characters.
            String all = "J2EE:INFO " + longMessage;
            assertEquals(Arrays.asList("J2EE:WARN disk nearly full", all.substring(0, 255), all.substring(255)),
                    server.getConsoleMessages());
        } finally {
            logger.removeAppender(appender);
            appender.close();
            server.close();
        }
    }
}
