/*
 * Caches the five label colors read from the look and feel's Tree.* UIManager keys. The
 * constructor reads them once, and updateUI must run again after a look and feel change before the
 * getters return new colors. A key the look and feel lacks leaves its field null, except that the
 * border color falls back to the selection background.
 */
package oracle.ide.controls;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Uses the look and feel's tree colors, the same ones DefaultTreeCellRenderer uses.
 */
public class DefaultLabelColorScheme
  implements LabelColorScheme
{
  public DefaultLabelColorScheme()
  {
    updateUI();
  }

  public Color getTextSelectionColor()
  {
    return _textSelectionColor;
  }

  public Color getTextNonSelectionColor()
  {
    return _textNonSelectionColor;
  }

  public Color getBackgroundSelectionColor()
  {
    return _backgroundSelectionColor;
  }

  public Color getBackgroundNonSelectionColor()
  {
    return _backgroundNonSelectionColor;
  }

  public Color getBorderSelectionColor()
  {
    return _borderSelectionColor;
  }

  /**
   * Each call overwrites all five protected fields, so values a subclass set directly are lost at
   * the next look and feel change.
   */
  public void updateUI()
  {
    _textSelectionColor = UIManager.getColor("Tree.selectionForeground");
    _textNonSelectionColor = UIManager.getColor("Tree.textForeground");
    _backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
    _backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
    _borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
    // Some looks and feels define no focus border color; outline in the selection color then.
    if (_borderSelectionColor == null)
      _borderSelectionColor = _backgroundSelectionColor;
  }

  protected Color _textSelectionColor;
  protected Color _textNonSelectionColor;
  protected Color _backgroundSelectionColor;
  protected Color _backgroundNonSelectionColor;
  protected Color _borderSelectionColor;
}
