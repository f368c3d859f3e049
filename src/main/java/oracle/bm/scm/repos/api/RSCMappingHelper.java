/*
 * Maps repository folders to operating-system directories for the active work area and answers
 * questions about those mappings. Most methods read the repository connection through the shared
 * RSCConnection, fetch the work area's mapped folder IDs from ReposFolderMapping, and walk them.
 * They compare either each download path with an OS path or each folder name with a repository
 * name. The two folderInWk overloads check that a mapped folder still resolves, one by name and
 * one by querying ci_folders. createMapping creates the folder and records its mapping inside one
 * transaction on the shared connection.
 */
package oracle.bm.scm.repos.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.bm.scm.repos.RSCException;
import oracle.bm.scm.repos.RSCMapping;
import oracle.bm.scm.repos.RSCMappingObject;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.file.Create;
import oracle.repos.services.file.FileServiceNfo;
import oracle.repos.services.file.ReposFolderMapping;
import oracle.repos.tools.cmdline.util.Names;

class RSCMappingHelper implements RSCMapping

{
    /**
     * Shared connection wrapper; every method except getRootFolderNotMapped reaches the repository
     * and its transactions through it.
     */
    RSCConnection m_Con;
    public RSCMappingHelper(RSCConnection con)
    {
        m_Con = con;
    }

    private RSCConnection getConnection()
    {
        return(m_Con);
    }

    /**
     * Check for the presence of a given folder in the active work area.
     *
     * @param folderName - the name of folder
     * @return boolean status
     */
    private boolean folderInWk(String folderName) throws RSCException
    {
       RID fldID = null;
       // Any exception from the name lookup counts as "not present", so an unresolvable name
       // yields false instead of an error.
       try
       {
            fldID =Names.getRIDFromName(folderName, getConnection().getConnection()); 
       } 
       catch (Exception ex)
       {
          fldID = null;
       }

       if (fldID != null)
          return true;
       return false;
    }

    /**
     * The folder counts as present only if ci_folders holds a row for this IRID with a non-empty
     * name. Query errors raise RSCException.
     */
    private boolean folderInWk(GID fldIRID) throws RSCException
    {
  
      // The IRID is bound positionally to :IRID by the single addBind call below.
      String sQuery = "select name from ci_folders where irid = :IRID ";
      RepositoryCursor cur = null;
      boolean pres = false;
      String name = null;
   
      try {
           cur = new RepositoryCursor(getConnection().getConnection());
           cur.addBind(fldIRID);
           cur.doQuery(sQuery);
       		 // Only the first row is read; when there is no row, name stays null and the folder
       		 // counts as absent.
       		 if (cur.fetch()  ) 
       			 name = cur.getQueryString("NAME");
       		 if ( name  != null && name.length() > 0    ) 
       		 pres = true;
        } catch  ( ReposServiceException e) {
             throw new RSCException( Res.getString(Res.API_FOLDER_MAPPING), e);
        } finally {
        // An exception from close is ignored so that it cannot replace the result or the
        // RSCException already being thrown.
        try{ cur.close();} catch(Exception e) {}  
       }
      return pres;
    }
    
    /**
     * gets all root folders that have no folder mapping
     * @param con - the Repository connection
     * @return List of folders - list of unmapped root folder names
     * @throws RSCException - RSC Exception
     */
    public List getRootFolderNotMapped( RepositoryConnection con) throws RSCException
    {
        RepositoryCursor cur = null;
        GID fldID = null;
        String name  = null;
        List fNames;
        GID[] mapFldIDs;
        // The ID of the work area used to fetch mappings comes from the caller's connection, not
        // from m_Con.
        GID workareaID  = con.getActiveWorkArea().getId().getIRID();
        
        fNames = new ArrayList();
        String strQuery =  "SELECT name, irid FROM ci_folders WHERE root_flag = 'Y' ORDER BY  name";
        try {
            cur = new  RepositoryCursor(con);  
            // Mapped IDs are fetched once, then compared linearly against each root folder; for
            // example, 3 roots and 2 mappings cost at most 6 equals calls.
            mapFldIDs = ReposFolderMapping.getAllFolderMappings(con.getUID(),workareaID);
            cur.doQuery(strQuery);
           
            while(cur.fetch() == true)
            {
                 name = cur.getQueryString("name");
                 fldID  = cur.getQueryGID("IRID");
                 boolean bFound  = false;
                 // A null mapping array leaves bFound false, so every root folder is reported as
                 // unmapped.
                 if (mapFldIDs != null)
		 {
 		    for (int g = 0; (g < mapFldIDs.length && !bFound); g++)
		    {
			if (mapFldIDs[g].equals(fldID)) bFound = true;
		    }
                 }

                 // Names are added in query order, so the result is sorted by name.
                 if (!bFound)
                    fNames.add(new String(name));
            }
            cur.close();
        } catch(Exception ex) {
              try { if (cur != null) cur.close(); } catch(Exception e) {}
              // Any failure, including one raised by close or by the lookup, is rethrown as
              // RSCException carrying only the original message.
              throw new RSCException(ex.getMessage());
        }

        return(fNames);
    }


    /**
     *    Method for testing is a file is mapped to a repository folder
     *    Files can map to any arbitrary depth of depth in a Folder
     *    Directory structure
     */
    public boolean isFileMapped(String filename, RSCMappingObject mapObj) throws RSCException
    {
        boolean stat = false;
        String OSPath = null;
        String reposFolder = null;

        try
        {
              String strReposUUID =  getConnection().getConnection().getRepositoryUUID();
              GID workAId = getConnection().getConnection().getActiveWorkArea().getId().getIRID();
              GID mapFldIDs[] = ReposFolderMapping.getAllFolderMappings(m_Con.getConnection().getUID(),workAId);

              if (mapFldIDs != null)
              {
                  // The loop stops at the first matching mapping, so when mappings nest, the
                  // earliest one in the returned array fills mapObj.
                  for (int f = 0; (f < mapFldIDs.length && !stat); f++)
                  {
                         // With '/' as separator, OSPath "/src" matches "/src/a.java" but not
                         // "/srcold/a.java" or "/src" itself.
                         OSPath = ReposFolderMapping.getDownloadMapping(mapFldIDs[f],strReposUUID,workAId);
                         // the character right after the mapped path must be a separator
                         if (OSPath != null && filename.startsWith(OSPath) && filename.length() >OSPath.length()  && 
                                        filename.charAt(OSPath.length()) == File.separatorChar)
                         {
                             reposFolder = ReposFolderMapping.getFolderName(mapFldIDs[f],strReposUUID,workAId);		
                             // The mapped folder is checked by name; if it no longer resolves in
                             // the work area, the call fails rather than returning false.
                             if (!folderInWk(reposFolder))
			     {
			        throw new RSCException( Res.format(Res.API_FOLDER_WK,reposFolder) );
			     }
                             // mapObj is written only on a match; otherwise it is left unchanged
                             // and false is returned.
                             mapObj.setMapping( reposFolder, OSPath);
                             stat = true;
   
                         }
   		  }
   	       }  
        }
        catch(ReposServiceException ex)
        {
             throw  new RSCException( Res.getString(Res.API_FOLDER_MAPPING), ex);  
        }

        return(stat);
    }


    /**
     *    A lighter version method for testing if a file is mapped
     */

    public boolean isFileMapped(String filename) throws RSCException
    {
         boolean stat = false;
         String OSPath = null;
         String reposFolder = null;

         try
         {
              String strReposUUID =  getConnection().getConnection().getRepositoryUUID();
              GID workAId = getConnection().getConnection().getActiveWorkArea().getId().getIRID();
              GID mapFldIDs[] = ReposFolderMapping.getAllFolderMappings(getConnection().getConnection().getUID(),workAId);
              if (mapFldIDs != null)
              {
                 for (int f = 0; (f < mapFldIDs.length && !stat); f++)
                 {
                         // Mappings with no download path are skipped instead of being compared.
                         OSPath = ReposFolderMapping.getDownloadMapping(mapFldIDs[f],strReposUUID,workAId);
                         if (OSPath != null)
           	         {
                              // the character right after the mapped path must be a separator
                              if (filename.startsWith(OSPath) && filename.length() >OSPath.length()  && 
                                                          filename.charAt(OSPath.length()) == File.separatorChar)
                              {
	                           // Unlike the other overload, presence is checked by IRID through
	                           // ci_folders; the folder name is fetched only to build the error
	                           // message.
	                           if (!folderInWk(mapFldIDs[f]))
		                   {
                                      reposFolder =  ReposFolderMapping.getFolderName(mapFldIDs[f],strReposUUID,workAId);
                                      throw new RSCException( Res.format(Res.API_FOLDER_WK,reposFolder) );
                                   }
                          stat = true;
			      }
                         }  
                  }
	     }           
         }
         catch(ReposServiceException ex)
         {
              throw   new RSCException(  Res.getString(Res.API_FOLDER_MAPPING), ex);  
         }
         return(stat);
     }


     /**
      *  A method for creating arbitrary mappings
      *
      */

      public void createMapping(RSCMappingObject mapObj) throws RSCException
      {
           String reposFolder = mapObj.getReposFolderMap();
           String osDir = mapObj.getOSDirMap();
           GID workAID =  null;
           String strReposUUID = null;

           try
           {
                  workAID = m_Con.getConnection().getActiveWorkArea().getId().getIRID();
                  // strReposUUID holds getUID(), the same value other methods pass as the first
                  // argument to getAllFolderMappings.
                  strReposUUID = m_Con.getConnection().getUID();
                  // The transaction is opened before folder creation so that the folder and its
                  // mapping are ended or aborted together.
                  m_Con.startTrans();
                  FileServiceNfo nfo = Create.folder(reposFolder,null,m_Con.getConnection());
                  // The mapping is recorded whenever a RID comes back, even if bResult then
                  // reports failure and the transaction is aborted.
                  if(nfo.rid != null)
                  {
                           ReposFolderMapping.setMapping(nfo.rid.getIRID(),osDir,strReposUUID,workAID,reposFolder,true);
                  }
                  if(nfo.bResult != true)
                  {
                           m_Con.abortTrans();
                           // This exception is caught by the handler below and rethrown as a new
                           // RSCException with the same message.
                           throw new RSCException(Res.getString(Res.MAP_MAPPING_FAILED));
                  }
                  m_Con.endTrans();
         } catch(Exception ex) {
                           // Every failure, from any call in the block, aborts the transaction
                           // before rethrowing.
                           m_Con.abortTrans();
                           throw new RSCException(ex.getMessage());
         } 
    }  

    /**
     * Check if a Repository Folder  name is a Valid Mapping
     *
     */
   public boolean isFolderMapped(String reposFolder)
   {
      boolean iMap = false;
      try
      {
            RepositoryConnection con = m_Con.getConnection();
            GID workAId = con.getActiveWorkArea().getId().getIRID();
            String strReposUUID =  con.getRepositoryUUID();
            GID mapFldIDs[] =  ReposFolderMapping.getAllFolderMappings(con.getUID(),workAId);
            if (mapFldIDs != null)
            {
                for (int m = 0; (m < mapFldIDs.length && !iMap); m++)
                {
                     String mapFld  =  ReposFolderMapping.getFolderName(mapFldIDs[m],strReposUUID,workAId);
		     // Names must match exactly; the loop ends at the first equal name.
		     if (mapFld.equals(reposFolder))  iMap = true;
                }
             }

       } catch(ReposServiceException ex) {
                                               // Errors are printed to standard output and reported
                                               // as "not mapped" (false) rather than propagated.
                                               System.out.println(ex.getMessage());
       } catch (RSCException rsc) {
                                           System.out.println(rsc.getMessage()); 
       }
       return(iMap);
   }


    /**
     *  check if a path is a prefix of any of the mappings
     *  @param osPath - the OS path being checked
     *  @return boolean - true is a subsumer exists, false otherwise
     *
     */
   public boolean pathSubsumeMapping(String osPath)
   {
     try
     {
            RepositoryConnection con = m_Con.getConnection();
            GID workAId = con.getActiveWorkArea().getId().getIRID();
            String strReposUUID =  con.getRepositoryUUID();
            GID mapFldIDs[] =  ReposFolderMapping.getAllFolderMappings(con.getUID(),workAId);
            if (mapFldIDs != null)
            {
                // Returns on the first hit; with no mappings, or a null array, the result is
                // false.
                for (int m = 0; m < mapFldIDs.length; m++)
                {
                     String mapOSPath  =  ReposFolderMapping.getDownloadMapping(mapFldIDs[m],strReposUUID,workAId);
		     // This is a plain string prefix test with no separator check, so osPath "/src"
		     // subsumes a mapping at "/src2", and an empty osPath subsumes every non-null mapping.
		     if (mapOSPath != null && mapOSPath.startsWith(osPath))  return(true);
                }
             }

       } catch(ReposServiceException ex) {
                                               // As in isFolderMapped, failures are printed and
                                               // treated as "no subsuming mapping".
                                               System.out.println(ex.getMessage());
       } catch (RSCException rsc) {
                                           System.out.println(rsc.getMessage()); 
       }
       return(false);
   }
}
