package oracle.bm.scm.framework.splitclient;

/**
 * @see ResTable
 */

public class ResTable_en_US extends ResTable
{
}
