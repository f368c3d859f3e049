package oracle.bm.scm.framework.splitclient.defaultui;

/**
 * Adds nothing, so lookups for English locales resolve to ResTable's texts.
 */
public class ResTable_en extends ResTable
{
}
