// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.connection;

/** The login arguments, returned unchanged; the host name is the connect string. */
public class RepositoryConnectDetails {
    private final String m_user, m_password, m_host;

    RepositoryConnectDetails(String user, String password, String host) {
        m_user = user; m_password = password; m_host = host;
    }

    public String getUserName() { return m_user; }

    public String getPassword() { return m_password; }

    public String getHostName() { return m_host; }
}
