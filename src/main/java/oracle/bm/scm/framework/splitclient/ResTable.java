package oracle.bm.scm.framework.splitclient;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 * Define a set of resources for the split client
 */
public class ResTable extends OracleResourceBundle
{
    /**
     * Holds this class's own fully qualified name.
     */
    static String resourceName = "oracle.bm.scm.framework.splitclient.ResTable";

    protected Object[] getContents()
    {
	// The empty-selection check in SCMSplitUIClient asks for index 0, so keep this message first.
	return new String[] {
	    "At least one file must be checked to proceed",
	};
    }
}
