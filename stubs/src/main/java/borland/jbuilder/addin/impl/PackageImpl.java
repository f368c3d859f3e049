// Stand-in for the host IDE's add-in API, written from the add-in's callers; not the real IDE.
package borland.jbuilder.addin.impl;

import borland.jbuilder.addin.Container;

/** A Java package node of the project tree; the stand-in shows none. */
public abstract class PackageImpl implements Container {
}
