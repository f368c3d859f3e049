package oracle.bm.scm.framework.splitclient.defaultui;

import oracle.bm.scm.framework.splitclient.SCMUI;

/**
 * The one required feature is setting the UI extensions
 */
public interface IExtensibleUI {
	/**
	 * Node and operation extensions are set separately, each as an IUIExtension.
	 */
	void setNodeUIExtension(IUIExtension node);

	void setOperationUIExtension(IUIExtension operation);

	SCMUI getBaseUI();
}
