// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file;

import oracle.repos.services.RID;

/** The result for one object of a file operation. */
public class FileServiceNfo {
    public RID rid;
    public boolean bResult;

    FileServiceNfo(RID rid, boolean result) { this.rid = rid; bResult = result; }
}
