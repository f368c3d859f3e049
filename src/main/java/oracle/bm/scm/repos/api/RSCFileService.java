/*
 * Provides repository file services for IDE nodes. It maps each Node to a repository RID, moves
 * files between disk and repository through one lazily created FileService, and drives check-in,
 * check-out, undo-checkout and folder versioning through VersionService. getFileID fills a
 * node-to-RID cache, and the version-changing methods rewrite the cached IVID so later lookups see
 * the new version. Repository writes are bracketed by startTrans, commitTrans and abortTrans,
 * which share one open-activity flag. Branch names and IDs are cached in a Branch pair of lists,
 * and status and CRC checks compare local files with repository rows read through SQL cursors and
 * an RSCVerHelper.
 */
package oracle.bm.scm.repos.api;

import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import oracle.bm.scm.framework.SCMMsgHelper;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.repos.RSCException;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.AccessRights;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.services.file.FileServiceNfo;
import oracle.repos.services.version.VersionService;
import oracle.repos.services.workarea.WorkareaService;
import oracle.repos.tools.cmdline.util.Names;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.alert.CWExceptionData;

/**
 * Status names such as NOT_IN_REPOS, ADDED, CHECKED_IN and CHECKED_OUT, and the alert code
 * s_RCH_IN, are not declared in this class, so they come from the implemented RSCReposConsts
 * interface.
 */
class RSCFileService implements RSCReposConsts{
    /**
     * True between a successful openActivity in startTrans and the next commit or abort. It makes
     * repeated startTrans calls open no second activity, and lets commitTrans and abortTrans act
     * only while an activity is open.
     */
    private boolean m_bTrsOpn = false;

    /**
     * Built by the first getFileService call from the connection passed then. It is reused for
     * every later connection until clearFileService closes it and sets it back to null.
     */
    private FileService m_FS = null;

    /**
     * Local-state helper: it answers RVI lookups, CRCs, versions and checked-in status for OS
     * paths, and it is flushed before every FileService synchronize call in this class.
     */
    private RSCVerHelper m_Ver = new RSCVerHelper();

    /**
     * Cache of branch names and IDs, rebuilt by getCheckinBranchs, extended by the branch-name
     * getters, and read by checkIn and canCheckIntoBranch.
     */
    private Branch m_BrInfo = new Branch();

    /**
     * Node to RID cache, keyed by the IDE Node object. It stays null until setID first runs, and
     * clearNodeIdCache sets it back to null so every node is looked up again.
     */
    private HashMap m_HashNodeID = null;

    /**
     * Created on the first updateProject call and kept for later ones.
     */
    private RSCContainer m_ConHlp = null;
    
    /**
     * Last value reported by a non-null connection in versioningEnabled; false until then.
     */
    private boolean m_bVerEnabled = false;
    
    /**
     * Keeps two parallel lists in which index i of m_Name and index i of m_Irid describe the same
     * branch; add and clear are the only writers, so both lists stay the same length.
     */
    class Branch {   
        private ArrayList m_Name = new ArrayList();
        private ArrayList m_Irid = new ArrayList();
      
        public Branch() {
        }
        
        public void clear() {
            m_Name.clear();
            m_Irid.clear();  
        }
        
        public List getNames() {
            return m_Name;
        }
        
        public List getIrids() {
            return m_Irid;
        }
        
        /**
         * Does not check for duplicates, so a name or ID added twice appears twice, and the
         * lookups below return the pair at its first position.
         */
        public void add(String name, GID irid) {
          m_Name.add(name);
          m_Irid.add(irid); 
        }
        
        /**
         * indexOf compares with equals; an unknown name yields null, and callers treat null as "no
         * cached branch".
         */
        public GID getBranchId(String name) {
          int ind = m_Name.indexOf(name);
          GID brId = null;
          if (ind > -1){
            brId = (GID)m_Irid.get(ind);
          }  
          return brId;
        }

        public String getBranchName(GID brID) {
          int ind = m_Irid.indexOf(brID);
          String brName = null;
          if (ind > -1){
            brName = (String)m_Name.get(ind);
          }              
          return brName;
        }        
        
        public boolean contains(String brName) {
          return m_Name.contains(brName);
        }        

        public boolean contains(GID brID) {
          return m_Irid.contains(brID);
        }        
        
    }
    
    RSCFileService() {
    }

    /**
     * Calls a stored function through a RepositoryCursor and returns true only when the function's
     * GID result prints as "0". Any exception, including a cursor or cast failure, makes the
     * method return false.
     */
    private boolean isVersioned(RID elRID, RepositoryConnection repCon) {
        // The first ? is the output bind and the second is the input; the keys 1 and 2 made below
        // follow that placeholder order.
        String sql = "?:=jr_version.never_been_checked_in(?);";
        GID resultGID = null;
        try {
            RepositoryCursor cur = new RepositoryCursor(repCon);

            int c = 1;

            // c++ yields 1 here and 2 for the next key, matching the placeholder positions in sql.
            Integer result_key = new Integer(c++);
            cur.addOutputBind(result_key,new GID(0));

            Integer irid_key = new Integer(c++);
            // The element's IRID is the only input; its IVID is not used by this check.
            cur.addInputBind(irid_key, elRID.getIRID());

            cur.doDispatch(sql);
            resultGID = (GID) cur.getOutputBind(result_key);
            cur.close();

            if (resultGID.toString().equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Returns null both when the cache was never created and when the node has no entry, so
     * callers cannot tell these apart.
     */
    private RID getID(Node node) {
        RID ID = null;
        if (m_HashNodeID != null) {
            ID = (RID) m_HashNodeID.get(node);
        }
        return ID;        
    }

    /**
     * IRID of the cached RID, or null when the cache, the entry or both are missing.
     */
    private GID getIRID(Node node) {
        GID irid = null;
        if (m_HashNodeID != null) {
            RID id = (RID) m_HashNodeID.get(node);
            if (id != null){
                irid = id.getIRID();
            }  
        }
        return irid;        
    }
    
    private GID getIVID(Node node) {
        GID ivid = null;
        if (m_HashNodeID != null) {
            RID id = (RID) m_HashNodeID.get(node);
            if (id != null){  
                ivid = id.getIVID();
            }
        }
        return ivid;        
    }

    /**
     * A null connection leaves m_bVerEnabled as it was, so the result is then the last stored
     * value, which starts as false.
     */
    protected boolean versioningEnabled(RepositoryConnection con){
        if (con != null){
            m_bVerEnabled = con.isVersioningSupported();
        }
        return isReposVersionEnabled() ;
    }    
    
    protected boolean isReposVersionEnabled() {
        return m_bVerEnabled;
    }

    /**
     * Collects the names of every right missing on the active workarea into one comma-separated
     * text, shows it in an IDE message box and writes it to the SCM log. Missing rights are only
     * reported, never raised; RSCException comes only from a ReposServiceException while querying.
     */
    protected void checkAccessRights(RepositoryConnection con) throws RSCException {
        try {
            String msg = null;
            // Rights are queried for the IRID of the connection's active workarea.
            AccessRights acRght = con.queryAccessRights(
                con.getActiveWorkArea().getId().getIRID());
            
            if (!acRght.canSelect()){
                msg = Res.getString(Res.API_ACC_RIGHT_SELECT);
            } 
            
            // Each check appends ", " plus its resource text once msg is set; for example, if only
            // compile and update rights are missing, msg becomes the refresh text, a comma and
            // space, then the update text.
            if (!acRght.canCompile()){
                if (msg != null){
                    msg += ", " + Res.getString(Res.API_ACC_RIGHT_REFREASH);
                } else {
                    msg = Res.getString(Res.API_ACC_RIGHT_REFREASH); 
                }
            }      
            
            if (!acRght.canDelete()){
                if (msg != null){
                    msg += ", " + Res.getString(Res.API_ACC_RIGHT_DELETE);
                } else {
                    msg = Res.getString(Res.API_ACC_RIGHT_DELETE);
                }
            }  
            
            if (!acRght.canInsert()) {
                if (msg != null){
                    msg += ", " + Res.getString(Res.API_ACC_RIGHT_INSERT);
                } else {
                    msg = Res.getString(Res.API_ACC_RIGHT_INSERT);
                }
            }    
            
            if (!acRght.canUpdate()) {
                if (msg != null){
                    msg += ", " + Res.getString(Res.API_ACC_RIGHT_UPDATE);
                } else {
                    msg = Res.getString(Res.API_ACC_RIGHT_UPDATE);   
                }
            }
            
            if (!acRght.canVersion()) {
                if (msg != null){
                    msg += ", " + Res.getString(Res.API_ACC_RIGHT_VERSION); 
                } else {
                    msg = Res.getString(Res.API_ACC_RIGHT_VERSION);
                }
            }
            
            // msg stays null when all six rights are present, and then nothing is shown or logged.
            if (msg != null) {
                IdeEnvironment.getInstance().messageBox(Res.getString(Res.API_ACC_PRIVILEGE) +
                    '\n' + msg,
                    3,
                    1);
                SCMMsgHelper.writeMsg(Res.getString(Res.API_ACC_PRIVILEGE) + msg);
            }
        } catch (ReposServiceException ex) {
            throw new RSCException(Res.getString(Res.API_ACC_RIGHTS), ex);
        }
    }
    
    /**
     * True only when the cache holds a RID with a non-null IRID for the node; no repository lookup
     * is made.
     */
    protected boolean hasReposId(Node node) {
         if (getIRID(node) != null){
             return true;
         }
         return false;
    }
       
    /**
     * Creates the cache on first use; a null ID is stored as given, and getID later treats it the
     * same as a missing entry.
     */
    private void setID(Node node, RID ID) {
        if (m_HashNodeID == null) {
            m_HashNodeID = new HashMap();
        }
        m_HashNodeID.put(node, ID);
    }
    
    /**
     * If the node already has a cached RID, only that RID's IVID is changed in place from id;
     * otherwise id itself becomes the cached object, so later changes to id show through the
     * cache.
     */
    private void resetIVID(Node node, RID id) {
        if (m_HashNodeID != null) {
            RID ID = (RID) m_HashNodeID.get(node);
             if (ID != null){
                 ID.resetIVID(id.getIVID());
             } else {
                 setID(node, id);
             }      
        } else {
          setID(node, id);   
        }
    }
    
    protected boolean fileExists(String osFile) {
        File file = new File(osFile);
        return file.exists();
    }

    /**
     * Looks up the RID in three steps: the node cache, then the helper's RVI data for the
     * canonical OS path, then a repository name lookup of the mapped repository path. The result
     * is cached even when null, and a null entry makes the next call repeat the lookups.
     */
    public RID getFileID(Node node, RepositoryConnection con) throws  RSCException {
        RID fileID = getID(node);
        if (fileID == null) {
            // The canonical form is used so the helper and repository mapping see the same path
            // for the same file.
            String osFile = SCMUtil.canonicalPath(node.getUrl().getPath());
            fileID = m_Ver.getIDFromRVI(osFile);     
            if (fileID == null) {     
                String reposFile = getReposPath(osFile, con);
                fileID = getReposIdFromReposFile(reposFile, con);
            }
            setID(node, fileID);
        }
        return fileID;
    }

    /**
     * Opens an activity only if none is open; the flag is set after openActivity succeeds, so a
     * failed open leaves it false.
     */
    protected void startTrans(RepositoryConnection con) throws RSCException {
        if (!m_bTrsOpn) {
            try {
                con.openActivity();
                m_bTrsOpn = true;
               
            } catch (ReposServiceException ex) {
                throw new RSCException(Res.getString(Res.API_START_REPOS_TRANS), ex);
            }
        }
    }

    /**
     * On a failed close the flag is cleared and the activity is aborted before rethrowing, so the
     * next startTrans can open a new one.
     */
    protected void commitTrans(RepositoryConnection con) throws RSCException {
        if (m_bTrsOpn) {
            try {
                con.closeActivity(); 
                m_bTrsOpn = false;
            } catch (ReposServiceException ex) {
                try{
                    m_bTrsOpn = false;
                    con.abortActivity();
                } catch (ReposServiceException ee){
                    throw new RSCException(Res.getString(Res.API_COMMIT_CH_REPOS), ee);
                }
                throw new RSCException(Res.getString(Res.API_COMMIT_CH_REPOS), ex) ;
            }            
        }
    }

    /**
     * Clears the flag before aborting, so even when abortActivity throws (the error is ignored)
     * the activity is treated as closed.
     */
    protected void abortTrans(RepositoryConnection con) {
        if (m_bTrsOpn) {
            try {
                m_bTrsOpn = false;
                con.abortActivity();
            } catch (ReposServiceException ex) {
            } 
        }
    }

    /**
     * The FileServiceException from the constructor is wrapped; m_FS stays null in that case so
     * the next call tries again.
     */
    protected FileService getFileService(RepositoryConnection con) throws RSCException {
        try {
            if (m_FS == null) {
                m_FS = new FileService(con);
            }   
        } catch (FileServiceException ex) {
            throw new RSCException(Res.getString(Res.API_FILE_SRV), ex);
        }
        return m_FS;
    }

    /**
     * Returns null rather than a File when nothing exists at osPath.
     */
    File fileOnOS(String osPath) {
        File osFile = new File(osPath);
        if (!osFile.exists()) {
            return null;
        }
        return osFile;
    }
    
    /**
     * Only acts when the IDE reports the node writable; the file at the node URL's path is marked
     * read-only on disk.
     */
    private void makeReadOnly(Node node) {
        if (!node.isReadOnly())  {
            File nFile = new File(node.getUrl().getPath());
            nFile.setReadOnly();    
        }           
    }     
 
    /**
     * Same lookup as getReposPath, except a NullPointerException gives null; other failures still
     * arrive as RSCException.
     */
    protected String getReposFile(RepositoryConnection rCon, String file) throws RSCException {
        String SCMFile = null;
        try  {
            SCMFile = getReposPath(file, rCon);
        } catch (NullPointerException ex) {
        }
        return SCMFile;
    }

    /**
     * True only when the mapping yields a non-empty repository path; any exception, including a
     * null path from the mapping, gives false.
     */
    protected boolean inRepository(RepositoryConnection con, String osFile) {
        boolean stat = false;
        try {
            String strReposUUID = con.getUID();
            GID workareaIrid = con.getActiveWorkArea().getId().getIRID();
            String reposFile = Names.getReposPathFromFilePath(osFile, strReposUUID, workareaIrid, con);
            if (reposFile.length() >0) {
                stat = true;
            }  
        } catch (Exception ex) {}
        return stat;
    }
    
    /**
     * Maps an OS path to a repository path using the connection's UID and active workarea IRID;
     * any failure is wrapped with the original exception's message.
     */
    String getReposPath(String fileOSPath, RepositoryConnection con) throws RSCException {
        try {
            String strReposUUID = con.getUID();
            GID workareaIrid = con.getActiveWorkArea().getId().getIRID();
            return  Names.getReposPathFromFilePath(fileOSPath, strReposUUID, workareaIrid, con); 
        } catch (Exception ex) {
           throw new RSCException(ex.getMessage(),ex);   
        }   
    }

    /**
     * Only the Names.getRIDFromName lookup produces the result; the UID and workarea values read
     * first do not take part in it.
     */
    protected RID getReposIdFromReposFile(String reposFile, RepositoryConnection con)throws RSCException {
        try {
            String strReposUUID = con.getUID();
            GID workareaIrid = con.getActiveWorkArea().getId().getIRID();
            // Get RID from Repository for the given filename
            return Names.getRIDFromName(reposFile, con);
        } catch (ReposServiceException ex) {
            // Repository exceptions are cast to CWException to reuse their message; any other
            // failure gets the API_ID_FILE text formatted with the repository path.
            throw new RSCException(((CWException)ex).getMessage(), ex);
        } catch (Exception ex) {
           throw new RSCException(Res.format(Res.API_ID_FILE,reposFile),ex);           
        }
    }

    /**
     * Flushes the helper, then synchronizes the file given by IRID against the repository UUID and
     * the active workarea, returning the FileService result vector.
     */
    protected Vector downloadFile(GID fileIRID, RepositoryConnection con, int iFlag) throws RSCException {
        FileService fs = this.getFileService(con);
        Vector vec = null;
        try {
            m_Ver.flush(); 
            vec = fs.synchronize(con.getRepositoryUUID(),
                          con.getActiveWorkArea().getId().getIRID(),
                          fileIRID, iFlag);
        } catch (FileServiceException fse) {
            throw new RSCException(Res.getString(Res.API_DOWN_LOAD_REPOS), fse);
            
        } catch (ReposServiceException se) {
            throw new RSCException(Res.getString(Res.API_DOWN_LOAD_REPOS), se);
        }
        return vec;
    }

    /**
     * Splits strOSPath at its last separator into directory and file name, so it must contain
     * File.separatorChar; for example "C:\proj\A.java" gives directory "C:\proj" and name
     * "A.java".
     */
    protected Vector downloadFile(String reposFolder, String strOSPath, RepositoryConnection con, int iFlag) throws RSCException {
        FileService fs = this.getFileService(con);
        int lPos = -1;
        String strLocPath = strOSPath;
        Vector vec = null;
        lPos = strLocPath.lastIndexOf(File.separatorChar);
        try {
            m_Ver.flush();
            vec = fs.synchronize(strLocPath.substring(0, lPos), reposFolder,
                          strLocPath.substring(lPos + 1, strLocPath.length()), iFlag);
        } catch (FileServiceException fse) {
            throw new RSCException(Res.getString(Res.API_DOWN_LOAD_REPOS), fse);
        }
        return vec;
    }
    
    /**
     * Builds the synchronize flags from a base value and the two booleans, then returns the RID of
     * the first result entry, or null when the vector is null or empty.
     */
    RID downloadFile(GID fileIRID, RepositoryConnection con, 
                            boolean bCheckOut, boolean bUndoCheckout)
                            throws RSCException {
        RID fileID = null;
        // Worked values: 34056 is 0x8508; with bCheckOut it becomes 0xA508 (42248), with
        // bUndoCheckout 0x28508 (165128), and with both 0x2A508 (173320).
        int iFlag = 34056;

        if (bCheckOut) {
           iFlag = iFlag | 0x2000;
        }
        if (bUndoCheckout) {
           iFlag = iFlag | 0x20000;
        }  
        Vector vec = this.downloadFile(fileIRID, con, iFlag);

        if (vec != null && !vec.isEmpty()) {
            FileServiceNfo fsno = (FileServiceNfo) vec.firstElement();
            fileID = fsno.rid;
        }
        return fileID;
    }

    /**
     * Downloads the cached or looked-up file without check-out flags, then updates the node cache
     * with the IVID returned by the synchronize call; a null result leaves the cache as it was.
     */
    protected void downloadFile(Node node, RepositoryConnection con) throws RSCException { 
        RID fileID = this.getFileID(node, con);
        RID newID = this.downloadFile(fileID.getIRID(), con, false, false);
        if (newID != null) {
            resetIVID(node, newID);
        }
    }

    RID downloadFile(GID fileIRID, RepositoryConnection con) throws RSCException {
        return this.downloadFile(fileIRID, con, false, false);
    }

    /**
     * Synchronizes an existing repository file by IRID within the connection's active workarea,
     * after flushing the helper.
     */
    protected Vector uploadFile(RID fileID, RepositoryConnection con, int iFlags) throws RSCException {
        Vector upObj = null;
        FileService fs = null;
        try {
            String strReposUUID = con.getUID();
            GID workareaIrid = con.getActiveWorkArea().getId().getIRID();
            fs = this.getFileService(con);  
            m_Ver.flush();
            upObj = fs.synchronize(strReposUUID,
                                   workareaIrid,
                                   fileID.getIRID(), iFlags);
        } catch (FileServiceException ex) {
           throw new RSCException(Res.getString(Res.API_UP_LOAD_REPOS), ex);
        } catch (ReposServiceException rex) {
            throw new RSCException(Res.getString(Res.API_UP_LOAD_REPOS), rex);
        }   
        return upObj;
    }

    /**
     * Splits osPath at its last separator into directory and file name, as the path-based
     * downloadFile does, and synchronizes that file into reposFolder.
     */
    protected Vector uploadFile(String osPath, String reposFolder, RepositoryConnection con, int iFlag) throws  RSCException {
        Vector upObj = null;
        FileService fs = null;
        try {
            int lPos = osPath.lastIndexOf(File.separatorChar);
            fs = this.getFileService(con);
            m_Ver.flush();
            upObj = fs.synchronize(osPath.substring(0, lPos),
                                   reposFolder,
                                   osPath.substring(lPos + 1, osPath.length()), iFlag);
        } catch (FileServiceException ex) {
            throw new RSCException(Res.getString(Res.API_UP_LOAD_REPOS), ex);
        }
        return upObj;    
    }

    /**
     * Uploads by cached or looked-up RID when one is found, and otherwise by the node's canonical
     * file name, then returns the RID from the first result entry.
     */
    RID uploadFile(Node node, RepositoryConnection con, boolean bCheckIn) throws RSCException {
        RID fileID = null;
        Vector vec;
        // Worked values: 18438 is 0x4806, and with bCheckIn the OR with 0x1080 gives 0x5886
        // (22662).
        int iFlag = 18438;
        if (bCheckIn){
           iFlag = iFlag | 0x1080;
        }
        try {
          // A lookup failure is ignored on purpose in effect: fileID stays null and the path-based
          // upload below is used instead.
          fileID = this.getFileID(node, con);   
        } catch (RSCException ex){
       
        }
        if (fileID == null) {
            vec = this.uploadFile(SCMUtil.canonicalPath(node.getUrl().getFilename()), con, iFlag);  
        } else { 
            vec = this.uploadFile(fileID, con, iFlag);
        }

        if (vec != null && !vec.isEmpty()) {
            FileServiceNfo fsno = (FileServiceNfo) vec.firstElement();
            fileID = fsno.rid;
        }
        return fileID;
    }

    /**
     * Derives the repository folder from the file's mapped repository path by cutting at the last
     * separator; with no separator the whole path is used as the folder.
     */
    private Vector uploadFile(String osFile, RepositoryConnection con, int iFlag) throws RSCException {
        String reposFile = getReposFile(con, osFile);
        int pos =  reposFile.lastIndexOf(File.separatorChar);
        String reposFolder;
        if (pos > -1) {
            reposFolder = reposFile.substring(0, pos);
        } else {
            reposFolder = reposFile;
        }
        return uploadFile(osFile, reposFolder, con, iFlag);
    }
       
    /**
     * Builds the repository folder as rootFolder plus the part of osFile between mapOSPath and the
     * file's last separator, then uploads with the same flags as the node-based uploadFile.
     */
    RID uploadFile(String osFile, String rootFolder, String mapOSPath,
                          RepositoryConnection con, boolean bCheckIn) throws RSCException {
        Vector vec;
        String reposFolder = rootFolder;
        RID fileID = null;
        int iFlag = 18438;
        if (bCheckIn){
          iFlag = iFlag | 0x1080;
        }
        int pos = osFile.lastIndexOf(File.separatorChar);
        // Example: osFile "C:\proj\src\A.java", mapOSPath "C:\proj" (length 7) and rootFolder
        // "ROOT" give pos 11 and append substring(7, 11), "\src", so the folder is "ROOT\src". A
        // file directly under mapOSPath has pos 7 and adds nothing.
        if (pos != mapOSPath.length()) {
            if (pos > -1) {
                reposFolder += osFile.substring(mapOSPath.length(), pos);
            } else {
                reposFolder += osFile.substring(mapOSPath.length(), osFile.length());
            }
        }
       
        vec = uploadFile(osFile, reposFolder, con, iFlag);
        if (vec != null) {
            FileServiceNfo fsno = (FileServiceNfo) vec.firstElement();
            fileID = fsno.rid;
        }
        return fileID;
    }
      
    /**
     * Checks the file in inside one activity and returns true only when the version service
     * returns an IVID different from the current one. In that case the RID and the node cache are
     * updated. The node is made read-only whether or not the IVID changed.
     */
    boolean checkIn(Node node, RID fileID, String branchName, RepositoryConnection con, String strComments,
                 String strLabel) throws RSCException {
        boolean stat = false;
        try {
           VersionService vs = con.getVersionService();
           if (fileID == null) {
              fileID = getFileID(node, con);
           }   
           startTrans(con);
           // The branch ID comes only from the m_BrInfo cache, so a name never loaded by the
           // branch getters yields null here.
           GID brID = m_BrInfo.getBranchId(branchName);
           if (brID != null){
               // When the target branch is the file's current branch, null is passed instead of
               // the ID.
               if (brID.equals(vs.getCurrentBranch(fileID.getIRID(), fileID.getIVID()))){
                   brID = null;
               } 
           }
           
           GID nIvid = vs.checkIn(fileID, brID, strComments, strLabel);
           commitTrans(con); 
           if (!fileID.getIVID().equals(nIvid)) {
              fileID.resetIVID(nIvid);
              resetIVID(node, fileID);
              stat =  true;
           }    
           makeReadOnly(node);   
           return stat;  
        } catch (ReposServiceException ex){
            // Both repository and RSC failures abort the open activity before the error
            // propagates.
            abortTrans(con);
            throw new RSCException(Res.getString(Res.API_CI_FAIL), ex);
        } catch (RSCException rsc){
            abortTrans(con);
            throw rsc;
        }
    }

    /**
     * Checks the node's file out inside an activity and returns its IRID. A null IVID from the
     * version service aborts the activity and leaves the cache unchanged, but the IRID is still
     * returned.
     */
    GID checkOut(Node node, RepositoryConnection con, String strComments, boolean bLock) throws RSCException {
        GID newIVID = null;
        RID fileID;
        try {
            fileID = getFileID(node, con);
            startTrans(con);
            VersionService vs = con.getVersionService();
            // The last argument is an empty string.
            newIVID = vs.checkOut(fileID, bLock, strComments, "");
            if (newIVID != null) {
                 commitTrans(con);
                 fileID.resetIVID(newIVID);
                 resetIVID(node, fileID);
            } else {
                abortTrans(con);
            }    
     
        } catch (ReposServiceException ex) {
            abortTrans(con);
               
            // check on Alerts 
            Enumeration alerts = ((CWException)ex).getAlerts();
            while (alerts.hasMoreElements()) {
                CWExceptionData aData = (CWExceptionData) alerts.nextElement();
                if (aData.getCode().equals(s_RCH_IN)) {
                   IdeEnvironment.getInstance().messageBox(Res.getString(Res.API_ALREADY_CO), 3, 1);      
                   return null;
                }               
            }
            // Reached only when no alert matched s_RCH_IN.
            throw new RSCException(Res.getString(Res.API_CO_FAIL), ex);   
        }
        if (fileID != null) {
            return fileID.getIRID();
        }
        return null;
    }
    
    GID checkOut(Node node, RepositoryConnection con) throws RSCException{
       return checkOut(node, con, "", false);
    }
    
    /**
     * Undoes the check-out, then looks the file up again by its repository path, because the IVID
     * it pointed to no longer stands. The node is made read-only and its cache entry gets the new
     * IVID.
     */
    RID undoCheckout(Node node, RepositoryConnection con) throws RSCException {
        RID fileID = getFileID(node, con);
        try {
            startTrans(con);
            VersionService vs = con.getVersionService();
            vs.undoCheckout(fileID.getIRID(), fileID.getIVID()); 
            // The repository path is read before the commit, while the activity is still open.
            String reposFile = 
                getReposFile(con, SCMUtil.canonicalPath(node.getUrl().getPath()));
            commitTrans(con);
            fileID = getReposIdFromReposFile(reposFile, con);
            
            makeReadOnly(node);
            resetIVID(node, fileID);
            return fileID;
        } catch (ReposServiceException ex) {
           abortTrans(con);
           throw new RSCException(Res.getString(Res.API_UNCO_FAIL), ex);
        } catch (RSCException rsc) {
           abortTrans(con);
           throw rsc;
        }
    }
    
    /**
     * Reads the repository's stored CRC for a file and parses it as a long. A missing row, a null
     * value or text that is not a number all give RSCException.
     */
    private long getFileCRCFrRepos(GID fileID, String osFile, RepositoryConnection con) throws RSCException {   
        RepositoryCursor cur = null;
        String crc = null;
        String strQuery = "SELECT crc FROM ci_primary_access_files WHERE irid = :ID";

        try {
           cur = new RepositoryCursor(con);
           // With no IRID given, the file is found through its mapped repository path first.
           if (fileID == null) {
              // Find fileID
              String reposFile = this.getReposPath(osFile,con);
              RID fID = getReposIdFromReposFile(reposFile, con);
              fileID = fID.getIRID();
           }   
           // Binds the IRID to the single :ID placeholder.
           cur.addBind(fileID);
           cur.doQuery(strQuery);   
           if (cur.fetch()) {
               crc = cur.getQueryString("crc");
           }
           cur.close();  
        } catch (ReposServiceException ex) {
           throw new RSCException(Res.getString(Res.FS_GET_CRC_FAILED), ex);  
        } finally {
            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (ReposServiceException ex) {
            }
        }
        if (crc == null)  {
          throw new RSCException(Res.getString(Res.FS_GET_CRC_FAILED));
        }
        try {
            return Long.parseLong(crc);
        } catch (NumberFormatException ne){
            throw new RSCException(Res.getString(Res.FS_GET_CRC_FAILED));
        }
    }
      
    /**
     * Computes the CRC of the local file through the shared FileService.
     */
    long getFileCRC(String osFile, RepositoryConnection con) throws RSCException{   
        return getFileCRC(new File(osFile), con);  
    }
        
    /**
     * Builds the file from directory and name and returns FileService's CRC. Both FileService and
     * I/O failures are rethrown with their messages only.
     */
    private long getFileCRC(String osPath, String fileName, RepositoryConnection con) throws RSCException { 
        FileService fs = null;
        try  {
          fs = this.getFileService(con);
          File file = new File(osPath, fileName);
          return fs.getFileCRC(file);
        } catch (FileServiceException fse) {
           throw new RSCException(fse.getMessage()); 
        } catch (IOException io) {
           throw new RSCException(io.getMessage());  
        }
    }
        
    /**
     * Returns the CRC from FileService; the -1 start value is never returned, because a failure
     * throws instead.
     */
    private long getFileCRC(File osFile, RepositoryConnection con) throws RSCException {   
        long fileCRC = -1;
        FileService fs = null;
        try  {
          fs = this.getFileService(con);
          fileCRC = fs.getFileCRC(osFile);
          return fileCRC; 
        } catch (FileServiceException fse) {
           throw new RSCException(fse.getMessage()); 
        } 
    }

    protected void removeOSFile(String osPath) {
        File file = new File(osPath);
        file.delete();
    }

     /**
      * Close errors are ignored, and m_FS is cleared anyway so the next getFileService builds a
      * new service.
      */
     protected void clearFileService() { 
        try {
            if (m_FS != null)
               m_FS.close();
        }catch (FileServiceException ex){
        
        }  
        m_FS = null;
     }
    
     /**
      * Drops every node mapping at once; the next getFileID call for each node repeats the full
      * lookup.
      */
     protected void clearNodeIdCache() {
         m_HashNodeID = null;   
     }
     
    /**
     * Status comes only from the local helper data, with no repository query.
     */
    protected int isFileCheckedIn(String file) throws RSCException {
        return m_Ver.rviCheckedIn(file);
    }   
    
    /**
     * If the node has a cached RID, its IVID is replaced by the helper's current version for file
     * when they differ. Nodes with no cache entry are skipped.
     */
    protected void checkVersion(String file, Node node)  throws RSCException {
        GID cIvid;
        RID chID = getID(node);
        if (chID != null){
           cIvid = m_Ver.getVersion(file);
           if (!cIvid.equals(chID.getIVID())){
             chID.resetIVID(cIvid);
              resetIVID(node, chID);
           }
        }  
    }
    
    /**
     * Chooses a status in order: a null or empty repository path, or a failed or null RID lookup,
     * gives NOT_IN_REPOS. An unversioned element gives ADDED, a checked-out IVID gives
     * CHECKED_OUT, and anything else gives CHECKED_IN. Failures in the last two checks become
     * RSCException.
     */
    int reposCheckedIn(RepositoryConnection con, String file) throws RSCException {
        int stat;
        // getReposPath throws, rather than returning null, when the mapping itself fails.
        String reposPath = getReposPath(file,con);
        RID fileRID = null;
        if (reposPath == null || reposPath.length()==0){
           stat = NOT_IN_REPOS;   
        } else {
           
           try {
             fileRID = Names.getRIDFromName(reposPath,con);
           } catch (Exception e) { 
           }
           if (fileRID == null)
                stat = NOT_IN_REPOS;
           else { 
                try {           
                    if (!isVersioned(fileRID, con)){
                       stat = ADDED;
                    }
                    else if (Names.isCheckedOut(con, fileRID.getIVID())){
                        stat = CHECKED_OUT;
                    } else {   
                        stat = CHECKED_IN;
                    }    
                } catch (Exception ex) {
                    throw new RSCException (ex.getMessage());    
               }    
            
           }
        }  
        return stat;   
    }
    
    /**
     * Finds the active workarea's check-in branch ID and returns its name. The name is read from
     * m_BrInfo when the ID is cached, and otherwise fetched from the version service and added to
     * the cache.
     */
    protected String getDefaultCheckInBranch(RepositoryConnection con) throws RSCException {
           try {    
             WorkareaService wk = con.getWorkareaService();
             String brName;
             GID brID = wk.getCheckinBranch(con.getActiveWorkArea().getId().getIRID());
           
             if (!m_BrInfo.contains(brID)){
                 VersionService vs = con.getVersionService();
                 brName = vs.getBranchName(brID);
                 m_BrInfo.add(brName, brID);
             } else {
               brName = m_BrInfo.getBranchName(brID);
             }
             return brName;
           } catch (ReposServiceException wkEx) {
             throw new RSCException(Res.getString(Res.API_FAIL_DEF_BRANCH), wkEx);      
           } 
      }

    /**
     * Returns the name of the active workarea's check-in branch and caches the name and ID pair if
     * the name is new.
     */
    protected String getCurCheckinBranch(Node node, RepositoryConnection con) throws RSCException{
        VersionService vs = con.getVersionService();
        GID workAId = con.getActiveWorkArea().getId().getIRID();
        // Only the effect of this call matters: it fills the node cache and raises RSCException
        // when the node's file cannot be resolved.
        getFileID(node, con);
            
        try {  
          WorkareaService ws =  con.getWorkareaService();
          GID br_irid = ws.getCheckinBranch(workAId);
          String name = vs.getBranchName(br_irid);
          if (!m_BrInfo.contains(name)){
            m_BrInfo.add(name,br_irid); 
          }
          return name;   
        } catch (ReposServiceException e) {
           throw new RSCException(((CWException)e).getMessage());
        }    
    }
    
    /**
     * Reloads every branch from sdd_branches, sorted by name (the first selected column), into
     * m_BrInfo and returns its name list.
     */
    protected List getCheckinBranchs(RepositoryConnection con) throws RSCException {
        String strQuery = "SELECT name, branch_id FROM sdd_branches ORDER BY 1";
        String name;
        GID brIrid;       
        // Cleared first, so after a failed query the cache may hold only the rows read before the
        // error.
        m_BrInfo.clear();
        
        try {
          RepositoryCursor  cur = null;
          cur = new RepositoryCursor(con);
          cur.doQuery(strQuery);
          while (cur.fetch()) {
                name = cur.getQueryString("name");
                brIrid = cur.getQueryGID("branch_id");  
                m_BrInfo.add(name, brIrid);
          }       
          cur.close();
        } catch (ReposServiceException ex) {
           throw new RSCException(((CWException)ex).getMessage());
        }        
        // The returned list is m_BrInfo's own name list, so a later clear or add through this
        // class changes what the caller holds.
        return m_BrInfo.getNames(); 
    }
    
    /**
     * When userVerLabel is false, the API_CI_LABEL_VERSION resource text is returned without any
     * version lookup; otherwise the VLABEL entry of the node's current IVID is returned.
     */
    protected String getVersionLabel(Node node, RepositoryConnection con) throws RSCException {
           try {
               if (!userVerLabel(con)){
                   return Res.getString(Res.CI_LABEL_VERSION);
               }    
               VersionService vs = con.getVersionService();
               RID fileID = getFileID(node, con);
                   
               return vs.getVersionInfo(fileID.getIVID(),"VLABEL");
           } catch (ReposServiceException ex) {
                throw new RSCException(Res.format(Res.API_FAIL_VERSION_INFO,  node.getFilename()),
                                        ex);
           }
    }
       
    /**
     * Reads the automatic_vlabel repository policy. The result is false when the policy row is
     * missing or its value is TRUE in any case, and true for any other value.
     */
    public boolean userVerLabel(RepositoryConnection con) throws RSCException {
        String query = "select value from i$sdd_repos_policies " +
            " where name = 'automatic_vlabel'";
        RepositoryCursor cur = null;
        String value;
        boolean bUser = true;
        try {
            cur = new RepositoryCursor(con);
            cur.doQuery(query);
            if (cur.fetch())  {
                value = cur.getQueryString("value");
                if (value.equalsIgnoreCase("TRUE")){
                   bUser = false;    
                }    
            } else {
                bUser = false;      
            }
        } catch (ReposServiceException ex) {
            throw new RSCException(Res.getString(Res.API_FAIL_VERSION_LABEL), ex);   
        }
        finally {
            try {
                // If the cursor was never created, the close error is caught and ignored here.
                cur.close();
            } catch (Exception e) {
            }
        }
        return bUser;
    }    
    
    /**
     * Returns the version service's strict-lock policy flag; a repository failure becomes
     * RSCException with the API_FAIL_AUTO_LOCK text.
     */
    public boolean isAutoLock(RepositoryConnection con) throws RSCException{
        VersionService vs = con.getVersionService();
        try {
            return vs.isStrictLockPolicy();
        } catch (ReposServiceException ex) {
            throw new RSCException(Res.getString(Res.API_FAIL_AUTO_LOCK));
        }
    }
    
    /**
     * Delegates to one RSCContainer shared by all calls on this instance.
     */
    protected void updateProject(Node node, RSCDownLoadService dLdSrv,
                            RSCConnection con) throws RSCException {
         if (m_ConHlp == null) {
              m_ConHlp = new RSCContainer();
         }
         m_ConHlp.update(node, dLdSrv, con);    
    }
            
    /**
     * Returns true when the local file is missing. Returns false when the repository IVID and CRC
     * both match the cached ID and the local CRC. Otherwise, if the file changed since the
     * helper's CRC, the user is asked, and answer 2 gives false. A missing row or CRC raises
     * RSCException.
     */
    protected boolean fileRequiresResync(Node node, RepositoryConnection con) throws RSCException{
        GID reposIvid = null;
        RepositoryCursor  cur = null;
        String crc = null;
        File file = new File(node.getFilename());
        if (!file.exists()){
            return true;
        }
        // The local CRC is computed and the RID resolved before the query, so either failure
        // raises RSCException before any cursor is opened.
        long curFileCRC = this.getFileCRC(file, con);
        RID osId = this.getFileID(node, con);      
        String strQuery = "SELECT ivid, crc FROM ci_primary_access_files WHERE irid = :ID";
        try {
            cur = new RepositoryCursor(con);
            cur.addBind(osId.getIRID());
            cur.doQuery(strQuery);
       
            if (cur.fetch()) {
                reposIvid = cur.getQueryGID("ivid");
                crc = cur.getQueryString("crc");
            }
            if (crc == null) {
                throw new RSCException(Res.getString(Res.FS_GET_CRC_FAILED));
            }
            // False is returned here only when both the repository IVID equals the cached IVID and
            // the stored CRC text equals the local CRC written as a decimal. For example, equal
            // IVIDs with local CRC 123 and stored "456" take the prompt path. If fileModified
            // reports no change, no prompt is shown and the method falls through to return true.
            if (!(reposIvid.equals(osId.getIVID())) ||
                !(crc.equals(Long.toString(curFileCRC)))) {
                // Need to ask the user since the file on the OS has associated with
                // another file in repository
                  if (fileModified(node.getFilename(), curFileCRC)) {   
                      int ans = IdeEnvironment.getInstance().messageBox(Res.format(Res.API_FILEMOD, node.getFilename()),
                                      1, 3);
                      if (ans == 2) {
                        return false;
                      }   
                  }  
            } else {
                return false;
            }
        } catch (ReposServiceException ex) {
           throw new RSCException(Res.getString(Res.FS_GET_CRC_FAILED), ex);
        }
        finally {
            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (ReposServiceException ex) {
            }
        }
        return true;
    }
    
    /**
     * Compares the given CRC with the helper's stored CRC for the file. A helper value of zero or
     * below is treated as unknown and gives false; a positive value gives true only when it
     * differs.
     */
    protected boolean fileModified(String osFile, long CRC) throws RSCException {
        long chFileCRC =  m_Ver.getCRC(osFile);     
        if (chFileCRC > 0) {
            if (chFileCRC != CRC){
               return true;
            } 
        }    
        return false;
    }  
    
    /**
     * Compares the local file's CRC with the helper's CRC, or with the repository's stored CRC
     * when the helper value is negative, and returns true when they differ.
     */
    protected boolean fileModified(Node node, RepositoryConnection con) throws RSCException{    
        boolean stat = false;
        RID fileId = null;
        String osFile = SCMUtil.canonicalPath(node.getUrl().getPath());
        long curFileCRC = this.getFileCRC(osFile, con);
        long chFileCRC =  m_Ver.getCRC(osFile);  
        // Only a negative helper value triggers the repository lookup; zero is compared as it
        // stands.
        if (chFileCRC < 0) {
          fileId = this.getFileID(node, con);    
          chFileCRC =  this.getFileCRCFrRepos(fileId.getIRID(), osFile, con);
        }  
        if (curFileCRC != chFileCRC) {
             stat = true;
        }
        return stat;
    }  
    
    /**
     * Reads the check-out notes for the RID's exact IRID and IVID. If several rows match, the last
     * one fetched wins, and no row or a null value gives "".
     */
    protected String getCheckOutComments(RID fileID, RepositoryConnection con) throws RSCException {
        String strComments = null;
        String strQuery = "SELECT notes FROM sdd_version_associations WHERE irid = :IRID AND to_ivid = :IVID AND edge_kind = 'C'";
       
        try {
             RepositoryCursor  cur = new RepositoryCursor(con);
             // Binds in placeholder order: IRID for :IRID, then IVID for :IVID.
             cur.addBind(fileID.getIRID());
             cur.addBind(fileID.getIVID());
             cur.doQuery(strQuery);
             while (cur.fetch()) {
                 strComments = cur.getQueryString("notes");
             }
             cur.close();
        } catch (ReposServiceException ex) {
             throw new RSCException(((CWException)ex).getMessage());
        }
        if (strComments == null) strComments = "";
        return strComments;
    }    
    
    /**
     * Returns true when the file is in the repository but never versioned. The helper's status
     * decides first (ADDED gives true, CHECKED_IN or CHECKED_OUT give false), and only other
     * statuses query the repository; any exception gives false.
     */
    protected boolean inReposNotVersion(String osFile, RepositoryConnection con) throws RSCException {
        int iChStat = isFileCheckedIn(osFile);
        try {
            if (iChStat == ADDED) {
                return true;
            }
            if ((iChStat==CHECKED_IN)||(iChStat==CHECKED_OUT)) {
               return false; 
            }
            String strReposUUID = con.getUID();
            GID workareaIrid = con.getActiveWorkArea().getId().getIRID();
            String reposFile = 
                     Names.getReposPathFromFilePath(osFile, strReposUUID, workareaIrid, con);
            if (reposFile != null){
                RID  fileID = Names.getRIDFromName (reposFile, con); 
                return fileID != null && !isVersioned(fileID, con);
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }     
    }
 
    /**
     * Returns true when no branch is named, when the target branch is the file's current branch,
     * or when the file is not yet on the target branch, and false otherwise.
     */
    protected boolean canCheckIntoBranch(Node node, String brName, 
                                                RepositoryConnection con) throws RSCException {
        boolean stat = false;
        GID brFileOn; 
        GID brTo; 
        VersionService vs = con.getVersionService(); 
        RID fileID = getFileID(node, con);      
        // This test comes after getFileID, so a node whose file cannot be resolved still raises
        // RSCException even with a null branch name.
        if (brName == null) {
            return true;
        }    
        try{   
            brFileOn = vs.getCurrentBranch(fileID.getIRID(), fileID.getIVID());
              // The cache is tried first, and the version service resolves names missing from it.
              brTo = m_BrInfo.getBranchId(brName);
              if (brTo == null){
                 brTo = vs.getBranchID(brName);
              }
              if (brFileOn.equals(brTo)){
                  return true;
              }
              if (!vs.isAlreadyOnBranch(fileID.getIRID(),brTo)){
                  return true;
              }
        } catch (ReposServiceException ex) {
            throw new RSCException(Res.getString(Res.API_FAIL_CI_BRANCH), ex);
        }  
        return stat;
    }      

    protected boolean isMergeRequired(Node node, RepositoryConnection con) throws RSCException{
        RID fileID = getFileID(node, con);
        return isMergeRequired(fileID, con);
    }
    
    /**
     * True whenever isMergeNeeded returns any non-null RID; the second argument passed is true.
     */
    protected boolean isMergeRequired(RID fileID, RepositoryConnection con) throws RSCException{
        RID mergeIds;
        VersionService vs = con.getVersionService();
        try{
            mergeIds = vs.isMergeNeeded(fileID,true);
            if (mergeIds != null) {
                return true;  
            }
            return false;
        } catch (ReposServiceException ex){
            throw new RSCException(Res.getString(Res.API_MERGE_STAT), ex);  
        }   
    }
    
    /**
     * Describes a repository folder: its RID, whether it is a root folder, its repository path or
     * name, and whether it should be checked in through checkinFolder(Object, ...).
     */
    class FolderInfo {
        boolean m_bRoot;
        String m_name; // repository folder name
        RID m_fldID;
        /**
         * checkinFolders sends a FolderInfo with this flag set to the RID-based checkinFolder, and
         * anything else, including false or null, to the path-based one.
         */
        boolean m_bCheckIn;
        public FolderInfo(RID fldID, boolean root, String name, boolean checkIn) {
            m_fldID = fldID;
            m_bRoot = root;
            m_name = new String(name);
            m_bCheckIn = checkIn;
        }
        
        public FolderInfo(GID irid, GID ivid, boolean root, String name, boolean checkIn) {
            m_fldID = new RID(irid, ivid);
            m_bRoot = root;
            m_name = new String(name);
            m_bCheckIn = checkIn;
        }        
        
        public String toString(){
            return m_fldID.toString()+ " " + m_name;
        }
    }

    
    /**
     * Reads the first folder that holds fldIRID as a member and returns it as a FolderInfo whose
     * check-in flag is false, or null when no owner row exists.
     */
    private FolderInfo getOwningFolder(GID fldIRID, String folderName, RepositoryConnection con) throws RSCException {
        GID parfldIRID = null;
        GID parfldIVID = null;
        String rootFld = null;
        String name = null;
        FolderInfo fInfo = null;
        try {
            String query = "SELECT f.irid IRID, f.ivid IVID, f.root_flag ROOTFLAG, f.name NAME " + 
                       "FROM ci_folders f, ci_folder_members fm, ci_folders pf " +
                       "WHERE pf.irid = :IRID AND pf.irid = fm.member_object " +
                       "AND f.irid = fm.folder_reference ";
            RepositoryCursor cur = new RepositoryCursor(con);
            cur.addBind(fldIRID);
            cur.doQuery(query);
            if (cur.fetch()) {   
                parfldIRID = cur.getQueryGID("IRID");
                parfldIVID = cur.getQueryGID("IVID");
                rootFld = cur.getQueryString("ROOTFLAG");
                name = cur.getQueryString("NAME"); 
                // A non-root owner's name is derived from the child's path rather than read from
                // the row; for example, a child "ROOT\src\pkg" gives "ROOT\src". A root owner
                // keeps its NAME column.
                if (!rootFld.equalsIgnoreCase("Y")){   
                  name = folderName.substring(0,folderName.lastIndexOf(File.separator));
                }  
                fInfo = new FolderInfo(parfldIRID, parfldIVID, (rootFld.equalsIgnoreCase("Y")), name, false);  
            }   
            cur.close();  
        } catch (ReposServiceException ex) {
            throw new RSCException(((CWException)ex).getMessage(),ex);
        }    
        return fInfo;
    }
    
    /**
     * Resolves reposFolder to a RID, then reads its root flag. The result is a FolderInfo named by
     * the given path with the check-in flag true, or null when ci_folders has no row for it.
     */
    private FolderInfo getFolderInfo(String reposFolder, RepositoryConnection con)  throws RSCException {
        RepositoryCursor cur = null;
        FolderInfo fInfo = null;
        RID fldID = null;
        String query, name, rootFld;
        
        try {
            fldID = Names.getRIDFromName(reposFolder, con);
            query = "SELECT name, root_flag FROM ci_folders WHERE irid = :IRID";
        } catch (Exception ne) { 
            throw new RSCException(Res.format(Res.API_ID_FOLDER, reposFolder), ne);
        }
      
        // Find name of the folder by it fldID.
        
        try {
            cur = new RepositoryCursor(con);
            cur.addBind(fldID.getIRID());
            cur.doQuery(query);
            if (cur.fetch()){
                name = cur.getQueryString("NAME");
                rootFld = cur.getQueryString("ROOT_FLAG"); 
                fInfo = new FolderInfo(fldID, (rootFld.equalsIgnoreCase("Y")), reposFolder, true);
            }    
        } catch (ReposServiceException ex){
            throw new RSCException("Failed to get Repository folder information", ex);
        } finally {
            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception ex) {
            }
        }
        return fInfo;
    }   

    /**
     * Checks a folder in inside its own activity when the version service says it is not checked
     * in, and logs the folder name. With bNewIvid the folder's IVID is first reloaded from
     * ci_folders, so the check uses the folder's current version.
     */
    protected void checkinFolder(Object fInfo, RepositoryConnection con, boolean bNewIvid) 
                                    throws RSCException{
        VersionService vs = con.getVersionService();
        try {  
            if (bNewIvid) {
               String query = "SELECT ivid FROM ci_folders WHERE irid = :IRID";
               RepositoryCursor  cur = new RepositoryCursor(con);
               cur.addBind(((FolderInfo)fInfo).m_fldID.getIRID());
               cur.doQuery(query);
               if (cur.fetch()){
                   ((FolderInfo)fInfo).m_fldID.resetIVID(cur.getQueryGID("IVID"));
               }
               cur.close();
            }    
          
            // Already checked-in folders are left alone and produce no message.
            if (!vs.isCheckedIn(((FolderInfo)fInfo).m_fldID)) {
              startTrans(con);
              vs.checkIn(((FolderInfo)fInfo).m_fldID, null, null);
              commitTrans(con);
              SCMMsgHelper.writeMsg(
                  MessageFormat.format(Res.getString(Res.API_FLD_CI_STATUS), ((FolderInfo)fInfo).m_name));            
            } 
        } catch (ReposServiceException se) {
            abortTrans(con);
            throw new RSCException(Res.getString(Res.API_FAIL_CI_PARENT), se); 
        } catch (RSCException rse) {
            abortTrans(con);
            throw rse;
        } 
    }
    
    /**
     * When the folder is unversioned, it and every unversioned owner above it are checked in
     * within one activity, and one API_FLD_ADD_STATUS message per folder is written after the
     * commit. A folder that cannot be found, or is already versioned, is skipped.
     */
    private void checkinFolder(String reposFolder, RepositoryConnection con)throws RSCException{
        VersionService vs = con.getVersionService();
        
        boolean bVersion = true;
        ArrayList ciList = null;
        FolderInfo fInfo =  getFolderInfo(reposFolder, con);
        if (fInfo != null && fInfo.m_fldID != null) { 
            if (!isVersioned(fInfo.m_fldID, con)) {
               try {
               
                 startTrans(con);
                 vs.checkIn(fInfo.m_fldID, null, null); 
                 if (!fInfo.m_bRoot) {
                     ciList = new ArrayList();
                     ciList.add(fInfo.m_name);
                     // walk up the parent folders until a versioned or root folder is reached
                     while (bVersion){
                        fInfo = getOwningFolder(fInfo.m_fldID.getIRID(), fInfo.m_name, con);
                        if (fInfo != null && !isVersioned(fInfo.m_fldID, con)){
                               vs.checkIn(fInfo.m_fldID, null, null);   
                               ciList.add(fInfo.m_name);
                               if (fInfo.m_bRoot) {
                                   bVersion = false;   
                               }
                        } else {
                          bVersion = false;         
                        }   
                     }  
                 }  
                 commitTrans(con);
                 // ciList is null only when the starting folder was a root, so the single message
                 // names that folder.
                 if (ciList == null) {
                     SCMMsgHelper.writeMsg(Res.format(Res.API_FLD_ADD_STATUS,fInfo.m_name));
                 } else {
                     for (int c = 0; c < ciList.size(); c++){
                         SCMMsgHelper.writeMsg(
                             Res.format(Res.API_FLD_ADD_STATUS,ciList.get(c))); 
                      }    
                 }    
                       
               } catch (ReposServiceException se) {
                   abortTrans(con);
                   throw new RSCException(Res.getString(Res.API_FAIL_CI_PARENT), se);
               } catch (RSCException rse) {
                abortTrans(con);
                throw rse;
               }    
            }  
        }
    }    
    
    /**
     * Checks in every folder collected by getParFldVersionStat. HashMap key order is unspecified,
     * so the folders are handled in no fixed order.
     */
    protected void checkinFolders(HashMap flds, RepositoryConnection con) throws RSCException {
      Set set = flds.keySet();
      Iterator it = set.iterator();
        Object fld;
        String key;
        while (it.hasNext()){
         key = (String) it.next();
         fld = flds.get(key);
         if ((fld != null) && (fld instanceof FolderInfo) && (((FolderInfo)fld).m_bCheckIn)){
             checkinFolder(fld, con, true);    
         } else {
             checkinFolder(key, con);
         }    
      } 
    }
    
    /**
     * Records, once per repository folder, whether the parent folder of osFile exists and is
     * checked in. fldInfo maps the folder path to a FolderInfo, or to null when the folder cannot
     * be found or the repository fails.
     */
    protected void getParFldVersionStat(String osFile, String fMap, String osPath,
                                              RepositoryConnection con,
                                              HashMap fldInfo) throws RSCException {
        FolderInfo fInfo = null;
        RID fldID = null;
        int pos;
        boolean bCheckIn = true;
       
        int fPos = osFile.lastIndexOf(File.separatorChar);
            
        // Example: fMap "ROOT", osPath "C:\proj" and osFile "C:\proj\src\A.java" give "ROOT\src";
        // a file directly under osPath gives fMap itself.
        String reposFolder = fMap + 
             osFile.substring(osPath.length(), fPos);
             
        // containsKey is true for keys stored with null, so a folder that failed once is not
        // looked up again for later files.
        if (!fldInfo.containsKey(reposFolder)){   
            try {     
              try {
                fldID = Names.getRIDFromName(reposFolder, con);
              } catch (Exception ne) {     
                }
                if (fldID == null)  { 
                  fldInfo.put(reposFolder, null);  
                }  else {
                    // The check-in flag turns false only for a versioned folder that is not
                    // checked in; unversioned folders keep true and later go through the RID-based
                    // checkinFolder.
                    if (isVersioned(fldID, con)){
                        VersionService vs = con.getVersionService();
                        if (!vs.isCheckedIn(fldID)){
                               bCheckIn = false;  
                        }    
                    }   
                   pos = reposFolder.lastIndexOf(File.separatorChar);
                   // A path with no separator is treated as a root folder.
                   fInfo = new FolderInfo(fldID, (pos == -1), reposFolder, bCheckIn);
                   fldInfo.put(reposFolder, fInfo);    
                }
            }  catch (ReposServiceException se){
                fldInfo.put(reposFolder, null);   
            }     
        }    
                        
    }
    
    /**
     * Compiles the active workarea inside one activity; any repository failure aborts the activity
     * before being rethrown as RSCException.
     */
    protected void refreshWorkarea(RepositoryConnection con) throws RSCException {
        try {
            WorkareaService ws = con.getWorkareaService();
            startTrans(con);
            ws.compileWorkarea(con.getActiveWorkArea().getId().getIRID());
            commitTrans(con);
        } catch (ReposServiceException ex){
            abortTrans(con);
            throw new RSCException(Res.getString(Res.API_REFRESH_WK), ex);
        }    
    }
} // end RSCFileService
