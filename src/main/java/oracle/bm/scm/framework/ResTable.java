/*
 * Holds the localized strings as a plain array whose position is the key, which Res reads through
 * the integer constants it defines.
 */
package oracle.bm.scm.framework;

import oracle.jdeveloper.util.OracleResourceBundle;

public class ResTable extends OracleResourceBundle
    {
    /**
     * This is the same bundle name that Res hands to ResourceBundle.getBundle.
     */
    static String resourceName = "oracle.bm.scm.framework.ResTable";

    protected Object[] getContents()
        {
        // Returns 25 strings at indexes 0 through 24. "Source Control" appears at 18 and again at
        // 20 as separate entries, so each constant keeps its own slot, and the {0} in entries 16
        // and 19 is filled by Res.format.
        return new String[]{

            //
            // Holds error dialog strings
            "Do you want more information?",
            "The following trace of exceptions occurred.",
            "Please contact support.",
            "Message",
            "Stack Trace",
            "Copy to Clipboard",
            "Error",

            //
            // Holds manager strings
            "Add...",
            "Add Contents...",
            "Check In...",
            "Check In Contents...",
            "Check Out...",
            "Check Out Contents...",
            "Undo Checkout...",
            "Undo Checkout Contents...",
            "List Checkouts...",
            "Connect to {0}...",
            "Disconnect",
            "Source Control",

            "The source control addin for {0} could not locate the Source Control Manager and could not be installed.",

            //
            // Holds main help strings
            "Source Control",

            //
            // Holds common button labels
            "Cancel",
            "Help",
            "OK",

            //
            // Holds misc. values
            "Bad Constraint"

        };   // the end table
        }
    }
