// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services;

/** Base of the service errors; the stand-in only ever throws its subclass CWException. */
public class ReposServiceException extends Exception {
    protected ReposServiceException(String message, Throwable cause) { super(message, cause); }
}
