package oracle.ide.util;

/**
 * A check-box state: TRUE, FALSE, UNDEF (no state yet) or the mixed state that aggregate gives
 * when TRUE and FALSE meet. Instances are singletons and are compared with ==.
 */
public final class TriStateBoolean
{
  public static final TriStateBoolean TRUE = new TriStateBoolean();
  public static final TriStateBoolean FALSE = new TriStateBoolean();
  public static final TriStateBoolean UNDEF = new TriStateBoolean();
  /**
   * Mixed TRUE and FALSE. Callers only ever get it from aggregate and test it with isTriState.
   */
  private static final TriStateBoolean MIXED = new TriStateBoolean();

  private TriStateBoolean()
  {
  }

  /**
   * Folds another sibling state into this one. UNDEF (or null) is neutral, equal states stay,
   * TRUE with FALSE gives the mixed state, and the mixed state absorbs everything.
   */
  public TriStateBoolean aggregate(TriStateBoolean other)
  {
    if (other == null || other == UNDEF || other == this)
      return this;
    if (this == UNDEF)
      return other;
    return MIXED;
  }

  public boolean isUndef()
  {
    return this == UNDEF;
  }

  public boolean isTriState()
  {
    return this == MIXED;
  }

  /**
   * @return true for TRUE only; FALSE, UNDEF and the mixed state give false.
   */
  public boolean booleanValue()
  {
    return this == TRUE;
  }
}
