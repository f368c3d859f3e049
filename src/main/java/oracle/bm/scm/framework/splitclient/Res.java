package oracle.bm.scm.framework.splitclient;

import java.util.ResourceBundle;

import oracle.jdeveloper.util.OracleResourceBundle;

/**
 * Static lookups into the ResTable bundle of this package.
 */
class Res
{
  static final OracleResourceBundle bundle = (OracleResourceBundle)ResourceBundle.getBundle( ResTable.resourceName );

  static String getString( int resId )
  {
    // resId is the position of the string in ResTable's contents array.
    return (String)bundle.getObject( resId );
  }
}
