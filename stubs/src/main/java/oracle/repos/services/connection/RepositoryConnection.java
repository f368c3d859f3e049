// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.connection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.WorkArea;
import oracle.repos.services.workarea.WorkareaService;
import oracle.repos.tools.cws.alert.CWException;

/**
 * One login session on an embedded H2 database. The connect string is a database path such as
 * /tmp/repo/db, or a full jdbc:h2: URL. The database must exist (made by the seed script).
 * Activities are transactions: open turns autocommit off, close commits, abort rolls back.
 */
public class RepositoryConnection {
    private final RepositoryConnectDetails m_details;
    private final Connection m_jdbc;
    private final String m_user;
    private final String m_uuid;
    private final boolean m_versioning;
    private WorkArea m_wa = new WorkArea(null, null);
    private VersionService m_vs;
    private WorkareaService m_ws;
    private boolean m_closed;

    public RepositoryConnection(String user, String password, String connect) throws ReposServiceException {
        m_details = new RepositoryConnectDetails(user, password, connect);
        try {
            m_jdbc = DriverManager.getConnection(toUrl(connect));
        } catch (SQLException e) {
            throw new CWException("RSC-00001", "Cannot open repository " + connect + ": " + e.getMessage(), e);
        }
        try {
            Object[] u = ReposStore.row(this, "SELECT name FROM rsc_users WHERE UPPER(name) = UPPER(?) AND password = ?",
                                        user, password);
            if (u == null) {
                throw new CWException("RSC-00002", "Invalid user name or password");
            }
            m_user = (String) u[0];
            Object[] r = ReposStore.row(this, "SELECT repository_uuid, versioning FROM rm$repositories");
            if (r == null) {
                throw new CWException("RSC-00003", "The database holds no repository");
            }
            m_uuid = (String) r[0];
            m_versioning = "Y".equals(r[1]);
        } catch (CWException e) {
            try { m_jdbc.close(); } catch (SQLException ignored) { }
            throw e;
        }
        ReposStore.register(this);
    }

    /** A path gets the jdbc:h2: prefix; VALUE is made a plain name (policy column) and a missing database is an error. */
    static String toUrl(String connect) {
        String c = connect == null ? "" : connect.trim();
        String url = c.startsWith("jdbc:h2:") ? c : "jdbc:h2:" + c;
        String upper = url.toUpperCase();
        if (!upper.contains("NON_KEYWORDS")) url += ";NON_KEYWORDS=VALUE";
        if (!upper.contains("IFEXISTS")) url += ";IFEXISTS=TRUE";
        return url;
    }

    Connection jdbc() { return m_jdbc; }

    String uuid() { return m_uuid; }

    /** An unknown name (or one the user may not use) leaves getActiveWorkArea().getId() null. */
    public void setActiveWorkArea(String name) throws ReposServiceException {
        Object[] w = ReposStore.row(this, "SELECT w.irid FROM sdd_workareas w WHERE w.name = ? AND (UPPER(w.owner) = UPPER(?)"
                + " OR EXISTS (SELECT 1 FROM rsc_workarea_rights r WHERE r.workarea_irid = w.irid AND UPPER(r.user_name) = UPPER(?)))",
                name, m_user, m_user);
        Long irid = w == null ? null : (Long) w[0];
        ReposStore.update(this, "SET @workarea = ?", irid);
        m_wa = new WorkArea(name, irid == null ? null : new RID(new GID(irid), new GID(irid)));
    }

    public WorkArea getActiveWorkArea() { return m_wa; }

    public RepositoryConnectDetails getConnectDetails() { return m_details; }

    public String getConnectString() { return m_details.getHostName(); }

    public String getUID() throws ReposServiceException { return m_uuid; }

    public String getRepositoryUUID() throws ReposServiceException { return m_uuid; }

    public boolean isVersioningSupported() { return m_versioning; }

    /** The owner has every right unless a rights row says otherwise; others only what their row grants. */
    public AccessRights queryAccessRights(GID wa) throws ReposServiceException {
        Object[] r = ReposStore.row(this, "SELECT privileges FROM rsc_workarea_rights WHERE workarea_irid = ? AND UPPER(user_name) = UPPER(?)",
                                    wa, m_user);
        if (r != null) return new AccessRights((String) r[0]);
        Object[] o = ReposStore.row(this, "SELECT 1 FROM sdd_workareas WHERE irid = ? AND UPPER(owner) = UPPER(?)", wa, m_user);
        return new AccessRights(o != null ? "SCDIUV" : "");
    }

    public void openActivity() throws ReposServiceException {
        if (ReposStore.inActivity(this)) throw new CWException("RSC-00004", "An activity is already open");
        setAutoCommit(false);
    }

    public void closeActivity() throws ReposServiceException {
        ReposStore.requireActivity(this);
        try {
            m_jdbc.commit();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
        setAutoCommit(true);
    }

    public void abortActivity() throws ReposServiceException {
        ReposStore.requireActivity(this);
        try {
            m_jdbc.rollback();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
        setAutoCommit(true);
    }

    private void setAutoCommit(boolean on) throws CWException {
        try {
            m_jdbc.setAutoCommit(on);
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    public VersionService getVersionService() {
        if (m_vs == null) m_vs = new VersionService(this);
        return m_vs;
    }

    public WorkareaService getWorkareaService() {
        if (m_ws == null) m_ws = new WorkareaService(this);
        return m_ws;
    }

    /** An open activity is rolled back. A second close does nothing. */
    public void close() throws ReposServiceException {
        if (m_closed) return;
        m_closed = true;
        ReposStore.unregister(this);
        try {
            m_jdbc.close();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }
}
