package oracle.bm.scm.framework.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Modal dialog for picking a folder: a JFileChooser in DIRECTORIES_ONLY mode, with an optional
 * label above it.
 */
public class FolderChooser {

    private boolean m_sorted = true;
    private String m_labelText;
    private File m_file;

    /**
     * JFileChooser always lists folders sorted by name; the flag is only kept.
     */
    public void setSorted(boolean sorted)
    {
        m_sorted = sorted;
    }

    /**
     * Text shown above the folder list.
     */
    public void setLabelText(String text)
    {
        m_labelText = text;
    }

    /**
     * The folder selected when the dialog opens. Ignored if it does not exist.
     */
    public void setFile(File file)
    {
        m_file = file;
    }

    /**
     * @return the chosen folder, or null if the dialog was cancelled.
     */
    public File showDialog(Component parent, String title)
    {
        JFileChooser fc = new JFileChooser() {
            protected JDialog createDialog(Component p) throws HeadlessException
            {
                JDialog d = super.createDialog(p);
                if (m_labelText != null && m_labelText.length() > 0) {
                    JLabel label = new JLabel(m_labelText);
                    label.setBorder(BorderFactory.createEmptyBorder(6, 6, 0, 6));
                    d.getContentPane().add(label, BorderLayout.NORTH);
                    d.pack();
                    d.setLocationRelativeTo(p);
                }
                return d;
            }
        };
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);
        if (m_file != null && m_file.getPath().length() > 0) {
            File f = m_file.getAbsoluteFile();
            if (f.isDirectory())
                fc.setSelectedFile(f);
            else if (f.getParentFile() != null && f.getParentFile().isDirectory())
                fc.setCurrentDirectory(f.getParentFile());
        }
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        return fc.getSelectedFile();
    }
}
