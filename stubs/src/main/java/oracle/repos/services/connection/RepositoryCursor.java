// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.connection;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.tools.cws.alert.CWException;

/**
 * One SQL statement. The add-in's SQL runs unchanged except for what H2 cannot parse: ":NAME"
 * binds become '?' (filled in addBind order), an Oracle "a = b.c (+)" outer join becomes LEFT
 * OUTER JOIN, and "?:=pkg.fn(?);" becomes the JDBC call "{? = call pkg.fn(?)}".
 */
public class RepositoryCursor {
    private static final Pattern OUTER = Pattern.compile("(?i)\\b(where|and)\\s+([\\w$.]+)\\s*=\\s*(\\w+)\\.([\\w$]+)\\s*\\(\\+\\)");
    private static final Pattern FROM = Pattern.compile("(?i)\\bfrom\\b");
    private static final Pattern CALL = Pattern.compile("(?s)^\\s*\\?\\s*:=\\s*([\\w$.]+)\\s*\\((.*)\\)\\s*;?\\s*$");

    private final RepositoryConnection m_con;
    private final List<Object> m_binds = new ArrayList<>();
    private final Map<Integer, Object> m_in = new TreeMap<>();
    private final Map<Integer, Object> m_out = new TreeMap<>();
    private Statement m_stmt;
    private ResultSet m_rs;

    public RepositoryCursor(RepositoryConnection con) throws ReposServiceException {
        if (con == null) throw new CWException("RSC-00010", "No connection");
        m_con = con;
    }

    public void addBind(Object value) { m_binds.add(value); }

    public void addInputBind(Object key, Object value) { m_in.put((Integer) key, value); }

    /** The prototype's type (GID, String, Integer) sets the OUT type. */
    public void addOutputBind(Object key, Object prototype) { m_out.put((Integer) key, prototype); }

    public Object getOutputBind(Object key) { return m_out.get(key); }

    public void doQuery(String sql) throws ReposServiceException {
        closeStatement();
        try {
            PreparedStatement ps = m_con.jdbc().prepareStatement(toH2(sql));
            m_stmt = ps;
            for (int i = 0; i < m_binds.size(); i++) ReposStore.bind(ps, i + 1, m_binds.get(i));
            m_rs = ps.executeQuery();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    public boolean fetch() throws ReposServiceException {
        if (m_rs == null) throw new CWException("RSC-00011", "No query has been run");
        try {
            return m_rs.next();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    /** The column (label matched ignoring case) as text; null for NULL. */
    public String getQueryString(String column) throws ReposServiceException {
        try {
            return m_rs.getString(column);
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    public GID getQueryGID(String column) throws ReposServiceException {
        try {
            long v = m_rs.getLong(column);
            return m_rs.wasNull() ? null : new GID(v);
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    /** Runs "?:=pkg.fn(?);" with the keyed binds; the keys are the ordinals of the '?' marks. */
    public void doDispatch(String plsql) throws ReposServiceException {
        Matcher m = CALL.matcher(plsql);
        if (!m.matches()) throw new CWException("RSC-00012", "Unsupported call: " + plsql);
        closeStatement();
        try {
            CallableStatement cs = m_con.jdbc().prepareCall("{? = call " + m.group(1) + "(" + toH2(m.group(2)) + ")}");
            m_stmt = cs;
            for (Map.Entry<Integer, Object> e : m_in.entrySet()) ReposStore.bind(cs, e.getKey(), e.getValue());
            for (Map.Entry<Integer, Object> e : m_out.entrySet()) cs.registerOutParameter(e.getKey(), sqlType(e.getValue()));
            cs.execute();
            for (Map.Entry<Integer, Object> e : m_out.entrySet()) {
                int i = e.getKey();
                Object proto = e.getValue();
                Object v = proto instanceof GID ? (Object) cs.getLong(i) : cs.getObject(i);
                e.setValue(cs.wasNull() ? null : proto instanceof GID ? new GID((Long) v) : v);
            }
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        }
    }

    private static int sqlType(Object proto) {
        if (proto instanceof GID || proto instanceof Long) return Types.BIGINT;
        if (proto instanceof Integer) return Types.INTEGER;
        return Types.VARCHAR;
    }

    /** May be called more than once. */
    public void close() throws ReposServiceException {
        closeStatement();
    }

    private void closeStatement() throws CWException {
        try {
            if (m_rs != null) m_rs.close();
            if (m_stmt != null) m_stmt.close();
        } catch (SQLException e) {
            throw ReposStore.wrap(e);
        } finally {
            m_rs = null;
            m_stmt = null;
        }
    }

    /** ":NAME" outside quotes to '?', then Oracle (+) outer joins to LEFT OUTER JOIN. */
    static String toH2(String sql) {
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') quoted = !quoted;
            if (!quoted && c == ':' && i + 1 < sql.length() && Character.isJavaIdentifierStart(sql.charAt(i + 1))) {
                b.append('?');
                i++;
                while (i + 1 < sql.length() && Character.isJavaIdentifierPart(sql.charAt(i + 1))) i++;
            } else {
                b.append(c);
            }
        }
        String s = b.toString();
        Matcher m;
        while ((m = OUTER.matcher(s)).find()) {
            String alias = m.group(3);
            String on = m.group(2) + " = " + alias + "." + m.group(4);
            String rest = s.substring(0, m.start()) + m.group(1) + " 1 = 1" + s.substring(m.end());
            Matcher f = FROM.matcher(rest);
            Matcher t = Pattern.compile("(?i),\\s*([\\w$]+)\\s+" + Pattern.quote(alias) + "\\b").matcher(rest);
            if (!f.find() || !t.find(f.end())) break;
            s = rest.substring(0, t.start()) + " LEFT OUTER JOIN " + t.group(1) + " " + alias + " ON " + on + rest.substring(t.end());
        }
        return s;
    }
}
