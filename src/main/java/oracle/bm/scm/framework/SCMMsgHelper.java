package oracle.bm.scm.framework;

import borland.jbuilder.addin.IdeEnvironment;

/**
 * General class to handle updating the JBuilder messages window. Simply takes a message and outputs
 * it to the IDE message log.
 * 
 */
public class SCMMsgHelper
{
    /**
     * Writes the passed message to the JDeveloper message log. Assumes that
     * the message log won't be null.
     * 
     * @param msg message to be written
     */
    public static void writeMsg(String msg)
    {
        IdeEnvironment ide = IdeEnvironment.getInstance();
        // Every message is logged with the same second argument, the MH_SCM_TAB string.
        ide.logOutput(msg, Res.getString(Res.MH_SCM_TAB));
    }
}
