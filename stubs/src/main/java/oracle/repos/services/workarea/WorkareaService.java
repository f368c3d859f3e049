// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.workarea;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;

/** Workarea operations. */
public class WorkareaService {
    private final RepositoryConnection m_con;

    public WorkareaService(RepositoryConnection con) { m_con = con; }

    /** The workarea's default check-in branch, or null. */
    public GID getCheckinBranch(GID wa) throws ReposServiceException {
        Object[] r = ReposStore.row(m_con, "SELECT default_checkin_branch FROM sdd_workareas WHERE irid = ?", wa);
        return r == null || r[0] == null ? null : new GID((Long) r[0]);
    }

    /**
     * Refreshes the workarea inside an open activity: objects it holds checked in move to their
     * newest checked-in version, and objects checked in elsewhere that it lacks are added.
     */
    public void compileWorkarea(GID wa) throws ReposServiceException {
        ReposStore.requireActivity(m_con);
        ReposStore.update(m_con, "UPDATE rsc_workarea_versions w SET ivid = (SELECT MAX(v.ivid) FROM rsc_versions v"
                          + " WHERE v.irid = w.irid AND v.state = 'I') WHERE w.workarea_irid = ?"
                          + " AND EXISTS (SELECT 1 FROM rsc_versions c WHERE c.ivid = w.ivid AND c.state = 'I')", wa);
        ReposStore.update(m_con, "INSERT INTO rsc_workarea_versions(workarea_irid, irid, ivid) SELECT ?, v.irid, MAX(v.ivid)"
                          + " FROM rsc_versions v WHERE v.state = 'I' AND v.irid NOT IN"
                          + " (SELECT irid FROM rsc_workarea_versions WHERE workarea_irid = ?) GROUP BY v.irid", wa, wa);
    }
}
