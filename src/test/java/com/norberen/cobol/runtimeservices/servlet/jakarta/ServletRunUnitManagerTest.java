/*
 * Checks that ServletRunUnitManager gives each web session a run unit of its own, which keeps
 * program state between requests and ends when the session is invalidated. checkSessions drives
 * two clients with separate cookie stores and is reused by the javax test with its own server and
 * map.
 */
package com.norberen.cobol.runtimeservices.servlet.jakarta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.IRunUnit;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;

/**
 * Run units per web session, in an embedded servlet container on the loopback address.
 */
public class ServletRunUnitManagerTest {

	/**
	 * Static so that the container's servlet instance and the checks share one map; concurrent
	 * because requests run on server threads.
	 */
	static final Map<Long, IRunUnit> runUnits = new ConcurrentHashMap<Long, IRunUnit>();

	/** Calls the COUNTER program in the session's run unit; /end ends the session */
	public static class CounterServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			HttpSession session = req.getSession();
			// /end invalidates the session before any run unit lookup, so ending the session must
			// itself end the session's run unit.
			if ("/end".equals(req.getPathInfo())) {
				session.invalidate();
				return;
			}
			IRunUnit ru = ServletRunUnitManager.getManager().GetSessionRunUnit(session);
			// Only the ID reaches the client, so the run unit is recorded here for the checks to
			// read getActive later.
			runUnits.put(ru.getRunUnitID(), ru);
			Reference count = new Reference(4);
			int calls = ru.Call("com.norberen.cobol.runtimeservices.testprogs.COUNTER", count);
			resp.getWriter().print(ru.getRunUnitID() + ":" + calls);
		}
	}

	private static String get(HttpClient client, String url) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void eachSessionHasItsRunUnitUntilTheSessionEnds() throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(CounterServlet.class, "/app/*");
		server.setHandler(context);
		server.start();
		try {
			checkSessions(server, runUnits);
		} finally {
			server.stop();
		}
	}

	/** Two clients against /app/ of the started server; the servlet puts each run unit it uses in runUnits */
	public static void checkSessions(Server server, Map<Long, IRunUnit> runUnits) throws Exception {
		// Reads the port the system gave the first connector, since the server was bound to port
		// 0.
		String base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/";
		// Each client has its own CookieManager, so the first client's requests share one session
		// and the second client gets a different session.
		HttpClient alice = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpClient bob = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		String[] first = get(alice, base + "count").split(":");
		String[] second = get(alice, base + "count").split(":");
		String[] other = get(bob, base + "count").split(":");
		assertEquals("same session, same run unit", first[0], second[0]);
		assertEquals("1", first[1]);
		assertEquals("program state lives on in the session's run unit", "2", second[1]);
		assertNotEquals(first[0], other[0]);
		assertEquals("1", other[1]);

		// After /end, the first session's run unit must be inactive while the second client's
		// stays active, showing the end applies per session.
		IRunUnit aliceRunUnit = runUnits.get(Long.valueOf(first[0]));
		assertTrue(aliceRunUnit.getActive());
		get(alice, base + "end");
		assertFalse("the session end ends the run unit", aliceRunUnit.getActive());
		assertTrue(runUnits.get(Long.valueOf(other[0])).getActive());
	}
}
