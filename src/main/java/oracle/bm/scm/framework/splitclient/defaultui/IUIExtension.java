package oracle.bm.scm.framework.splitclient.defaultui;

import borland.jbuilder.addin.Node;

import javax.swing.JComponent;

import oracle.bm.scm.framework.splitclient.Options;

/**
 * Super class of node and operation UI extension
 */
public interface IUIExtension {
	/**
	 * Receives the options and top node; saveOptions takes the Options object to store into.
	 */
	void initialize(Options o, Node topNode);

	void saveOptions(Options o);

	void setUI(IExtensibleUI ui);

	JComponent getUI();
}
