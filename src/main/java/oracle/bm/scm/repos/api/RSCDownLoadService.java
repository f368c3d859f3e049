package oracle.bm.scm.repos.api;

import oracle.bm.scm.repos.RSCException;

/**
 * Interface defining the download functionality to retreive a file from the Repository server.
 */
interface RSCDownLoadService
{
   /**
    * RSCContainer.update ignores the returned boolean.
    */
   boolean downloadFile(String filename, RSCConnection con) throws RSCException;
}
