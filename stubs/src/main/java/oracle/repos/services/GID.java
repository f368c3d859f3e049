// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services;

/** A repository id (object, version, branch or workarea): one number, compared by value. */
public class GID {
    private final long m_id;

    public GID(long id) { m_id = id; }

    /** The number, for the stand-in's own SQL. */
    public long longValue() { return m_id; }

    public boolean equals(Object o) { return o instanceof GID && ((GID) o).m_id == m_id; }

    public int hashCode() { return Long.hashCode(m_id); }

    public String toString() { return Long.toString(m_id); }
}
