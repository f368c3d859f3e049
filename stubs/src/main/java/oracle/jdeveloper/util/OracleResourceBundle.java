// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

/** A bundle of strings found by their position in getContents rather than by key. */
public abstract class OracleResourceBundle extends ResourceBundle {
    protected abstract Object[] getContents();

    public Object getObject(int index) {
        return getContents()[index];
    }

    protected Object handleGetObject(String key) {
        return null;
    }

    public Enumeration getKeys() {
        return Collections.emptyEnumeration();
    }
}
