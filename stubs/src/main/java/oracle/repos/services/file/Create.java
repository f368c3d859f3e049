// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;

/** Creation of repository folders. */
public class Create {
    private Create() { }

    /**
     * Returns the root folder of that name, creating it (never checked in) when missing. A root
     * folder another workarea made is brought into the active one at its latest version. Runs
     * inside an open activity; the second argument is not used.
     */
    public static FileServiceNfo folder(String reposFolder, Object unused, RepositoryConnection con) throws ReposServiceException {
        ReposStore.requireActivity(con);
        GID wa = ReposStore.activeWorkarea(con);
        GID irid = ReposStore.child(con, wa, null, reposFolder);
        if (irid == null) {
            Object[] o = ReposStore.row(con, "SELECT o.irid, MAX(v.ivid) FROM rsc_objects o JOIN rsc_versions v ON v.irid = o.irid"
                                        + " WHERE o.kind = 'D' AND o.root_flag = 'Y' AND o.name = ? GROUP BY o.irid", reposFolder);
            if (o == null) return new FileServiceNfo(ReposStore.create(con, wa, null, "D", reposFolder, null, null), true);
            ReposStore.update(con, "INSERT INTO rsc_workarea_versions(workarea_irid, irid, ivid) VALUES (?, ?, ?)", wa, o[0], o[1]);
            irid = new GID((Long) o[0]);
        }
        return new FileServiceNfo(new RID(irid, new GID(ReposStore.current(con, wa, irid).ivid)), true);
    }
}
