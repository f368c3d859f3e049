package oracle.bm.scm.framework;

import borland.jbuilder.addin.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;

import oracle.jdeveloper.common.OracleButton;
import oracle.jdeveloper.wizard.common.ButtonPanel;
import oracle.jdeveloper.wizard.common.OnePaneWizardDialog;
import oracle.jdeveloper.wizard.common.OracleWizardDialog;

/**
 * One-pane wizard dialog whose OK, Cancel and Help buttons can be relabelled and hidden.
 */
public class SCMWizardDialog extends OnePaneWizardDialog
{

  /**
   * Field initializers run after the superclass constructor returns, so the root pane exists when
   * the bar sets its default button. The constructor body then installs the bar.
   */
  protected CustomizableButtonBar m_buttonBar = new CustomizableButtonBar(this, this);

  public SCMWizardDialog(Frame parent, String title, boolean modal, Project project)
  {
    this(parent, title, modal, project, false);
  }

  public SCMWizardDialog(Frame parent, String title, boolean modal, Project project, boolean subDialog)
  {
    super(parent, title, modal, project, subDialog);
   
    // Install the customizable button bar.
    this.setButtonBar(m_buttonBar);
  }

  public void setOKButtonLabel(String label)
  {
    m_buttonBar.buttonOK.setText(label);
  }

  public void setCancelButtonLabel(String label)
  {
    m_buttonBar.buttonCancel.setText(label);
  }

  public void setOKButtonVisible(boolean b)
  {
    // A hidden button stays in the layout's list, so it still takes its slot and still counts
    // toward the preferred width.
    m_buttonBar.buttonOK.setVisible(b);
  }

  public void setCancelButtonVisible(boolean b)
  {
    m_buttonBar.buttonCancel.setVisible(b);
  }

  /**
   * Buttons are added under the keys "buttonCancel", "buttonHelp" and "buttonFinish", and the
   * layout finds them only by these keys.
   */
  static class CustomizableButtonBar extends ButtonPanel implements ActionListener
  {
    final SCMWizardDialog wizard;

    private OracleWizardDialog dlg;

    private OnePaneButtonLayout layout;

    JButton buttonCancel;

    JButton buttonHelp;

    JButton buttonOK;

    // caching for button enable state
    private boolean cancelState;

    private boolean helpState;

    private boolean okState;

    public CustomizableButtonBar(SCMWizardDialog wizard, OracleWizardDialog dlg)
    {
      this.wizard = wizard;
      // The layout is an inner class of the dialog, so it must be created through the wizard
      // instance.
      layout = wizard.new OnePaneButtonLayout();
      buttonCancel = new OracleButton();
      buttonHelp = new OracleButton();
      buttonOK = new OracleButton();
      this.dlg = dlg;
      this.setLayout(layout);

      // Configure each of the buttons
      buttonCancel.setText(Res.getString(Res.LABEL_BUTTON_CANCEL));
      buttonCancel.addActionListener(this);
      // Clicking the button does not move keyboard focus onto it.
      buttonCancel.setRequestFocusEnabled(false);
      this.add(buttonCancel, "buttonCancel");

      buttonHelp.setText(Res.getString(Res.LABEL_BUTTON_HELP));
      buttonHelp.addActionListener(this);
      buttonHelp.setRequestFocusEnabled(false);
      this.add(buttonHelp, "buttonHelp");

      buttonOK.setText(Res.getString(Res.LABEL_BUTTON_OK));
      buttonOK.addActionListener(this);
      buttonOK.setRequestFocusEnabled(false);
      buttonOK.setDefaultCapable(true);
      this.add(buttonOK, "buttonFinish");

      dlg.getRootPane().setDefaultButton(buttonOK);
      this.setRequestFocusEnabled(false);
    }

    public void enableButton(String buttonString, boolean b)
    {
      // Names are compared by reference, so only the same literal strings match; any other name is
      // ignored.
      if (buttonString == "buttonCancel")
      {
        // While the bar is disabled the request is only cached, and setEnabled(true) applies it
        // later.
        if (this.isEnabled())
        {
          buttonCancel.setEnabled(b);
        }
        else
        {
          cancelState = b;
        }
      }
      else
      {
        if (buttonString == "buttonHelp")
        {
          if (this.isEnabled())
          {
            buttonHelp.setEnabled(b);
          }
          else
          {
            helpState = b;
          }
        }
        else
        {
          if (buttonString == "buttonFinish")
          {
            if (this.isEnabled())
            {
              buttonOK.setEnabled(b);
            }
            else
            {
              okState = b;
            }
          }
        }
      }
    }

    /**
     * Disabling caches each button's state and disables the button; enabling restores the cached
     * states. A call that does not change the bar's state leaves the buttons alone.
     */
    public void setEnabled(boolean b)
    {
      if (b && !this.isEnabled())
      {
        // restore the button enable state
        buttonCancel.setEnabled(cancelState);
        buttonHelp.setEnabled(helpState);
        buttonOK.setEnabled(okState);
      }
      else
      {
        if (!b && this.isEnabled())
        {
          // cache the button enable state, then disable them
          cancelState = buttonCancel.isEnabled();
          buttonCancel.setEnabled(false);
          helpState = buttonHelp.isEnabled();
          buttonHelp.setEnabled(false);
          okState = buttonOK.isEnabled();
          buttonOK.setEnabled(false);
        }
      }
      // Runs last because both branches test the bar's previous state.
      super.setEnabled(b);
    }

    public void actionPerformed(ActionEvent e)
    {
      Object src = e.getSource();
      // Events from a disabled button are ignored.
      if ((src == buttonOK) && buttonOK.isEnabled())
      {
        dlg.doFinish();
      }
      else
      {
        if ((src == buttonCancel) && buttonCancel.isEnabled())
        {
          dlg.cancel();
        }
        else
        {
          if ((src == buttonHelp) && buttonHelp.isEnabled())
          {
            dlg.dohelp();
          }
        }
      }
    }

    public Dimension getPreferredSize()
    {
      Dimension layoutSize = layout.preferredLayoutSize(this);
      // Returns a copy so callers cannot alter the cached preferred size.
      return new Dimension(layoutSize);
    }

    /**
     * Set the buttonOK label. If the buttonOK component is null, do nothing.
     * 
     * @param label The new label for the button
     */
    public void setFinishLabel(String label)
    {
      if (buttonOK != null)
      {
        buttonOK.setText(label);
      }
    }

    /**
     * Set the buttonCancel label. If the buttonCancel component is null, do nothing.
     * 
     * @param label The new label for the button
     */
    public void setCancelLabel(String label)
    {
      if (buttonCancel != null)
      {
        buttonCancel.setText(label);
      }
    }

    /**
     * Set the buttonHelp label. If the buttonHelp component is null, do nothing.
     * 
     * @param label The new label for the button
     */
    public void setHelpLabel(String label)
    {
      if (buttonHelp != null)
      {
        buttonHelp.setText(label);
      }
    }

  }

  /**
   * Places up to three buttons, found by constraint key, and gives them all the size of the widest
   * and tallest button.
   */
  class OnePaneButtonLayout implements LayoutManager2
  {
    private Dimension prefSize;

    private Dimension buttonSize;

    private boolean sizesCached = false;

    private Hashtable componentList = new Hashtable(3);

    private static final int BUTTON_INSET = 10;
    private static final int MAX_BUTTON_COUNT = 3;

    public OnePaneButtonLayout()
    {
    }

    /**
     * Name-based adds are ignored; components must be added with a String constraint.
     */
    public void addLayoutComponent(String name, Component component)
    {
    };

    public void layoutContainer(Container target)
    {
      // Sizes are measured once and reused until invalidateLayout clears the flag.
      if (!sizesCached)
      {
        figureSizes(target);
      }

      Component helpButton = (Component) componentList.get("buttonHelp");
      Component okButton = (Component) componentList.get("buttonFinish");
      Component cancelButton = (Component) componentList.get("buttonCancel");
      Dimension panelSize = target.getSize();

      Rectangle buttonBounds = new Rectangle(BUTTON_INSET, BUTTON_INSET, buttonSize.width,
          buttonSize.height);

      // If the help button exists, place it on the left 
      if (helpButton != null)
      {
        helpButton.setBounds(buttonBounds);
      }

      // If help is present, anchor the next button to the right edge of the panel;
      // otherwise, if only one of OK and Cancel is present, center it.
      if (helpButton != null)
      {
        // Cancel goes to the right edge. With a 400-pixel panel and 80-pixel buttons it sits at
        // x=310, and OK at x=220.
        buttonBounds.x = (panelSize.width - BUTTON_INSET - buttonSize.width);
      }
      else
      {
        // Without help, a lone OK or Cancel is centered: a 400-pixel panel and an 80-pixel button
        // give x=160.
        if (okButton != null && cancelButton != null)
        {
          // both buttons present: keep the initial position
        }
        else 
        {
          // center the only button that is present
          buttonBounds.x = ((panelSize.width - buttonSize.width) / 2);
        }
      }
      
      // Place the cancel button, then move left for the next button.
      if (cancelButton != null)
      {
        cancelButton.setBounds(buttonBounds);
        // Steps left by one button width plus the 10-pixel gap.
        buttonBounds.x -= (BUTTON_INSET + buttonSize.width);
      }

      // Place the finish button just left of the cancel button
      if (okButton != null)
      {
        okButton.setBounds(buttonBounds);
      }
    }

    /**
     * Minimum, maximum and preferred sizes are all the same.
     */
    public Dimension minimumLayoutSize(Container target)
    {
      return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(Container target)
    {
      if (!sizesCached)
      {
        figureSizes(target);
      }
      return prefSize;
    }

    public void removeLayoutComponent(Component component)
    {
      // Removes by identity; only the first key holding the component is dropped.
      Enumeration keys = componentList.keys();
      while (keys.hasMoreElements())
      {
        String key = (String) keys.nextElement();
        if (component == componentList.get(key))
        {
          componentList.remove(key);
          break;
        }
      }
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
      // A null or non-String constraint throws IllegalArgumentException, since buttons are found
      // only by key.
      if ((constraints == null) || !(constraints instanceof String))
      {
        throw new IllegalArgumentException(Res.getString(Res.ERROR_BAD_CONSTRAINT));
      }
      // Zero margins leave the width entirely to figureSizes.
      if (comp instanceof JButton)
      {
        ((JButton) comp).setMargin(new Insets(0, 0, 0, 0));
      }
      // A second component under the same key replaces the first.
      componentList.put(constraints, comp);
      return;
    }

    public float getLayoutAlignmentX(Container target)
    {
      return 0.5F;
    }

    public float getLayoutAlignmentY(Container target)
    {
      return 0.5F;
    }

    public void invalidateLayout(Container target)
    {
      sizesCached = false;
    }

    public Dimension maximumLayoutSize(Container target)
    {
      return preferredLayoutSize(target);
    }

    /**
     * Measures every child of the target, visible or not. Each width is the text width plus four
     * average character widths, and each height is twice the font height.
     */
    private void figureSizes(Container target)
    {
      buttonSize = new Dimension();
      
      int count = target.getComponentCount();
      for (int i = 0; i < count; i++)
      {
        // Get the button to measure.
        Component child = target.getComponent(i);

        // Determine its preferred size.
        Dimension childSize = child.getPreferredSize();
        Font font = child.getFont();

        if (font != null)
        {
          // Get the font metrics for this button
          FontMetrics fm = child.getFontMetrics(font);

          // Any child with font metrics is cast to JButton, so the container must hold only
          // buttons. Example: 60-pixel text of 6 characters averages 10 pixels per character,
          // giving width 100; a 15-pixel font gives height 30.
          if (fm != null)
          {
            // Get the text for this button
            String s = ((JButton) child).getText();

            // Get the width of the string in pixels using the font metrics
            int strWidth = fm.stringWidth(s);

            // Compute an approximation of an average pixel width per 
            //character
            int approxCharWidth = s.length() > 0 ? strWidth / s.length() : 0;

            // Set the preferred width to the pixel width of the string
            // plus four times the approximate character width
            // (actually, 2 on each side)
            childSize.width = strWidth + (4 * approxCharWidth);

            // Get the height of the button's font
            int height = fm.getHeight();

            // Set the preferred height to twice the height of the font
            childSize.height = 2 * height;

          }
        }

        // Increase the maximum child width when we find a new max
        if (buttonSize.width < childSize.width)
        {
          buttonSize.width = childSize.width;
        }
        // Increase the maximum child height when we find a new max
        if (buttonSize.height < childSize.height)
        {
          buttonSize.height = childSize.height;
        }
      }
      // Example: three buttons of 100x30 give (3 x 110) + 10 = 340 wide and 20 + 30 = 50 high.
      prefSize =
          new Dimension((count * (buttonSize.width + BUTTON_INSET)) + BUTTON_INSET, 2 * BUTTON_INSET + buttonSize.height);
      sizesCached = true;
    }
  }

}
