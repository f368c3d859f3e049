/*
 * Adds nothing to ResTable, so US English lookups use its strings unchanged.
 */
package oracle.bm.scm.framework;

public class ResTable_en_US extends ResTable
    {
    }
