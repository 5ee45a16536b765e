/*
 * Stands in for a region's web endpoint, which these machines lack: the page /esmac/esrfedu that
 * Data Tools' File Manager calls (components.esrequest.ESConnectionCenter) to list a region's
 * catalog, read a dataset's attributes and permission, and take, refresh, change and release its
 * locks. It is a small working server on 127.0.0.1 (the JDK's com.sun.net.httpserver) over a
 * DatasetCatalog of the files of one directory. Answers are HTML pages with one <dt>...</dt> line
 * per item, as ESParser reads them:
 *   (no call)  handshake page
 *   LIST       "DSN,ORG" per dataset matching filter (daq: no additional qualifiers), at most
 *              numdatasets
 *   MEMBER     "DSN(MEMBER),PDSM" per member of the PO dataset mFDSN
 *   DCB        FILENAME=, RECFM=, CODESET=, CREATED_DATE=, CREATED_TIME=, LRECL_MIN=, LRECL_MAX=,
 *              PERMISSION=
 *   PERM       the user's access level (UPDATE, READ or NONE)
 *   ENQ        LOCK ACQUIRED and REQID=, or LOCK NOT ACQUIRED while another lock is in the way
 *   DEQ        LOCK RELEASED, or REQID NOT FOUND
 *   PING       TIMEOUT REFRESHED, REQID= and the access level; TIMEOUT ERROR, RELEASING LOCK when
 *              the lock has gone
 *   CHANGE     LOCK ACQUIRED or LOCK CHANGE FAILED, with the lock's new REQID=
 * The user comes from HTTP basic authentication, or from the user and pwd parameters of the older
 * form of each call; a call without a user gets USER NOT SPECIFIED, a wrong password INVALID
 * PASSWORD.
 *
 * Start: java com.norberen.stubs.esmac.ESMACServer port dir
 * With -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... it answers HTTPS instead,
 * with the key of that keystore.
 */
package com.norberen.stubs.esmac;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class ESMACServer implements HttpHandler {

    private final DatasetCatalog catalog;
    private HttpServer server;

    public ESMACServer(DatasetCatalog catalog) {
        this.catalog = catalog;
    }

    public DatasetCatalog getCatalog() {
        return catalog;
    }

    /** Listens on 127.0.0.1:port (0: any free port). */
    public ESMACServer start(int port) throws IOException {
        server = create(port);
        server.createContext("/esmac/esrfedu", this);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public boolean isSecure() {
        return server instanceof HttpsServer;
    }

    /**
     * An HTTP server on 127.0.0.1:port, or an HTTPS one when a keystore is named by
     * javax.net.ssl.keyStore (the JVM's default TLS context takes its key from there).
     */
    public static HttpServer create(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (System.getProperty("javax.net.ssl.keyStore") == null) {
            return HttpServer.create(address, 0);
        }
        HttpsServer https = HttpsServer.create(address, 0);
        try {
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        return https;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ESMACServer port dir");
            System.exit(2);
        }
        ESMACServer s = new ESMACServer(new DatasetCatalog(new File(args[1]))).start(Integer.parseInt(args[0]));
        System.out.println("Region web endpoint stand-in on " + (s.isSecure() ? "https" : "http") + "://127.0.0.1:" + s.getPort() + "/esmac/esrfedu, datasets in "
                + s.getCatalog().getDirectory());
    }

    // ------------------------------------------------------------------ requests

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    public void handle(HttpExchange ex) throws IOException {
        StringBuilder page = new StringBuilder("<html><head><title>esrfedu</title></head><body>\n<dl>\n");
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String call = q.get("call");
            if (call != null) {
                answer(call, q, ex.getRequestHeaders().getFirst("Authorization"), page);
            }
        } catch (RuntimeException e) {
            page.append("<dt>SIGNON ERROR</dt>\n");
        }
        page.append("</dl>\n</body></html>\n");
        byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void dt(StringBuilder page, String item) {
        page.append("<dt>").append(item).append("</dt>\n");
    }

    private void answer(String call, Map<String, String> q, String authorization, StringBuilder page) throws IOException {
        String user = q.get("user");
        String password = q.get("pwd");
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            user = colon < 0 ? pair : pair.substring(0, colon);
            password = colon < 0 ? "" : pair.substring(colon + 1);
        }
        String refusal = catalog.checkUser(user, password);
        if (refusal != null) {
            dt(page, refusal);
            return;
        }
        String access = catalog.access(user);
        if ("LIST".equals(call)) {
            int max = 0;
            try {
                max = Integer.parseInt(q.getOrDefault("numdatasets", "0"));
            } catch (NumberFormatException e) {
                // no limit
            }
            for (DatasetCatalog.Dataset d : catalog.list(q.get("filter"), Boolean.parseBoolean(q.get("daq")), max)) {
                dt(page, d.dsn + "," + d.org);
            }
            return;
        }
        DatasetCatalog.Dataset d = catalog.find(q.get("mFDSN"));
        if (d == null) {
            dt(page, "INVALID DSN");
            return;
        }
        String type = q.get("type");
        String reqId = q.get("reqid");
        switch (call) {
        case "MEMBER":
            if ("PO".equals(d.org)) {
                for (DatasetCatalog.Dataset m : catalog.members(d)) {
                    dt(page, m.dsn + "," + m.org);
                }
            }
            break;
        case "DCB":
            dt(page, "FILENAME=" + d.file.getPath());
            if (!"PO".equals(d.org)) {
                String[] created = d.getCreated().split(" ");
                dt(page, "RECFM=" + d.getRecfm());
                dt(page, "CODESET=A");
                dt(page, "CREATED_DATE=" + created[0]);
                dt(page, "CREATED_TIME=" + created[1]);
                dt(page, "LRECL_MIN=" + (d.getRecfm().startsWith("F") ? d.getLrecl() : 1));
                dt(page, "LRECL_MAX=" + d.getLrecl());
            }
            dt(page, "PERMISSION=" + access);
            break;
        case "PERM":
            dt(page, access);
            break;
        case "ENQ":
            if ("NONE".equals(access) || (DatasetCatalog.EXCLUSIVE.equals(type) && !"UPDATE".equals(access))) {
                dt(page, "INSUFFICIENT ACCESS");
                break;
            }
            String id = catalog.enqueue(d.lockName(), user.toUpperCase(), DatasetCatalog.EXCLUSIVE.equals(type)
                    ? DatasetCatalog.EXCLUSIVE : DatasetCatalog.SHARED);
            if (id == null) {
                dt(page, "LOCK NOT ACQUIRED, DATASET IN USE");
            } else {
                dt(page, "LOCK ACQUIRED");
                dt(page, "REQID=" + id);
            }
            break;
        case "DEQ":
            if (reqId == null || reqId.isEmpty()) {
                dt(page, "REQID NOT SUPPLIED");
            } else if (catalog.dequeue(reqId)) {
                dt(page, "LOCK RELEASED");
            } else {
                dt(page, "REQID NOT FOUND");
            }
            break;
        case "PING":
            if (reqId == null || reqId.isEmpty()) {
                dt(page, "REQID NOT SUPPLIED");
            } else if (catalog.ping(reqId) == null) {
                dt(page, "TIMEOUT ERROR, RELEASING LOCK");
            } else {
                dt(page, "TIMEOUT REFRESHED");
                dt(page, "REQID=" + reqId);
                dt(page, access);
            }
            break;
        case "CHANGE":
            if (reqId == null || reqId.isEmpty()) {
                dt(page, "REQID NOT SUPPLIED");
                break;
            }
            if (DatasetCatalog.EXCLUSIVE.equals(type) && !"UPDATE".equals(access)) {
                dt(page, "INSUFFICIENT ACCESS");
                break;
            }
            String[] changed = catalog.change(reqId, DatasetCatalog.EXCLUSIVE.equals(type)
                    ? DatasetCatalog.EXCLUSIVE : DatasetCatalog.SHARED);
            if (changed == null) {
                dt(page, "REQID NOT FOUND");
            } else {
                dt(page, Boolean.parseBoolean(changed[1]) ? "LOCK ACQUIRED" : "LOCK CHANGE FAILED");
                dt(page, "REQID=" + changed[0]);
            }
            break;
        default:
            dt(page, "SIGNON ERROR");
        }
    }

    /** Locks now held on a dataset (for a look from outside). */
    public List<DatasetCatalog.Lock> locksOn(String dsn) {
        return catalog.locksOn(dsn);
    }
}
