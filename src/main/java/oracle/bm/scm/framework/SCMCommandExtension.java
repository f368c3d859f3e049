package oracle.bm.scm.framework;

import borland.jbuilder.addin.Node;

/**
 *<i>Goal:</i> <br>
 *To define an extension that is ready to be hooked in the Source Control UI.  It specializes
 *on menu and command hooks intended for the SCMManager.
 */
public interface SCMCommandExtension {

	/**
	 * Return true if the command may be invoked from the Navigator view. Otherwise, return false.
	 * @return true or false based on context of the command in the UI.
	 */
	public boolean isContextInvokable();

	/**
	 * Return true if the command should be enabled based on the specified node. Otherwise, return false.
	 * @return true or false based on the specified node.
	 */
	public boolean isEnabledFor(Node node);

	/**
	 * Get the SCM command text to display in the user interface.
	 * @return the SCM command text to display in the user interface.
	 */
	public String getDisplayName();

	/**
	 * Get the internal name of the command.
	 * @return the internal name of the command.
	 */
	public String getInternalName();

	/**
	 * Runs the SCM command.
	 * @param node The node to use as a basis for the action.
	 */
	public void invoke(Node node) throws SCMException;

	/**
	 *Return true to indicate a separator should follow this menu item. Otherwise, return false.
	 */
	public boolean hasMenuSeparator();
}
