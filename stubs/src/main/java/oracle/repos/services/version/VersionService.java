// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.version;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.alert.CWException;

/**
 * Versioning in the active workarea. Operations act on the version of the object the workarea
 * holds; changes need an open activity. A version's state is N (never checked in), O (checked
 * out) or I (checked in).
 */
public class VersionService {
    private final RepositoryConnection m_con;

    public VersionService(RepositoryConnection con) { m_con = con; }

    private GID wa() throws CWException { return ReposStore.activeWorkarea(m_con); }

    /**
     * Checks in the workarea's version of obj and returns its IVID. The label is the user's when the
     * automatic_vlabel policy is not TRUE and one is given; otherwise it is "1.n", n counting the
     * object's earlier checked-in versions.
     */
    public GID checkIn(RID obj, GID branch, String notes, String label) throws ReposServiceException {
        ReposStore.requireActivity(m_con);
        ReposStore.Version v = ReposStore.mustCurrent(m_con, wa(), obj.getIRID());
        if (v.state.equals("I")) throw new CWException("RSC-00014", "Object " + obj.getIRID() + " is already checked in");
        String auto = ReposStore.policy(m_con, "automatic_vlabel");
        if (auto == null || auto.equalsIgnoreCase("TRUE") || label == null || label.trim().isEmpty()) {
            Object[] n = ReposStore.row(m_con, "SELECT COUNT(*) FROM rsc_versions WHERE irid = ? AND state = 'I'", obj.getIRID());
            label = "1." + n[0];
        }
        ReposStore.update(m_con, "UPDATE rsc_versions SET state = 'I', locked = FALSE, label = ?, notes = ?,"
                          + " branch_id = COALESCE(?, branch_id) WHERE ivid = ?", label.trim(), notes, branch, v.ivid);
        return new GID(v.ivid);
    }

    /** Folder (or file) check-in with an automatic label. */
    public GID checkIn(RID obj, GID branch, String notes) throws ReposServiceException {
        return checkIn(obj, branch, notes, null);
    }

    /**
     * Makes a new checked-out version after the workarea's checked-in one, records the check-out
     * notes, and returns the new IVID. CDR-01046 if the workarea already has it checked out.
     * A version locked elsewhere blocks it.
     */
    public GID checkOut(RID obj, boolean lock, String notes, String unused) throws ReposServiceException {
        ReposStore.requireActivity(m_con);
        GID wa = wa(), irid = obj.getIRID();
        ReposStore.Version v = ReposStore.mustCurrent(m_con, wa, irid);
        if (v.state.equals("O")) throw new CWException("CDR-01046", "Object " + irid + " is already checked out in the workarea");
        if (v.state.equals("N")) throw new CWException("RSC-00015", "Object " + irid + " has never been checked in");
        if (ReposStore.row(m_con, "SELECT 1 FROM rsc_versions WHERE irid = ? AND state = 'O' AND locked", irid) != null) {
            throw new CWException("RSC-00016", "Object " + irid + " is locked by a check-out in another workarea");
        }
        long ivid = ReposStore.nextId(m_con);
        ReposStore.update(m_con, "INSERT INTO rsc_versions(ivid, irid, pred_ivid, branch_id, state, locked, notes, content, crc)"
                          + " SELECT ?, v.irid, v.ivid, COALESCE(w.default_checkin_branch, v.branch_id), 'O', ?, ?, v.content, v.crc"
                          + " FROM rsc_versions v, sdd_workareas w WHERE v.ivid = ? AND w.irid = ?",
                          ivid, lock, notes, v.ivid, wa);
        ReposStore.update(m_con, "INSERT INTO sdd_version_associations(irid, from_ivid, to_ivid, edge_kind, notes) VALUES (?, ?, ?, 'C', ?)",
                          irid, v.ivid, ivid, notes);
        ReposStore.update(m_con, "UPDATE rsc_workarea_versions SET ivid = ? WHERE workarea_irid = ? AND irid = ?", ivid, wa, irid);
        return new GID(ivid);
    }

    /** Drops the workarea's checked-out version of irid and restores its predecessor. */
    public void undoCheckout(GID irid, GID ivid) throws ReposServiceException {
        ReposStore.requireActivity(m_con);
        GID wa = wa();
        ReposStore.Version v = ReposStore.mustCurrent(m_con, wa, irid);
        if (!v.state.equals("O") || v.pred == null) throw new CWException("RSC-00017", "Object " + irid + " is not checked out");
        ReposStore.update(m_con, "UPDATE rsc_workarea_versions SET ivid = ? WHERE workarea_irid = ? AND irid = ?", v.pred, wa, irid);
        ReposStore.update(m_con, "DELETE FROM sdd_version_associations WHERE to_ivid = ?", v.ivid);
        ReposStore.update(m_con, "DELETE FROM rsc_versions WHERE ivid = ?", v.ivid);
    }

    public String getBranchName(GID branch) throws ReposServiceException {
        if (branch == null) return null;
        Object[] r = ReposStore.row(m_con, "SELECT name FROM sdd_branches WHERE branch_id = ?", branch);
        return r == null ? null : (String) r[0];
    }

    public GID getCurrentBranch(GID irid, GID ivid) throws ReposServiceException {
        Object[] r = ReposStore.row(m_con, "SELECT branch_id FROM rsc_versions WHERE ivid = ?", ivid);
        return r == null || r[0] == null ? null : new GID((Long) r[0]);
    }

    public GID getBranchID(String name) throws ReposServiceException {
        Object[] r = ReposStore.row(m_con, "SELECT branch_id FROM sdd_branches WHERE name = ?", name);
        return r == null ? null : new GID((Long) r[0]);
    }

    public boolean isAlreadyOnBranch(GID irid, GID branch) throws ReposServiceException {
        return ReposStore.row(m_con, "SELECT 1 FROM rsc_versions WHERE irid = ? AND branch_id = ?", irid, branch) != null;
    }

    /** Only key "VLABEL" (the version label, null if none) is known. */
    public String getVersionInfo(GID ivid, String key) throws ReposServiceException {
        if (!"VLABEL".equalsIgnoreCase(key)) throw new CWException("RSC-00018", "Unknown version information " + key);
        Object[] r = ReposStore.row(m_con, "SELECT label FROM rsc_versions WHERE ivid = ?", ivid);
        if (r == null) throw new CWException("RSC-00019", "No version " + ivid);
        return (String) r[0];
    }

    /** Policy strict_lock = TRUE: every check-out locks. */
    public boolean isStrictLockPolicy() throws ReposServiceException {
        return "TRUE".equalsIgnoreCase(ReposStore.policy(m_con, "strict_lock"));
    }

    /** For a checked-out version: the newest checked-in version on its branch when that is not its predecessor (someone checked in since), else null. */
    public RID isMergeNeeded(RID obj, boolean unused) throws ReposServiceException {
        ReposStore.Version v = ReposStore.mustCurrent(m_con, wa(), obj.getIRID());
        if (!v.state.equals("O")) return null;
        Object[] r = ReposStore.row(m_con, "SELECT MAX(ivid) FROM rsc_versions WHERE irid = ? AND state = 'I' AND branch_id IS NOT DISTINCT FROM ?",
                                    obj.getIRID(), v.branch);
        Long latest = (Long) r[0];
        return latest == null || latest.equals(v.pred) ? null : new RID(obj.getIRID(), new GID(latest));
    }

    /** Whether the workarea's version of obj is checked in. */
    public boolean isCheckedIn(RID obj) throws ReposServiceException {
        return ReposStore.mustCurrent(m_con, wa(), obj.getIRID()).state.equals("I");
    }
}
