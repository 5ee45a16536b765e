/*
 * Part of the stand-ins for a region's web endpoint (ESMACServer) and the web administration
 * server (escwa.ESCWAServer), which these machines lack: the region's catalog of datasets, its
 * users and its dataset locks. The catalog is backed by the files of one directory:
 *   - with a file catalog.properties there, each line "DSN = path[, RECFM[, LRECL]]" catalogs the
 *     file (or folder) at that path, relative to the directory;
 *   - without it, each file of the directory is a dataset named after the file (upper case),
 *     leaving out .properties, .idx (index) and .dtmp (Data Tools' temporary copy) files.
 * A folder is a partitioned dataset (PO) whose members are its files. A file without RECFM is
 * line sequential (LSEQ) with the length of its longest line as LRECL.
 * Users come from users.properties ("USER = password[, UPDATE|READ|NONE]"); without that file
 * there is one user, SYSAD with password SYSAD and update access.
 * Locks are real: shared locks go together, an exclusive lock goes alone; a lock that is not
 * pinged within the lock timeout is released.
 */
package com.norberen.stubs.esmac;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

public class DatasetCatalog {

    /** One catalog entry. */
    public static class Dataset {
        public final String dsn;
        public final File file;
        public final String org;
        public final String recfm;
        public final Integer lrecl;
        public final Dataset parent;

        Dataset(String dsn, File file, String org, String recfm, Integer lrecl, Dataset parent) {
            this.dsn = dsn;
            this.file = file;
            this.org = org;
            this.recfm = recfm;
            this.lrecl = lrecl;
            this.parent = parent;
        }

        public String getRecfm() {
            return recfm != null ? recfm : "LSEQ";
        }

        /** The record length: the given one, or the longest line of a line sequential file. */
        public int getLrecl() throws IOException {
            if (lrecl != null) {
                return lrecl.intValue();
            }
            int max = 1;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1)) {
                max = Math.max(max, line.length());
            }
            return max;
        }

        /** The file's creation date and time as "yyyy-MM-dd HH:mm:ss". */
        public String getCreated() throws IOException {
            BasicFileAttributes a = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.creationTime().toMillis()));
        }

        /** The dataset the locks are taken on: a member's are taken on its library. */
        public String lockName() {
            return parent != null ? parent.dsn : dsn;
        }
    }

    /** One lock held on a dataset. */
    public static class Lock {
        public final String reqId;
        public final String dsn;
        public final String user;
        public String type;
        long lastPing;

        Lock(String reqId, String dsn, String user, String type) {
            this.reqId = reqId;
            this.dsn = dsn;
            this.user = user;
            this.type = type;
            this.lastPing = System.currentTimeMillis();
        }
    }

    public static final String SHARED = "SHARED";
    public static final String EXCLUSIVE = "EXCLUSIVE";

    private final File dir;
    private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
    private final Map<String, Lock> locks = new LinkedHashMap<String, Lock>();
    private long lockTimeoutMillis = 3 * 60 * 1000L;

    public DatasetCatalog(File dir) throws IOException {
        this.dir = dir.getAbsoluteFile();
        if (!this.dir.isDirectory()) {
            throw new IOException("not a directory: " + dir);
        }
        File usersFile = new File(this.dir, "users.properties");
        if (usersFile.isFile()) {
            for (Map.Entry<Object, Object> e : load(usersFile).entrySet()) {
                String[] v = e.getValue().toString().split(",");
                users.put(e.getKey().toString().trim().toUpperCase(),
                        new String[] { v[0].trim(), v.length > 1 ? v[1].trim().toUpperCase() : "UPDATE" });
            }
        } else {
            users.put("SYSAD", new String[] { "SYSAD", "UPDATE" });
        }
    }

    public File getDirectory() {
        return dir;
    }

    public void setLockTimeoutMillis(long millis) {
        lockTimeoutMillis = millis;
    }

    private static Properties load(File f) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(f);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        return p;
    }

    // ------------------------------------------------------------------ users

    /** Null when the user and password are good, else the refusal as the region words it. */
    public String checkUser(String user, String password) {
        if (user == null || user.isEmpty()) {
            return "USER NOT SPECIFIED";
        }
        String[] u = users.get(user.toUpperCase());
        if (u == null) {
            return "USER NOT FOUND";
        }
        if (password == null || password.isEmpty()) {
            return "NO PASSWORD";
        }
        if (!u[0].equals(password)) {
            return "INVALID PASSWORD";
        }
        return null;
    }

    /** UPDATE, READ or NONE. */
    public String access(String user) {
        String[] u = user == null ? null : users.get(user.toUpperCase());
        return u == null ? "NONE" : u[1];
    }

    // ------------------------------------------------------------------ datasets

    /** The datasets, by name, read afresh from the directory. */
    public synchronized Map<String, Dataset> datasets() throws IOException {
        Map<String, Dataset> map = new TreeMap<String, Dataset>();
        File catalog = new File(dir, "catalog.properties");
        if (catalog.isFile()) {
            for (Map.Entry<Object, Object> e : load(catalog).entrySet()) {
                String[] v = e.getValue().toString().split(",");
                File f = new File(dir, v[0].trim());
                String dsn = e.getKey().toString().trim().toUpperCase();
                add(map, dsn, f, v.length > 1 ? v[1].trim().toUpperCase() : null,
                        v.length > 2 ? Integer.valueOf(v[2].trim()) : null);
            }
        } else {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    String n = f.getName();
                    // settings, index files and Data Tools' temporary copies are not datasets
                    if (!n.endsWith(".properties") && !n.endsWith(".idx") && !n.endsWith(".dtmp") && !f.isHidden()) {
                        add(map, f.getName().toUpperCase(), f, null, null);
                    }
                }
            }
        }
        return map;
    }

    private static void add(Map<String, Dataset> map, String dsn, File f, String recfm, Integer lrecl) {
        if (f.isDirectory()) {
            map.put(dsn, new Dataset(dsn, f, "PO", null, null, null));
        } else if (f.isFile()) {
            map.put(dsn, new Dataset(dsn, f, "PS", recfm, lrecl, null));
        }
    }

    /** The members of a PO dataset, named DSN(MEMBER). */
    public List<Dataset> members(Dataset po) {
        List<Dataset> list = new ArrayList<Dataset>();
        File[] files = po.file.listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (f.isFile()) {
                    String name = f.getName().toUpperCase();
                    if (name.indexOf('.') > 0) {
                        name = name.substring(0, name.indexOf('.'));
                    }
                    list.add(new Dataset(po.dsn + "(" + name + ")", f, "PDSM", null, null, po));
                }
            }
        }
        return list;
    }

    /** The dataset or member of that name, or null. */
    public Dataset find(String dsn) throws IOException {
        if (dsn == null) {
            return null;
        }
        dsn = dsn.trim().toUpperCase();
        int open = dsn.indexOf('(');
        if (open > 0 && dsn.endsWith(")")) {
            Dataset po = datasets().get(dsn.substring(0, open));
            if (po != null && "PO".equals(po.org)) {
                for (Dataset m : members(po)) {
                    if (m.dsn.equals(dsn)) {
                        return m;
                    }
                }
            }
            return null;
        }
        return datasets().get(dsn);
    }

    /** The datasets whose names match the filter, at most max of them (max <= 0: all). */
    public List<Dataset> list(String filter, boolean noAdditionalQualifiers, int max) throws IOException {
        List<Dataset> list = new ArrayList<Dataset>();
        for (Dataset d : datasets().values()) {
            if (matches(filter, d.dsn, noAdditionalQualifiers)) {
                if (max > 0 && list.size() >= max) {
                    break;
                }
                list.add(d);
            }
        }
        return list;
    }

    /**
     * '*' stands for any characters ('.' too unless additional qualifiers are disabled), '%' for
     * one character; a name with more qualifiers than the filter matches too unless additional
     * qualifiers are disabled. An empty filter matches all.
     */
    static boolean matches(String filter, String name, boolean noAdditionalQualifiers) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        filter = filter.trim().toUpperCase();
        StringBuilder re = new StringBuilder();
        for (char c : filter.toCharArray()) {
            if (c == '*') {
                re.append(noAdditionalQualifiers ? "[^.]*" : ".*");
            } else if (c == '%') {
                re.append("[^.]");
            } else {
                re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        if (!noAdditionalQualifiers) {
            re.append("(\\..*)?");
        }
        return name.matches(re.toString());
    }

    // ------------------------------------------------------------------ locks

    private void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Lock> it = locks.values().iterator(); it.hasNext();) {
            if (now - it.next().lastPing > lockTimeoutMillis) {
                it.remove();
            }
        }
    }

    private boolean free(String dsn, String type, String except) {
        for (Lock l : locks.values()) {
            if (l.dsn.equals(dsn) && !l.reqId.equals(except)
                    && (EXCLUSIVE.equals(type) || EXCLUSIVE.equals(l.type))) {
                return false;
            }
        }
        return true;
    }

    /** Takes a lock: its request id, or null when another lock is in the way. */
    public synchronized String enqueue(String dsn, String user, String type) {
        expire();
        if (!free(dsn, type, null)) {
            return null;
        }
        Lock l = new Lock(UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(), dsn, user, type);
        locks.put(l.reqId, l);
        return l.reqId;
    }

    /** Releases a lock; false when there is no such lock. */
    public synchronized boolean dequeue(String reqId) {
        expire();
        return reqId != null && locks.remove(reqId) != null;
    }

    /** Refreshes a lock; null when there is no such lock (any more). */
    public synchronized Lock ping(String reqId) {
        expire();
        Lock l = reqId == null ? null : locks.get(reqId);
        if (l != null) {
            l.lastPing = System.currentTimeMillis();
        }
        return l;
    }

    /**
     * Changes a lock's type. The lock is given a new request id either way; the type changes
     * only when no other lock is in the way. Returns {new id, "true"/"false"}, or null when there
     * is no such lock.
     */
    public synchronized String[] change(String reqId, String type) {
        expire();
        Lock l = reqId == null ? null : locks.remove(reqId);
        if (l == null) {
            return null;
        }
        boolean ok = free(l.dsn, type, l.reqId);
        Lock n = new Lock(UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(), l.dsn, l.user,
                ok ? type : l.type);
        locks.put(n.reqId, n);
        return new String[] { n.reqId, Boolean.toString(ok) };
    }

    /** The locks now held on a dataset. */
    public synchronized List<Lock> locksOn(String dsn) {
        expire();
        List<Lock> list = new ArrayList<Lock>();
        for (Lock l : locks.values()) {
            if (l.dsn.equals(dsn)) {
                list.add(l);
            }
        }
        return list;
    }
}
