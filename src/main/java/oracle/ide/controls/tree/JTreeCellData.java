/*
 * Holds the per-cell state that a tree node carries as its model: icon, text, a tri-state
 * check-box value, enabled and selectable flags, armed and pressed flags and a free user object.
 * JMutableTreeNode stores one of these and sorts by it, JTreeCellRenderer reads it to set up the
 * shared label or check box for each row, and CustomJTree rewrites the check-box states when it
 * updates ancestors and descendants. All fields are plain values with no listeners, so a change
 * shows only after the tree repaints the cell.
 */
package oracle.ide.controls.tree;

import javax.swing.Icon;

import oracle.ide.util.TriStateBoolean;

public class JTreeCellData
  implements Comparable
{
  public JTreeCellData(String text)
  {
    this(null, text);
  }

  public JTreeCellData(Icon icon, String text)
  {
    this(icon, text, false);
  }

  public JTreeCellData(Icon icon, String text, boolean hasCheckBox)
  {
    // Without an explicit state the check box starts as FALSE.
    this(icon, text, hasCheckBox, TriStateBoolean.FALSE);
  }
  
  public JTreeCellData(Icon icon, String text, boolean hasCheckBox,
                       TriStateBoolean checkBoxState)
  {
    // The renderer calls isTriState() on this value for every check-box cell, so a null here would
    // fail at paint time rather than at construction.
    if (checkBoxState == null) throw new NullPointerException();

    _icon = icon;
    _text = text;
    _hasCheckBox = hasCheckBox;
    _checkBoxState = checkBoxState;

    // Set some defaults.
    setEnabled(true);
  }

  public int compareTo(Object object)
  {
    if (!(object instanceof JTreeCellData))
    {
      throw new ClassCastException("In order to sort, all tree nodes must be an instance of JMutableTreeNode.");
    }
    // Anything that is not a JTreeCellData throws ClassCastException, so a mixed list cannot be
    // sorted.
    return compareTo((JTreeCellData)object);
  }

  /**
   * Compare this data object against another by using the text
   * objects stored in the cell.  This will probably not work well if
   * we use icons for the cells.
   * @param other the other item to compare against.
   * @return -1, 0, or +1, indicating less than, equal to, or greater than.
   */
  public int compareTo(JTreeCellData other)
  {
    if (other == null)
      return 1;

    String otherText = other._text;
    // A null text sorts before any non-null text and two null texts compare equal, so data objects
    // without text come first.
    if (_text == null)
    {
      if (otherText == null)
        return 0;
      return -1;
    }
    else if (otherText == null)
      return 1;
    // The result is whatever String.compareTo returns, so it can be any negative or positive
    // number; for example "apple" against "banana" gives a negative value.
    return _text.compareTo(otherText);
  }
  
  public void setEnabled(boolean isEnabled)
  {
    setEnabled(isEnabled, isEnabled);
  }

  /**
   * Only text selectability can differ from the enabled flag; setEnabled(false, true) leaves the
   * text selectable while the text and check box are disabled and the check box is not selectable.
   */
  public void setEnabled(boolean isEnabled, boolean isTextSelectable)
  {
    _isTextEnabled = isEnabled;
    _isTextSelectable = isTextSelectable;
    _isCheckBoxEnabled = isEnabled;
    _isCheckBoxSelectable = isEnabled;
  }

  public boolean isEnabled()
  {
    // True only when both the text and the check box are enabled; CustomJTree.selectDescendants
    // stops at any node where this is false, leaving that node and its whole subtree unchanged.
    if (_isTextEnabled && _isCheckBoxEnabled)
      return true;
    return false;
  }

  public String getText()
  {
    return _text;
  }

  public void setText(String text)
  {
    _text = text;
  }

  public boolean isTextSelectable()
  {
    return _isTextSelectable;
  }

  public void setTextSelectable(boolean isTextSelectable)
  {
    _isTextSelectable = isTextSelectable;
  }

  public boolean isTextEnabled()
  {
    return _isTextEnabled;
  }

  public void setTextEnabled(boolean isTextEnabled)
  {
    _isTextEnabled = isTextEnabled;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public void setIcon(Icon icon)
  {
    _icon = icon;
  }

  public boolean getUseDefaultIcons()
  {
    return _useDefaultIcons;
  }

  public void setUseDefaultIcons(boolean useDefaultIcons)
  {
      _useDefaultIcons = useDefaultIcons;
  }

  public boolean getHasCheckBox()
  {
    return _hasCheckBox;
  }

  public void setHasCheckBox(boolean hasCheckBox)
  {
    _hasCheckBox = hasCheckBox;
  }

  public TriStateBoolean getCheckBoxState()
  {
    return _checkBoxState;
  }

  public void setCheckBoxState(TriStateBoolean checkBoxState)
  {
    _checkBoxState = checkBoxState;
  }

  public void setCheckBoxState(boolean checkBoxState)
  {
    // A boolean maps only to TRUE or FALSE; the tri-state can only be set through the other
    // overload.
    setCheckBoxState(checkBoxState
                     ? TriStateBoolean.TRUE
                     : TriStateBoolean.FALSE);
  }

  public boolean isCheckBoxSelectable()
  {
    return _isCheckBoxSelectable;
  }

  public void setCheckBoxSelectable(boolean isCheckBoxSelectable)
  {
    _isCheckBoxSelectable = isCheckBoxSelectable;
  }

  public boolean isCheckBoxEnabled()
  {
    return _isCheckBoxEnabled;
  }

  public void setCheckBoxEnabled(boolean isCheckBoxEnabled)
  {
    _isCheckBoxEnabled = isCheckBoxEnabled;
  }

  public boolean isArmed()
  {
    return _isArmed;
  }

  /**
   * The renderer copies this onto the check box's button model; for a tri-state value the box is
   * drawn armed and pressed only when both this and the pressed flag are set.
   */
  public void setArmed(boolean isArmed)
  {
    _isArmed = isArmed;
  }

  public boolean isPressed()
  {
    return _isPressed;
  }

  public void setPressed(boolean isPressed)
  {
    _isPressed = isPressed;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public void setUserObject(Object object)
  {
    _userObject = object;
  }

  protected Icon _icon;
  protected String _text;
  protected boolean _isTextEnabled;
  protected boolean _isTextSelectable;
  protected boolean _useDefaultIcons;
  protected boolean _hasCheckBox;
  /**
   * The constructors always overwrite this initial value.
   */
  protected TriStateBoolean _checkBoxState = TriStateBoolean.FALSE;
  protected boolean _isCheckBoxEnabled;
  protected boolean _isCheckBoxSelectable;
  protected boolean _isArmed = false;
  protected boolean _isPressed = false;
  protected Object _userObject = null;
}
