/*
 * Stands in for an IDE node that carries only a file name. The name comes in through the
 * constructor and is returned by toString and getFilename, while every other Node method returns
 * null, false or zero, or does nothing. Because equals and hashCode are not overridden, two
 * instances with the same name are separate keys in a HashMap such as the per-node map in Options.
 */
package oracle.bm.scm.framework;

import borland.jbuilder.addin.EventHandler;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.NodeListener;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Url;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestNode implements Node 
{
    /**
     * Set only by the constructor. A null name makes toString return null, which Options.dump then
     * prints as the node label.
     */
    String m_fileName;
    
    public String toString()
    {
        return m_fileName;
    }
    
    public TestNode( String fname )
    {
        m_fileName = fname;
    }
    
    public long getTimestamp()
    {
        return 0L;
    }
    
    /**
     * Returns null, so a caller that reads or writes this node's content through these streams
     * gets a NullPointerException.
     */
    public InputStream getInputStream()
        throws IOException
    {
        return null;
    }
    
    public OutputStream getOutputStream()
        throws IOException
    {
        return null;
    }
    
    public Url getUrl()
    {
        return null;
    }
    
    public String getFilename()
    {
        return m_fileName;
    }
    
    public Project getProject()
    {
        return null;
    }
    
    /**
     * Always null, since setProperty keeps nothing; checkProperty likewise always answers false.
     */
    public String getProperty( String key )
    {
        return null;
    }
    
    public void setProperty( String key, String prop )
    {
    }
    
    public boolean checkProperty( String key )
    {
        return false;
    }
    
    public boolean isBuildable()
    {
        return false;
    }
    
    public void make()
    {
    }
    
    public void rebuild()
    {
    }
    
    public boolean isRunnable()
    {
        return false;
    }
    
    public void run()
    {
    }
    
    public boolean isOpen()
    {
        return false;
    }
    
    public void reload()
    {
    }
    
    public void save( boolean writecheck )
    {
    }

    public void rename( String newname )
    {
    }

    public void design()
    {
    }

    public boolean showViewerWindow()
    {
        return false;
    }

    public void addNodeListener( NodeListener listener )
    {
    }

    public void removeNodeListener( NodeListener listener )
    {
    }
    
    public void addEventHandler( EventHandler handler )
    {
    }
    
    public void removeEventHandler( EventHandler handler )
    {
    }
    
    public int getNodeFileType()
    {
        return 0;
    }
    
    public void redo()
    {
    }
    
    public void undo() 
    {
    }

    public boolean isUndoable()
    {
        return false;
    }

    public boolean isRedoable()
    {
        return false;
    }
    
    public void preventUndo()
    {
    }

    public boolean isReadOnly()
    {
        return false;
    }
    
    /**
     * No update depth is tracked, so BeginUpdate and EndUpdate calls need not pair up.
     */
    public void BeginUpdate()
    {
    }
    
    public void EndUpdate()
    {
    }
    
}
