package oracle.bm.scm.repos;

import java.io.File;
import java.io.IOException;

/**
 * Class encapsulating mapping between a filesystem directory and a Repository directory.
 */
public class RSCMappingObject {
    private String m_ReposFldMap; //The Repository folder that this mapping maps to
    private String m_OSDirMap;    //The OS directory that this folder maps to
    
    /**
     * Creates new empty Repository mapping object
     */
    public RSCMappingObject()
    {
        
    }
    
    /**
     * Creates new Repository mapping object to the specified values
     * @param reposFolder   The Repository folder on the mapping
     * @param OSPath The O/S directory on the mapping
     */
    public RSCMappingObject(String reposFolder, String OSPath)
    {
        setMapping(reposFolder,OSPath);
    }

    /**
     * The Repository folder is kept as given. The O/S directory is canonicalised so that equal
     * directories compare equal, falling back to the raw string on IOException. A null directory
     * throws NullPointerException from File.
     */
    public void setMapping(String reposFolder, String OSDirectory)
    {
        m_ReposFldMap = reposFolder;
        try 
        {
            File f = new File(OSDirectory);
            m_OSDirMap = f.getCanonicalPath();
        } 
        catch (IOException ioe) 
        {
            // Assume we can't fix it.
            m_OSDirMap = OSDirectory;
        }
    }
    
    public String getReposFolderMap() 
    {
        return m_ReposFldMap;
    }
    
    public String getOSDirMap() 
    {
        return m_OSDirMap;
    }
}
