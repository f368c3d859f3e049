package oracle.ide.controls;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that supports selection that renders in a manner consistent
 * with the look and feel of tables and tree components.  This also
 * supports a setHasFocus() method to indicate if the label should
 * drawn like one that has focus where it will be outlined.
 */
public class JSelectableLabel
  extends JLabel
{
  /**
   * Constructs a JSelectableLabel with the empty string for the label.
   */
  public JSelectableLabel()
  {
    this("");
  }

  /**
   * Constructs a JSelectableLabel with the specified label associated.
   * @param text the label to associate with this label.
   */
  public JSelectableLabel(String text)
  {
    this(text, new DefaultLabelColorScheme());
  }

  /**
   * Constructs a JSelectableLabel with the specified label
   * associated and the provided color scheme.
   * @param text the label to associate with this label.
   * @param colorScheme the color scheme for future drawing.
   */
  public JSelectableLabel(String text, LabelColorScheme colorScheme)
  {
    super(text);
    _colorScheme = colorScheme;

    // These calls must come after _colorScheme is assigned, because setSelected calls
    // _updateColors, which reads the scheme.
    setHasFocus(false);
    setSelected(false);
  }

  /**
   * Getter method to determine if this label has focus.
   * @return true if the label has focus.
   */
  public boolean getHasFocus()
  {
    return _hasFocus;
  }

  /**
   * Setter method to tell the label that it has focus.
   * @param b the focus state.
   */
  public void setHasFocus(boolean b)
  {
    _hasFocus = b;
  }

  /**
   * Getter method to determine if this label is selected.
   * @return true if the label is selected.
   */
  public boolean isSelected()
  {
    return _isSelected;
  }

  /**
   * Setter method to set the selection state.
   * @param b the selection state.
   */
  public void setSelected(boolean b)
  {
    _isSelected = b;
    _updateColors();
  }

  /**
   * Sets the background and foreground for the selection state.
   */
  protected void _updateColors()
  {
    if(isSelected())
    {
      setForeground(_colorScheme.getTextSelectionColor());
      // A selected but disabled label keeps the non-selection background. paint then outlines it
      // in the selection color instead of filling it.
      if (isEnabled())
        setBackground(_colorScheme.getBackgroundSelectionColor());
      else
        setBackground(_colorScheme.getBackgroundNonSelectionColor());
    }
    else
    {
      setForeground(_colorScheme.getTextNonSelectionColor());
      setBackground(_colorScheme.getBackgroundNonSelectionColor());
    }
  }

  /**
   * Paints the selection border around this label.
   */
  public void paint(Graphics g)
  {
    // The fill and outline start after the icon, so only the text area looks selected.
    int imageOffset = getLabelStart();
    
    boolean enabled = isEnabled();
    // Disabled labels get no fill at all.
    if(enabled)
    {
      g.setColor(getBackground());
      g.fillRect(imageOffset, 0, getWidth() - 1 - imageOffset,
                 getHeight());
    }

    // Draw an outline for focus, or for a selected disabled label, where the outline stands in for
    // the missing fill.
    if(_hasFocus || (_isSelected && (enabled == false)))
    {
      if (enabled == false)
        g.setColor(_colorScheme.getBackgroundSelectionColor());
      else
        g.setColor(_colorScheme.getBorderSelectionColor());
      g.drawRect(imageOffset, 0, getWidth() - 1 - imageOffset,
                 getHeight() - 1);
    }
    
    // Painted last so that the icon and text draw over the fill and the outline.
    super.paint(g);
  }

  private int getLabelStart()
  {
    Icon currentI = getIcon();
    if (currentI != null && getText() != null)
      return currentI.getIconWidth() + Math.max(0, getIconTextGap() - 1) - 1;
    return 0;
  }

  /**
   * Override setEnabled to update UI colors.
   * @param enabled the label's enabled state.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _updateColors();
  }

  /**
   * Refreshes the color scheme as well when the UI is updated.
   */
  public void updateUI()
  {
    super.updateUI();
    // JLabel's constructor calls updateUI before _colorScheme is assigned, so the null check is
    // required here.
    if (_colorScheme != null)
      _colorScheme.updateUI();
  }

  protected boolean _hasFocus;
  protected boolean _isSelected;
  protected LabelColorScheme _colorScheme;
}
