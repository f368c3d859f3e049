/*
 * Builds the form in which the user maps a file's directory to a repository folder: the read-only
 * file name, a hint, a combo of the file's ancestor directories and an editable combo of
 * repository folders. Callers set the root folders and the mapping validator before setNode, since
 * setNode asks the validator whether its suggested folder is taken. displayInDialog wraps the
 * panel in RSCMappingDialog, whose finish rejects a taken or empty folder and an empty or
 * subsuming path, and the getters then return the choice.
 */
package oracle.bm.scm.repos.ui;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bm.scm.framework.SCMDialog;
import oracle.bm.scm.framework.SCMExceptionHandler;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.framework.TestNode;
import oracle.bm.scm.framework.util.FolderChooser;
import oracle.bm.scm.framework.util.VerticalFlowPanel;
import oracle.bm.scm.repos.RSCMapping;

public class RSCMappingPanel extends VerticalFlowPanel {

	private JTextArea m_hintText;

	private JLabel m_osDirLabel;
	private JComboBox m_osDirField;
	private JButton m_osDirBrowse;
	private JLabel m_reposFolderLabel;
	private JComboBox m_reposFolderCombo;
	private JLabel m_fileLabel;
	private JTextField m_fileName;

	/**
	 * Answers whether a repository folder is already mapped and whether an OS path subsumes an
	 * existing mapping; setNode and the dialog's checks consult it.
	 */
	private RSCMapping m_mappingValidator;
	private List m_reposRootFolders;

	private Node m_node;

	public RSCMappingPanel() {
		createComponents();
		layoutComponents();
	}

	private void createComponents() {

		m_hintText = new JTextArea();
		m_hintText.setEditable(false);
		m_hintText.setBorder(null);
		m_hintText.setHighlighter(null);
		m_hintText.setLineWrap(true);
		m_hintText.setWrapStyleWord(true);
		m_hintText.setText(Res.getString(Res.MAPPING_HINT));
		m_hintText.setPreferredSize( new Dimension(400, 100));
		m_osDirLabel = new JLabel(Res.getString(Res.MAPPING_LABEL_OS_PATH));
		m_hintText.setFont(m_osDirLabel.getFont());
		m_hintText.setForeground(Color.blue);
		m_hintText.setBackground(m_osDirLabel.getBackground());
		m_osDirField = new JComboBox();
		m_reposFolderLabel = new JLabel(Res.getString(Res.MAPPING_LABEL_REPOS_FOLDER));
		m_reposFolderCombo = new JComboBox();
		// Editable so the user can type a folder name not in the root list, which is why
		// getRepositoryFolder reads the editor text.
		m_reposFolderCombo.setEditable(true);
		m_fileLabel = new JLabel(Res.getString(Res.MAPPING_FILE_HINT));
		m_fileLabel.setForeground(Color.blue);
		m_fileName = new JTextField();
		m_fileName.setEditable(false);
		m_fileName.setBorder(null);


	}

	private void layoutComponents() {

		addRow(m_fileLabel);
		addRow(m_fileName);
		addSpacerRow(m_hintText);

		addRow(m_osDirLabel);

		JPanel panOSDir = new JPanel();
		panOSDir.setLayout(new BorderLayout());
		panOSDir.add(m_osDirField, BorderLayout.CENTER);

		addRow(panOSDir);

		addRow(m_reposFolderLabel);

		addRow(m_reposFolderCombo);

	}

	public void setNode(Node n) {
		m_fileName.setText(n.getFilename());
		m_node = n;

		m_osDirField.removeAllItems();

		String nodeCanonicalName = SCMUtil.canonicalPath(n.getFilename());

		// Drops the file name so only the containing directory's components are listed.
		int lastSep = nodeCanonicalName.lastIndexOf(File.separator);
		nodeCanonicalName = nodeCanonicalName.substring(0, lastSep);

		StringTokenizer components = new StringTokenizer(nodeCanonicalName, File.separator);

		// A leading separator on absolute Unix paths is kept here, since the tokenizer discards
		// it; a Windows drive path starts with no separator.
		String strPathSoFar = nodeCanonicalName.startsWith(File.separator) ? File.separator : "";

		// Each item is the path through one more component, with a trailing separator on all but
		// the last; for C:\now\is\the\time\something.java the items run C:\, C:\now\, C:\now\is\,
		// C:\now\is\the\ and C:\now\is\the\time.
		while(components.hasMoreTokens()) {

			strPathSoFar += components.nextToken() +
				(components.hasMoreTokens() ? File.separator : "");
			m_osDirField.addItem(strPathSoFar);
		}

		String defaultPath = getDefaultOSPath(n);

		m_osDirField.setSelectedItem(defaultPath);

		//sometimes, the project is in the same dir as the class. If not, pick
		// the nearest, which is just beneath the drive.
		if(defaultPath.charAt(defaultPath.length()-1) == File.separator.charAt(0))
			defaultPath = defaultPath.substring(0, defaultPath.length()-1);

		int lastDefSep = defaultPath.lastIndexOf(File.separator);

		// For the default C:\now\ the trailing separator has been removed, leaving C:\now, and the
		// text after the last separator, now, becomes the suggested repository folder.
		String defaultReposFolder = defaultPath.substring(lastDefSep+1);

		// The suggestion is applied only when the validator reports the folder free; otherwise the
		// combo keeps its current selection.
		if( !m_mappingValidator.isFolderMapped(defaultReposFolder))
			setRepositoryFolder(defaultReposFolder);

	}

	/**
	 * Takes a List of String
	 */
	public void setRootReposFolders(List l) {
		// The list is kept as given, and the combo gets each element in order after its earlier
		// items are removed.
		m_reposRootFolders = l;
		m_reposFolderCombo.removeAllItems();
		for(int i=0; i<l.size(); ++i) {
			m_reposFolderCombo.addItem(l.get(i));
		}
	}

	public String getOSPath() {
		return (String)m_osDirField.getSelectedItem();
	}

	public void setOSPath(String path) {
		m_osDirField.setSelectedItem(path);
	}

	/**
	 * Returns the ancestor item equal to the project's directory when the node has a project and a
	 * match exists; otherwise the item just below the root (index 1, e.g. C:\now\), or the root
	 * itself when it is the only item.
	 */
	private String getDefaultOSPath(Node n) {

		//Match against the name of the project being checked out.
		// If possible, pick the previous directory to the path of
		// that project file.
		Project p = n.getProject();

		if( p != null) {
			String projectFilename = SCMUtil.canonicalPath(p.getFilename());

			int lastFilesep = projectFilename.lastIndexOf(File.separator);

			String projectDir = projectFilename.substring(0, lastFilesep);

			// Only the last item lacks a trailing separator, as projectDir does, so the others
			// are matched with one added.
			for(int i=0; i<m_osDirField.getItemCount(); ++i) {
				if(projectDir.equals(m_osDirField.getItemAt(i)) ||
					(projectDir + File.separator).equals(m_osDirField.getItemAt(i))) {
					return (String)m_osDirField.getItemAt(i);
				}
			}
		}

		if( m_osDirField.getItemCount() > 1)
			return (String)m_osDirField.getItemAt(1);
		else
			return (String)m_osDirField.getItemAt(0);

	}

	public String getRepositoryFolder() {
		// Reading the editor instead of the selected item picks up text typed but not yet
		// committed.
		return (String)m_reposFolderCombo.getEditor().getItem();
	}

	public void setRepositoryFolder(String folderName) {
		m_reposFolderCombo.setSelectedItem(folderName);
	}

	public void setMappingValidator(RSCMapping mappingValidator) {
		m_mappingValidator = mappingValidator;
	}

	protected String browseOSFolders() {

		FolderChooser fc = new FolderChooser();
		fc.setSorted(true);
		fc.setLabelText(Res.getString(Res.MAPPING_FC_HINT));
		// The chooser opens at the currently selected directory; the result is the chosen path, or
		// null when nothing is chosen.
		fc.setFile(new File(getOSPath()));

		File fileSelected = fc.showDialog(this, Res.getString(Res.MAPPING_FC_TITLE));

		if( fileSelected != null) {
			return fileSelected.toString();
		}

		return null;
	}

	public boolean displayInDialog(Component parent) {

		RSCMappingDialog d =
			new RSCMappingDialog(this, parent, Res.getString(Res.MAPPING_TITLE));

		// Callers treat the boolean from showPanel as confirmation;
		// RSCCustomizedUI.displayReposMapping reads the getters only when it is true.
		return d.showPanel(this);
	}

	/**
	 * Shows the panel in a modal dialog for a sample Windows path with a stub validator, then
	 * prints the chosen folder and path after the dialog closes.
	 */
	public static void main(String args[]) {
		RSCMappingPanel mp = new RSCMappingPanel();

		TestNode t = new TestNode("C:\\now\\is\\the\\time\\something.java");

		ArrayList l = new ArrayList();
		l.add("FunkyChicken");

		mp.setRootReposFolders(l);
		mp.setMappingValidator( new StubRSCMapping());
		mp.setNode(t);

		JDialog f = new JDialog(new JFrame(), "Funky", true);
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(mp, BorderLayout.CENTER);
		f.pack();
		f.setVisible(true);
		System.out.println(mp.getRepositoryFolder());
		System.out.println(mp.getOSPath());
	}


	// ==============================
	// Class: StubRSCMapping
	// ==============================

	static class StubRSCMapping implements RSCMapping {
		/**
		 * Reports no folder as mapped and no path as subsuming, so every choice passes the
		 * validator checks.
		 */
		public boolean isFolderMapped(String folder) {return false;}
		public boolean pathSubsumeMapping(String osPath) { return false; }
	}


	// ==============================
	// Class: RSCMappingDialog
	// ==============================

	static class RSCMappingDialog extends SCMDialog {

		final RSCMappingPanel owner;

		public RSCMappingDialog(RSCMappingPanel owner,
			Component parent,
			String title) {

			super(parent, title);

			this.owner = owner;
		}

		public boolean finish() {

			// When no validator was set, all checks are skipped and super.finish() runs at once.
			if(owner.m_mappingValidator != null) {

				String reposFolder = owner.getRepositoryFolder();

				// The first check that fails shows its message and returns false, so
				// super.finish() is reached only when all four checks pass.
				if(owner.m_mappingValidator.isFolderMapped(reposFolder)) {
					IdeEnvironment.getInstance().messageBox(
						MessageFormat.format(Res.getString(Res.MAPPING_ERR_ALREADY_MAPPED), reposFolder),
						2,
						1);
					return false;	//Bail this puppy
				}

				if(reposFolder == null || reposFolder.trim().length() == 0) {
					IdeEnvironment.getInstance().messageBox(
					Res.getString(Res.MAPPING_ERR_NO_REPOS_FOLDER),
						2,
						1);
					return false; //Bail this puppy
				}



				String osPath = owner.getOSPath();

				// pathSubsumeMapping receives the selected path as it is, before canonicalPath is
				// applied below.
				if(owner.m_mappingValidator.pathSubsumeMapping(osPath)) {
					IdeEnvironment.getInstance().messageBox(
					Res.getString(Res.MAPPING_ERR_SUBSUME),
						2,
						1);
					return false; //Bail this puppy
				}

				if(osPath == null || osPath.trim().length() == 0) {
					IdeEnvironment.getInstance().messageBox(
					Res.getString(Res.MAPPING_ERR_NO_OS_PATH),
						2,
						1);
					return false; //Bail this puppy
				}

				String userPath = SCMUtil.canonicalPath(osPath);
				String nodePath = SCMUtil.canonicalPath(
					((owner).m_node).getFilename()
					);


				StringTokenizer userSplitter = new StringTokenizer(
					userPath,
					File.separator);

				ArrayList alUserComponents = new ArrayList();

				while(userSplitter.hasMoreTokens())
					alUserComponents.add(userSplitter.nextToken());


				StringTokenizer nodeSplitter = new StringTokenizer(
					nodePath,
					File.separator);

				ArrayList alNodeComponents = new ArrayList();

				while(nodeSplitter.hasMoreTokens())
					alNodeComponents.add(nodeSplitter.nextToken());

			}



			return super.finish();
		}

		public void help() {

			// Any exception from opening help is reported, not thrown.
			try {
				ide.gotoHelp(RSCCustomizedUI.FOLDER_MAPPING_HELP);
			}
			catch(Exception ex) {
				SCMExceptionHandler.getMinimalInstance().reportException(ex);
			}


		}


	}
}
