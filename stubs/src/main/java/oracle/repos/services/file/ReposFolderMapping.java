// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.alert.CWException;

/**
 * Folder mappings (repository folder to OS directory) per workarea, kept in the repository's
 * rsc_folder_mappings table. There is no connection argument, so the table is reached through an
 * open connection to the repository with that uuid (inside its activity, if one is open).
 */
public class ReposFolderMapping {
    private ReposFolderMapping() { }

    /** The mapped folder IRIDs of the workarea; empty when none. */
    public static GID[] getAllFolderMappings(String uuid, GID wa) throws ReposServiceException {
        List<Object[]> r = ReposStore.rows(ReposStore.connectionFor(uuid, wa),
                                           "SELECT folder_irid FROM rsc_folder_mappings WHERE workarea_irid = ? ORDER BY folder_irid", wa);
        GID[] ids = new GID[r.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = new GID((Long) r.get(i)[0]);
        return ids;
    }

    /** The mapped OS directory (canonical, no trailing separator), or null. */
    public static String getDownloadMapping(GID folder, String uuid, GID wa) throws ReposServiceException {
        return column(0, folder, uuid, wa);
    }

    /** The repository folder name recorded with the mapping, or null. */
    public static String getFolderName(GID folder, String uuid, GID wa) throws ReposServiceException {
        return column(1, folder, uuid, wa);
    }

    private static String column(int col, GID folder, String uuid, GID wa) throws ReposServiceException {
        Object[] r = ReposStore.row(ReposStore.connectionFor(uuid, wa),
                                    "SELECT os_dir, folder_name FROM rsc_folder_mappings WHERE workarea_irid = ? AND folder_irid = ?", wa, folder);
        return r == null ? null : (String) r[col];
    }

    /** Maps folder to osDir; an existing mapping of the folder is replaced only when replace is true. */
    public static void setMapping(GID folder, String osDir, String uuid, GID wa, String folderName, boolean replace)
            throws ReposServiceException {
        RepositoryConnection con = ReposStore.connectionFor(uuid, wa);
        if (!replace && getDownloadMapping(folder, uuid, wa) != null) {
            throw new CWException("RSC-00013", "Folder " + folderName + " is already mapped");
        }
        String dir;
        try {
            dir = new File(osDir).getCanonicalPath();
        } catch (IOException e) {
            dir = new File(osDir).getAbsolutePath();
        }
        if (dir.length() > 1 && dir.endsWith(File.separator)) dir = dir.substring(0, dir.length() - 1);
        ReposStore.update(con, "MERGE INTO rsc_folder_mappings(workarea_irid, folder_irid, os_dir, folder_name) KEY(workarea_irid, folder_irid)"
                          + " VALUES (?, ?, ?, ?)", wa, folder, dir, folderName);
    }
}
