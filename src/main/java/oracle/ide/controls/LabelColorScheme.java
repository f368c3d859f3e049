package oracle.ide.controls;

import java.awt.Color;

/**
 * The colors a JSelectableLabel paints itself with, selected and not.
 */
public interface LabelColorScheme
{
  public Color getTextSelectionColor();

  public Color getTextNonSelectionColor();

  public Color getBackgroundSelectionColor();

  public Color getBackgroundNonSelectionColor();

  public Color getBorderSelectionColor();

  /**
   * Called when the look and feel changes; re-reads the colors.
   */
  public void updateUI();
}
