/*
 * Looks up user-visible text by integer id and fills its MessageFormat placeholders. Each int
 * constant below equals the position of its text in the array that ResTable.getContents returns,
 * so NLP_INVALID_TOPNODE (22) selects "The operation cannot be performed on {0}". The format
 * overloads replace null arguments with a visible placeholder before formatting.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

// File:            Res.java

class Res
{ 

  /**
   * Printed in place of a null argument, so format(NLP_OPTIONS_FOR, null) gives "Options for
   * (null)" instead of failing or printing an empty slot.
   */
  private static final String nullString = "(null)";

  static String getString( int resId )
  { 
    // The id goes straight to the bundle, so it must lie within the table's range 0 to 36.
    return (String)bundle.getObject( resId );
  }

  /**
   * Temporarily writes the placeholder into the caller's own array, which must not be null; an
   * empty array just returns the unformatted text.
   */
  static String format( int resId, Object[] params )
  {
    for ( int i = 0; i < params.length; ++i )
    {
      if ( params[ i ] == null )
      {
        params[ i ] = nullString;
      }
    }
    String text = MessageFormat.format( getString( resId ), params );
    // Puts the caller's nulls back, matching by identity so that only entries set by the first
    // loop are undone.
    for ( int i = 0; i < params.length; ++i )
    {
      if ( params[ i ] == nullString )
      {
        params[ i ] = null;
      }
    }
    return text;
  }
  
  public static String format( int resId, Object arg0 )
  { 
    return MessageFormat.format( getString( resId ), arg0 == null ? nullString : arg0 );
  }
  
  public static String format( int resId, Object arg0, Object arg1 )
  { 
    return MessageFormat.format( getString( resId ), arg0 == null ? nullString : arg0,
                                                     arg1 == null ? nullString : arg1 );
  }
  
  public static String format( int resId, Object arg0, Object arg1, Object arg2 )
  { 
    return MessageFormat.format( getString( resId ), arg0 == null ? nullString : arg0,
                                                     arg1 == null ? nullString : arg1,
                                                     arg2 == null ? nullString : arg2 );
  }
  
  /**
   * getBundle picks the class for the default locale (ResTable_en_US, ResTable_en or ResTable);
   * the cast needs every candidate to extend OracleResourceBundle, which all three do.
   */
  static final OracleResourceBundle bundle = (OracleResourceBundle)ResourceBundle.getBundle( "oracle.bm.scm.framework.splitclient.defaultui.ResTable" );
  
  /* RESOURCE ID DEFINITIONS */

  static final String resourceName = ResTable.resourceName;

  static final int ADD_TITLE = 0;
  static final int ADD_MULTI_TITLE = 1;
  static final int ADD_KEEPCO = 2;
  static final int ADD_KEEPCO_TOOLTIP = 3;
  static final int ADD_NODE_LIST_TEXT = 4;
  static final int ADD_NO_VALID_NODES = 5;
  static final int CI_TITLE = 6;
  static final int CI_MULTI_TITLE = 7;
  static final int CI_ORIGINAL_COMMENTS = 8;
  static final int CI_EVEN_IF_IDENTICAL = 9;
  static final int CI_CHECK_BACK_OUT = 10;
  static final int CI_NODE_LIST_TEXT = 11;
  static final int CI_NO_VALID_NODES = 12;
  static final int CO_TITLE = 13;
  static final int CO_MULTI_TITLE = 14;
  static final int CO_LOCK_TOOLTIP = 15;
  static final int CO_NODE_LIST_TEXT = 16;
  static final int CO_NO_VALID_NODES = 17;
  static final int NLP_NO_SELECTION = 18;
  static final int NLP_OPTIONS_FOR = 19;
  static final int NLP_OPTIONS_FOR_MULTI = 20;
  static final int NLP_FAILED_TO_VERIFY = 21;
  static final int NLP_INVALID_TOPNODE = 22;
  static final int NLP_NO_VALID_NODES = 23;
  static final int NLP_SHOW_PARENT = 24;
  static final int NLPC_COMMENTS = 25;
  static final int UNCO_TITLE = 26;
  static final int UNCO_MULTI_TITLE = 27;
  static final int UNCO_NODE_LIST_TEXT = 28;
  static final int UNCO_NO_VALID_NODES = 29;
  static final int LSCO_TITLE = 30;
  static final int LSCO_NODE_LIST_TEXT = 31;
  static final int LSCO_SALL_BUTTON = 32;
  static final int LSCO_CI_BUTTON = 33;
  static final int LSCO_UNCO_BUTTON = 34;
  static final int LSCO_NO_VALID_NODES = 35;
  static final int LSCO_CLOSE = 36;

}
