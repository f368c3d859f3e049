// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.connection;

import java.io.File;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.tools.cws.alert.CWException;

/**
 * The stand-in's own plumbing, shared by its classes (not used by the add-in): JDBC helpers, the
 * registry of open connections, and objects, versions and paths over the tables of schema.sql.
 * Every value goes in as a JDBC parameter.
 */
public final class ReposStore {
    /** The workarea's version of one object. */
    public static final class Version {
        public long ivid;
        public Long pred, branch, crc;
        public String state;
        public boolean locked;
    }

    private static final List<RepositoryConnection> s_open = new CopyOnWriteArrayList<>();

    private ReposStore() { }

    static void register(RepositoryConnection con) { s_open.add(con); }

    static void unregister(RepositoryConnection con) { s_open.remove(con); }

    /** An open connection to the repository, preferring one whose active workarea is wa, and of those one in an activity. */
    public static RepositoryConnection connectionFor(String uuid, GID wa) throws CWException {
        RepositoryConnection any = null, inWa = null;
        for (RepositoryConnection c : s_open) {
            if (!uuid.equals(c.uuid())) continue;
            if (c.getActiveWorkArea().getId() != null && c.getActiveWorkArea().getId().getIRID().equals(wa)) {
                if (inActivity(c)) return c;
                if (inWa == null) inWa = c;
            }
            if (any == null) any = c;
        }
        if (inWa != null) return inWa;
        if (any == null) throw new CWException("RSC-00005", "No open connection to repository " + uuid);
        return any;
    }

    public static CWException wrap(SQLException e) { return new CWException("RSC-00006", e.getMessage(), e); }

    // ---- JDBC ----

    static void bind(PreparedStatement ps, int i, Object v) throws SQLException {
        if (v instanceof GID) ps.setLong(i, ((GID) v).longValue());
        else if (v instanceof byte[]) ps.setBytes(i, (byte[]) v);
        else ps.setObject(i, v);
    }

    public static List<Object[]> rows(RepositoryConnection con, String sql, Object... args) throws CWException {
        try (PreparedStatement ps = con.jdbc().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) bind(ps, i + 1, args[i]);
            List<Object[]> out = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] r = new Object[n];
                    for (int c = 0; c < n; c++) {
                        Object v = rs.getObject(c + 1);
                        r[c] = v instanceof Blob ? ((Blob) v).getBytes(1, (int) ((Blob) v).length()) : v;
                    }
                    out.add(r);
                }
            }
            return out;
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    /** The first row, or null. */
    public static Object[] row(RepositoryConnection con, String sql, Object... args) throws CWException {
        List<Object[]> r = rows(con, sql, args);
        return r.isEmpty() ? null : r.get(0);
    }

    public static int update(RepositoryConnection con, String sql, Object... args) throws CWException {
        try (PreparedStatement ps = con.jdbc().prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) bind(ps, i + 1, args[i]);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    public static long nextId(RepositoryConnection con) throws CWException {
        return (Long) row(con, "SELECT NEXT VALUE FOR rsc_ids")[0];
    }

    // ---- activities ----

    public static boolean inActivity(RepositoryConnection con) throws CWException {
        try {
            return !con.jdbc().getAutoCommit();
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    public static void requireActivity(RepositoryConnection con) throws CWException {
        if (!inActivity(con)) throw new CWException("RSC-00007", "No activity is open");
    }

    /** Starts a transaction of its own when no activity is open; returns whether it did. */
    public static boolean begin(RepositoryConnection con) throws CWException {
        if (inActivity(con)) return false;
        try {
            con.jdbc().setAutoCommit(false);
        } catch (SQLException e) {
            throw wrap(e);
        }
        return true;
    }

    /** Ends the transaction begin() started (commit or rollback); an activity is left to its owner. */
    public static void end(RepositoryConnection con, boolean own, boolean commit) throws CWException {
        if (!own) return;
        try {
            Connection c = con.jdbc();
            if (commit) c.commit(); else c.rollback();
            c.setAutoCommit(true);
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    // ---- workarea, policies ----

    /** The active workarea's IRID; an error when none is set. */
    public static GID activeWorkarea(RepositoryConnection con) throws CWException {
        RID id = con.getActiveWorkArea().getId();
        if (id == null) throw new CWException("RSC-00008", "No active workarea");
        return id.getIRID();
    }

    /** A policy value from i$sdd_repos_policies, or null. */
    public static String policy(RepositoryConnection con, String name) throws CWException {
        Object[] r = row(con, "SELECT value FROM i$sdd_repos_policies WHERE name = ?", name);
        return r == null ? null : (String) r[0];
    }

    // ---- versions ----

    /** The version of irid the workarea holds, or null. */
    public static Version current(RepositoryConnection con, GID wa, GID irid) throws CWException {
        Object[] r = row(con, "SELECT v.ivid, v.pred_ivid, v.branch_id, v.crc, v.state, v.locked FROM rsc_workarea_versions w"
                + " JOIN rsc_versions v ON v.ivid = w.ivid WHERE w.workarea_irid = ? AND w.irid = ?", wa, irid);
        if (r == null) return null;
        Version v = new Version();
        v.ivid = (Long) r[0];
        v.pred = (Long) r[1];
        v.branch = (Long) r[2];
        v.crc = (Long) r[3];
        v.state = (String) r[4];
        v.locked = (Boolean) r[5];
        return v;
    }

    /** Like current(), but an error when the workarea does not hold the object. */
    public static Version mustCurrent(RepositoryConnection con, GID wa, GID irid) throws CWException {
        Version v = current(con, wa, irid);
        if (v == null) throw new CWException("RSC-00009", "Object " + irid + " is not in the workarea");
        return v;
    }

    public static byte[] content(RepositoryConnection con, long ivid) throws CWException {
        Object[] r = row(con, "SELECT content FROM rsc_versions WHERE ivid = ?", ivid);
        return r == null || r[0] == null ? new byte[0] : (byte[]) r[0];
    }

    /** H2 function jr_version.never_been_checked_in(irid): 0 when some version is checked in, else 1. */
    public static long neverBeenCheckedIn(Connection c, long irid) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM rsc_versions WHERE irid = ? AND state = 'I'")) {
            ps.setLong(1, irid);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getLong(1) > 0 ? 0 : 1;
            }
        }
    }

    // ---- objects and paths ----

    /** The object named name in folder parent (a root folder when parent is null) that the workarea holds. */
    public static GID child(RepositoryConnection con, GID wa, GID parent, String name) throws CWException {
        Object[] r = parent == null
            ? row(con, "SELECT o.irid FROM rsc_objects o JOIN rsc_workarea_versions w ON w.irid = o.irid"
                  + " WHERE w.workarea_irid = ? AND o.root_flag = 'Y' AND o.name = ?", wa, name)
            : row(con, "SELECT o.irid FROM ci_folder_members m JOIN rsc_objects o ON o.irid = m.member_object"
                  + " JOIN rsc_workarea_versions w ON w.irid = o.irid WHERE w.workarea_irid = ? AND m.folder_reference = ? AND o.name = ?",
                  wa, parent, name);
        return r == null ? null : new GID((Long) r[0]);
    }

    /** Resolves "Root/sub/file" (separated by File.separatorChar) to an IRID, or null. */
    public static GID resolve(RepositoryConnection con, GID wa, String path) throws CWException {
        if (path == null || path.isEmpty()) return null;
        GID irid = null;
        for (String seg : path.split(java.util.regex.Pattern.quote(File.separator))) {
            if (seg.isEmpty()) continue;
            irid = child(con, wa, irid, seg);
            if (irid == null) return null;
        }
        return irid;
    }

    /** Creates an object (kind 'D' folder or 'F' file) with a first version in state N, held by the workarea. */
    public static RID create(RepositoryConnection con, GID wa, GID parent, String kind, String name, byte[] content, Long crc)
            throws CWException {
        long irid = nextId(con), ivid = nextId(con);
        update(con, "INSERT INTO rsc_objects(irid, kind, name, root_flag) VALUES (?, ?, ?, ?)", irid, kind, name, parent == null ? "Y" : "N");
        update(con, "INSERT INTO rsc_versions(ivid, irid, branch_id, state, content, crc)"
               + " SELECT ?, ?, default_checkin_branch, 'N', ?, ? FROM sdd_workareas WHERE irid = ?", ivid, irid, content, crc, wa);
        update(con, "INSERT INTO rsc_workarea_versions(workarea_irid, irid, ivid) VALUES (?, ?, ?)", wa, irid, ivid);
        if (parent != null) update(con, "INSERT INTO ci_folder_members(folder_reference, member_object) VALUES (?, ?)", parent, irid);
        return new RID(new GID(irid), new GID(ivid));
    }

    /** The OS file of an object: the mapped directory of its nearest mapped folder plus the names below it; null if unmapped. */
    public static File osFile(RepositoryConnection con, GID wa, GID irid) throws CWException {
        String rel = "";
        GID cur = irid;
        while (true) {
            Object[] m = row(con, "SELECT os_dir FROM rsc_folder_mappings WHERE workarea_irid = ? AND folder_irid = ?", wa, cur);
            if (m != null) return new File(m[0] + rel);
            Object[] o = row(con, "SELECT name, root_flag FROM rsc_objects WHERE irid = ?", cur);
            if (o == null || "Y".equals(o[1])) return null;
            rel = File.separator + o[0] + rel;
            Object[] p = row(con, "SELECT m.folder_reference FROM ci_folder_members m JOIN rsc_workarea_versions w"
                             + " ON w.irid = m.folder_reference WHERE w.workarea_irid = ? AND m.member_object = ?", wa, cur);
            if (p == null) return null;
            cur = new GID((Long) p[0]);
        }
    }
}
