package oracle.bm.scm.repos.ui;

import borland.jbuilder.addin.IdeEnvironment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bm.scm.framework.SCMDialog;
import oracle.bm.scm.framework.SCMDialogPanel;
import oracle.bm.scm.framework.SCMExceptionHandler;

/**
 * Dialog panel that lets the user pick a workarea from a list.
 */
public class RSCWorkareaPicker
{
  /**
   * Workarea information, needed to display a list
   * of workareas.
   */
  public interface WorkareaInformation
  {
    /** @return the workarea name */
    String getName();
    
    /** @return the workarea owner */
    String getOwner();
    
    /** @return a label to describe the status of a workarea */
    String getType();
    
    /** @return the checkin branch for the workarea */
    String getCheckinBranch();
  }
  
  /**
   * One instance of this class is kept in s_dialogInstance and reused for every dialog, so
   * per-dialog state such as m_tableHack has to be reset in showDialog.
   */
  private MyPanel  m_panMain;
  private JTable   m_tabWorkareaList;
  private JScrollPane m_spWorkareaList;
  private List     m_lstWorkareas;
  private static RSCWorkareaPicker s_dialogInstance;
  /**
   * Non-null only while showDialog is showing the panel. All listeners check it, so events outside
   * a showing dialog do nothing.
   */
  private static SCMDialog s_dialog;
  private boolean  m_bOKClicked;
  
  /**
   * Set when the dialog is finished with the Enter key; the table's
   * selected row is then one past the chosen one.
   */
  private boolean m_tableHack = false; /* See comment above */
   
  private static final int DIALOG_WIDTH  = 550;
  private static final int DIALOG_HEIGHT = 250;

  class MyPanel extends JPanel implements SCMDialogPanel
  {
    /**
     * The table gets the first focus so Enter, Escape and Tab reach KeyHandler without a click.
     */
    public JComponent getInitialFocusComponent () { return m_tabWorkareaList; }

    public boolean refocusOnError (Throwable t) { return true; }
  }
  
  public RSCWorkareaPicker ()
  {
    m_panMain = new MyPanel ();
    m_tabWorkareaList = new JTable (new WorkareaTableModel ());
    m_tabWorkareaList.setShowHorizontalLines (false);
    m_tabWorkareaList.getSelectionModel ().addListSelectionListener (new SelectionHandler ());
    m_tabWorkareaList.addMouseListener (new ClickHandler ());
    m_tabWorkareaList.addKeyListener (new KeyHandler ());
    m_spWorkareaList = new JScrollPane (m_tabWorkareaList);
    m_panMain.setLayout (new BorderLayout ());
    m_panMain.add (m_spWorkareaList, BorderLayout.CENTER);
  }
  
  /**
   * When a row is selected, enable OK.
   */
  class SelectionHandler implements ListSelectionListener
  {
    /**
     * OK is enabled only while a row is selected. Selection changes before the dialog exists do
     * nothing.
     */
    public void valueChanged (ListSelectionEvent lse)
    {
      if (s_dialog != null)
      {
        setOKEnabled (m_tabWorkareaList.getSelectedRow () > -1);
      }
    }
  }
  
 /**
  * If the user double-clicks while a row is selected, consider that
  * his form of affirmative and hit OK.
  */
  class ClickHandler extends MouseAdapter
  {
    public void mouseClicked (MouseEvent e)
    {
      if (e.getClickCount () == 2)
      {
        if (m_tabWorkareaList.getSelectedRow () > -1 && s_dialog != null)
        {
          s_dialog.finish ();
        }
      }
    }
  }
  
  /**
   * If the user hits ENTER when a row is selected, hit OK.  ESC should cancel, and
   * TAB should get to the default button.
   */
  class KeyHandler extends KeyAdapter
  {
    public void keyPressed (KeyEvent ke)
    {
      int keyCode = ke.getKeyCode ();

      // Enter finishes the dialog...
      if (keyCode ==  KeyEvent.VK_ENTER)
      {  
        if (m_tabWorkareaList.getSelectedRow () > -1 && s_dialog != null)
        {
          // getSelectedWorkarea compensates for the row moved by Enter
          m_tableHack = true;
          s_dialog.finish ();
        }
      }
      
      // Escape should back out, too
      else if (keyCode  == KeyEvent.VK_ESCAPE)
      {
        if (s_dialog != null)
        {
          s_dialog.cancel ();
        }
      }
      
      // Tab should get to the buttons
      else if (keyCode  == KeyEvent.VK_TAB)
      {
        // Tab moves focus straight to the root pane's default button rather than to the next table
        // cell.
        JRootPane rootPane = SwingUtilities.getRootPane (m_tabWorkareaList);
        JButton def = rootPane.getDefaultButton ();
        def.grabFocus();
      }
    }
  }
  
  private void setOKEnabled (boolean b)
  {
    if (s_dialog != null)
    {
      s_dialog.getButtonBar ().enableButton ("buttonFinish", b);
    }
  }
  
  public static WorkareaInformation showDialog (Component parent, List waList)
  {
    Frame f = JOptionPane.getFrameForComponent (parent);

    if (f == null)
      throw new IllegalArgumentException ("Component " + parent + " is not hosted in a frame.");
    
    // This must be set before setWorkareaList, so that enabling OK there reaches this dialog's
    // button bar.
    s_dialog = new WorkareaDialog (parent, Res.getString (Res.WA_TITLE));
    
    if (s_dialogInstance == null)
      s_dialogInstance = new RSCWorkareaPicker ();
    
    // Clear any flag left by an earlier dialog that was closed with Enter; otherwise this choice
    // would be shifted by one row.
    s_dialogInstance.m_tableHack = false;
    s_dialogInstance.setWorkareaList (waList);
    boolean isOK = s_dialog.showPanel (s_dialogInstance.m_panMain);
    // Cleared once showPanel returns, so later table events no longer touch the closed dialog.
    s_dialog = null;
    
    if (isOK)
      return s_dialogInstance.getSelectedWorkarea ();
    
    return null;   // Not OK was hit
  }
  
  static class WorkareaDialog extends SCMDialog
  {
    WorkareaDialog (Component owner, String title)
    {
      super (owner, title);
    }
    
    public void help ()
    {
    	try 
    	{
        IdeEnvironment.getInstance().gotoHelp("using_the_repos_scm.chm::\\dlb_scm_selectworkarea.html");
    	}
    	catch (Exception ex) {
    		SCMExceptionHandler.getMinimalInstance ().reportException (ex);
    	}
    }
  }
  
  private Component getMainPanel() { return m_panMain; }
  private boolean   wasOKClicked() { return m_bOKClicked; }
  
  public Component getComponent()
  {
    return m_spWorkareaList;
  }
  
  /**
   * Establish list of workareas & make data appear
   */
  public void setWorkareaList (List l)
  {
    m_lstWorkareas = l;
    // The table drops the rows and selection of the earlier list.
    ((AbstractTableModel)m_tabWorkareaList.getModel ()).fireTableDataChanged ();
    
    // The list must not be null. An empty list leaves nothing selected and OK disabled, and the
    // columns are not resized.
    if (l.size () > 0)
    {
      // The first row is preselected so OK is usable at once.
      m_tabWorkareaList.getSelectionModel ().setSelectionInterval (0, 0);
      resizeColumns ();
      setOKEnabled (true);
    }
    else
    {
      setOKEnabled (false);
    }
  }
  
  /**
   * Get currently selected workarea.
   */
  public WorkareaInformation getSelectedWorkarea ()
  {
    if (m_lstWorkareas == null)
      return null;
    
    int row = m_tabWorkareaList.getSelectedRow ();
    // After Enter the selection is one row past the chosen one, and from the last row it wraps to
    // 0. With 3 rows and row 2 chosen, Enter leaves row 0, so --row gives -1, which maps back to
    // 2.
    if (m_tableHack && --row < 0)
      row = m_lstWorkareas.size () - 1;
    
    if (row >= 0)
      return (WorkareaInformation)m_lstWorkareas.get (row);
    else
      return null;
  }
  
  /**
   * Owner and Type are fixed at their content width (min equals max). Workarea and Checkin Branch
   * only get a minimum, so they take any extra width.
   */
  private void resizeColumns ()
  {
    // Workarea should be wide enough to handle repository names
    TableColumn waColumn = m_tabWorkareaList.getColumnModel ().getColumn (0);
    int waWidth = getPreferredWidthForColumn (waColumn);
    waColumn.setMinWidth (waWidth);
    
    // Owner should be wide enough to handle repository username
    TableColumn ownerColumn = m_tabWorkareaList.getColumnModel ().getColumn (1);
    int ownerWidth = getPreferredWidthForColumn (ownerColumn);
    ownerColumn.setMinWidth (ownerWidth);
    ownerColumn.setMaxWidth (ownerWidth);
    
    // Type should be wide enough to handle the status label
    TableColumn typeColumn = m_tabWorkareaList.getColumnModel ().getColumn (2);
    int typeWidth = getPreferredWidthForColumn (typeColumn);
    typeColumn.setMinWidth (typeWidth);
    typeColumn.setMaxWidth (typeWidth);
    
    // Checkin Branch should be wide enough to handle the branch label
    // But the width doesn't need to be fixed
    TableColumn brColumn = m_tabWorkareaList.getColumnModel ().getColumn (3);
    int brWidth = getPreferredWidthForColumn (brColumn);
    brColumn.setMinWidth (brWidth);

    // Lay the panel out again so the new column limits take effect.
    m_panMain.invalidate ();
    m_panMain.validate ();
  }
  
  /**
   * Preferred width of a column: the wider of its header and its
   * widest cell.
   */
  private int getPreferredWidthForColumn (TableColumn col)
  {
    int hw = columnHeaderWidth (col);
    int cw = widestCellInColumn (col);
    
    // With a header of 60 and a widest cell of 120, the width is 120.
    return (hw > cw) ? hw : cw;	// width = max(hw,cw)
  }
  
  /**
   * Any failure to find the header's default renderer, including a result that is not a renderer,
   * gives a fixed width of 50.
   */
  private int columnHeaderWidth (TableColumn col)
  {
    TableCellRenderer renderer = col.getHeaderRenderer ();
    if (renderer == null)
      try
      {
	JTableHeader hdr = m_tabWorkareaList.getTableHeader ();
        // Look up the header's default renderer reflectively
        Class cl = hdr.getClass ();     // JTableHeader
	Method m = cl.getMethod ("getDefaultRenderer",null);
	Object result = m.invoke (hdr, null);
	if (result instanceof TableCellRenderer)
        {
	  renderer = (TableCellRenderer) result;
        }
	else 
	  throw new IllegalArgumentException ();
      }
      catch (Throwable e)
      {
	// fail gracefully
	return 50;
      }
    // Row and column 0 are placeholders; the header is not a data cell.
    Component comp = renderer.getTableCellRendererComponent (
      m_tabWorkareaList,
      col.getHeaderValue (),
      false,    // NOT selected
      false,    // does NOT have focus
      0,0); // Don't know row & column

    return comp.getPreferredSize ().width;
  }
  
  /**
   * With no rows this returns 0, so the header width decides.
   */
  private int widestCellInColumn (TableColumn col)
  {
    int c = col.getModelIndex ();
    int width = 0;
    int maxw = 0;

    for (int r=0; r<m_tabWorkareaList.getRowCount (); r++)
    {
      TableCellRenderer renderer = m_tabWorkareaList.getCellRenderer (r, c);
      Component comp = renderer.getTableCellRendererComponent
    (
        m_tabWorkareaList,
        m_tabWorkareaList.getValueAt (r, c),  // Get object from cell
	false,
	false,
        r,c);

      width = comp.getPreferredSize ().width;
      maxw = (width > maxw) ? width : maxw;
    }
    return maxw;
  }
  
  private class WorkareaTableModel extends AbstractTableModel
  {
    /**
     * The order must match the cases in getValueAt and the column indexes used in resizeColumns.
     */
    private final String []COLS =
    {
      Res.getString (Res.WA_COLHEAD_WORKAREA),
      Res.getString (Res.WA_COLHEAD_OWNER),
      Res.getString (Res.WA_COLHEAD_TYPE),
      Res.getString (Res.WA_COLHEAD_CHECKIN_BRANCH)
    };
    
    public WorkareaTableModel ()
    {
    }

    public int getRowCount ()
    {
      if (m_lstWorkareas == null)
        return 0;
      
      return m_lstWorkareas.size ();
    }
    
    public int getColumnCount () { return COLS.length; }
    
    public String getColumnName (int col) { return COLS [col]; }
    
    public Object getValueAt (int row, int col) 
    {
      // This is reached only when getRowCount is above 0, so the list is not null here.
      WorkareaInformation wi = 
        (WorkareaInformation) m_lstWorkareas.get (row);
      
      switch (col)
      {
      case 0: return wi.getName ();
      case 1: return wi.getOwner ();
      case 2: return wi.getType ();
      case 3: return wi.getCheckinBranch ();
      }
      
      // Columns past 3 show as empty.
      return null;
    }
  }
}
