package oracle.bm.scm.repos.api;

/**
 * This class contains <code>String</code> resources.
 * <br>
 * To access the resources within the same package, see the
 * <code>Res</code> class.
 * @see ResTable
 */
public class ResTable_en extends ResTable {}
