/*
 * Adds nothing to ResTable, so English lookups use its strings unchanged.
 */
package oracle.bm.scm.framework;

public class ResTable_en extends ResTable
    {
    }
