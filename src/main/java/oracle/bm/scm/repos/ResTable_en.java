package oracle.bm.scm.repos;

/**
 *
 * To be implemented: i18n.
 */

public class ResTable_en extends ResTable
{
}
