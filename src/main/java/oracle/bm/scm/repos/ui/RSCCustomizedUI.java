package oracle.bm.scm.repos.ui;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.impl.AddinManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.splitclient.APIRunner;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.defaultui.IUIExtension;
import oracle.bm.scm.framework.splitclient.defaultui.SCMDefaultUI;
import oracle.bm.scm.repos.RSCClient;
import oracle.bm.scm.repos.RSCException;
import oracle.bm.scm.repos.RSCMapping;
import oracle.bm.scm.repos.RSCMappingObject;

public class RSCCustomizedUI extends SCMDefaultUI {

	private IUIExtension m_uieCheckoutNode;
	private IUIExtension m_uieCheckinNode;

	private RSCMappingPanel m_mappingPanel;
	
	public static final String BASE_REPOS_HELP = "using_the_repos_scm.chm::\\";
	public static final String ADD_HELP = BASE_REPOS_HELP + "dlb_scm_addscm.html";
	public static final String CHECKIN_HELP = BASE_REPOS_HELP + "dlb_scm_checkin.html";
	public static final String CHECKOUT_HELP = BASE_REPOS_HELP + "dlb_scm_checkout.html";
	public static final String CONNECT_HELP = BASE_REPOS_HELP + "dlb_scm_connectrepos.html";
	public static final String LSCO_HELP = BASE_REPOS_HELP + "dlb_scm_listcheckouts.html";
	public static final String UNCO_HELP = BASE_REPOS_HELP + "dlb_scm_undocheckout.html";
	public static final String FOLDER_MAPPING_HELP = BASE_REPOS_HELP + "dlb_scm_fldrmap.html";
	
	private RSCClient getReposClient() {
		try {
			return (RSCClient)super.getClient();
		}
		catch(ClassCastException cce) {
			System.err.println("Repository UI is not attached to a repos client!!!");
			return null;
		}
	}

	
	protected IUIExtension getCheckoutNodeUIExtension() {
		if(m_uieCheckoutNode == null)
			m_uieCheckoutNode = new RSCCheckoutNodeUI();
		return m_uieCheckoutNode;
	}

	protected IUIExtension getCheckinNodeUIExtension() {
		if(m_uieCheckinNode == null)
			m_uieCheckinNode = new RSCCheckinNodeUI();
		return m_uieCheckinNode;
	}

	public void displayConnectUI(Options opt, APIRunner run) throws SCMException {

		if( opt == null)
			opt = new Options();


		RSCConnectUI conui = new RSCConnectUI();
		conui.setClient(getReposClient());
		conui.initialize(opt);

		showDialog(conui, Res.getString(Res.CONN_TITLE), run);

	}

	private static final String REPOS_DISCONNECT_SUBVERTED =
		"repos.disconnect.subverted";

	public void displayDisconnectUI(Options opt, APIRunner run) throws SCMException {

		if(isDisconnectDialogSubverted()) {
			run.go(opt, null);
			return;
		}


		JPanel disconnPanel = new JPanel();
		JTextArea disconnLabel = new JTextArea();

		disconnLabel.setPreferredSize(new Dimension(350,75));
		disconnLabel.setBorder(null);
		disconnLabel.setHighlighter(null);
		JLabel f = new JLabel();

		disconnLabel.setFont(f.getFont());
		disconnLabel.setBackground(f.getBackground());
		disconnLabel.setForeground(f.getForeground());

		disconnLabel.setLineWrap(true);
		disconnLabel.setWrapStyleWord(true);
		disconnLabel.setEditable(false);
		disconnLabel.setText(Res.getString(Res.DISCONN_TEXT));
		JCheckBox disconnHideInFuture = new JCheckBox();
		disconnHideInFuture.setText(Res.getString(Res.DISCONN_HIDE_IN_FUTURE));
		disconnHideInFuture.setSelected(false);

		disconnPanel.setLayout(new BorderLayout());
		disconnPanel.add(disconnLabel, BorderLayout.NORTH);
		disconnPanel.add(disconnHideInFuture, BorderLayout.SOUTH);

		((AddinManager)IdeEnvironment.
				getInstance()).
				goModal(true);
		IdeEnvironment.getInstance().
				setCursor(Cursor.DEFAULT_CURSOR);
		int result = JOptionPane.showConfirmDialog(
				IdeEnvironment.getInstance().getIdeFrame(),
				disconnPanel,
				Res.getString(Res.DISCONN_TITLE),
				JOptionPane.YES_NO_OPTION);

		((AddinManager)IdeEnvironment.getInstance()).
				goModal(false);

		if(result == JOptionPane.YES_OPTION) {

			if(disconnHideInFuture.isSelected()) {
				setDisconnectDialogSubverted(true);
			}

			run.go(opt, null);
		}
	}

	private Properties getReposConnectionProperties() {
		Properties p = new Properties();
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(
					System.getProperty("user.home") + File.separator + ".repositoryconnection"));
			p.load(in);

		} catch (IOException e) {
		} finally {
			try { if (in != null) in.close(); } catch (IOException e) {}
		}

		return p;
	}

	private void saveReposConnectionProperties(Properties p) throws IOException {
		FileOutputStream out = new FileOutputStream(
			System.getProperty("user.home") + File.separator + ".repositoryconnection");
		try {
			p.store(out,
				"Generated by JDeveloper SCM Addin. Do not edit this file.");
		} finally {
			out.close();
		}
	}

	private boolean isDisconnectDialogSubverted() {

		String subverted = (String)getReposConnectionProperties().get(
			REPOS_DISCONNECT_SUBVERTED
			);

		return "true".equalsIgnoreCase(subverted);

	}

	private void setDisconnectDialogSubverted(boolean isSubverted) {

		Properties p = getReposConnectionProperties();

		p.put(REPOS_DISCONNECT_SUBVERTED,
			(isSubverted ? "true" : "false")
			);

		try {
			saveReposConnectionProperties(p);
		} catch (IOException ioe) {
			SCMExceptionHandler.getDetailInstance().reportException(ioe);
		}
	}

	public static final void showAlertUI(Component parent, RSCException rsce) {
		showAlertUI(parent, rsce.getMessage());
	}

	public static final void showAlertUI(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message);
	}

	public RSCMappingObject displayReposMapping(List rootFolders, RSCMapping map,
		Node node) throws RSCException {


		m_mappingPanel = new RSCMappingPanel();

		m_mappingPanel.setRootReposFolders(rootFolders);
		m_mappingPanel.setMappingValidator(map);
		m_mappingPanel.setNode(node);
		boolean isConfirmed = m_mappingPanel.displayInDialog(IdeEnvironment.getInstance().getIdeFrame());

		if(isConfirmed)
			return new RSCMappingObject(
				m_mappingPanel.getRepositoryFolder(),
				m_mappingPanel.getOSPath());
		else throw new RSCException(Res.getString(Res.MAPPING_ERR_NO_MAPPING));
	}


	protected String getAddHelp() {
		return ADD_HELP;
	}

	protected String getCheckinHelp() {
		return CHECKIN_HELP;
	}

	protected String getCheckoutHelp() {
		return CHECKOUT_HELP;
	}

	protected String getUndoCheckoutHelp() {
		return UNCO_HELP;
	}

	protected String getListCheckoutsHelp() {
		return LSCO_HELP;
	}

	public String getOriginalCheckoutComments(Node n) {
		try {
			return getReposClient().getCheckOutComments(n);
		}
		catch(RSCException rsce) {
			rsce.printStackTrace();
			return "";
		}
	}

}
