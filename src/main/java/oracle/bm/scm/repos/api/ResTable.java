package oracle.bm.scm.repos.api;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 * This class contains <code>String</code> resources.
 * The higher level classes use <code>java.text.MessageFormat syntax</code>.
 * The methods that use these resources just forward the reference index to get
 * <code>Res.getString(index)</code>, which is just a reference to
 * <code>OracleResourceBundle.getObject(index)</code>.
 * <p>
 * To access the resources within the same package, see the
 * <code>Res</code> class.
 */
public class ResTable extends OracleResourceBundle
{
    /**
     * This matches the class's fully qualified name, which is the base name getBundle needs to
     * load it. Res.resourceName reads this value.
     */
    static String resourceName = "oracle.bm.scm.repos.api.ResTable";

    /**
     * The contents are a plain positional array, not key/value pairs. Res.getString reads entries
     * by index, so the order of the entries is what the Res constants depend on.
     */
    protected Object[] getContents()
    {
        // Each entry's index, given in its leading comment, must match the Res constant named in
        // its trailing comment. Entries with {0}, {1} or {2} are MessageFormat patterns. In such a
        // pattern a single quote starts quoted text in which placeholders are not replaced, so a
        // literal apostrophe is written as two. Entries without placeholders may also be read
        // plainly through Res.getString. Returning a String[] keeps every value a String, which
        // the cast in Res.getString relies on.
        return new String[] {
        /*  0 */    "Automatic generation",    //CI_LABEL_VERSION
        /*  1 */    "Failed to get file CRC from Repository",    //FS_GET_CRC_FAILED
        /*  2 */    "Mapping failed",    //MAP_MAPPING_FAILED
        /*  3 */    "Failed to connect",    //API_CONNECT_FAIL
        /*  4 */    "Workarea does not exist for the user {0}",    //API_WORKAREA_INVALID
        /*  5 */    "<None>",    //API_WA_NO_CIB
        /*  6 */    "Failed to get workarea information from the Repository",    //API_WA_FAILED
        /*  7 */    "File {0} has been modified outside JDeveloper. \nClick OK to continue and overwrite any changes.",    //API_FILEMOD
        /*  8 */    "File has been modified outside JDeveloper. Unable to check out.",    //API_NO_CO_IF_MODIFIED
        /*  9 */    "Refresh repository workarea before resync? ",    //API_REFRESH_WA
        /* 10 */    "Refresh workarea started",    //API_START_REFRESH
        /* 11 */    "Refresh workarea finished",    //API_END_REFRESH
        /* 12 */    "Resync(ed) {0} this project contains new or deleted Business Components you need to reload it",    //API_BC4J_PROJECT
        /* 13 */    "File cannot be checked in as it already exsists on a different destination branch",    //API_CHECK_IN_BRANCH
        /* 14 */    "Failed to start repository transaction",    //API_START_REPOS_TRANS
        /* 15 */    "Failed to commit changes to repository",    //API_COMMIT_CH_REPOS
        /* 16 */    "Failed to get file service",    //API_FILE_SRV
        /* 17 */    "Failed to down load from repository",    //API_DOWN_LOAD_REPOS
        /* 18 */    "Failed to upload to repository",    //API_UP_LOAD_REPOS
        /* 19 */    "File already checked out in the workarea. Resync the file",    //API_ALREADY_CO
        /* 20 */    "Failed to determine check in branch",    //API_FAIL_CI_BRANCH
        /* 21 */    "Failed to merge",    //API_FAIL_MERGE
        /* 22 */    "Failed to check in parent folder",    //API_FAIL_CI_PARENT
        /* 23 */    "Failed to get default check in branch for the active workarea",    //API_FAIL_DEF_BRANCH
        /* 24 */    "Can't determine if user allowed to enter their own version labels",    //API_FAIL_VERSION_LABEL
        /* 25 */    "Failed to get version information for {0}",    //API_FAIL_VERSION_INFO
        /* 26 */    "Can't determine if automatic locking is enabled",    //API_FAIL_AUTO_LOCK
        /* 27 */    "File {0} does not exist on the file system",    //API_FAIL_FILE
        /* 28 */    "Failed to refresh the workarea",    //API_REFRESH_WK
        /* 29 */    "Failed to read {0}",    //API_READ
        /* 30 */    "Error in reading the file {0}",    //API_READ_FILE
        /* 31 */    "Can''t resync new file {0}; no repository folder mapping. \nCreate a file mapping in the RON.",    //API_RESYNC_NEW_FILE
        /* 32 */    "Repository mapped folder {0} is not in the active workarea.",    //API_FOLDER_WK
        /* 33 */    "Failed to get Repository folder mappings.",    //API_FOLDER_MAPPING
        /* 34 */    "Failed to get Repository identifier for folder {0}",    //API_ID_FOLDER
        /* 35 */    "Failed to get Repository identifier for file {0}",    //API_ID_FILE
        /* 36 */    "Check out failed",    //API_CO_FAIL
        /* 37 */    "File needs to be merged",    //API_CI_NEED_MERGE
        /* 38 */    "Check in failed",    //API_CI_FAIL
        /* 39 */    "Undo check out failed",    //API_UNCO_FAIL
        /* 40 */    "Unable to add to source control",    //API_ADD_FAIL
        /* 41 */    "Failed to disconnect",    //API_DISCONNECT_FAIL
        /* 42 */    "Repository",    //API_REPOSITORY
        /* 43 */    "This operation requires a connection to the Repository. \nYou are currently disconnected.",    //API_NO_CONNECTION
        /* 44 */    "{0} does not exist on the file system",    //API_FILE_EXIST
        /* 45 */    "Can't determine merge status",    //API_MERGE_STAT
        /* 46 */    "File {0} must be merged before check in. \nUse the RON to merge the file.",    //API_MERGE_FILE
        /* 47 */    "{0} checked in",    //API_CI_STATUS
        /* 48 */    "Repository folder {0} checked in",    //API_FLD_CI_STATUS
        /* 49 */    "{0} added to source control",    //API_ADD_STATUS
        /* 50 */    "Repository folder {0} added to source control",    //API_FLD_ADD_STATUS
        /* 51 */    "{0} checked out",    //API_CO_STATUS
        /* 52 */    "{0} synchronised from the repository",    //API_RESYNC
        /* 53 */    "New file {0} down loaded from repository",    //API_RESYNC_NEW
        /* 54 */    "Check out for {0} undone",    //API_UNCO_STATUS
        /* 55 */    "Connected to {0}: User name: {1} Workarea: {2} ",    //API_CONN_STATUS
        /* 56 */    "Connected to non-versioned {0}: User name {1} Workarea: {2} ",    //API_CONN_STATUS_NO_VER
        /* 57 */    "Disconnected from {0}",    //API_DISCONN_STATUS
        /* 58 */    "Failed to get access privileges for the Repository user",    //API_ACC_RIGHTS
        /* 59 */    "Workarea does not have the following access rights: ",    //API_ACC_PRIVILEGE
        /* 60 */    "Select",    //API_ACC_RIGHT_SELECT
        /* 61 */    "Compile",    //API_ACC_RIGHT_REFREASH
        /* 62 */    "Delete",    //API_ACC_RIGHT_DELETE
        /* 63 */    "Insert",    //API_ACC_RIGHT_INSERT
        /* 64 */    "Update",    //API_ACC_RIGHT_UPDATE
        /* 65 */    "Version",    //API_ACC_RIGHT_VERSION
         };
    }
}
