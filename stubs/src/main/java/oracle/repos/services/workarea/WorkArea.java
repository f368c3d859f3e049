// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.workarea;

import oracle.repos.services.RID;

/** The active workarea of a connection; the id is null when the name matched no workarea of the user. */
public class WorkArea {
    private final String m_name;
    private final RID m_id;

    public WorkArea(String name, RID id) { m_name = name; m_id = id; }

    /** Workareas are not versioned here, so the IVID repeats the IRID. */
    public RID getId() { return m_id; }

    public String getName() { return m_name; }
}
