/*
 * Supplies the display texts of the Repository source-control add-in as a resource bundle;
 * getContents returns the texts as one flat array in a fixed order, several of them patterns whose
 * {0}, {1} and {2} placeholders follow MessageFormat syntax.
 */
package oracle.bm.scm.repos;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 *
 * To be implemented: i18n.
 */
public class ResTable extends oracle.jdeveloper.util.OracleResourceBundle 
{
  /**
   * Fully qualified name of this bundle class.
   */
  static String resourceName = "oracle.bm.scm.repos.ResTable";
  protected Object[] getContents() 
  {
      return new String[]
      {
        "Repository Object Navigator",
        "Version Event Viewer",
        "Version History Viewer",
        "Dependency Manager",
        "Failed to run command\n{0}",
        "Resync from Repository",
        "Running Repository tool: {0}...",
        "Repository tool finished with exit status {0}",
        "Repository SCM: No compatible Repository client installation was found.\nRequired Version: {0}\nInstalled Version(s): {1}\nThe Repository SCM addin has been disabled. Please install a compatible Repository client.",
        "Repository SCM: Unable to locate oracle homes in registry. SCM Addin cannot be initialized.",
        "The Repository server you are trying to connect to is incompatible\n with this version of the Repository source control addin.\n\nClient Version: {0}\nServer Version: {1}\nRequired Server Version: {2}"
      };
  }
}
