/*
 * Brings a project or workspace node in the IDE back in line with the file list recorded in its
 * own file. getFilenames parses that file into a map from file number to RSCFileInfo, resolving
 * names against the project path and linking parents. update then compares the map with the
 * container's descendants: matched entries lose their new flag, entries still new are downloaded
 * and added, and IDE files with no entry are removed.
 */
package oracle.bm.scm.repos.api;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Url;
import borland.jbuilder.addin.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import oracle.bm.scm.framework.SCMMsgHelper;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.repos.RSCException;

/**
 * Utility class that updates a Repository enabled Container (ie, Project or Workspace)
 * with an up-to-date list of files by consulting the .jws or .jpr file.
 */
class RSCContainer
{
   /**
    * s_PARENT is ".Parent=", the marker parentInfo looks for right after the first dot of a line.
    */
   private static String s_HASH = "#", s_EQUAL = "=", s_DOT = ".",
      s_LEFTB = "[", s_RHTB = "]", s_PARENT = s_DOT + "Parent" + s_EQUAL;
   /**
    * Names of the project properties that isBC4JProject checks.
    */
   public static String JPR_JBO_KEY = "JboProject",
      JPR_DAC_KEY = "DacProject";
   
   public RSCContainer()
   {
   }

   /**
    * Returns the first node whose filename ends with the given text, so the match is by suffix;
    * null when nothing matches.
    */
   private Node findNode(Node [] nodes, String filename)
   {
   		int n;
   		
   		for (n = 0; n < nodes.length; n++)
   		{
   			if (nodes[n].getFilename().endsWith(filename))
   			   return nodes[n];
   		}
   		return null;
   }
   
   /**
    * Canonical paths in node order; the spare capacity leaves room for the container's own file
    * that update appends.
    */
   private ArrayList getCanPath(Node [] nodes)
   {
      ArrayList canPath = new ArrayList(nodes.length + 2);
      int  n;
      
      for (n = 0; n < nodes.length; n++)
      {
         canPath.add(SCMUtil.canonicalPath(nodes[n].getFilename()));
      }
      
      return canPath;
   }
   
   /**
    * Parses a "#<number>=<name>" line, e.g. "#3=src\A.java" gives number 3 and name src\A.java;
    * lines without a leading # or without = give null, and a non-numeric number raises
    * RSCException naming the file being read.
    */
   private RSCFileInfo getFilename(String filename, String line) throws RSCException
   {
      // Expecting # followed by the file number, = then the filename
      try
      {
         if (line.startsWith(s_HASH))
         {
         int iEqual;
         iEqual = line.indexOf('=');
         if (iEqual != -1)
         {
            String no = line.substring(1,iEqual);
            iEqual++;
            String name = line.substring(iEqual);
            return new RSCFileInfo(name, Integer.valueOf(no, 10));
         }
         }
         return null;
      }
      catch (NumberFormatException e)
      {
         throw new RSCException(Res.format(Res.API_READ_FILE, filename));
      }
   }
   
   /**
    * For a line such as "File[3].Parent=1", the number between the first brackets selects entry 3
    * and the text after ".Parent=" becomes its parent 1; the entry must already be in the map, and
    * non-numeric numbers raise RSCException.
    */
   private void parentInfo(String filename, String line, HashMap filenames) throws RSCException
   {
      int iDot = line.indexOf(s_DOT);
      
      try
      {
         if (iDot > -1)
         {
            if (line.regionMatches(iDot, s_PARENT, 0, s_PARENT.length()))
            {
               String sPar = line.substring(iDot + s_PARENT.length());
               int iLft = line.indexOf(s_LEFTB);
               int iRht = line.indexOf(s_RHTB);
               
               if ((iLft > -1) && (iLft < iRht))
               {
                  String sNo;
                  RSCFileInfo fInfo;
                  
                  iLft++;
                  sNo = line.substring(iLft, iRht);
                  fInfo = (RSCFileInfo) filenames.get(Integer.valueOf(sNo, 10));
                  fInfo.setParent(Integer.valueOf(sPar, 10));
               }
            }
         }
      }
      catch (NumberFormatException ex)
      {
         throw new RSCException(Res.format(Res.API_READ_FILE, filename));
      }
   }

   /**
    * Strips no trailing components, one per recursion: for C:\aa\bb\cc and no 2, the first step
    * cuts one character before the last separator to C:\aa\b and the second yields C:\aa. Null
    * when no separator lies past index 0.
    */
   private String getRootPath(String rootPath, int no)
   {
      String rPath = null;
      int iPos = rootPath.lastIndexOf(File.separatorChar);

      if (iPos > 0)
      {
         if (no > 1)
         {
            rPath = getRootPath(rootPath.substring(0, iPos - 1), no - 1);
         }
         else
            rPath = rootPath.substring(0, iPos);
      }
      return rPath;
   }
   
   private String getAbsolutePath(String rootPath, String filename)
   {
      String abFile = null;
      
      if ((rootPath != null) && (filename.startsWith(s_DOT)))
      {
         int iPos = 1;
         boolean term = false;
         int upDir = 0;
        
         // Walks past the run of dots and backslashes after the leading dot; iPos ends on the
         // first other character.
         while (!term)
         {
            char pChar = filename.charAt(iPos);
            
            if ((pChar == '.') || (pChar == '\\'))
            {
               iPos++;
            }
            else
               term = true;
         }
         
         if (iPos > 0)
         {
            // Each "..\" takes three characters, so ..\..\src\A.java stops at iPos 6, upDir is 2,
            // and the result is rootPath two levels up plus \src\A.java.
            upDir = iPos / 3;
         }
         
         // With no "..\" prefix, as in .\src\A.java, iPos is 2, upDir is 0 and the name is
         // appended to rootPath from its first backslash.
         if (upDir > 0)
         {
            String rootP = getRootPath(rootPath, upDir);
            abFile = SCMUtil.canonicalPath(rootP + filename.substring(iPos - 1));
         }
         else
         abFile = SCMUtil.canonicalPath(rootPath + filename.substring(iPos - 1));
      }
      else
      {
         // A name with no backslash is joined to rootPath with a backslash; one containing a
         // backslash is canonicalised as written.
         if (filename.indexOf('\\') == -1)
         {
            abFile = SCMUtil.canonicalPath(String.valueOf(rootPath) + '\\' + filename);
         }
         else
            abFile = SCMUtil.canonicalPath(filename);
      }
      
      return abFile;
   }
   
   /**
    * True only for a Project whose JboProject property is exactly "true" and whose DacProject
    * property is missing or empty.
    */
   private boolean isBC4JProject(Node node)
   {
	  if (node instanceof Project)
	  {
	   String projType = node.getProperty(JPR_JBO_KEY);
	
	   if (projType != null)
	   {
		  if (projType.equals("true"))
		  {
			 projType = node.getProperty(JPR_DAC_KEY);
			 if (projType == null || projType.length() == 0)
			    return true;
		  }
	   }
	  }
	  return false;
   }
   
   /**
    * Each line is offered to getFilename and then to parentInfo, so a Parent line can only attach
    * to an entry read earlier. A workspace leaves rootPath null. A missing file or read error
    * becomes RSCException, and a failing close is ignored.
    */
   private HashMap getFilenames(Node node) throws RSCException
   {
      FileReader inF = null;
      BufferedReader inB = null;
      String line;
      HashMap filenames = new HashMap();
      RSCFileInfo file;
      String rootPath = null;
      String filename = node.getFilename();
      
      try
      { 
         inF = new FileReader(node.getFilename());
         inB = new BufferedReader(inF);        
         
         if (node instanceof Project)
         {
            rootPath = ((Project) node).getPath();
         }
         while ((line = inB.readLine()) != null)
         {
            file = getFilename(filename, line);
            if (file != null)
            {
               file.setName(getAbsolutePath(rootPath, file.getName()));
               filenames.put(file.getNo(), file);
            }
            parentInfo(filename, line, filenames);
         }
      }
      catch (FileNotFoundException fn)
      {
         throw new RSCException(Res.format(Res.API_FAIL_FILE, node.getFilename()));
      }
      catch (IOException io)
      {
         throw new RSCException(Res.format(Res.API_READ, node.getFilename()));
      }
      finally
      {
         try
         {
            if (inB != null)
               inB.close();
         }
         catch (IOException ioe)
         {
            //TODO: Log the exception
         }
      }

      return filenames;
   }

   /**
    * Linear search for an entry whose resolved name equals osFile exactly; a hit clears that
    * entry's new flag, which is how update tells known files from ones only listed in the file.
    */
   private boolean filePresent(String osFile, HashMap filenames)
   {
      RSCFileInfo fInfo;
      Iterator it;
      
      for (it = filenames.values().iterator(); it.hasNext();)
      {
         fInfo = (RSCFileInfo) it.next();
         if (fInfo.getName().equals(osFile))
         {
            fInfo.setNewFile(false);
            return true;
         }
      }

      return false;
   }
   /**
    * Updates a Project/Workspace with an up-to-date list of files by
    * examining the associated .jpr/.jws file.
    * If isBC4JProject(Node) returns true, this method will not attempt to
    * actually alter the list of files in any way. However in that circumstance
    * it will display a warning message box
    *
    * @param node
    * @param dSrv
    * @param con
    * @throws RSCException
    */
   public void update(Node node, RSCDownLoadService dSrv, RSCConnection con) throws RSCException
   {
      HashMap filenames = null;
      boolean bNew = false;
      
      // Any other node type leaves filenames null and nothing happens.
      if ((node instanceof Project) || (node instanceof Workspace))
         filenames = getFilenames(node);

      if (filenames != null)
      {
         Node []  children = ((Container) node).getDescendants(false);
         ArrayList existFiles = getCanPath(children);
         ArrayList rmFiles = null;
         Iterator it;
      
         existFiles.add(SCMUtil.canonicalPath(node.getFilename()));
         
         boolean bBC4J = isBC4JProject(node); 
         int f;
         
         // This pass must run before the next: it clears the new flag on each matched entry, and
         // queues for removal each IDE file, other than connections, that has no entry.
         for (f = 0; f < existFiles.size(); f++)
         {
            if (!SCMUtil.isConnection((String) existFiles.get(f)) &&
                !filePresent((String) existFiles.get(f), filenames))
            {               
               if (rmFiles == null)
                  rmFiles = new ArrayList();
                  
               rmFiles.add(existFiles.get(f));
            }
         }
        
        for (it = filenames.values().iterator(); it.hasNext();)
        {
           RSCFileInfo fInfo = (RSCFileInfo) it.next();
           
           // Entries still new are listed in the file but unknown to the IDE; valid ones are
           // downloaded even for BC4J projects, where only adding and removing nodes is skipped.
           if (fInfo.isNewFile())
           {
              Container cnt = null;  
              RSCFileInfo fPar = (RSCFileInfo) filenames.get(fInfo.getParent());
              
              bNew = true;
              if (SCMUtil.isValidFile(fInfo.getName()))
              { 
                 dSrv.downloadFile(fInfo.getName(), con);
                 SCMMsgHelper.writeMsg(
                    MessageFormat.format(Res.getString(Res.API_RESYNC_NEW), fInfo.getName()));
              }
              // Only add the new files if the parent is OK. (Otherwise this could be a bug!).
              if ((!bBC4J) && (!fPar.isNewFile()))
              {
                 // The new node goes under the container itself when the parent entry is its file,
                 // otherwise under the descendant whose name ends with the parent's name; nothing
                 // is added if none is found.
                 if (node.getFilename().equals(fPar.getName()))
                    cnt = (Container) node;
                 else
                    cnt = (Container) findNode(children, fPar.getName());
                    
                 if (cnt != null)
                    cnt.createNode(new Url(fInfo.getName()),true,false);
              }
           }
        }
        
        if (!bBC4J && rmFiles != null)
        {
           Node rmNode;
         
           for (f = 0; f < rmFiles.size(); f++)
           {
              rmNode = ((Container) node).findNode((String) rmFiles.get(f));
              
              if (rmNode != null)
              {
                 // A container is removed from the top-level node; a plain file is removed from
                 // its project unless that project's file is itself queued for removal.
                 if (rmNode instanceof Container)
                 {
                    ((Container) node).removeNode(rmNode, false, false);
                 }
                 else
                 {
                    Node par = rmNode.getProject();
                    if (!rmFiles.contains(SCMUtil.canonicalPath(par.getFilename())))
                       ((Container) par).removeNode(rmNode, false, false);
                 }
              }
           }
        }

        // For BC4J projects any detected addition or removal is reported in a message box instead
        // of being applied to the list.
        if (bBC4J && ((rmFiles != null) || bNew))
        {   
           IdeEnvironment.getInstance().messageBox(Res.format(
                                                   Res.API_BC4J_PROJECT, node.getFilename()), 
                                                   3, 
                                                   1);
        }
   
      }
   }
   
   //--------------------------------------------------------------------------	
   class RSCFileInfo
   {
      private String m_Name;
      /**
       * Number of the parent entry, set by parentInfo; stays null when no Parent line names this
       * entry.
       */
      private Integer m_iParent = null;	
      /**
       * Starts true and is cleared by filePresent when the IDE already holds the file.
       */
      private boolean m_bNew = true;
      /**
       * Number from the # line, used as the map key.
       */
      private Integer m_INo;
   
      RSCFileInfo(String name, Integer No)
      {
         m_Name = name;
         m_INo = No;
      }
   
      String getName()
      {
         return m_Name;
      }
   
      void setName(String name)
      {
         m_Name = name;
      }
   
      Integer getParent()
      {
         return m_iParent;
      }
   
      void setParent(Integer iParent)
      {
         m_iParent = iParent;
      }
   
      boolean isNewFile()
      {
         return m_bNew;
      }
   
      void setNewFile(boolean bNew)
      {
         m_bNew = bNew;
      }
   
      Integer getNo()
      {
         return m_INo;
      }
   }   
}
