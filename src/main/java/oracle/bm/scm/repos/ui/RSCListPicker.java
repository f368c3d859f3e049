/*
 * Shows a modal OK/Cancel dialog holding a scrolling list over a caller's List and returns the
 * element the user picked. One picker, with its list and scroll pane, is held through a soft
 * reference and reused by later calls until the collector clears it. Each call installs a fresh
 * model, and setting a model on a JList also clears the previous selection.
 */
package oracle.bm.scm.repos.ui;

import java.awt.Component;
import java.lang.ref.SoftReference;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class RSCListPicker {

	private JList m_lstObjects;
	private JScrollPane m_spList;

	private RSCListPicker(){
		m_lstObjects = new JList();
		m_spList = new JScrollPane(m_lstObjects);
	}

	// =========================
	// Class: ListListModel
	// =========================
   private static class ListListModel extends AbstractListModel {
       final RSCListPicker owner;
       private List m_list;

       public ListListModel(RSCListPicker owner, List l) {
       	this.owner = owner;
       	m_list = l;
       }


       /**
        * Reads the caller's list directly on each request, without taking a copy.
        */
       public Object getElementAt(int i) {
       	return m_list.get(i);
       }

       public int getSize() {
       	return m_list.size();
       }

   }

	private void setList(List l) {
		m_lstObjects.setModel(new ListListModel(null, l));
	}

	private Object getSelection() {
		return m_lstObjects.getSelectedValue();
	}

	private JComponent getComponent() {
		return m_spList;
	}

	private static SoftReference singleInstance;

	/**
	 * Both checks are needed, because the reference can still exist after its picker has been
	 * collected; in that case a new picker replaces it.
	 */
	private static RSCListPicker getInstance() {
		if( singleInstance != null && singleInstance.get() != null)
				return (RSCListPicker) singleInstance.get();

		RSCListPicker p = new RSCListPicker();
		singleInstance = new SoftReference(p);
		return p;
	}

	// =========================
	//   Class methods
	// =========================

	public static Object showList(Component parent,
									List l,
									String title) {

		RSCListPicker picker = RSCListPicker.getInstance();
		picker.setList(l);


		int result = JOptionPane.showOptionDialog(
			parent,
			picker.getComponent(),
			title,
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE,
			null,
			null,
			null);

		// Cancel or closing the dialog yields null, and so does OK with no row selected, since
		// getSelectedValue then returns null.
		if( result == JOptionPane.OK_OPTION) {
			return picker.getSelection();
		}

		return null;

	}



}
