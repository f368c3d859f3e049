package oracle.bm.scm.repos;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 * Static lookups into the ResTable bundle of this package.
 */
class Res
{
    static final OracleResourceBundle bundle =
        (OracleResourceBundle)ResourceBundle.getBundle(ResTable.resourceName);

    static String getString(int index)
    {
        // The index is a position in ResTable's contents array.
        return (String)bundle.getObject(index);
    }

    static String format(int index, Object arg0, Object arg1, Object arg2)
    {
        return MessageFormat.format(getString(index), new Object[] {arg0, arg1, arg2});
    }

    static final int RESYNC                 =  5;
    static final int INCOMPATIBLE_SERVER    = 10;
}
