// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.connection;

/** A user's rights on a workarea, from the letters S C D I U V (select, compile, delete, insert, update, version). */
public class AccessRights {
    private final String m_privs;

    AccessRights(String privs) { m_privs = privs == null ? "" : privs.toUpperCase(); }

    public boolean canSelect() { return m_privs.indexOf('S') >= 0; }

    public boolean canCompile() { return m_privs.indexOf('C') >= 0; }

    public boolean canDelete() { return m_privs.indexOf('D') >= 0; }

    public boolean canInsert() { return m_privs.indexOf('I') >= 0; }

    public boolean canUpdate() { return m_privs.indexOf('U') >= 0; }

    public boolean canVersion() { return m_privs.indexOf('V') >= 0; }
}
