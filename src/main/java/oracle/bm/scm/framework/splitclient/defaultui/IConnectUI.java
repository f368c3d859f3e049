/*
 * A type with no members; it declares nothing beyond its name.
 */
package oracle.bm.scm.framework.splitclient.defaultui;

public interface IConnectUI {
}
