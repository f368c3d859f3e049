/*
 * Supplies the English message texts that Res reads by id; the position of each string in the
 * array is the id used by the matching Res constant, and {0} marks where Res.format inserts the
 * argument.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import oracle.jdeveloper.util.OracleResourceBundle;

// File:            ResTable.java

public class ResTable extends OracleResourceBundle
{

  /**
   * Order is the contract with Res: inserting or removing an entry shifts every later id, so the
   * constants in Res must change with it. A fresh array is built on each call.
   */
  protected Object[] getContents()
  { return new String[]
  {
    /*  0 */    "Add {0} to Source Control",
    /*  1 */    "Add Contents of {0} to Source Control",
    /*  2 */    "Check back out after adding",
    /*  3 */    "Keep the element(s) checked out after adding to Source Control",
    /*  4 */    "Files to add",
    /*  5 */    "There are no files in {0} which can be added to Source Control",
    /*  6 */    "Check In {0}",
    /*  7 */    "Check In Contents of {0}",
    /*  8 */    "Use original checkout comments",
    /*  9 */    "Check in even if identical",
    /* 10 */    "Check back out after checkin",
    /* 11 */    "Files to check in",
    /* 12 */    "There are no checked out files in {0}",
    /* 13 */    "Check Out {0}",
    /* 14 */    "Check Out Contents of {0}",
    /* 15 */    "A locked checkout prevents files from being checked out by other users on the same branch",
    /* 16 */    "Files to check out",
    /* 17 */    "There are no checked in files in {0}",
    /* 18 */    "No selection",
    /* 19 */    "Options for {0}",
    /* 20 */    "Options for selected items",
    /* 21 */    "The state of the following files could not be determined: {0}",
    /* 22 */    "The operation cannot be performed on {0}",
    /* 23 */    "{0} does not contain any files on which this operation can be performed.",
    /* 24 */    "Display {0}",
    /* 25 */    "Comments",
    /* 26 */    "Undo Checkout for {0}",
    /* 27 */    "Undo Checkout Contents for {0}",
    /* 28 */    "Checkout on the following files will be undone:",
    /* 29 */    "There are no checked out files in {0}",
    /* 30 */    "List Checkouts in {0}",
    /* 31 */    "Currently Checked Out:",
    /* 32 */    "Select All",
    /* 33 */    "Check In",
    /* 34 */    "Undo Check Out",
    /* 35 */    "There are no checked out files in {0}",
    /* 36 */    "Close"
  };
  }

  /**
   * Same name that Res passes to getBundle; Res copies it into its own resourceName.
   */
  static String resourceName = "oracle.bm.scm.framework.splitclient.defaultui.ResTable";

}
