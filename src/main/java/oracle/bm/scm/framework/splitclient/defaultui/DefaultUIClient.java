package oracle.bm.scm.framework.splitclient.defaultui;

import java.util.ArrayList;
import java.util.List;

import oracle.bm.scm.framework.SCMCommandExtension;
import oracle.bm.scm.framework.splitclient.SCMSplitUIClient;
import oracle.bm.scm.framework.splitclient.SCMUI;

/**
 * Primary driver class to develop with the default SCM UI.
 */
public abstract class DefaultUIClient extends SCMSplitUIClient {
	private boolean m_canRegisterExtensions = false;
	private boolean m_extensionsRegistered = false;
	private List m_commandExtensionList = new ArrayList(); // Initialize extension list before use
	private SCMCommandExtension[] m_commandExtensionArray;

	public SCMUI createUI() {
		return new SCMDefaultUI();
	}

	/**
	 * Builds the extension array once, on the first call; later calls return that same array, and
	 * any registration attempted afterwards is rejected.
	 */
	public final SCMCommandExtension[] getCommandExtensions() {
		if (!m_extensionsRegistered) {
			/*
			 * Use a flag to determine if currently registering command extensions.
			 * This is done b/c the method to register command extensions should only be called
			 * from the init method that initializes command extensions.
			 */
			m_canRegisterExtensions = true;
			// Register the default extensions of this UI client
			registerDefaultCommandExtensions();
			// Now allow subclasses to register their extensions.
			initCommandExtensions();
			// Closes the registration window, so registerCommandExtension throws from here on.
			m_canRegisterExtensions = false;

			m_extensionsRegistered = true;
			// Pre-sizing lets toArray fill and return an array of the element type.
			m_commandExtensionArray = new SCMCommandExtension[m_commandExtensionList.size()];
			m_commandExtensionArray = (SCMCommandExtension[]) m_commandExtensionList.toArray(m_commandExtensionArray);
		}
		return m_commandExtensionArray;
	}

	/**
	 * Register a command extension.  This method can be called only from initCommandExtensions().
	 */
	protected final void registerCommandExtension(SCMCommandExtension cmd) {
		if (!m_canRegisterExtensions)
			throw new IllegalStateException("Can only call this method from initCommandExtensions()");
		// Duplicates are kept; each call adds one more entry.
		m_commandExtensionList.add(cmd);
	}

	protected void initCommandExtensions() { // template methods; overridable by subclasses
	}

	private void registerDefaultCommandExtensions() {
	}

}
