package oracle.bm.scm.framework;

import borland.jbuilder.addin.IdeEnvironment;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bm.scm.framework.util.VerticalFlowPanel;

/**
 * 
 * This class exists to encapsulate code to display errors that occur in the SCM package. The duplicated code can then simply create a single instance of this class and all operations performed in
 * try{}catch{}clauses are handled gracefully.
 * 
 */
public abstract class SCMExceptionHandler
{
    // whether to support more_info button to show a dialog with detailed stack trace, etc.
    private static final boolean MORE_INFO_ENABLED = false;
    
    // the singleton friendly handler instance
    private static SCMExceptionHandler s_friendlyReporter = null;
    
    // the singleton stack trace dumper instance
    private static SCMExceptionHandler s_stackDumper = null;
    
    /**
     * Shared detail handler, created on the first call to getDetailInstance. Every report rebuilds
     * its dialog state, so one instance serves all callers.
     */
    private static SCMExceptionHandler s_details = null;
    
    /**
     * Private, so only the nested reporters can extend this class; callers get instances through
     * the static getters.
     */
    private SCMExceptionHandler()
    {
    }
    
    /**
     * Method to get the friendly exception handler. Simply says that there was an error with the original exception message.
     * 
     * @return The exception handler instance
     */
    public static SCMExceptionHandler getMinimalInstance()
    {
        if (s_friendlyReporter == null)
            s_friendlyReporter = new FriendlyExceptionReporter();
        return s_friendlyReporter;
    }
    
    /**
     * Method to get the detailed exception handler. Shows a dialog with the message and stack trace of each exception in the chain.
     * 
     * @return The exception handler instance
     */
    public static SCMExceptionHandler getDetailInstance()
    {
        if (s_details == null)
            s_details = new DetailExceptionHandler();
        return s_details;
    }
    
    /**
     * Core methods that subclasses must implement to perform the exception reporting.
     * 
     * @param t the throwable to report
     */
    public abstract void reportException(Throwable t);
    
    
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // FriendlyExceptionReporter Class
    // 
    //   Simply reports the exception that is being handled in a friendly message box.
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Just sends a message to the user telling them that the operation failed, and lets them drill down to see VCS response if they wish.
     * 
     */
    static class FriendlyExceptionReporter extends SCMExceptionHandler
    {
        public void reportException(Throwable t)
        {
            // A throwable with no message, such as a NullPointerException, shows its class name.
            StringBuffer sbMessage = new StringBuffer(t.getMessage() != null ? t.getMessage() : t.toString());
            if (t instanceof SCMException)
            {
                SCMException scme = (SCMException)t;
                // Only the immediate target's message is added; deeper links of the chain appear
                // only in the detail dialog. A target with a null message adds the text "null".
                Throwable target = scme.getTarget();
                if (target != null)
                {
                    sbMessage.append("\n");
                    sbMessage.append(target.getMessage());
                }
            }

            // With the flag on, the box gets an extra line, the EH_MORE_INFO question, and a result of 4
            // opens the detail dialog for the same throwable.
            if (MORE_INFO_ENABLED) {
                sbMessage.append("\n");
                sbMessage.append(Res.getString(Res.EH_MORE_INFO));
                IdeEnvironment ide = IdeEnvironment.getInstance();
                int result = ide.messageBox(sbMessage.toString(), 2, 12);
                if (result == 4)
                {
                   // display the detailed stack dump dialog
                   SCMExceptionHandler handler = SCMExceptionHandler.getDetailInstance();
                   handler.reportException(t);
                }
            }
            else {
                IdeEnvironment ide = IdeEnvironment.getInstance();
                ide.messageBox(sbMessage.toString(), 2, 1);

            }
        }
    }
    
    
    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  DetailExceptionHandler Class
    // 
    //     Show a dialog that contains information about the exception thrown displayed 
    // in a scrollable window.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Given a Throwable, parses the information backwards and generates a user interface which highlights the exception stack.
     * 
     * 
     */
    static class DetailExceptionHandler extends SCMExceptionHandler
    {
        private JLabel m_topTextOne;
        private JLabel m_topTextTwo;
        private JList m_exceptionList;
        private JLabel m_messageLabel;
        private JTextArea m_message;
        private JLabel m_stackTraceLabel;
        private JTextArea m_stackTrace;
        private JButton m_okButton;
        private JButton m_copyToClipboardButton;
        private JPanel m_mainPanel;

        /**
         * One entry per throwable in the chain, outermost first. Each report rebuilds it, and the
         * list model and the clipboard copy read it directly.
         */
        private List m_exceptionDetails;
        private JDialog m_dialog;
        
        public DetailExceptionHandler()
        {
            super();
        }
        
        /**
         * Creates fresh widgets on every report, so the reused handler never carries widgets over
         * from an earlier dialog.
         */
        private void createComponents()
        {
            m_mainPanel = new JPanel();
            m_topTextOne = new JLabel(Res.getString(Res.EH_EXCEPTIONS_OCCURRED));
            m_topTextTwo = new JLabel(Res.getString(Res.EH_CONTACT_SUPPORT));
            m_exceptionList = new JList();
            // The model reads m_exceptionDetails directly and fires no change events, so the list
            // must be filled before the model is attached.
            m_exceptionList.setModel(new ExceptionDetailsListModel(this));
            m_messageLabel = new JLabel(Res.getString(Res.EH_MESSAGE));
            m_message = new JTextArea();
            m_message.setEditable(false);
            m_stackTraceLabel = new JLabel(Res.getString(Res.EH_STACK_TRACE));
            m_stackTrace = new JTextArea();
            m_stackTrace.setEditable(false);
            m_okButton = new JButton("OK");
            m_copyToClipboardButton = new JButton(Res.getString(Res.EH_COPY_TO_CLIPBOARD));
        }
        
        /**
         * Uses every field set by createComponents, which must run first.
         */
        private void layoutComponents()
        {
            m_mainPanel.setLayout(new BorderLayout());
            
            JPanel topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(m_topTextOne, BorderLayout.NORTH);
            topPanel.add(m_topTextTwo, BorderLayout.SOUTH);
            m_mainPanel.add(topPanel, BorderLayout.NORTH);

            m_mainPanel.add(new JScrollPane(m_exceptionList), BorderLayout.WEST);
            // Nothing is selected at first, so the message and stack trace areas stay empty until
            // the user picks an entry.
            m_exceptionList.addListSelectionListener(new ExceptionListSelectionListener());

            VerticalFlowPanel centerPanel = new VerticalFlowPanel();
            centerPanel.addRow(m_messageLabel);
            centerPanel.addRow(new JScrollPane(m_message));
            centerPanel.addRow(m_stackTraceLabel);
            centerPanel.addSpacerRow(new JScrollPane(m_stackTrace));
            m_mainPanel.add(centerPanel, BorderLayout.CENTER);
            
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            bottomPanel.add(m_copyToClipboardButton);
            bottomPanel.add(m_okButton);
            m_mainPanel.add(bottomPanel, BorderLayout.SOUTH);
            
            m_okButton.addActionListener(new OkButtonListener());
            m_copyToClipboardButton.addActionListener(new CopyButtonListener());
            
            // Fixes the cell width to that of 26 'X' characters, so long class names do not widen
            // the left column.
            m_exceptionList.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXXXXXXXX");
        }
        
        class OkButtonListener implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                // Disposes of the dialog, which ends the modal setVisible(true) call in
                // reportException; each report makes a new one.
                m_dialog.dispose();
            }
        }
        
        class CopyButtonListener implements ActionListener
        {
            public void actionPerformed(ActionEvent e)
            {
                copyToClipboard();
            }
        }
        
        /**
         * Builds a plain-text report of every entry and puts it on the system clipboard. Entries
         * are numbered from 0, so a two-link chain gives the headers "Exception 0" and "Exception
         * 1". Null fields appear as "null".
         */
        private void copyToClipboard()
        {
            StringBuffer sbClipStuff = new StringBuffer();
            sbClipStuff.append("An exception was thrown in the JDeveloper (UK) Source code addin.\n");
            sbClipStuff.append("The exception was caught and routed to the detailed SCMExceptionHandler.\n");
            sbClipStuff.append("There were ");
            sbClipStuff.append(m_exceptionDetails.size());
            sbClipStuff.append(" exceptions in the stack. Stack traces are:\n");
            for (int i = 0; i < m_exceptionDetails.size(); i++)
            {
                ExceptionDetails d = (ExceptionDetails)m_exceptionDetails.get(i);
                sbClipStuff.append("===== Exception ");
                sbClipStuff.append(i);
                sbClipStuff.append(" ============================================\n");
                sbClipStuff.append("Name: \n");
                sbClipStuff.append(d.name);
                sbClipStuff.append("\n\nMessage: \n");
                sbClipStuff.append(d.message);
                sbClipStuff.append("\n\nStack Trace: \n");
                sbClipStuff.append(d.stackTrace);
            }
            
            String clipStuff = sbClipStuff.toString();
            
            StringSelection clipSelection = new StringSelection(clipStuff);
            Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The selection also acts as its own clipboard owner.
            clipBoard.setContents(clipSelection, clipSelection);
        }
        
        /**
         * Order matters: the list model reads the detail list, so the list is built before the
         * components, and layout needs the components to exist.
         */
        public void reportException(Throwable t)
        {
            /**
             * Build a list of ExceptionDetails objects, one per exception in the chain,
             * then show them in a modal dialog.
             */
            buildExceptionDetailList(t);
            createComponents();
            layoutComponents();
            m_dialog = new JDialog(IdeEnvironment.getInstance().getIdeFrame(), Res.getString(Res.EH_ERROR), true);
            m_dialog.getContentPane().setLayout(new BorderLayout());
            m_dialog.getContentPane().add(m_mainPanel, BorderLayout.CENTER);
            m_dialog.pack();
            // The fixed 600x300 size replaces the size computed by pack().
            m_dialog.setSize(600,300);
            Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension d = m_dialog.getSize();
            // Centers the dialog on the screen; on a 1024x768 screen the 600x300 dialog goes to
            // (212, 234).
            m_dialog.setLocation(s.width /  2 - d.width / 2, s.height / 2 - d.height / 2);
            // The dialog is modal, so this call blocks until OK closes it.
            m_dialog.setVisible(true);
        }
        
        /**
         * Follows getTarget links from t. The chain ends at the first throwable that is not an
         * SCMException or whose target is null; causes set any other way are not followed.
         */
        private void buildExceptionDetailList(Throwable t)
        {
            m_exceptionDetails = new ArrayList();
            Throwable current = t;
            
            while (current != null)
            {
                ExceptionDetails details = new ExceptionDetails();
                details.name = current.getClass().getName();
                details.message = current.getMessage();
                
                if (t instanceof SCMException)
                {
                    SCMException scme = (SCMException)t;
                    details.stackTrace = scme.getMyTrace();
                }
                
                details.stackTrace = SCMException.getStackTrace(current);
                
                m_exceptionDetails.add(details);
                
                if (current instanceof SCMException)
                    current = ((SCMException)current).getTarget();
                else
                    current = null;
            }
        }
        
        /**
         * toString returns the class name, which is what the JList shows for each entry.
         */
        class ExceptionDetails
        {
            public String name;
            public String message;
            public String stackTrace;
            
            public String toString()
            {
                return name;
            }
        }
        
        /**
         * Static, so it holds the handler explicitly and reads the handler's detail list on every
         * call.
         */
        static class ExceptionDetailsListModel extends AbstractListModel
        {
        	final DetailExceptionHandler handler;
        	
        	ExceptionDetailsListModel(DetailExceptionHandler handler) {
        		this.handler = handler;
        	}

        	public int getSize()
            {
                // The list is null until the first report, so the model reports no rows before
                // then.
                if (handler.m_exceptionDetails == null)
                    return 0;
                else
                    return handler.m_exceptionDetails.size();
            }

            public Object getElementAt(int i)
            {
                return handler.m_exceptionDetails.get(i);
            }
        }
        
        class ExceptionListSelectionListener implements ListSelectionListener
        {
            public void valueChanged(ListSelectionEvent lse)
            {
                // The selected value is null when the selection is cleared, and the text areas
                // then keep their previous text.
                ExceptionDetails d = (ExceptionDetails)DetailExceptionHandler.this.m_exceptionList.getSelectedValue();
                if (d != null)
                {
                    DetailExceptionHandler.this.m_message.setText(d.message);
                    DetailExceptionHandler.this.m_stackTrace.setText(d.stackTrace);
                }
            }
        }
    }
    
    
}
