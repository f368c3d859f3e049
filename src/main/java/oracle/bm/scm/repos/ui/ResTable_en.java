/*
 * English locale variant; it adds nothing, so every string comes from ResTable.
 */
package oracle.bm.scm.repos.ui;

public class ResTable_en extends ResTable 
{
}
