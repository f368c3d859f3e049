package oracle.bm.scm.repos;

import oracle.bm.scm.framework.SCMException;

/**
 * Convenience Exception class. Subclasses SCMException
 * Unlike normal Exception classes, a RSCException MUST have
 * a message
 */
public class RSCException extends SCMException {    
    /**
     * Every constructor requires a message, and both pass it straight to SCMException.
     */
    public RSCException(String message) {
        super(message);
    }
    
    public RSCException(String message, Throwable underlyingException) {
        super(message, underlyingException);
    }
}
