// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.tools.cws.alert;

import java.util.Enumeration;
import java.util.Vector;

import oracle.repos.services.ReposServiceException;

/** The service error the stand-in throws: one alert with a code, e.g. CDR-01046 "already checked out". */
public class CWException extends ReposServiceException {
    private final Vector<CWExceptionData> m_alerts = new Vector<>();

    public CWException(String code, String text) { this(code, text, null); }

    public CWException(String code, String text, Throwable cause) {
        super(code + ": " + text, cause);
        m_alerts.add(new CWExceptionData(code, text));
    }

    /** Elements are CWExceptionData. */
    public Enumeration getAlerts() { return m_alerts.elements(); }
}
