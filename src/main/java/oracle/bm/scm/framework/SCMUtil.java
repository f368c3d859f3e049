package oracle.bm.scm.framework;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Workspace;
import borland.jbuilder.addin.impl.FolderImpl;
import borland.jbuilder.addin.impl.PackageImpl;

import java.io.File;
import java.io.IOException;

/**
 * General utility class.
 * 
 */
public class SCMUtil
{
  /**
   * Extensions are listed without the dot and compared case-insensitively, so "jbo" and "JBO" both
   * match.
   */
  private static final String[] IGNORE_EXTENSIONS =
  { "jbo" };

  /**
   * Returns false when ext is one of the ignored extensions.
   */
  private static boolean validFileExt(String ext)
  {
    for (int i = 0; i < IGNORE_EXTENSIONS.length; i++)
    {
      if (IGNORE_EXTENSIONS[i].equalsIgnoreCase(ext))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Determines if the node is configured for SCM.
   * 
   * @param n the node
   * @return true if the node supports SCM operations
   */
  public static boolean isSCMEnabled(Node n)
  {
    // Valid nodes (including projects and workspaces) can be interacted with.
    if (SCMUtil.isNodeValid(n))
    {
      return true;
    }
    else
    {
      // must be a container and not a database connection
      return n instanceof Container && !isConnection(n);
    }
    
  }

  /**
   * Returns true if the node is a project or workspace - valid 'adds'
   * or non-connection filesystem with special elements parsed out.
   * @return true if valid
   */
  public static boolean isNodeValid(Node n)
  {
    // Projects and workspaces are accepted before any URL or file check.
    if (n instanceof Project || n instanceof Workspace)
    {
      return true;
    }
    else
    {
      String scheme = n.getUrl().getScheme();
      if ("latte:system".equalsIgnoreCase(scheme)
          || "latte:workset:".equalsIgnoreCase(scheme))
      {
        return false;
      }
      else
      {
        // Nodes that belong to no project are rejected.
        Node project = n.getProject();
        if (project == null)
        {
          return false;
        }
        else
        {
          if ("jbo".equalsIgnoreCase(n.getUrl().getSuffix()))
          {
            return false;
          }
          if ((n instanceof PackageImpl) || (n instanceof FolderImpl))
          {
            return false;
          }
          else
          {
            // Blank or whitespace-only file names are rejected.
            if (n.getFilename().trim().length() == 0)
            {
              return false;
            }
            if (n.getFilename().startsWith("["))
            {
              return false;
            }
            else
            {
              // Only an existing directory is rejected here; a path that does not exist is not a
              // directory and passes.
              File f = new File(n.getFilename());
              if (f.isDirectory()) 
              {
                return false;
              }
              else if (isConnection(n))
              {
                return false;
              }
              else
              {
                return true;
              }
            }
          }
        }

      }
    }
  }

  /**
   * Returns the canonical path of the file, or the passed filename if it can't be resolved.
   * 
   * @param filename the file name
   * @return the canonical path, or the passed filename
   */

  public static String canonicalPath(String filename)
  {
    File conFile = new File(filename);
    try
    {
      return new String(conFile.getCanonicalPath());
    }
    catch (java.io.IOException io)
    {
      // On IOException the input comes back unchanged.
      return filename;
    }

  }

  /**
   * Returns true whether this node is a database connection registration.
   * 
   * @param node the node
   * @return true if the node's filename ends with 'ctn' or its file name is
   * 'connections.con'
   */
  public static boolean isConnection(Node node)
  {
    // connections.con itself counts as a connection file.
    if (isConnectionParentNode(node))
    {
      return true;
    }
    // A name without a dot yields the whole name as its suffix, so a file named just "ctn" also
    // counts.
    return SCMUtil.getSuffix(node.getFilename()).equalsIgnoreCase("ctn");
  }

  private static boolean isConnectionParentNode(Node node)
  {
    return SCMUtil.getBaseFile(node.getFilename()).equalsIgnoreCase("connections.con");
  }

  /**
   * Returns true if the file name ends with 'ctn' or is a file called 'connections.con'
   * 
   * @param file the file path
   * @return true if the file is a database connection file
   */
  public static boolean isConnection(String file)
  {
    // connections.con itself counts as a connection file.
	  
    if (SCMUtil.getBaseFile(file).equalsIgnoreCase("connections.con"))
    {
      return true;
    }

    return SCMUtil.getSuffix(file).equalsIgnoreCase("ctn");
  }

  /**
   * Returns true if the file should be written out for the passed project. Files with
   * an ignored extension (.jbo) and connection files are invalid.
   */
  public static boolean isValidFile(String osFile)
  {
    if (!validFileExt(SCMUtil.getSuffix(osFile)))
    {
      return false;
    }
    if (isConnection(osFile))
    {
      return false;
    }
    return true;
  }

  /**
   * Returns the filename portion of the path (w/ extension).
   */
  public static String getBaseFile(String fullPath)
  {
    // Splits only on the platform separator. With "/", "/a/b.con" gives "b.con", while "/b.con"
    // (separator at index 0) and "a/" come back whole.
    int sepIdx = fullPath.lastIndexOf(File.separator);
    if (sepIdx < 1 || sepIdx >= fullPath.length() - 1) // no separator, leading or trailing separator
    {
      return fullPath;
    }
    return fullPath.substring(sepIdx + 1);
  }

  /**
   * Returns the suffix portion of the file name.
   */
  public static String getSuffix(String fileName)
  {
    // With no dot, lastIndexOf gives -1 and the whole name is returned: "x.tar.gz" gives "gz",
    // "README" gives "README".
    int dotIndex = fileName.lastIndexOf('.');
    return fileName.substring(dotIndex + 1);
  }
}
