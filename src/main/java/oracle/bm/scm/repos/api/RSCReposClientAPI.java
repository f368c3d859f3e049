package oracle.bm.scm.repos.api;

import borland.jbuilder.addin.Container;
import borland.jbuilder.addin.IdeEnvironment;
import borland.jbuilder.addin.Node;
import borland.jbuilder.addin.Project;
import borland.jbuilder.addin.Workspace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.bm.scm.framework.SCMClient;
import oracle.bm.scm.framework.SCMException;
import oracle.bm.scm.framework.SCMMsgHelper;
import oracle.bm.scm.framework.SCMUtil;
import oracle.bm.scm.framework.splitclient.OperationSuccessListener;
import oracle.bm.scm.framework.splitclient.Options;
import oracle.bm.scm.framework.splitclient.SCMAPI;
import oracle.bm.scm.repos.RSCClient;
import oracle.bm.scm.repos.RSCException;
import oracle.bm.scm.repos.RSCMappingObject;
import oracle.bm.scm.repos.ui.RSCWorkareaPicker;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

/**
 The RSC client API base class.

 <p> The RSCReposClientAPI class provides a java API for the SCM repository RSC client.
 Used by RSC client
*/
public class RSCReposClientAPI extends RSCFileService implements RSCReposConsts,SCMAPI,
    RSCConnection, RSCDownLoadService
{
    /**
     * Null means not connected. It is set only by setConnection after every check passes and
     * cleared by doDisconnect; getConnection throws while it is null.
     */
    RepositoryConnection m_rCon;
    RSCMappingHelper m_Map = null;
    SCMMsgHelper msgHlp = new SCMMsgHelper();

    /**
     * Listeners are called in registration order. In this class only doAdd notifies them, once per
     * node, right after that node's check-in.
     */
    private List m_opSuccessListeners = new ArrayList();


    public void addOperationSuccessListener(OperationSuccessListener osl)
    {
        m_opSuccessListeners.add(osl);
    }

    public void removeOperationSuccessListener(OperationSuccessListener osl)
    {
        m_opSuccessListeners.remove(osl);
    }

    protected void notifySuccessListeners(Node n)
    {
        for(int i=0;i<m_opSuccessListeners.size();i++)
            ((OperationSuccessListener)m_opSuccessListeners.get(i)).operationSuccess(n);
    }

    //helper routine
    private boolean isEJBNode(Node node)
    {
        // The suffix is compared with "ejx" ignoring case. Check-in and undo-checkout skip saving
        // nodes that match.
        String ejb = node.getUrl().getSuffix();

        if (ejb.equalsIgnoreCase("ejx"))
          return true;
        return false;  // default is not EJB file.
    }

    /**
     * Check to see if this node is checked in or not.
     */
    private int objCheckedOut(Node node) throws RSCException
    {
        // The local RVI answer wins. The repository is asked only when the file has no RVI entry;
        // otherwise checkVersion runs against the node and the RVI status is returned.
        String file = SCMUtil.canonicalPath(node.getFilename());
        int stat = isFileCheckedIn(file);

        if (stat == NOT_IN_RVI) // check in repository
           stat = reposCheckedIn(getConnection(), file);
        else
          checkVersion(file, node);

        return stat;
    }

    protected void setConnection(RepositoryConnection rCon)
    {
        m_rCon = rCon;
    }

    /**
     * On any ReposServiceException or SCMException this closes con before throwing, so a caller
     * must not reuse con after a failure.
     */
    public static void verifyReposVersion(RepositoryConnection con, RSCClient c ) throws SCMException
    {
        try
        {
            String query =
                "select repository_version from rm$repositories";

            RepositoryCursor rc = new RepositoryCursor(con);
            rc.doQuery(query);

            String result = null;
            if (rc.fetch())
            {
                result = rc.getQueryString("repository_version");
            }
            // The cursor is closed before parsing, so a parse failure leaves no cursor open.
            rc.close();

            // The version is the text between "Release" and the next dash, minus one character on
            // each side, trimmed. "Server Release X.Y - Prod" gives "X.Y".
            int releaseIndex = result.indexOf("Release") + 7;
            int dashIndex = result.indexOf("-", releaseIndex);
            String verNo = result.substring(releaseIndex + 1, dashIndex -1).trim();

            c.validateServerVersion(verNo);
        }
        catch (ReposServiceException rse)
        {
            // Close errors are swallowed so that the original failure is the one reported.
            try { con.close(); } catch(ReposServiceException e){}
            throw new SCMException("Failed to get repos server version", rse);
        }
        catch (SCMException scme)
        {
            try { con.close(); } catch(ReposServiceException e){}
            throw scme;
        }
    }

    protected void setConnection(String user, String pass, String conn, String wa)
        throws SCMException
    {
        RepositoryConnection rCon = null;
        try
        {
            rCon = new RepositoryConnection(user, pass, conn);

            // The workarea is set before the version check and read back after it; a null workarea
            // id refuses the connection. m_rCon is replaced only after both checks pass, so a
            // failed attempt keeps any earlier connection, and closes the one it opened.
            rCon.setActiveWorkArea(wa);
            verifyReposVersion(rCon, (RSCClient)getClient());
            if (rCon.getActiveWorkArea().getId() == null)
            {
                try { rCon.close(); } catch(ReposServiceException e){}
                throw new RSCException(Res.format(Res.API_WORKAREA_INVALID, user));
            }

            setConnection(rCon);

        } catch (ReposServiceException ex)
        {
            if (rCon != null)
                try { rCon.close(); } catch(ReposServiceException e){}
            throw new RSCException(Res.getString(Res.API_CONNECT_FAIL), ex);
        }
    }

    /**
     * Returns the current workarea default CIB
     * This API is used when check in to return
     * current workarea default CIB
     *
     * @return String.
     */
    public String getCurrentCheckinBranch(Node node) throws RSCException
    {
        return getCurCheckinBranch(node, getConnection());
    }

    /**
     * Returns a list of checkin branchs.
     *
     * @return List.
     */
    public List getListCheckinBranchs() throws RSCException
    {
        return getCheckinBranchs(getConnection());
    }

    /**
     * Returns the version label specified by the user if any used
     * when checking in files.
     *
     * @return String - the version label string
     * @throws RSCException
     */
    public String getVersionLabel(Node node) throws RSCException
    {
        return getVersionLabel(node, getConnection());
    }

    public List getWorkareaList(String username, String password, String connect) throws SCMException
    {
        RepositoryConnection rcTemp = null;
        RepositoryCursor rc = null;
        try
        {
            // The held connection is reused only when user, password and host all match. Otherwise
            // a temporary connection is opened, version-checked, and closed after the query.
            if(!isConnected() ||
                !m_rCon.getConnectDetails().getUserName().equals(username) ||
                !m_rCon.getConnectDetails().getPassword().equals(password) ||
                !m_rCon.getConnectDetails().getHostName().equals(connect))
            {
                rcTemp = new RepositoryConnection(username, password, connect);
                verifyReposVersion(rcTemp, (RSCClient)getClient());
            }

            // The (+) outer join keeps workareas that have no default check-in branch; their
            // branch comes back null.
            String waQuery =
                "SELECT wa.name, wa.owner, wa.kind, br.name branch from sdd_workareas wa, sdd_branches br" +
                " where wa.default_checkin_branch=br.branch_id (+)";

            rc = new RepositoryCursor(rcTemp == null ? m_rCon : rcTemp);

            rc.doQuery(waQuery);
            ArrayList l = new ArrayList();

            while(rc.fetch())
            {
                // Values are copied into final locals because each anonymous WorkareaInformation
                // captures its own row.
                final String waName = rc.getQueryString("name");
                final String waOwner = rc.getQueryString("owner");
                final String waType = rc.getQueryString("kind");
                String cib = rc.getQueryString("branch");
                // A null or blank branch is shown as Res.getString(Res.API_WA_NO_CIB).
                final String waCIB = (cib!=null && cib.trim().length()!=0) ? cib : Res.getString(Res.API_WA_NO_CIB);

                l.add(new RSCWorkareaPicker.WorkareaInformation()
                {
                    public String getName() { return waName; }
                    public String getOwner() { return waOwner; }
                    public String getType() { return waType; }
                    public String getCheckinBranch(){ return waCIB; }
                });
            }
            rc.close();
            if(rcTemp != null)
            {
                rcTemp.close();
            }
            return l;
        }
        catch (ReposServiceException rse)
        {
            // The cursor and any temporary connection are released before the failure is reported.
            try { if (rc != null) rc.close(); } catch(ReposServiceException e){}
            try { if (rcTemp != null) rcTemp.close(); } catch(ReposServiceException e){}
            throw new RSCException(Res.getString(Res.API_WA_FAILED), rse);
        }
    }

    /**
     * Queries the repository for the checked out comments for this file.
     *
     * @param node The node to retrieve the comments on.
     * @return The comments as a String.
     * @throws RSCException
     */
    public String getCheckOutComments(Node node) throws RSCException
    {
        // Both calls return the same held connection; this throws RSCException when not connected.
        RID fileID = getFileID(node, getConnection());
        return getCheckOutComments(fileID, getConnection());
    }

    public boolean userVersionLabel() throws RSCException
    {
        return userVerLabel(getConnection());
    }

    public boolean isAutoLock() throws RSCException
    {
        return isAutoLock(getConnection());
    }

    /**
     * getConnection throws instead of returning null, so this method, getHost and getWorkarea
     * throw RSCException when not connected.
     */
    public String getUsername() throws RSCException
    {
       RepositoryConnection con = getConnection();
       if(con != null)
       {
           return con.getConnectDetails().getUserName();
       }
       return null;
    }

   public String getHost() throws RSCException
    {
       RepositoryConnection con = getConnection();
       if(con != null)
       {
           return con.getConnectDetails().getHostName();
       }
       return null;

    }

   public String getWorkarea() throws RSCException
    {
       RepositoryConnection con = getConnection();
       if(con != null)
           return con.getActiveWorkArea().getName();
       return null;
    }

    /**
     * Unlike getUsername, this reads the field directly and returns null when not connected
     * instead of throwing.
     */
    public String getCurrentConnectString()
    {
       if(m_rCon != null)
          return m_rCon.getConnectString();
       return null;
    }

   private RSCMappingHelper getMapHlp()
   {
      // Created on first use and kept for the life of this object.
      if(m_Map == null)
        m_Map = new RSCMappingHelper(this);

        return m_Map;
    }

    //help to find whether or not file is mapped
    private void mapped(Node node, RSCMappingObject mapObj) throws RSCException
    {
        // Only files with no repository id and no mapping prompt the user. The chosen folder maps
        // are copied into mapObj, which doAdd then reads for the upload.
        if(!hasReposId(node) && !getMapHlp().isFileMapped(SCMUtil.canonicalPath(node.getFilename()), mapObj))
        {
            List rootFlds = getMapHlp().getRootFolderNotMapped(getConnection());
            RSCMappingObject uiMapping = ((RSCClient)getClient()).getMapping(rootFlds, getMapHlp(), node);
            mapObj.setMapping(uiMapping.getReposFolderMap(), uiMapping.getOSDirMap());
            getMapHlp().createMapping(mapObj);
        }
    }

    /**
     * mapped the unmapped node by UI user mapping method
     *
     * @param  node which was unmapped yet
     *
     * @throws RSCException
     */
    private void mapped(Node node) throws RSCException
    {
        RSCMappingObject mapObj = null;
        // Same test as the two-argument form, but the user's mapping goes straight to
        // createMapping and is not returned.
        if(!hasReposId(node) && !getMapHlp().isFileMapped(SCMUtil.canonicalPath(node.getFilename())))
        {
            List rootFlds = getMapHlp().getRootFolderNotMapped(getConnection());
            mapObj = ((RSCClient)getClient()).getMapping(rootFlds, getMapHlp(), node);
            getMapHlp().createMapping(mapObj);
        }

    }

    //helper routine, re-sync an object, assumes at this time
    //that the user instance is already up-to-date.
    private boolean reSyncFile(Node node) throws RSCException {

        // Downloads and reports only when fileRequiresResync says so; returns whether it did.
        if (fileRequiresResync(node, getConnection())){
            downloadFile(node, getConnection());
            SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_RESYNC),
                                              new Object[]
                                              {
                                                 node.getFilename()
                                              }));
            return true;
        }
        return false;
    }

    //helper routine, recurse through tree.
    private boolean reSyncFiles(Node node, RepositoryConnection con)
	    throws RSCException {

      // The node itself is re-synced first, then every descendant that is in source control,
      // recursively.
      boolean thisstat = reSyncFile(node);
      boolean stat = false;
      if ((node instanceof Project) || (node instanceof Workspace))
      {
        Node[] children = ((Container)node).getDescendants(false);
        for (int n = 0; n < children.length; n++)
        {
          if (isInSourceControl(children[n]))
            if (reSyncFiles(children[n], getConnection()))
              stat = true;
        }

        // updateProject runs after the children, and only when the project or workspace node
        // itself was downloaded.
        if (thisstat) // the project node itself was re-synced, so update it
          updateProject(node, this, this);
      }

       // True if this node or any descendant was re-synced.
       return ((thisstat) || (stat)) ? true : false;
    }

    /**
     * Asks whether the workarea should be refreshed first, then re-syncs the
     * node. For projects and workspaces all descendants that are in source
     * control are re-synced as well.
     *
     * @param node Node to reSync based on having run the menu command.
     * @return true if anything was re-synced, false otherwise.
     */
    public boolean reSync(Node node) throws RSCException
    {
        boolean stat = false;
	// The question is asked before the busy cursor is set. Only answer 4 refreshes the workarea
	// before re-syncing.
	int ans = IdeEnvironment.getInstance().messageBox(
            Res.getString(Res.API_REFRESH_WA), 3,
            12);

        IdeEnvironment.getInstance().setCursor(-11);
        try
        {
	  if (ans == 4)
          {
            SCMMsgHelper.writeMsg(Res.getString(Res.API_START_REFRESH));
            refreshWorkarea(getConnection());
            SCMMsgHelper.writeMsg(Res.getString(Res.API_END_REFRESH));
          }
	  stat = reSyncFiles(node, getConnection());
        }
        finally
        {
            // The cursor is restored even when re-syncing throws.
            IdeEnvironment.getInstance().setCursor(0);
        }
        return stat;
    }

    /**
     * Checks to see if a node is Checked out by the current user
     *
     * @param node - the File object to check
     * @return int the check-out status of the node
     */
    public int isCheckedOut(Node node)
    {
        try
        {
            return objCheckedOut(node);
        }
        catch (Exception e)
        {
            // Any failure, including not being connected, is reported as status 8 instead of
            // thrown.
            return UNKNOWN;
        }
    }


	/**
     * Checks to see if a node is in source control
     *
     * @param node - the Node object to check
     * @return boolean true if the file is in source control, false if not
     */
    public boolean isInSourceControl(Node node)
    {
        // Any exception, including not being connected, yields false. RVI statuses 1 and 2 count
        // as controlled without asking the repository.
        boolean status = false;
        try {
            String osFile = SCMUtil.canonicalPath(node.getUrl().getPath());
            int rviStatus = isFileCheckedIn(osFile);
            // not known as checked in or out locally, ask the repository
            if ((rviStatus != CHECKED_IN) && (rviStatus != CHECKED_OUT))
                status = inRepository(getConnection(),osFile);
            else
                status = true;
        } catch (Exception e) { }
        return(status);
    }

    /**
     * @return boolean if connected to repository or not
     */
    public boolean isConnected()
    {
        // Reports only whether a connection is held, not whether it still works.
        if (m_rCon == null)
            return false;

        return true;
    }

    /**
     * Method that returns if versioning is enabled for the instance.
     *
     * @return true if repository supports versioning. False otherwise.
     */
    public boolean isVersioningEnabled()
    {
        return isReposVersionEnabled();
    }


    /**
     * @param  o the operation options
     * @param  nodes Nodes to checkout
     * @throws SCMException
     */
    public void doCheckout(Options o, List nodes) throws SCMException
    {

        Iterator it = nodes.iterator();

        try
        {

            while(it.hasNext())
            {
                Node node = (Node)it.next();
                // A locally modified file needs confirmation. Answer 2 throws, abandoning this
                // node and all remaining ones, while earlier nodes stay checked out.
                if(fileModified(node, getConnection()))
                {
                    int ans = IdeEnvironment.getInstance().messageBox(
                            Res.format(Res.API_FILEMOD, node.getFilename()),
                            1,
                            3);

                    if (ans == 2)
                        throw new SCMException(Res.getString(Res.API_NO_CO_IF_MODIFIED));
                }

                // rep_co_no_lock must be set for every node; a missing value fails at
                // booleanValue.
                Boolean lock = (Boolean)o.getNodeOption(node, "rep_co_no_lock");
                String strComments = (String)o.getNodeOption(node,"co_no_comments");

                GID fileIRID = checkOut(node, getConnection(), strComments,lock.booleanValue());

                // A null id means nothing was checked out, so nothing is downloaded or reported.
                if(fileIRID != null)
                {
                    downloadFile(fileIRID, getConnection(), true, false);
                    SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_CO_STATUS),
                        new Object[] {node.getFilename()}));
                }
            }

        }
        finally
        {
            // clear the cached roots.
            clearFileService();
        }

    }

    /**
     * @param  o the operation options
     * @param  nodes Nodes to checkin
     * @throws SCMException
     */
    public void doCheckin(Options o, List nodes) throws SCMException
    {
        String label = null;

        try
        {

            Iterator it = nodes.iterator();

            while(it.hasNext())
            {
                RID fileID = null;
                Node node = (Node)it.next();
                // Editor content is written before the change check. Read-only and ejx nodes are
                // not saved.
                if (!node.isReadOnly() && !isEJBNode(node))
                    node.save(false);

                // Unmapped files are mapped first, which may prompt the user.
                mapped(node);

                boolean bModified = fileModified(node,getConnection());
                // A file that is in the repository but never versioned counts as modified, so it
                // is always checked in.
                if(bModified == false && inReposNotVersion(SCMUtil.canonicalPath(node.getUrl().getPath()),
                    getConnection()))
                    bModified = true;

                // Options are compared by identity with Boolean.TRUE and Boolean.FALSE, so only
                // those instances take effect; null matches neither.
                Boolean bChIdent = (Boolean)o.getNodeOption(node, "ci_no_even_if_identical");
                // A node that needs a merge is only reported; it is neither checked in nor undone.
                if(isMergeRequired(node, getConnection()))
                {
                  IdeEnvironment.getInstance().messageBox(Res.format(Res.API_MERGE_FILE
                                                                     , node.getFilename()), 1,
                                                          1);

                }
                else if(bModified == false && bChIdent != Boolean.TRUE)
                {
                    // An unchanged file has its checkout undone only when ci_no_even_if_identical
                    // is exactly FALSE. When the option is null, the file stays checked out.
                    if(bModified == false && bChIdent == Boolean.FALSE)
                    {
                        fileID = undoCheckout(node, getConnection());
                        if(fileID != null){
                            downloadFile(fileID.getIRID(), getConnection());
                            SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_UNCO_STATUS),
                                new Object[] {node.getFilename()}));
                        }
                    }
                }
                else{
                    //is the file in the repository but not versioned yet
                    boolean bVer = inReposNotVersion(node.getFilename(), getConnection());
                    // bVer is taken before upload and check-in, so it reflects the state before
                    // this check-in. A first-time check-in is downloaded again afterwards.
                    fileID = uploadFile(node, getConnection(), true);
                    String comments = (String)o.getNodeOption(node, "ci_no_comments");
                    label = (String)o.getNodeOption(node, "rep_ci_no_ver_label");
                    checkIn(node, fileID, null, getConnection(), comments, label);
                    SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_CI_STATUS),
                        new Object[] {node.getFilename()}));
                    // if hasn't been versioned
                    if(bVer)
                        downloadFile(fileID.getIRID(), getConnection(), false, false);
                }

                // This runs after either a check-in or an undone checkout, as long as fileID was
                // set. The new version id replaces the one in fileID before the download.
                if(fileID != null && o.getNodeOption(node, "ci_no_check_back_out") == Boolean.TRUE)
                {
                    GID nIVID = checkOut(node,getConnection());
                    fileID.resetIVID(nIVID);
                    fileID = downloadFile(fileID.getIRID(),getConnection(), true,false);
                    SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_CO_STATUS),
                        new Object[] {node.getFilename()}));
                }
            }
        }
        finally
        {
            // clear the cached roots.
            clearFileService();
        }
    }

    /**
     * @param  o the operation options
     * @param  nodes Nodes to undocheckout
     * @throws SCMException
     */
    public void doUndoCheckout(Options o, List nodes) throws SCMException
    {
        try
        {

            Iterator it = nodes.iterator();

            while(it.hasNext())
            {
                Node node = (Node)it.next();

                  if (!node.isReadOnly() && !isEJBNode(node))
                    node.save(false);

                RID fileID = undoCheckout(node, getConnection());
                if(fileID != null){
                    downloadFile(fileID.getIRID(), getConnection(), false, true);
                    SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_UNCO_STATUS),
                        new Object[] {node.getFilename()}));
                }
             }
        }
        finally
        {
            // clear the cached roots.
            clearFileService();
        }

    }


    /**
     * @param  o the operation options
     * @param  nodes Nodes to add
     * @throws SCMException
     */
    public void doAdd(Options o, List nodes) throws SCMException
    {
        boolean stat = false;
        // Parent folder states are gathered across all nodes. The folders are checked in once, in
        // the finally block, even when a node fails.
        HashMap flds = new HashMap();
        RID fileID = null;
        // One mapping object serves every node. mapped is handed it each time, and
        // getParFldVersionStat and uploadFile read its maps.
        RSCMappingObject mObj = new RSCMappingObject();

        try
        {
            Iterator it = nodes.iterator();
            while(it.hasNext())
            {
                boolean dLoad = false;
                boolean bCheckOut = false;
                Node node = (Node)it.next();

                    String conPath = SCMUtil.canonicalPath(node.getUrl().getPath());

                if(node.isReadOnly() == false)
                    node.save(false);

                // Files missing on disk are reported with message 44 and skipped.
                if(fileExists(conPath))
                {
                    //get the mapping before adding objects
                    mapped(node, mObj);
                    getParFldVersionStat(conPath, mObj.getReposFolderMap(),
                                                mObj.getOSDirMap(), getConnection(), flds);
                    fileID = uploadFile(conPath, mObj.getReposFolderMap(), mObj.getOSDirMap(), getConnection(), true);

                    String comment = (String)o.getNodeOption(node, "add_no_comments");

                    // checkIn's result decides whether the file is downloaded afterwards.
                    dLoad =  checkIn(node, fileID, null, getConnection(), comment, null);

                    SCMMsgHelper.writeMsg(Res.format(Res.API_ADD_STATUS,
                                                     node.getFilename()));
                    // Listeners hear of the add before any keep-checked-out step.
                    notifySuccessListeners(node);



                    // Keeping the file checked out forces a checked-out download, whatever checkIn
                    // returned.
                    if(o.getNodeOption(node, "add_no_keepco") == Boolean.TRUE)
                    {
                        GID nIvid = checkOut(node,getConnection());
                        fileID.resetIVID(nIvid);
                        SCMMsgHelper.writeMsg(Res.format(Res.API_CO_STATUS,
                                                         node.getFilename()));
                        dLoad = true;
                        bCheckOut = true;
                    }

                    if(dLoad)
                        downloadFile(fileID.getIRID(), getConnection(), bCheckOut, false);
                }
                else
                    SCMMsgHelper.writeMsg(Res.format(Res.API_FILE_EXIST,
                                                     node.getFilename()));
                }
        }
        finally
        {
            // clear the cached roots.
            clearFileService();
            // check-in folders added
            checkinFolders(flds, getConnection());
        }
    }

    public void doConnect(Options o) throws SCMException
    {

        // setConnection opens, version-checks and stores the connection before anything below
        // reads it.
        setConnection((String)o.getOperationOption("rep_con_op_username"),
                      (String)o.getOperationOption("rep_con_op_password"),
                      (String)o.getOperationOption("rep_con_op_connect"),
                      (String)o.getOperationOption("rep_con_op_workarea"));

        // Access rights are checked only when versioning is enabled. Message 55 or 56 reports the
        // connection either way.
        if(versioningEnabled(getConnection()))
        {
             SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_CONN_STATUS)
                                              , new Object[]
                            {getSCMName(), getUsername(), getWorkarea()}));
             checkAccessRights(getConnection());
         }
         else
             SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_CONN_STATUS_NO_VER)
                                              , new Object[]
                           {getSCMName(), getUsername(), getWorkarea()}));
    }

    public void doDisconnect(Options o) throws RSCException
    {
        try
        {
            // If close fails, m_rCon stays set and RSCException is thrown; the caches are cleared
            // in both cases.
            m_rCon.close();
            m_rCon = null;
            SCMMsgHelper.writeMsg(MessageFormat.format(Res.getString(Res.API_DISCONN_STATUS),
                                             new Object[]{getSCMName()}));

        }
        catch (ReposServiceException rse)
        {
            throw new RSCException(Res.getString(Res.API_DISCONNECT_FAIL), rse);
        }
        finally
        {
            clearFileService();
            clearNodeIdCache();
        }
    }

    private SCMClient m_client;

    public void setClient(SCMClient c)
    {
        m_client = c;
    }

    public SCMClient getClient()
    {
        return m_client;
    }

    public String getSCMName()
    {
        return new String(Res.getString(Res.API_REPOSITORY));
    }

    /**
     * The single point that turns a missing connection into RSCException with message 43.
     */
    public RepositoryConnection getConnection() throws RSCException
    {
        if(m_rCon == null)
            throw new RSCException(Res.getString(Res.API_NO_CONNECTION));

        return m_rCon;

    }

    public void startTrans() throws RSCException
    {
        startTrans(getConnection());

    }

    public void endTrans() throws RSCException{

        commitTrans(getConnection());

    }

    public void abortTrans()
    {
        // All failures are swallowed, including not being connected.
        try
        {
            abortTrans(getConnection());
        }
        catch(Exception e){}
    }

    /**
     * The connection comes from con, not from this object's field. Unmapped files throw with
     * message 31. False means there is no repository id or the download returned null.
     */
    public boolean downloadFile(String osFile, RSCConnection con) throws RSCException {

        RepositoryConnection rcon = con.getConnection();
        // check to see the file is mapped
        if (!getMapHlp().isFileMapped(osFile))
	      throw new RSCException(Res.format(Res.API_RESYNC_NEW_FILE, osFile));


        String reposFile = getReposPath(osFile, rcon);
	    RID fileID = getReposIdFromReposFile(reposFile, rcon);
	    if ((fileID != null) && (downloadFile(fileID.getIRID(), rcon) != null))
	    {
	       return true;
	    }
        return false;

    }

}
