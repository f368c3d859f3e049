/*
 * A Swing panel that collects a user name, password, connect string and workarea for a repository
 * client. The constructor builds, lays out and wires the components. initialize(Options) then
 * fills the fields, either from the operation set or from the values RSCConnectionDetail stored
 * earlier. saveOptions writes the fields back into that same Options object, so initialize must
 * have run first. The user name field also accepts a user/password@connect shorthand;
 * getConnectDetails splits it for saveOptions and for the Browse button. The Browse path asks the
 * RSCClient given through setClient for the list of workareas.
 */
package oracle.bm.scm.repos.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import oracle.bm.scm.framework.SCMDialogPanel;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.SCMMsgHelper;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.defaultui.IUIPanel;
import oracle.bm.scm.repos.RSCClient;
import oracle.bm.scm.repos.RSCException;

/**
 * UI for the Repository Client, determining the connection details
 * and the workarea.
 */
public class RSCConnectUI extends javax.swing.JPanel implements IUIPanel, 
                                                                SCMDialogPanel {
    /** Identifies connection user name. */
    public final static String REP_CON_OP_USERNAME = "rep_con_op_username";
    /** Identifies connection password. */
    public final static String REP_CON_OP_PASSWORD = "rep_con_op_password";
    /** Identifies connection connect string. */
    public final static String REP_CON_OP_CONNECT = "rep_con_op_connect";
    /** Identifies workarea. */
    public final static String REP_CON_OP_WORKAREA = "rep_con_op_workarea";

    //
    // class members
    //
    private javax.swing.JLabel m_labImageLabel;
    private javax.swing.JLabel m_labUsername;
    private javax.swing.JTextField m_tfUsername;
    private javax.swing.JLabel m_labPassword;
    private javax.swing.JPasswordField m_pfPassword;
    private javax.swing.JLabel m_labConnect;
    private javax.swing.JTextField m_tfConnect;
    private javax.swing.JLabel m_labWorkarea;
    private javax.swing.JTextField m_tfWorkarea;
    private javax.swing.JButton m_butWorkareaList;

    // client reference for getting lists
    private RSCClient m_client;
    // connection details obj
    private RSCConnectionDetail m_conDtl = null;
    /**
     * Set only by initialize and null until then; saveOptions and getOptions depend on it.
     */
    private Options m_options;

    //
    // constructor
    //
    /** Construct the panel. */
    public RSCConnectUI () {        
        // The components must exist before layout and listener wiring touch them.
        createComponents();
        layoutComponents();
        initListeners();
    }

    /**
     * Initialize the panel using information from the operation set.
     * @param o the operation set holding information
     */
    public void initialize (Options o) {
        if (o == null) {
            throw new IllegalArgumentException("o must not be null");
        }
        // The workarea field is not editable, so its text comes from the options, from the stored
        // details or from the Browse picker.
        m_tfWorkarea.setEnabled (false);
        String username = (String) o.getOperationOption(REP_CON_OP_USERNAME);
        String connect  = (String) o.getOperationOption(REP_CON_OP_CONNECT);
        String workarea = (String) o.getOperationOption(REP_CON_OP_WORKAREA);
        // The stored details are used only when none of the three options is present; if any one
        // is set, the missing ones stay null and the null-ignoring setters leave those fields as
        // they were.
        if (username == null && connect == null && workarea == null) {
            username = getConDetails().getUsername();
            connect = getConDetails().getConnection();
            workarea = getConDetails().getWorkarea();
        }

        setUserName(username);
        // The password is never taken from the stored details, since saveOptions persists only the
        // user name, connect string and workarea.
        setPassword((String)o.getOperationOption(REP_CON_OP_PASSWORD));
        setConnectString(connect);
        setWorkarea(workarea);
        m_options = o;

        initFocus();

        // We need to fix the different heights of the text fields.
        Dimension dim = m_tfUsername.getPreferredSize();
        int tfHeight = dim.height;
        // A preferred width of 1 makes GridBagLayout size these fields by fill and weight instead
        // of by their text, while the height stays that of the user name field.
        Dimension dimNewSize = new Dimension(1, dim.height);
        m_tfUsername.setPreferredSize(dimNewSize);
        m_pfPassword.setPreferredSize(dimNewSize);
        m_tfConnect.setPreferredSize(dimNewSize);
        m_tfWorkarea.setPreferredSize(dimNewSize);

        // Overrides the width-1 size just set for the workarea field; layoutComponents also pads
        // it with ipadx 100.
        m_tfWorkarea.setPreferredSize(new Dimension(80, dim.height));
        // The workarea list button gets the same height as the text fields.
        // The width is set by the size of the string.
        Dimension buttonSize = m_butWorkareaList.getPreferredSize();
        // Both preferred and minimum height are pinned so the button lines up with the text fields
        // even when space is short.
        m_butWorkareaList.setPreferredSize (new Dimension(buttonSize.width,
                                            tfHeight));
        m_butWorkareaList.setMinimumSize (new Dimension(buttonSize.width,
                                          tfHeight));
        m_butWorkareaList.setMargin (new Insets(1, 1, 1, 1));
        // The button is kept from becoming the root pane's default button, so Enter keeps
        // triggering the dialog's own default button.
        m_butWorkareaList.setDefaultCapable(false);
        // Traps all show events and sets focus to the userName Textfield
        addComponentListener(new ComponentAdapter(){
                public void componentShown(ComponentEvent e){
                    SCMMsgHelper.writeMsg("Focusing");
                    m_tfUsername.grabFocus();
                }
            });
    }

    //
    //
    public void initFocus () {
        // A blank or whitespace-only user name sends focus to the user name field; otherwise the
        // user is assumed known and the password is asked for.
        if (getUserName().trim().length() == 0) {
            m_tfUsername.requestDefaultFocus();
        } else {
            m_pfPassword.requestDefaultFocus();
        }
    }

    //
    //
    private ConnectDetails getConnectDetails () throws SCMException {
        //
        String userName = null;
        String password = null;
        String connectString = null;

        // fetch what we have in the UI
        String fullString = getUserName();

        // Both positions are taken on the full text. A slash after the '@' ends up at or beyond
        // the shortened string's length, so it is never treated as a password separator.
        int slashPos = fullString.indexOf('/');
        int atPos = fullString.indexOf('@');

        // parse out the connect string, and leave the username portion
        if (atPos != -1) {
            // For "scott/tiger@db", atPos is 11: the connect string becomes "db" and fullString
            // becomes "scott/tiger".
            connectString = fullString.substring(atPos+1);
            fullString = fullString.substring(0, atPos);
        }

        // parse out the username and password
        if (slashPos > 0 && slashPos < fullString.length()-1) {
            userName = fullString.substring(0, slashPos);
            password = fullString.substring(slashPos+1);
        }

        // revert to UI values as necessary
        if (userName == null)
            userName = fullString;

        // The password field is read only when no password was embedded in the user name text; the
        // same holds for the connect field below.
        if (password == null)
            password = getPassword();

        if (connectString == null)
            connectString = getConnectString();

        // validate again
        validateUserNameAndPassword(userName, password);

            return new ConnectDetails(userName, password, connectString);
    }

    //
    // Ok & finish panel, checks: 
    //   - non-empty workarea name
    public void saveOptions () throws SCMException {
        // Parsing and credential checks run before the workarea check, so a missing user name or
        // password is reported first.
        ConnectDetails c = getConnectDetails();
        String userName = c.username;
        String password = c.password;
        String connectString = c.host;

        if (getWorkarea().trim().length() == 0) {
            // Unlike the credential errors, this exception names no component, so no field is
            // given for refocusing.
            throw new SCMException(Res.getString(Res.CONN_ERR_NO_WORKAREA));
        }
        // put them in the options
        getOptions().setOperationOption(REP_CON_OP_USERNAME,userName);
        getOptions().setOperationOption(REP_CON_OP_PASSWORD,password);
        getOptions().setOperationOption(REP_CON_OP_CONNECT,connectString);
        getOptions().setOperationOption(REP_CON_OP_WORKAREA,getWorkarea());

        // save the connect string to persist in the next dialog
        getConDetails().save(userName, connectString, getWorkarea());
    }

    //
    // validate the user name and password
    private void validateUserNameAndPassword (String userName, String password)
                 throws SCMException {
        // Whitespace-only values count as empty. The attached component lets showWorkareaList move
        // focus to the field that caused the error.
        if (userName == null || userName.trim().length() == 0)
            throw new SCMException(Res.getString(Res.CONN_ERR_NO_USERNAME), m_tfUsername);
        
        if (password == null || password.trim().length() == 0)
            throw new SCMException(Res.getString(Res.CONN_ERR_NO_PASSWORD), m_pfPassword);
    }

    //
    // getSelectedNodes
    public java.util.List getSelectedNodes () {
        // This panel selects no nodes and always returns null.
        return null;
    }

    //
    //
    public Options getOptions () {
        return m_options;
    }

    //
    //
    private RSCConnectionDetail getConDetails() {
        // Created lazily and then shared, so initialize reads from and saveOptions saves to the
        // same instance.
        if (m_conDtl == null) {
            m_conDtl = new RSCConnectionDetail();
        }
        return m_conDtl;
    }

    //
    // getUserName
    private String getUserName () {
        return m_tfUsername.getText();
    }

    //
    //
    private void setUserName (String name) {
        // A null value leaves the current text unchanged, so options that are absent do not blank
        // the field; the other setters follow the same rule.
        if (name == null) {
            return;
        }
        m_tfUsername.setText(name);
    }

    //
    // getPassword
    private String getPassword () {
        // Copies the field's char array into a String for the parsing and validation code.
        return new String(m_pfPassword.getPassword());
    }

    //
    //
    private void setPassword (String pw) {
        if (pw == null) {
            return;
        }
        m_pfPassword.setText(pw);
    }

    //
    // getConnectString
    private String getConnectString () {
        return m_tfConnect.getText();
    }

    //
    //
    private void setConnectString (String con) {
        if (con == null) {
            return;
        }
        m_tfConnect.setText(con);
    }

    //
    // getWorkarea
    private String getWorkarea () {
        return m_tfWorkarea.getText();
    }

    //
    //
    private void setWorkarea (String t) {
        if (t == null) {
            return;
        }
        m_tfWorkarea.setText(t);
    }

    //
    //
    void setClient (RSCClient c) { 
        m_client = c; 
    }

    //
    //
    private RSCClient getClient () {
        // The IllegalStateException is turned into a user-facing RSCException by
        // getWorkareaListFromClient.
        if (m_client == null) {
            throw new IllegalStateException("Client is null");
        }
        return m_client; 
    }

    //
    //
    private java.util.List getWorkareaListFromClient (String username, 
                                                      String password,
                                                      String connect)
                      throws SCMException {
        try {
            // A validation failure is an SCMException and passes straight through, still carrying
            // its refocus component.
            validateUserNameAndPassword(username, password);
            // and finally query the server
            RSCClient c = getClient();
            return c.getWorkareaList(username, password, connect);
        } catch (IllegalStateException illse) {
            throw new RSCException(Res.getString(Res.CONN_ERR_NO_CLIENT));
        }
    }

    //
    // init listeners on the components
    private void initListeners () {
        // workarea list
        m_butWorkareaList.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent e) {
              // Every Throwable from the Browse action is reported through the detail handler
              // instead of escaping to the event dispatch thread.
              try {
                  showWorkareaList();
              } catch (Throwable re) {
                  // ThreadDeath is rethrown so that stopping the thread still takes effect.
                  if (re instanceof ThreadDeath) throw (ThreadDeath) re;
                  SCMExceptionHandler.getDetailInstance().reportException(re);
              }
            }
        }); 

        // connect
        m_pfPassword.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                // Enter in the password field clicks the root pane's default button, so the panel
                // must sit in a root pane that has one.
                JRootPane p = SwingUtilities.getRootPane(m_pfPassword);
                JButton cmd = p.getDefaultButton();
                cmd.doClick();
            }
        });
    }

    //
    // getHelpTopicId
    /** Get Help Topic Identifier, used to create help context. */
    public String getHelpTopic () {
        return "using_the_repos_scm.chm::\\dlb_scm_connectrepos.html";
    }

    //
    //
    private void showWorkareaList () {
        try {
            // determine the names of the workareas.
            ConnectDetails con = getConnectDetails();
            String userName = con.username;
            String password = con.password;
            String host = con.host;
            List l = getWorkareaListFromClient(userName, password, host);
            // show the picker dialog
            RSCWorkareaPicker.WorkareaInformation wa = RSCWorkareaPicker.showDialog(this, l);
    
            // Explicitly bring the window back and grab focus to the
            // workarea picker button after the dialog was closed.
            Window w = getWindowAncestor(m_butWorkareaList);
            // After the modal picker closes, focus and stacking order are restored explicitly,
            // with focus on the Browse button.
            w.requestFocus();
            w.toFront();
            m_butWorkareaList.grabFocus();

            // now's the time to do something about the workarea 
            if (wa != null) {
                setWorkarea(wa.getName());
            }
        } catch (SCMException rsce) {
            // Resets the exception's stack trace to this point before it is reported.
            rsce.fillInStackTrace();
            // report what the user did not do right
            SCMExceptionHandler.getMinimalInstance().reportException(rsce);
            // refocus the component named by the exception
            JComponent c = rsce.getRefocusComponent();
            // Errors raised without a component, such as the no-client error, fall back to the
            // user name field.
            if (c == null) {
                // ultimately resort to the username
                c = m_tfUsername;
            }   
            
            Window w = getWindowAncestor(c);
            w.requestFocus();
            c.grabFocus();
        };
    }

    //
    // getWindowAncestor - nearest enclosing Window of the component
    private static Window getWindowAncestor (Component c) {
        // WindowAncestor 
        Container p = c.getParent();

        while (p != null) {
            if (p instanceof Window)
                return (Window) p;

            p = p.getParent();
        }
        return null;
    }

    //
    // component methods
    //
    private void createComponents () {
        m_labImageLabel = new javax.swing.JLabel ("");
        // The icon is optional: if the resource is missing, the label stays empty text.
        URL url = RSCConnectUI.class.getResource("reposwiz.gif");
        if (url != null) {
            m_labImageLabel.setIcon(new ImageIcon(url));
        }

        m_labUsername = new javax.swing.JLabel (Res.getString(Res.CONN_LABEL_USERNAME));
        m_tfUsername = new javax.swing.JTextField ();
        m_labUsername.setLabelFor(m_tfUsername);
        // The image label is also tied to the user name field, so activating it moves focus there.
        m_labImageLabel.setLabelFor(m_tfUsername);

        m_labPassword = new javax.swing.JLabel (Res.getString(Res.CONN_LABEL_PASSWORD));
        m_pfPassword = new javax.swing.JPasswordField ();
        m_labPassword.setLabelFor(m_pfPassword);

        m_labConnect = new javax.swing.JLabel (Res.getString(Res.CONN_LABEL_CONNECT_STRING));
        m_tfConnect = new javax.swing.JTextField ();
        m_labConnect.setLabelFor(m_tfConnect);

        m_labWorkarea = new javax.swing.JLabel (Res.getString(Res.CONN_LABEL_WORKAREA));
        m_tfWorkarea = new javax.swing.JTextField ();
        m_labWorkarea.setLabelFor(m_tfWorkarea);
        m_butWorkareaList = new javax.swing.JButton (Res.getString(Res.CONN_LABEL_BROWSE));
    }

    //
    // Layout the panel
    private void layoutComponents () {
        // The image takes the west side, and the field grid fills the rest of the space.
        setLayout(new BorderLayout());

        add (m_labImageLabel, BorderLayout.WEST);

        JPanel panComponents = new JPanel ();
        panComponents.setLayout (new GridBagLayout());

        // The grid has four rows and three columns. The user name, password and connect fields
        // each span columns 1 and 2, while the workarea row splits them into field and button.
        int col = 0;
        int row = 0;
        // OUT_SPC is the gap at the grid's outer edges and BTW_SPC the gap between neighbouring
        // cells; each cell's insets pick from them by position.
        int OUT_SPC = 5;
        int BTW_SPC = 2;

        // username label
        GridBagConstraints gbc = new GridBagConstraints ();
                gbc.gridx = col;
                gbc.gridy = row;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets (OUT_SPC, OUT_SPC, BTW_SPC, BTW_SPC);

        panComponents.add(m_labUsername, gbc);

        // username field
        col++;
        gbc = new GridBagConstraints();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.gridwidth = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
                gbc.insets = new Insets (OUT_SPC, BTW_SPC, BTW_SPC, OUT_SPC);
        panComponents.add(m_tfUsername, gbc);

                // second row, go from start
        col = 0;
        row ++;

        // password label
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets (BTW_SPC, OUT_SPC, BTW_SPC, BTW_SPC);
        panComponents.add(m_labPassword, gbc);

                // password field
        col++;
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.gridwidth = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
                gbc.insets = new Insets (BTW_SPC, BTW_SPC, BTW_SPC, OUT_SPC);
        panComponents.add(m_pfPassword, gbc);

                // second row +1, go from start 
        col = 0;
        row +=1;

        // Server Label
        gbc = new GridBagConstraints ();
                gbc.gridx = col;
                gbc.gridy = row;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets (BTW_SPC, OUT_SPC, BTW_SPC, BTW_SPC);
        panComponents.add(m_labConnect, gbc);

        // Server Field
        col ++;
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.gridwidth = 2;
                gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
                gbc.insets = new Insets (BTW_SPC, BTW_SPC, BTW_SPC, OUT_SPC);
        panComponents.add(m_tfConnect, gbc);

                // second row +2, go from start 
        col = 0;
        row +=1;

        // workarea label
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.anchor = GridBagConstraints.WEST;
                // The bottom inset uses OUT_SPC because this is the last row.
                gbc.insets = new Insets (BTW_SPC, OUT_SPC, OUT_SPC, BTW_SPC);
        panComponents.add(m_labWorkarea, gbc);

        // workarea field
        col ++;
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.gridwidth = 1;
                gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
                gbc.insets = new Insets (BTW_SPC, BTW_SPC, OUT_SPC, 0);
                // The 100 pixels of ipadx widen the workarea field beyond its preferred width of
                // 80.
                gbc.ipadx = 100;
        panComponents.add(m_tfWorkarea, gbc);

        // workarea list button
        col ++;
        gbc = new GridBagConstraints ();
        gbc.gridx = col;
        gbc.gridy = row;
                gbc.gridwidth = 1;
                // The left inset here is a fixed 5 rather than BTW_SPC, which separates the button
                // from the workarea field.
                gbc.insets = new Insets (BTW_SPC, 5, OUT_SPC, OUT_SPC);
        panComponents.add(m_butWorkareaList, gbc);

        add (panComponents, BorderLayout.CENTER);
    }

    /**
     * Put the focus back to the user name field of this panel.
     */
    public boolean refocusOnError (Throwable t) {
        // The Throwable is not examined: focus always returns to the user name field, and true is
        // always returned.
        Window w = getWindowAncestor(m_tfUsername);
        w.requestFocus();
        m_tfUsername.grabFocus();
        return true;
    }
        
        
    /**
     * Get the component which should get initial focus:
     * the user name field when it is empty, otherwise the password.
     */
    public JComponent getInitialFocusComponent () {
        // Uses the same blank-name rule as initFocus.
        if (m_tfUsername.getText().trim().length() == 0) {
                return m_tfUsername;
        } else {
                return m_pfPassword;
        }
    }
    
    //
    //
    /**Helper class for shuffling around logon info
     **/
    class ConnectDetails{
        /**
         * The class is an inner, non-static class, so each instance is tied to a panel. Its host
         * field holds the connect string, not just a host name.
         */
        public ConnectDetails(String theUser, String thePassword,
					 String theHost) {
            username = theUser;
            password = thePassword;
            host = theHost;
        }

        public String username;
        public String password;
        public String host;
    }

}
