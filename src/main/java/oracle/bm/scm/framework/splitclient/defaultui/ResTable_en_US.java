package oracle.bm.scm.framework.splitclient.defaultui;

/**
 * Adds nothing, so lookups for US English resolve to ResTable's texts.
 */
public class ResTable_en_US extends ResTable
{
}
