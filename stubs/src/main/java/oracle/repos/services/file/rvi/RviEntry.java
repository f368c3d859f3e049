// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file.rvi;

import oracle.repos.services.GID;
import oracle.repos.services.RID;

/** An .rvi entry with the object's ids and the CRC of the file as last transferred. */
public class RviEntry extends RviChildEntry {
    private final long m_irid, m_ivid, m_crc;

    RviEntry(String status, long irid, long ivid, long crc) {
        super(status);
        m_irid = irid; m_ivid = ivid; m_crc = crc;
    }

    public RID getRID() { return new RID(new GID(m_irid), new GID(m_ivid)); }

    public long getIVID() { return m_ivid; }

    public long getCRC() { return m_crc; }
}
