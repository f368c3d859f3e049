/*
 * Supplies text to the package's UI code. A static block loads the ResTable bundle once. getString
 * fetches an entry by one of the int constants at the end. The format overloads pass that entry to
 * MessageFormat as a pattern, and any null argument is printed as the text (null).
 */
package oracle.bm.scm.repos.ui;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

class Res {
  /**
   * Placeholder text for null arguments; the array overload also relies on this exact object to
   * find and undo its own replacements.
   */
  private final static String nullString = "(null)";

  final static OracleResourceBundle bundle;
  static {
    // getBundle picks the variant for the default locale, such as ResTable_en_US under a US
    // English locale; every variant extends OracleResourceBundle, which the cast needs.
    bundle = (OracleResourceBundle) ResourceBundle.getBundle 
      ("oracle.bm.scm.repos.ui.ResTable");
  }

  static String getString (int index) 
  {
    return (String) bundle.getObject (index);
  }

  /**
   * Writes the placeholder into the caller's array for each null, formats, then sets those slots
   * back to null, so the caller's array reads as before once the call returns.
   */
  static String format (int index, Object [] params)
  {
    // Convert nulls to first-class values
    for (int i=0; i<params.length; i++)
    {
      if (params[i] == null)
        params[i] = nullString;
    }
  
    String result = MessageFormat.format (getString (index), params);
  
    // Convert back to nulls
    for (int i=0; i<params.length; i++)
    {
      // Compares by identity, so only slots holding the placeholder object itself are put back to
      // null.
      if (params[i] == nullString)
        params[i] = null;
    }
  
    return result;
  }
  
  public static String format (int index, Object param1) 
  {
    // Example: format(CI_LABEL_CURRENT_CHECKIN_BRANCH, null) yields "Current check in branch:
    // (null)".
    return MessageFormat.format (getString (index), 
      param1==null? nullString : param1);
  }

  public static String format (int index, Object param1, Object param2) 
  {
    return MessageFormat.format (getString (index),
          param1==null? nullString : param1,
          param2==null? nullString : param2);
  }

  public static String format (int index, Object param1, Object param2, Object param3)
  {
    return MessageFormat.format (getString (index),
          param1==null? nullString : param1,
          param2==null? nullString : param2,
          param3==null? nullString : param3);
  }
  static final String resourceName = ResTable.resourceName;

  /**
   * Each index equals the position of its text in the ResTable array; adding or reordering an
   * entry there needs the same change here.
   */
  static final int CI_LABEL_CURRENT_CHECKIN_BRANCH = 0;
  static final int CI_LABEL_USE_BRANCH = 1;
  static final int CI_LABEL_VERSION_LABEL = 2;
  static final int CI_USE_CURRENT_CHECKIN_BRANCH = 3;
  static final int CO_CHECK_OUT_LATEST = 4;
  static final int CO_LOCK = 5;
  static final int CONN_ERR_NO_WORKAREA = 6;
  static final int CONN_ERR_NO_USERNAME = 7;
  static final int CONN_ERR_NO_PASSWORD = 8;
  static final int CONN_ERR_NO_CLIENT = 9;
  static final int CONN_LABEL_USERNAME = 10;
  static final int CONN_LABEL_PASSWORD = 11;
  static final int CONN_LABEL_CONNECT_STRING = 12;
  static final int CONN_LABEL_WORKAREA = 13;
  static final int CONN_LABEL_BROWSE = 14;
  static final int CONN_TITLE = 15;
  static final int DISCONN_TEXT = 16;
  static final int DISCONN_HIDE_IN_FUTURE = 17;
  static final int DISCONN_TITLE = 18;
  static final int MAPPING_ERR_NO_MAPPING = 19;
  static final int MAPPING_FILE_HINT = 20;
  static final int MAPPING_HINT = 21;
  static final int MAPPING_LABEL_OS_PATH = 22;
  static final int MAPPING_LABEL_BROWSE = 23;
  static final int MAPPING_LABEL_REPOS_FOLDER = 24;
  static final int MAPPING_FC_HINT = 25;
  static final int MAPPING_FC_TITLE = 26;
  static final int MAPPING_TITLE = 27;
  static final int MAPPING_ERR_ALREADY_MAPPED = 28;
  static final int MAPPING_ERR_NO_REPOS_FOLDER = 29;
  static final int MAPPING_ERR_NO_OS_PATH = 30;
  static final int MAPPING_ERR_BAD_OS_PATH = 31;
  static final int MAPPING_ERR_SUBSUME = 32;
  static final int WA_TITLE = 33;
  static final int WA_COLHEAD_WORKAREA = 34;
  static final int WA_COLHEAD_OWNER = 35;
  static final int WA_COLHEAD_TYPE = 36;
  static final int WA_COLHEAD_CHECKIN_BRANCH = 37;
  
}
