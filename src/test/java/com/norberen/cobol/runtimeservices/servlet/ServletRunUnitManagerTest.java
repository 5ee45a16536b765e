package com.norberen.cobol.runtimeservices.servlet;

import com.norberen.cobol.program.Reference;
import com.norberen.cobol.runtimeservices.IRunUnit;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.junit.Test;

/**
 * Run units per web session for javax servlets, in an embedded ee8 servlet container on the
 * loopback address; the checks are the jakarta variant's.
 */
public class ServletRunUnitManagerTest {

	/**
	 * Static so that the servlet instance the container creates and the checks share one map;
	 * concurrent because requests run on server threads.
	 */
	static final Map<Long, IRunUnit> runUnits = new ConcurrentHashMap<Long, IRunUnit>();

	/** Calls the COUNTER program in the session's run unit; /end ends the session */
	public static class CounterServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			HttpSession session = req.getSession();
			if ("/end".equals(req.getPathInfo())) {
				session.invalidate();
				return;
			}
			IRunUnit ru = ServletRunUnitManager.getManager().GetSessionRunUnit(session);
			runUnits.put(ru.getRunUnitID(), ru);
			Reference count = new Reference(4);
			int calls = ru.Call("com.norberen.cobol.runtimeservices.testprogs.COUNTER", count);
			resp.getWriter().print(ru.getRunUnitID() + ":" + calls);
		}
	}

	@Test
	public void eachSessionHasItsRunUnitUntilTheSessionEnds() throws Exception {
		// Port 0 lets the system choose a free port, which checkSessions reads back from the
		// connector.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(CounterServlet.class, "/app/*");
		server.setHandler(context);
		server.start();
		try {
			com.norberen.cobol.runtimeservices.servlet.jakarta.ServletRunUnitManagerTest.checkSessions(server, runUnits);
		} finally {
			server.stop();
		}
	}
}
