/*
 * Declares two empty static methods, so running main does nothing.
 */
package oracle.bm.scm.framework.splitclient;

public class TestHarness
{
    public static void changeToOLAF()
    {
    }

    public static void main(String[] args)
    {
    }
}
