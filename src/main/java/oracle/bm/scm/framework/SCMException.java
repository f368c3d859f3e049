package oracle.bm.scm.framework;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.swing.JComponent;

/**
 * <i>Goal:</i> <br>
 * To provide an exception that can be formatted and used in a single display. This will hold
 * a message and all the exceptions that caused this exception to arrise.
 */
public class SCMException extends Exception    {

    /**
     * May be null. The validation constructors take it so the UI can send focus back to the bad
     * field.
     */
    private JComponent m_refocusComponent;

    private Throwable m_target;
    private String m_myTrace;

    /**
     * Constructor for SCMException, requires a string message.  Use this for errors caused
     * by user error, such as validation, etc.
     *
     * @param error the string message for this message
     */
    public SCMException( final String error )
        {
        // The cast selects the (String, Throwable, JComponent) constructor. A bare null would be
        // ambiguous with (String, Object[], Throwable).
        this( error, ( Throwable ) null, null );
        }

    /**
     * Constructor for SCMException.  Use this for errors caused by user error, such as
     * validation, etc.
     *
     * @param error the string message for this message
     * @param subst the values substituted into the message
     */
    public SCMException( final String error, final Object[] subst )
        {
        // The message is formatted at once. Unlike Res.format, null substitutions print as "null".
        this( MessageFormat.format( error, subst ), ( Throwable ) null, null );
        }

    /**
     * Constructor for SCMException.  Use this for errors that stem from exceptions.
     *
     * @param error  the string message for this message
     * @param target the chained exception in this message
     */
    public SCMException( final String error, final Throwable target )
        {
        this( error, target, null );
        }

    /**
     * Constructor for SCMException.  Use this for errors that stem from exceptions.
     *
     * @param error  the string message for this message
     * @param subst  the values substituted into the message
     * @param target the chained exception in this message
     */
    public SCMException( final String error, final Object[] subst, final Throwable target )
        {
        this( MessageFormat.format( error, subst ), target, null );
        }

    /**
     * Constructor for SCMException, requires a string message.  Use this for errors caused
     * by user error, such as validation, etc.
     *
     * @param error            the string message for this message
     * @param refocusComponent the component to route focus back to on error
     */
    public SCMException( final String error,
                         final JComponent refocusComponent )
        {
        this( error, null, refocusComponent );
        }

    /**
     * Constructor for SCMException.  Use this for errors caused by user error, such as
     * validation, etc.
     *
     * @param error            the string message for this message
     * @param subst            the values substituted into the message
     * @param target           the chained exception in this message
     * @param refocusComponent the component to route focus back to on error
     */
    public SCMException( final String error,
                         final Object[] subst,
                         final Throwable target,
                         final JComponent refocusComponent )
        {
        this( MessageFormat.format( error, subst ), target, refocusComponent );
        }

    /**
     * Constructor for SCMException.  Use this for errors that stem from exceptions.
     *
     * @param error            the string message for this message
     * @param target           the chained exception in this message
     * @param refocusComponent the component to route focus back to on error
     */
    public SCMException( final String error,
                         final Throwable target,
                         final JComponent refocusComponent )
        {
        // Only the message reaches Throwable. The target is kept in a separate field and is not
        // the cause.
        super( error );
        m_target = target;
        // Throwable's constructor has already filled the trace, so it can be captured here. It
        // points to where this exception was created and does not include the target's trace.
        m_myTrace = SCMException.getStackTrace( this );
        m_refocusComponent = refocusComponent;
        }

    /**
     * Retrieves the component we refocus to on error.
     *
     * @return the component we refocus to on error
     */
    public JComponent getRefocusComponent()
        {
        return m_refocusComponent;
        }

    /**
     * Retrieves the target exception in this exception
     *
     * @return the target exception in this exception
     */
    public Throwable getTarget()
        {
        return m_target;
        }


    /**
     * Retrieves the stack trace from this exception
     */
    public String getMyTrace()
        {
        return m_myTrace;
        }


    /**
     * Given an exception, build a stack trace and return it as a string.
     *
     * @param t the exception to pull a stack trace from
     * @return a string
     */
    public static String getStackTrace( final Throwable t )
        {
        // A null throwable gives an empty string, not an exception.
        if ( t == null ) return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        t.printStackTrace( pw );
        // Closing flushes the writer so the StringWriter holds the whole trace.
        pw.close();
        return sw.toString();
        }
    }
