package oracle.bm.scm.repos.api;

import oracle.bm.scm.repos.RSCException;
import oracle.repos.services.connection.RepositoryConnection;

/**
 * Interface that defines a channel to the Repository server.
 * Used by RSCDownLoadService to download files and RSCClient 
 * to perform Repository tasks.
 */
interface RSCConnection
{
   RepositoryConnection getConnection() throws RSCException;
   
   void startTrans() throws RSCException;
   
   void endTrans() throws RSCException;
   
   /**
    * Declares no checked exception, so it can be called from cleanup after a failed startTrans or
    * endTrans.
    */
   void abortTrans();
}
