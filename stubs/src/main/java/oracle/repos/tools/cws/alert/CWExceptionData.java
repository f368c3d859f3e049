// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.tools.cws.alert;

/** One alert of a CWException: a code such as "CDR-01046" and its text. */
public class CWExceptionData {
    private final String m_code;
    private final String m_text;

    public CWExceptionData(String code, String text) { m_code = code; m_text = text; }

    public String getCode() { return m_code; }

    public String getMessage() { return m_text; }
}
