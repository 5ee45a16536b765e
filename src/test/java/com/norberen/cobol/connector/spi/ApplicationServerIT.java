package com.norberen.cobol.connector.spi;

import static org.junit.Assert.assertEquals;

import com.norberen.cics.connector.cci.MFECIInteractionSpec;
import com.norberen.cics.connector.ccl.CommArea;
import com.norberen.stubs.binp.BINPServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.naming.InitialContext;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.transaction.TransactionManager;

import org.glassfish.embeddable.CommandResult;
import org.glassfish.embeddable.GlassFish;
import org.glassfish.embeddable.GlassFishProperties;
import org.glassfish.embeddable.GlassFishRuntime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Both resource adapters in an application server (Payara embedded): each target/NAME.rar the
 * build makes is deployed, a connection pool and a connector resource are created on it as a
 * deployer would, the connection factory is looked up through JNDI, and the work runs against the
 * protocol server stand-in in transactions of the server's transaction manager.
 */
public class ApplicationServerIT {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static BINPServer server;
    private static GlassFish glassfish;
    private static TransactionManager transactions;

    @BeforeClass
    public static void start() throws Exception {
        server = new BINPServer(0).start();
        // Only the stand-in listens: the server's HTTP, admin, IIOP and JMX listeners, data grid
        // and message broker are off.
        GlassFishProperties properties = new GlassFishProperties();
        String config = "embedded-glassfish-config.server.";
        for (String listener : new String[] { "http-listener", "https-listener", "admin-listener" })
            properties.setProperty(config + "network-config.network-listeners.network-listener." + listener + ".enabled", "false");
        for (String listener : new String[] { "orb-listener-1", "SSL", "SSL_MUTUALAUTH" })
            properties.setProperty(config + "iiop-service.iiop-listener." + listener + ".enabled", "false");
        properties.setProperty(config + "admin-service.jmx-connector.system.enabled", "false");
        properties.setProperty(config + "hazelcast-config-specific-configuration.enabled", "false");
        // The broker's service is missing from the default domain.xml until the server adds it,
        // so it is written there, disabled.
        String domain = new String(GlassFish.class.getResourceAsStream("/config/domain.xml").readAllBytes(), StandardCharsets.UTF_8);
        String anchor = "<hazelcast-config-specific-configuration>";
        File domainXml = folder.newFile("domain.xml");
        Files.write(domainXml.toPath(), domain.replace(anchor, "<jms-service type=\"DISABLED\"/>" + anchor).getBytes(StandardCharsets.UTF_8));
        properties.setConfigFileURI(domainXml.toURI().toString());
        glassfish = GlassFishRuntime.bootstrap().newGlassFish(properties);
        glassfish.start();
        transactions = (TransactionManager) new InitialContext().lookup("java:appserver/TransactionManager");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (glassfish != null)
            glassfish.dispose();
        server.close();
    }

    @After
    public void endTransaction() throws Exception {
        if (transactions.getTransaction() != null)
            transactions.rollback();
    }

    /** Deploys target/NAME.rar and looks up the factory of a pool and resource made on it. */
    private static ConnectionFactory deploy(String name) throws Exception {
        assertEquals(name, glassfish.getDeployer().deploy(new File("target", name + ".rar"), "--name", name));
        // The adapters match a pooled connection by session id alone, which getConnection() does
        // not name: with matching on, the pool would open a managed connection for each request.
        run("create-connector-connection-pool", "--raname", name, "--connectiondefinition", "javax.resource.cci.ConnectionFactory",
                "--matchconnections=false", "--steadypoolsize=1", "--maxpoolsize=1",
                "--property", "ServerHost=127.0.0.1:ServerPort=" + server.getPort(), name + "-pool");
        run("create-connector-resource", "--poolname", name + "-pool", "eis/" + name);
        return (ConnectionFactory) new InitialContext().lookup("eis/" + name);
    }

    private static void run(String command, String... arguments) throws Exception {
        CommandResult result = glassfish.getCommandRunner().run(command, arguments);
        assertEquals(result.getOutput(), CommandResult.ExitStatus.SUCCESS, result.getExitStatus());
    }

    /** Runs an ECI program on a CommArea and returns the CommArea that comes back. */
    private static String eci(Connection con, String program, String commArea) throws Exception {
        MFECIInteractionSpec spec = new MFECIInteractionSpec();
        spec.setProgramName(program);
        spec.setCommArea(new CommArea(commArea));
        spec.setArgument(0, 1);
        Interaction interaction = con.createInteraction();
        try {
            interaction.execute(spec, spec.getInputRecord());
        } finally {
            interaction.close();
        }
        return new String(spec.getReturnCommArea().getCommArea(), StandardCharsets.ISO_8859_1);
    }

    /** Stores a value under a key in the stand-in through a connection. */
    private interface Store {
        void put(Connection con, String key, String value) throws Exception;
    }

    /**
     * One transaction committed and one rolled back, then two committed in a row, each on a
     * connection from the pool; the stand-in's store shows each value once its transaction ends.
     */
    private static void transactions(ConnectionFactory cf, Store store, String key) throws Exception {
        String[] values = { "kept", "dropped", "first", "second" };
        String stored = null;
        for (String value : values) {
            transactions.begin();
            Connection con = cf.getConnection();
            try {
                store.put(con, key, value);
            } finally {
                con.close();
            }
            assertEquals(stored, server.getStoredValue(key));
            if (value.equals("dropped")) {
                transactions.rollback();
            } else {
                transactions.commit();
                stored = value;
            }
            assertEquals(value, stored, server.getStoredValue(key));
        }
    }

    private static final Store COBOL_PUT = (con, key, value) -> ResourceAdapterTest.call(con, "PUT", key, value);

    private static final Store ECI_STORE = (con, key, value) -> eci(con, "STORE", key + "=" + value);

    @Test
    public void cobolWithoutTransactions() throws Exception {
        Connection con = deploy("cobol-notx").getConnection();
        try {
            assertEquals(Integer.valueOf(42), ResourceAdapterTest.call(con, "ADD", 40, 2, 0).get(0));
        } finally {
            con.close();
        }
    }

    @Test
    public void cobolLocalTransactions() throws Exception {
        transactions(deploy("cobol-localtx"), COBOL_PUT, "cobol.local");
    }

    @Test
    public void cobolXATransactions() throws Exception {
        transactions(deploy("cobol-xa"), COBOL_PUT, "cobol.xa");
    }

    @Test
    public void eciWithoutTransactions() throws Exception {
        Connection con = deploy("eci-notx").getConnection();
        try {
            assertEquals("HELLO, ECI", eci(con, "UPPER", "hello, eci"));
        } finally {
            con.close();
        }
    }

    @Test
    public void eciLocalTransactions() throws Exception {
        transactions(deploy("eci-localtx"), ECI_STORE, "eci.local");
    }

    @Test
    public void eciXATransactions() throws Exception {
        transactions(deploy("eci-xa"), ECI_STORE, "eci.xa");
    }
}
