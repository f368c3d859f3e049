/*
 * Maps integer indexes to strings in the ResTable bundle and fills their placeholders with
 * MessageFormat, printing null arguments as "(null)". The index constants start at zero and each
 * adds one, so each selects the entry at that position in ResTable's contents array, and the two
 * must stay in the same order.
 */
package oracle.bm.scm.framework;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

class Res
    {
    static final String resourceName = oracle.bm.scm.framework.ResTable.resourceName;
    private static final String nullString = "(null)";

    /**
     * The cast needs the bundle found for the current locale to be an OracleResourceBundle, which
     * ResTable and its _en and _en_US subclasses are.
     */
    static final OracleResourceBundle bundle = ( OracleResourceBundle ) ResourceBundle.getBundle( "oracle.bm.scm.framework.ResTable" );

    static String getString( int index )
        {
        return ( String ) bundle.getObject( index );
        }

    /**
     * Swaps nulls in the caller's array for "(null)" in place, formats, then puts the nulls back
     * by an identity test. For {null, "x"} the text gets "(null)" and x, and the array reads
     * {null, "x"} again afterwards. A null array throws NullPointerException.
     */
    static String format( int index, Object[] a )
        {
        for ( int i = 0; i < a.length; i++ )
            {
            if ( a[i] == null )
                a[i] = nullString;
            }

        String s = MessageFormat.format( getString( index ), a );

        for ( int i = 0; i < a.length; i++ )
            {
            if ( a[i] == nullString )
                a[i] = null;
            }

        return s;
        }

    /**
     * With a null argument, MGR_CONNECT_MENU yields "Connect to (null)...".
     */
    public static String format( int index, Object a0 )
        {
        return MessageFormat.format( getString( index ),
            a0 == null ? nullString : a0
        );
        }

    public static String format( int index, Object a0, Object a1 )
        {
        return MessageFormat.format( getString( index ),
            ( a0 == null ? nullString : a0 ),
            ( a1 == null ? nullString : a1 )
        );
        }

    public static String format( int index, Object a0, Object a1, Object a2 )
        {
        return MessageFormat.format( getString( index ),
            ( a0 == null ? nullString : a0 ),
            ( a1 == null ? nullString : a1 ),
            ( a2 == null ? nullString : a2 )
        );
        }

    /**
     * Indexes into the ResTable contents
     */
    static final int EH_MORE_INFO = 0;
    static final int EH_EXCEPTIONS_OCCURRED = EH_MORE_INFO + 1;
    static final int EH_CONTACT_SUPPORT = EH_EXCEPTIONS_OCCURRED + 1;
    static final int EH_MESSAGE = EH_CONTACT_SUPPORT + 1;
    static final int EH_STACK_TRACE = EH_MESSAGE + 1;
    static final int EH_COPY_TO_CLIPBOARD = EH_STACK_TRACE + 1;
    static final int EH_ERROR = EH_COPY_TO_CLIPBOARD + 1;

    /**
     * Counting on from EH_ERROR at 6, MGR_ADD_MENU is 7 and MGR_SCM_MENU is 18, matching the
     * twelve manager strings in the table.
     */
    static final int MGR_ADD_MENU = EH_ERROR + 1;
    static final int MGR_ADD_CONTENTS_MENU = MGR_ADD_MENU + 1;
    static final int MGR_CHECKIN_MENU = MGR_ADD_CONTENTS_MENU + 1;
    static final int MGR_CHECKIN_CONTENTS_MENU = MGR_CHECKIN_MENU + 1;
    static final int MGR_CHECKOUT_MENU = MGR_CHECKIN_CONTENTS_MENU + 1;
    static final int MGR_CHECKOUT_CONTENTS_MENU = MGR_CHECKOUT_MENU + 1;
    static final int MGR_UNDOCHECK_MENU = MGR_CHECKOUT_CONTENTS_MENU + 1;
    static final int MGR_UNDOCHECK_CONTENTS_MENU = MGR_UNDOCHECK_MENU + 1;
    static final int MGR_LISTCO_CONTENTS_MENU = MGR_UNDOCHECK_CONTENTS_MENU + 1;
    static final int MGR_CONNECT_MENU = MGR_LISTCO_CONTENTS_MENU + 1;
    static final int MGR_DISCONNECT = MGR_CONNECT_MENU + 1;
    static final int MGR_SCM_MENU = MGR_DISCONNECT + 1;

    static final int CA_MISSING_MANAGER = MGR_SCM_MENU + 1;

    static final int MH_SCM_TAB = CA_MISSING_MANAGER + 1;

    //
    // common labels used across different UI components

    static final int LABEL_BUTTON_CANCEL = MH_SCM_TAB + 1;
    static final int LABEL_BUTTON_HELP = LABEL_BUTTON_CANCEL + 1;
    static final int LABEL_BUTTON_OK = LABEL_BUTTON_HELP + 1;
    /**
     * ERROR_BAD_CONSTRAINT is 24, the last of the 25 table entries. Adding a string mid-table
     * means shifting every later constant.
     */
    static final int ERROR_BAD_CONSTRAINT = LABEL_BUTTON_OK + 1;

    }
