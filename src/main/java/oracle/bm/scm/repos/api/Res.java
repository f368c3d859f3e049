package oracle.bm.scm.repos.api;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 * Create a <code>java.text.MessageFormat</code> from a StringTable entry and
 * use it to format strings.
 */
class Res
{
    /**
     * Text shown in place of a null argument.
     */
    private static final String nullString = "(null)";

    /**
     * The <code>ResourceBundle</code> holding the string table.
     */
    static final OracleResourceBundle bundle =
        (OracleResourceBundle)
        ResourceBundle.getBundle("oracle.bm.scm.repos.api.ResTable");

    /**
     * Gets the specified <code>String</code> resource from the
     * <code>ResourceBundle</code>.
     */
    static String getString(int index)
    {
        // The index is a position in the ResTable array, 0 to 65 here. The cast holds because that
        // array is a String[].
        return (String)bundle.getObject(index);
    }

    /**
     * Gets the specified <code>String</code> resource from the
     * <code>ResourceBundle</code> with the specified arguments.
     *
     * @param index the identifier for the <code>String</code>
     *              resource
     * @param args the format arguments
     * @return the message after being formatted using
     *         <code>java.text.MessageFormat</code>.
     */
    static String format(int index, Object[] args)
    {
        // args must not be null, or this line throws NullPointerException. An empty array formats
        // the pattern with no arguments, and any {n} placeholders stay as written.
        int len = args.length;
        for (int i = 0; i < len; i++ )
        {
            // The caller's array is changed in place while formatting, so a null argument shows as
            // "(null)" in the message.
            if (args[i] == null)
            {
                args[i] = nullString;
            }
        }

        String ret = MessageFormat.format(getString(index), args);

        for (int i = 0; i < len; i++ )
        {
            // The identity test picks out the slots replaced above with this class's constant, so
            // the caller's array gets its null entries back after formatting.
            if (args[i] == nullString)
            {
                args[i] = null;
            }
        }

        return ret;
    }

    /**
     * Gets the specified <code>String</code> resource from the
     * <code>ResourceBundle</code>, substituting any occurrences of {0}
     * with the <code>String</code> representation of a single argument.
     *
     * @param index   the identifier for the <code>String</code> resource
     * @param objArg0 the single replacement argument for {0}.
     *
     * @return the message after being formatted using
     * <code>java.text.MessageFormat</code>.
     */
    public static String format(int index, Object objArg0)
    {
        // A fresh array is built, so the caller's argument is not touched. Example:
        // format(API_WORKAREA_INVALID, null) gives "Workarea does not exist for the user (null)".
        return MessageFormat.format(getString(index), new Object [] {objArg0 == null ? nullString : objArg0});
    }

    /**
     * Gets the specified <code>String</code> resource from the
     * <code>ResourceBundle</code>, substituting any occurrences of {0}
     * and {1} with the <code>String</code> representations of the two
     * arguments.
     *
     * @param index   the identifier for the <code>String</code> resource
     * @param objArg0 the replacement argument for {0}.
     * @param objArg1 the replacement argument for {1}.
     *
     * @return the message after being formatted using
     * <code>java.text.MessageFormat</code>.
     */
    public static String format(int index, Object objArg0, Object objArg1)
    {
        // Arguments beyond the pattern's placeholders are ignored. A placeholder with no argument,
        // such as {1} under the one-argument overload, stays in the output as written.
        return MessageFormat.format(getString(index), new Object [] {objArg0 == null ? nullString : objArg0,
                                                                     objArg1 == null ? nullString : objArg1});
    }

    /**
     * Gets the specified <code>String</code> resource from the
     * <code>ResourceBundle</code>, substituting any occurrences of {0},
     * {1}, and {2} with the <code>String</code> representations of the three
     * arguments.
     *
     * @param index   the identifier for the <code>String</code> resource
     * @param objArg0 the replacement argument for {0}.
     * @param objArg1 the replacement argument for {1}.
     * @param objArg2 the replacement argument for {2}.
     *
     * @return the message after being formatted using
     * <code>java.text.MessageFormat</code>.
     */
    public static String format(int index, Object objArg0, Object objArg1, Object objArg2)
    {
    	// API_CONN_STATUS and API_CONN_STATUS_NO_VER use three arguments, for {0}, {1} and {2}.
    	return MessageFormat.format(getString(index), new Object [] {objArg0 == null ? nullString : objArg0,
    	                                                             objArg1 == null ? nullString : objArg1,
    	                                                             objArg2 == null ? nullString : objArg2});
    }

    /**
     * This is the same base name that is passed to getBundle above. Renaming ResTable means
     * changing both.
     */
    static final String resourceName = ResTable.resourceName;

    /**
     * Each constant must equal the position of its entry in the array from ResTable.getContents,
     * whose trailing comments carry the same names. Inserting an entry in the middle shifts every
     * later index.
     */
    static final int CI_LABEL_VERSION               =               0;
    static final int FS_GET_CRC_FAILED              =               1;
    static final int MAP_MAPPING_FAILED             =               2;
    static final int API_CONNECT_FAIL               =               3;
    static final int API_WORKAREA_INVALID           =               4;
    static final int API_WA_NO_CIB                  =               5;
    static final int API_WA_FAILED                  =               6;
    static final int API_FILEMOD                    =               7;
    static final int API_NO_CO_IF_MODIFIED          =               8;
    static final int API_REFRESH_WA                 =               9;
    static final int API_START_REFRESH              =              10;
    static final int API_END_REFRESH                =              11;
    static final int API_BC4J_PROJECT               =              12;
    static final int API_CHECK_IN_BRANCH            =              13;
    static final int API_START_REPOS_TRANS          =              14;
    static final int API_COMMIT_CH_REPOS            =              15;
    static final int API_FILE_SRV                   =              16;
    static final int API_DOWN_LOAD_REPOS            =              17;
    static final int API_UP_LOAD_REPOS              =              18;
    static final int API_ALREADY_CO                 =              19;
    static final int API_FAIL_CI_BRANCH             =              20;
    static final int API_FAIL_MERGE                 =              21;
    static final int API_FAIL_CI_PARENT             =              22;
    static final int API_FAIL_DEF_BRANCH            =              23;
    static final int API_FAIL_VERSION_LABEL         =              24;
    static final int API_FAIL_VERSION_INFO          =              25;
    static final int API_FAIL_AUTO_LOCK             =              26;
    static final int API_FAIL_FILE                  =              27;
    static final int API_REFRESH_WK                 =              28;
    static final int API_READ                       =              29;
    static final int API_READ_FILE                  =              30;
    static final int API_RESYNC_NEW_FILE            =              31;
    static final int API_FOLDER_WK                  =              32;
    static final int API_FOLDER_MAPPING             =              33;
    static final int API_ID_FOLDER                  =              34;
    static final int API_ID_FILE                    =              35;
    static final int API_CO_FAIL                    =              36;
    static final int API_CI_NEED_MERGE              =              37;
    static final int API_CI_FAIL                    =              38;
    static final int API_UNCO_FAIL                  =              39;
    static final int API_ADD_FAIL                   =              40;
    static final int API_DISCONNECT_FAIL            =              41;
    static final int API_REPOSITORY                 =              42;
    static final int API_NO_CONNECTION              =              43;
    static final int API_FILE_EXIST                 =              44;
    static final int API_MERGE_STAT                 =              45;
    static final int API_MERGE_FILE                 =              46;
    static final int API_CI_STATUS                  =              47;
    static final int API_FLD_CI_STATUS              =              48;
    static final int API_ADD_STATUS                 =              49;
    static final int API_FLD_ADD_STATUS             =              50;
    static final int API_CO_STATUS                  =              51;
    static final int API_RESYNC                     =              52;
    static final int API_RESYNC_NEW                 =              53;
    static final int API_UNCO_STATUS                =              54;
    static final int API_CONN_STATUS                =              55;
    static final int API_CONN_STATUS_NO_VER         =              56;
    static final int API_DISCONN_STATUS             =              57;
    static final int API_ACC_RIGHTS                 =              58;
    static final int API_ACC_PRIVILEGE              =              59;
    static final int API_ACC_RIGHT_SELECT           =              60;
    static final int API_ACC_RIGHT_REFREASH         =              61;
    static final int API_ACC_RIGHT_DELETE           =              62;
    static final int API_ACC_RIGHT_INSERT           =              63;
    static final int API_ACC_RIGHT_UPDATE           =              64;
    static final int API_ACC_RIGHT_VERSION          =              65;
}
