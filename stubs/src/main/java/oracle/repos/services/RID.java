// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services;

/** A mutable pair: object id (IRID) and version id (IVID). */
public class RID {
    private final GID m_irid;
    private GID m_ivid;

    public RID(GID irid, GID ivid) { m_irid = irid; m_ivid = ivid; }

    public GID getIRID() { return m_irid; }

    public GID getIVID() { return m_ivid; }

    public void resetIVID(GID ivid) { m_ivid = ivid; }

    public String toString() { return "RID(" + m_irid + "," + m_ivid + ")"; }
}
