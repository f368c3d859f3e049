/*
 * Default string table for the package's UI: getContents returns a flat array of texts, and Res
 * reads each entry by its position, given by the int constants in Res.
 */
package oracle.bm.scm.repos.ui;

import oracle.jdeveloper.util.OracleResourceBundle;

public class ResTable extends OracleResourceBundle
{
  /**
   * Base name of this bundle; Res copies it into its own resourceName field.
   */
  static String resourceName = "oracle.bm.scm.repos.ui.ResTable";

  protected Object[] getContents()
  {
    // Position is the lookup key: entry n must stay at index n to match Res's constants, and the
    // trailing numbers record it. Entries 0, 28 and 31 hold {0} and are patterns for Res.format;
    // long texts are joined with + and may contain \n line breaks.
    return
      new String[]
      {
        "Current check in branch: {0}",  /* 0 */
        "Use branch:",  /* 1 */
        "Version label:",  /* 2 */
        "<Use current check in branch>",  /* 3 */
        "Check out latest",   /* 4 */
        "Lock",   /* 5 */
	"You must specify or select a workarea", // 6
	"You must specify a username", // 7
	"You must specify a password", // 8
	"Internal Error: No client set for connect UI", // 9
	"Username", // 10
	"Password", // 11
	"Connect String", // 12
	"Workarea", // 13
	"Browse...", // 14
	"Connect to Repository", // 15
        "You should check out any files that you want to continue working on before disconnecting from the Repository.\n\nContinue with disconnect?", // 16
        "Don't ask me again", // 17
        "Disconnect from Repository", // 18
        "No mapping was created between a Repository folder and an OS path", // 19
        "Adding the following file to Repository:", // 20
        "A local OS path must be mapped to a root folder in the " +
        "Repository so that JDeveloper can determine where to upload " +
        "your file. Once you have created this mapping for an OS " +
        "path, JDeveloper will no longer prompt you for a mapping " +
        "if you add other subdirectories or files in that path.", //21
        "OS Path", //22
        "Browse...", //23
        "Repository Folder", //24
        "Choose a local path to map to a Repository folder", // 25
        "Browse OS Path", // 26
        "Repository Folder Mapping", // 27
        "The Repository folder {0} is already mapped. Please choose another", // 28
        "Please enter or select a Repository folder", // 29
        "Please enter or select an OS path", //30
        "The OS Path must be {0}\n" +
        "or a higher level parent directory", // 31
        "Invalid mapping: Specified folder subsumes another mapping", // 32
        "Workarea", // Workarea picker, 33
        "Workarea", // Workarea picker, 34
        "Owner", // Workarea picker, 35
        "Type", // Workarea picker, 36
        "Checkin Branch" // Workarea picker, 37
      };
  }
}
