/*
 * Status codes and key strings shared by the repository API classes, added to those inherited from
 * SCMConsts; the four status codes are distinct powers of two.
 */
package oracle.bm.scm.repos.api;

import oracle.bm.scm.framework.SCMConsts;

/**
 * Constants used by the API
 *
 */
interface RSCReposConsts extends SCMConsts
{

    static final int NOT_IN_RVI = 256;
    static final int NOT_IN_REPOS = 512;

    static final int CONNECTED = 1024;
    static final int NOT_CONNECTED = 2048;


    static final String s_IVID = "IVID";
    static final String s_IRID = "IRID";

    static final String s_RCH_IN = "CDR-01046";


}
