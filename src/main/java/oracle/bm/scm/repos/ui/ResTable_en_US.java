/*
 * US English variant; it is empty, so every lookup falls through to ResTable.
 */
package oracle.bm.scm.repos.ui;

public class ResTable_en_US extends ResTable 
{
}
