package oracle.bm.scm.framework;

/**
 * The values are distinct bits 1, 2, 4 and 8, but the shown callers compare them with ==, not as
 * masks.
 */
public interface SCMConsts
    {
    /** the file is checked in */
    public final int CHECKED_IN = 1;
    /** the file is checked out */
    public final int CHECKED_OUT = 2;
    /** the file has been added */
    public final int ADDED = 4;
    /** the file checkin status could not be determined */
    public final int UNKNOWN = 8;
    }
