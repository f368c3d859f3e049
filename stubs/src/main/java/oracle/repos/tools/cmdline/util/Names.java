// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.tools.cmdline.util;

import java.io.File;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.alert.CWException;

/** Repository path lookups. A path is "Root" + File.separatorChar + "sub" ... as in ci_folder_members. */
public class Names {
    private Names() { }

    /**
     * The repository path of an OS file or directory: the mapped folder's name plus the path below
     * the mapped directory. "" when the path is unmapped or names no object in the workarea (the
     * file itself need not exist on disk).
     */
    public static String getReposPathFromFilePath(String osPath, String uuid, GID wa, RepositoryConnection con)
            throws ReposServiceException {
        if (!con.getUID().equals(uuid)) throw new CWException("RSC-00020", "Unknown repository " + uuid);
        for (Object[] m : ReposStore.rows(con, "SELECT os_dir, folder_name FROM rsc_folder_mappings WHERE workarea_irid = ?", wa)) {
            String dir = (String) m[0];
            if (osPath.equals(dir) || osPath.startsWith(dir) && osPath.charAt(dir.length()) == File.separatorChar) {
                String path = m[1] + osPath.substring(dir.length());
                if (ReposStore.resolve(con, wa, path) != null) return path;
            }
        }
        return "";
    }

    /** The RID, with the workarea's IVID, of the file or folder at reposPath; null when there is none. */
    public static RID getRIDFromName(String reposPath, RepositoryConnection con) throws ReposServiceException {
        GID wa = ReposStore.activeWorkarea(con);
        GID irid = ReposStore.resolve(con, wa, reposPath);
        return irid == null ? null : new RID(irid, new GID(ReposStore.current(con, wa, irid).ivid));
    }

    /** Whether the version ivid is checked out. */
    public static boolean isCheckedOut(RepositoryConnection con, GID ivid) throws ReposServiceException {
        Object[] r = ReposStore.row(con, "SELECT state FROM rsc_versions WHERE ivid = ?", ivid);
        return r != null && "O".equals(r[0]);
    }
}
