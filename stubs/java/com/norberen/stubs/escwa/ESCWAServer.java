/*
 * Stands in for the web administration server, which these machines lack: the JSON API that Data
 * Tools' File Manager calls through the feign clients of components.escwa.services. It is a small
 * working server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that administers one directory
 * server (MFDS "Local", uid 1) with one started region (REGION1). The region's datasets are the
 * DatasetCatalog of a directory, and its web endpoint is an esmac.ESMACServer over the same
 * catalog, started beside this server and named by the region's listener (tcp:127.0.0.1:port,
 * connector mfcs-mp), as the File Manager reaches a region's datasets through that listener.
 *   POST   /logon                                  session cookie for a good user and password
 *   DELETE /logoff, GET /validate
 *   GET    /server/v1/config/mfds[/{uid}]
 *   GET    /native/v1/control/{host}/{port}/logon  (directory server logon)
 *   GET    /native/v1/regions/{host}/{port}        region list
 *   POST   /native/v1/regions/{host}/{port}/{region}/logon
 *   GET    .../{region}/commsserver, .../commsserver/{uid}/listener, .../active-services
 *   POST   .../{region}/catalog; GET .../catalog/{name}, .../catalog/{name}/list
 * Users are the catalog's (users.properties of the directory, or SYSAD/SYSAD). A refused logon
 * or a call without a session is answered 401 with a WWW-Authenticate challenge naming the
 * server, the directory server or the region that refused; other errors carry an ErrorResponse
 * body (ErrorTitle, ErrorMessage, ErrorCode).
 *
 * Start: java com.norberen.stubs.escwa.ESCWAServer port dir [regionPort]
 * (the region's web endpoint listens on regionPort, by default any free port). With
 * -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... both answer HTTPS, and the
 * region's listener is named tcpssl:.
 */
package com.norberen.stubs.escwa;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norberen.stubs.esmac.DatasetCatalog;
import com.norberen.stubs.esmac.ESMACServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ESCWAServer implements HttpHandler {

    static final String COOKIE = "ESCWA_SESSION";
    static final String MFDS_UID = "1";
    static final String MFDS_NAME = "Local";
    static final int MFDS_PORT = 86;
    static final String REGION = "REGION1";

    private final DatasetCatalog catalog;
    private final ESMACServer region;
    private final Gson gson = new Gson();
    /** session id -> user */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private HttpServer server;

    public ESCWAServer(DatasetCatalog catalog, ESMACServer region) {
        this.catalog = catalog;
        this.region = region;
    }

    /** Listens on 127.0.0.1:port (0: any free port). */
    public ESCWAServer start(int port) throws IOException {
        server = ESMACServer.create(port);
        server.createContext("/", this);
        server.start();
        return this;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ESCWAServer port dir [regionPort]");
            System.exit(2);
        }
        DatasetCatalog catalog = new DatasetCatalog(new File(args[1]));
        ESMACServer region = new ESMACServer(catalog).start(args.length > 2 ? Integer.parseInt(args[2]) : 0);
        ESCWAServer s = new ESCWAServer(catalog, region).start(Integer.parseInt(args[0]));
        String scheme = region.isSecure() ? "https" : "http";
        System.out.println("Administration server stand-in on " + scheme + "://127.0.0.1:" + s.getPort() + "/, region " + REGION
                + " on " + scheme + "://127.0.0.1:" + region.getPort() + "/esmac/esrfedu, datasets in " + catalog.getDirectory());
    }

    // ------------------------------------------------------------------ requests

    /** An answer other than 200. */
    static class Refusal extends Exception {
        final int status;
        final String challenge;

        Refusal(int status, String challenge, String message) {
            super(message);
            this.status = status;
            this.challenge = challenge;
        }
    }

    public void handle(HttpExchange ex) throws IOException {
        Object result;
        int status = 200;
        String setCookie = null;
        try {
            String method = ex.getRequestMethod();
            List<String> path = new ArrayList<String>();
            for (String p : ex.getRequestURI().getRawPath().split("/")) {
                if (!p.isEmpty()) {
                    path.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
                }
            }
            String session = session(ex);
            String p0 = path.isEmpty() ? "" : path.get(0);
            if ("POST".equals(method) && path.size() == 1 && "logon".equals(p0)) {
                JsonObject body = body(ex);
                String user = str(body, "mfUser");
                if (catalog.checkUser(user, str(body, "mfPassword")) != null) {
                    throw new Refusal(401, "ESCWA", null);
                }
                session = UUID.randomUUID().toString();
                sessions.put(session, user.toUpperCase());
                setCookie = COOKIE + "=" + session + "; Path=/; HttpOnly";
                result = new LinkedHashMap<String, Object>();
            } else if (path.size() == 1 && "logoff".equals(p0)) {
                if (session != null) {
                    sessions.remove(session);
                }
                result = new LinkedHashMap<String, Object>();
            } else {
                String user = session == null ? null : sessions.get(session);
                if (user == null) {
                    throw new Refusal(401, "ESCWA", null);
                }
                if ("validate".equals(p0)) {
                    setCookie = COOKIE + "=" + session + "; Path=/; HttpOnly";
                    // Each logged-on user gets the same fixed permissions in this stub, whereas a
                    // real administration server derives them from its security configuration.
                    Map<String, Object> v = new LinkedHashMap<String, Object>();
                    v.put("mfUser", user);
                    v.put("mfNativeAccessPermission", Boolean.TRUE);
                    v.put("mfManagedAccessPermission", Boolean.TRUE);
                    v.put("mfSecurityAccessPermission", Boolean.FALSE);
                    v.put("mfServerConfigAccessPermission", Boolean.TRUE);
                    result = v;
                } else if (path.size() >= 4 && "server".equals(p0) && "mfds".equals(path.get(3))) {
                    // This stub always lists the one fixed directory server built by mfds() and
                    // reports it by uid only when the uid is 1, whereas a real administration
                    // server lists the directory servers configured in it.
                    result = path.size() == 5 ? mfds() : java.util.Collections.singletonList(mfds());
                    if (path.size() == 5 && !MFDS_UID.equals(path.get(4))) {
                        throw new Refusal(404, null, "No directory server " + path.get(4));
                    }
                } else if (path.size() >= 5 && "native".equals(p0)) {
                    result = nativeCall(method, path, ex);
                } else {
                    throw new Refusal(404, null, "Not found: " + ex.getRequestURI().getPath());
                }
            }
        } catch (Refusal r) {
            status = r.status;
            if (r.challenge != null) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + r.challenge + "\"");
            }
            if (r.getMessage() == null) {
                result = null;
            } else {
                Map<String, Object> err = new LinkedHashMap<String, Object>();
                err.put("ErrorTitle", status == 401 ? "Logon refused" : "Request failed");
                err.put("ErrorMessage", r.getMessage());
                err.put("ErrorCode", String.valueOf(status));
                result = err;
            }
        } catch (RuntimeException e) {
            status = 400;
            Map<String, Object> err = new LinkedHashMap<String, Object>();
            err.put("ErrorTitle", "Bad request");
            err.put("ErrorMessage", String.valueOf(e.getMessage()));
            err.put("ErrorCode", "400");
            result = err;
        }
        if (setCookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", setCookie);
        }
        byte[] body = result == null ? new byte[0] : gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    c = c.trim();
                    if (c.startsWith(COOKIE + "=")) {
                        return c.substring(COOKIE.length() + 1);
                    }
                }
            }
        }
        return null;
    }

    private JsonObject body(HttpExchange ex) {
        JsonObject o = gson.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private Map<String, Object> mfds() {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Uid", MFDS_UID);
        m.put("MfdsHost", "127.0.0.1");
        m.put("MfdsPort", Integer.valueOf(MFDS_PORT));
        m.put("MfdsIdentifier", MFDS_NAME);
        m.put("MfdsDescription", "Directory server of " + catalog.getDirectory().getName());
        return m;
    }

    /** /native/v1/{control|regions}/{host}/{port}[/{region}/...] */
    private Object nativeCall(String method, List<String> path, HttpExchange ex) throws Refusal, IOException {
        if (!("127.0.0.1".equals(path.get(3)) || "localhost".equals(path.get(3))) || !String.valueOf(MFDS_PORT).equals(path.get(4))) {
            throw new Refusal(404, null, "No directory server at " + path.get(3) + ":" + path.get(4));
        }
        if ("control".equals(path.get(2))) {
            if (path.size() == 6 && "logon".equals(path.get(5))) {
                return logon(ex, "MFDS");
            }
            throw new Refusal(404, null, "Not found");
        }
        if (path.size() == 5) {
            // Every region list here holds only REGION1 with a fixed status of Started, whereas a
            // real administration server reports each region configured on the directory server
            // with its actual status.
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("CN", REGION);
            r.put("description", "Region over " + catalog.getDirectory().getName());
            r.put("mfServerStatus", "Started");
            r.put("mfServerType", "ES");
            r.put("mfCAS64Bit", Integer.valueOf(1));
            r.put("mfCASBatchEnabled", Integer.valueOf(1));
            Map<String, Object> list = new LinkedHashMap<String, Object>();
            list.put("MFDSName", MFDS_NAME);
            list.put("MFDSHost", "127.0.0.1");
            list.put("MFDSPort", String.valueOf(MFDS_PORT));
            list.put("RegionList", java.util.Collections.singletonList(r));
            return list;
        }
        if (!REGION.equals(path.get(5))) {
            throw new Refusal(404, null, "No region " + path.get(5));
        }
        String what = path.size() > 6 ? path.get(6) : "";
        if ("logon".equals(what)) {
            return logon(ex, "ESMAC");
        }
        if ("commsserver".equals(what) && path.size() == 7) {
            Map<String, Object> cs = new LinkedHashMap<String, Object>();
            cs.put("CN", "Communications Process");
            cs.put("mfServerUID", "cs1");
            cs.put("mfServerStatus", "Started");
            cs.put("mfSearchOrder", Integer.valueOf(1));
            cs.put("mfListenerCount", Integer.valueOf(1));
            return java.util.Collections.singletonList(cs);
        }
        if ("commsserver".equals(what) && path.size() == 9 && "listener".equals(path.get(8))) {
            if (!"cs1".equals(path.get(7))) {
                throw new Refusal(404, null, "No communications process " + path.get(7));
            }
            Map<String, Object> l = new LinkedHashMap<String, Object>();
            l.put("CN", "Web Services and J2EE");
            l.put("mfUID", "l1");
            l.put("mfServerUID", "cs1");
            l.put("mfEndpoint", (region.isSecure() ? "tcpssl:" : "tcp:") + "127.0.0.1:" + region.getPort());
            l.put("mfListenerStatus", "Started");
            l.put("mfConnector", "mfcs-mp");
            return java.util.Collections.singletonList(l);
        }
        if ("active-services".equals(what)) {
            Map<String, Object> s = new LinkedHashMap<String, Object>();
            s.put("entName", "CAS_MFFH");
            s.put("rhNAme", "MFFH");
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("services", java.util.Collections.singletonList(s));
            return r;
        }
        if ("catalog".equals(what)) {
            if (path.size() == 7 && "POST".equals(method)) {
                JsonObject req = body(ex);
                String filter = str(req, "ctFilter");
                List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
                for (DatasetCatalog.Dataset d : catalog.list(filter, "On".equalsIgnoreCase(str(req, "jCataddnQual")), 0)) {
                    entries.add(entry(d));
                }
                return catalogAnswer(filter, entries);
            }
            DatasetCatalog.Dataset d = catalog.find(path.size() > 7 ? path.get(7) : null);
            if (d == null) {
                throw new Refusal(404, null, "Dataset not found");
            }
            if (path.size() == 9 && "list".equals(path.get(8))) {
                List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
                if ("PO".equals(d.org)) {
                    for (DatasetCatalog.Dataset m : catalog.members(d)) {
                        entries.add(entry(m));
                    }
                }
                return catalogAnswer(d.dsn, entries);
            }
            Map<String, Object> e = new LinkedHashMap<String, Object>();
            e.put("jDSN", d.dsn);
            e.put("jPCN", d.file.getPath());
            e.put("jCataloged", "Yes");
            e.put("catDSOrg", d.org);
            if (!"PO".equals(d.org)) {
                e.put("RecFM", d.getRecfm());
                e.put("Charset", "A");
                e.put("jLrecl", Integer.valueOf(d.getLrecl()));
                e.put("jLrecMax", Integer.valueOf(d.getLrecl()));
                e.put("jLrecMin", Integer.valueOf(d.getRecfm().startsWith("F") ? d.getLrecl() : 1));
                e.put("jCreate", d.getCreated());
            }
            return e;
        }
        throw new Refusal(404, null, "Not found");
    }

    private Map<String, Object> logon(HttpExchange ex, String resource) throws Refusal {
        JsonObject body = body(ex);
        if (catalog.checkUser(str(body, "mfUser"), str(body, "mfPassword")) != null) {
            throw new Refusal(401, resource, "Invalid user name or password for " + resource);
        }
        return new LinkedHashMap<String, Object>();
    }

    private static Map<String, Object> entry(DatasetCatalog.Dataset d) {
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("DSOrg", d.org);
        e.put("DSName", d.dsn);
        e.put("entName", d.dsn);
        return e;
    }

    private static Map<String, Object> catalogAnswer(String filter, List<Map<String, Object>> entries) {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        c.put("ctFilter", filter);
        c.put("jCatOnly", "checked");
        c.put("jCataddnQual", "unchecked");
        c.put("CatEntries", entries);
        return c;
    }
}
