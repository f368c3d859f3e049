package oracle.bm.scm.framework.splitclient.defaultui;

import java.util.List;

import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.splitclient.Options;

/**
 * Dialog panel. This interface tells the dialog to save the options at the 
 * appropriate time and return possibly changed options and node selections.
 */
public interface IUIPanel {
	/**
	 * CheckinPanel fills in unset per-node defaults here before the base panel saves.
	 */
	void saveOptions() throws SCMException;

	Options getOptions();

	List getSelectedNodes();

	String getHelpTopic();
}
