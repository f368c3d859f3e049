package oracle.bm.assert_;

import java.util.List;

/**
 * BM Assertion framework is to detect bug and stop the system immediately.
 * Assert should not be used to transfer system error to normal exception.
 * <pre>
 * // e.g: Do not do this:
 * try {
 *            Assert.that(task.getVersion()>0,"task is not in track");
 * } catch (AssertionFailedException afe) {
 *            throw new TrackTaskException("TR999","Task is not in track:"+task.getID());
 * }
 *
 * // we should do this:
 * if (task.getVersion()>0) throw new TrackTaskException("TR9999","Task is not in track:"+task.getID());
 * Assert.that(et.getID()>0,"Engineering task's id must be greater than 0:"+et.getID());
 * // another example: argument validation.
 * public Task findChildTaskByID(EngineeringTask et, long childId) {
 *    Assert.thatObjectIsNotNull(et,"task can not be null");
 *    Assert.that(et.getID()>0,"Engineering task's id must be greater than 0:"+et.getID());
 *    Assert.that(childId>0,"child task's id must be greater than 0:"+childId);
 *    ...
 * }
 */
final public class Assert
{
    /**
     * Compile-time switch: set to false and every check is skipped, though callers still evaluate
     * the condition and build the message.
     */
    public static final boolean ENABLED = true;

    // DONT ISTANTIATE!
    private Assert()
    {
    }

    /**
     * Never returns normally. The boolean return type lets it be used in expressions, and the
     * message goes to stdout before the throw.
     */
    private static final boolean
    assertionFailed(String message)
    {
        System.out.println("ASSERTION FAILED: " + message);
        throw new AssertionFailedException(message);
    }

    public static final void
    that(boolean condition, String message)
    {
        if (ENABLED) {
            if (!condition) {
                assertionFailed(message);
            }
        }
    }

    public static final void
    thatObjectIsNotNull(Object object, String message)
    {
        that((object != null), message);
    }

    public static final void
    thatStringIsNotEmpty(String string, String message)
    {
        // A null string or one of only whitespace fails.
        that((string != null) && (string.trim().length() != 0), message);
    }

    public static final void thatListIsOfSize(List l, int size, String message)
    {
        // Passes when the list holds at least size elements, not exactly size. A null list fails.
        that((l != null) && (l.size() >= size), message);
    }
}
