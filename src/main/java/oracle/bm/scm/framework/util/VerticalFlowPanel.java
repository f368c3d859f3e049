package oracle.bm.scm.framework.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel whose rows are stacked top to bottom, each as wide as the panel and, normally, as high
 * as its preferred height. Rows added with addSpacerRow share whatever height is left over (or
 * missing); without spacer rows the rows stay at the top.
 */
public class VerticalFlowPanel extends JPanel {

    private List m_spacers = new ArrayList();

    public VerticalFlowPanel()
    {
        setLayout(new RowLayout());
    }

    public void addRow(Component c)
    {
        add(c);
    }

    public void addSpacerRow(Component c)
    {
        add(c);
        m_spacers.add(c);
    }

    /**
     * One column of rows; extra height goes to the spacer rows.
     */
    private class RowLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component c) {}

        public void removeLayoutComponent(Component c) {}

        public Dimension preferredLayoutSize(Container parent)
        {
            return size(parent, true);
        }

        public Dimension minimumLayoutSize(Container parent)
        {
            return size(parent, false);
        }

        private Dimension size(Container parent, boolean preferred)
        {
            Insets in = parent.getInsets();
            Dimension d = new Dimension(0, 0);
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible())
                    continue;
                Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
                d.width = Math.max(d.width, cd.width);
                d.height += cd.height;
            }
            d.width += in.left + in.right;
            d.height += in.top + in.bottom;
            return d;
        }

        public void layoutContainer(Container parent)
        {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int extra = parent.getHeight() - preferredLayoutSize(parent).height;
            int spacers = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible() && m_spacers.contains(c))
                    spacers++;
            }
            int y = in.top;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible())
                    continue;
                int h = c.getPreferredSize().height;
                if (spacers > 0 && m_spacers.contains(c)) {
                    // The last spacer also takes the rounding remainder.
                    int share = extra / spacers--;
                    extra -= share;
                    h = Math.max(0, h + share);
                }
                c.setBounds(in.left, y, width, h);
                y += h;
            }
        }
    }
}
