// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file.rvi;

/** One file's line in a directory's .rvi file: its status I (checked in), O (checked out) or N (never checked in). */
public class RviChildEntry {
    private final String m_status;

    RviChildEntry(String status) { m_status = status; }

    public String getStatus() { return m_status; }
}
