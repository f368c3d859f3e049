// Stand-in for the IDE's dialog and resource library, written from the add-in's callers; not the real library.
package oracle.jdeveloper.wizard.common;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

import borland.jbuilder.addin.IdeEnvironment;

/**
 * A dialog of wizard pages over a button bar. The bar's buttons call doFinish, cancel and dohelp;
 * closing the window cancels.
 */
public class OracleWizardDialog extends JDialog {
    public IdeEnvironment ide = IdeEnvironment.getInstance();

    private ButtonPanel m_buttonBar = new ButtonPanel();
    private CardLayout m_cards = new CardLayout();
    private JPanel m_pages = new JPanel(m_cards);

    public OracleWizardDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_pages, BorderLayout.CENTER);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    public void setButtonBar(ButtonPanel bar) {
        getContentPane().remove(m_buttonBar);
        m_buttonBar = bar;
        getContentPane().add(bar, BorderLayout.SOUTH);
    }

    public ButtonPanel getButtonBar() {
        return m_buttonBar;
    }

    public void enableButton(String name, boolean enabled) {
        m_buttonBar.enableButton(name, enabled);
    }

    public void addPanel(OracleWizardPanel page) {
        m_pages.add(page, String.valueOf(m_pages.getComponentCount()));
    }

    public void first() {
        m_cards.first(m_pages);
    }

    public void centerDialog() {
        setLocationRelativeTo(getOwner());
    }

    /** Says whether the dialog may close; subclasses do their work here. */
    public boolean finish() {
        return true;
    }

    public void cancel() {
        setVisible(false);
    }

    public void help() {
    }

    /** The OK button: the bar stays disabled while finish runs. */
    public void doFinish() {
        m_buttonBar.setEnabled(false);
        try {
            if (finish()) {
                setVisible(false);
            }
        } finally {
            m_buttonBar.setEnabled(true);
        }
    }

    public void dohelp() {
        help();
    }
}
