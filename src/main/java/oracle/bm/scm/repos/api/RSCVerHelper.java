/*
 * Reads the .rvi file of a file's directory to find that file's repository ids, version id,
 * check-in status and CRC. Each lookup splits the path at the last separator, opens the
 * directory's .rvi through getRVIFile and finds the entry by bare file name. A missing .rvi or
 * entry yields null, NOT_IN_RVI or -1 rather than an error.
 */
package oracle.bm.scm.repos.api;

import java.io.File;
import java.io.FileNotFoundException;

import oracle.bm.scm.repos.RSCException;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.file.rvi.RviChildEntry;
import oracle.repos.services.file.rvi.RviEntry;
import oracle.repos.services.file.rvi.RviFile;

/**
 * Helper routine, resolve version issues ..
 */
class RSCVerHelper implements RSCReposConsts
{
    /**
     * Status letters stored in RVI entries; rviCheckedIn maps "I" to CHECKED_IN, "O" to
     * CHECKED_OUT and "N" to ADDED.
     */
    private static String s_ReposChIn  = "I";
    private static String s_ReposChOut = "O";
    private static String s_ReposChUnk = "N";

    private static String s_RVIFile = ".rvi";

    protected RviFile getRVIFile(String osPath)  throws RSCException{

        try{
            // The .rvi name is appended to the directory path, so "/src/a" becomes "/src/a/.rvi"
            // with a Unix-style separator.
            return(new RviFile(osPath+File.separatorChar+s_RVIFile));
        } catch (FileNotFoundException ioe) {
            // A missing file is not an error: null tells callers the directory has no RVI, while
            // any other failure becomes an RSCException carrying only the message.
            return(null);
        } catch (Exception e) {
            throw new RSCException(e.getMessage());
        }
    }

    public void flush() {

    }

    public RID getIDFromRVI(String osFile){

        int iPos = osFile.lastIndexOf(File.separatorChar);
        RviFile vFile=null;
        RviChildEntry fileInfo=null;
        RID FileID = null;

        try{

            // For "/src/a/B.java" iPos is 6, giving directory "/src/a" and name "B.java"; a path
            // with no separator makes iPos -1 and the substring throws, which the catch below
            // absorbs.
            vFile = getRVIFile(osFile.substring(0, iPos));
            if(vFile != null)
            {
                fileInfo = vFile.findEntry(osFile.substring(iPos+1, osFile.length()));
                if(fileInfo != null)
                    FileID = new RID(((RviEntry)fileInfo).getRID().getIRID(),
                                     ((RviEntry)fileInfo).getRID().getIVID());
            }
        }
        catch(Exception ex)
        {
            // Every failure here is printed and null returned, so callers cannot tell a lookup
            // error from a missing entry.
            System.out.println(ex.getMessage());
        }
        finally
        {
            vFile = null;
            fileInfo = null;
        }

        return FileID;

    }

    GID getVersion(String osFile) throws RSCException
    {
        RviChildEntry fileInfo = null;
        int iPos = osFile.lastIndexOf(File.separatorChar);
        // Unlike getIDFromRVI, a path without a separator throws out of this method, since this
        // substring runs outside the try.
        RviFile vFile = getRVIFile(osFile.substring(0, iPos));
        // no RVI file in this directory
        if (vFile == null)
            return (null);
        try
        {
            fileInfo = vFile.findEntry(osFile.substring(iPos + 1, osFile.length()));
            if (fileInfo != null)
            {
                return (new GID(((RviEntry)fileInfo).getIVID()));
            }
        }
        finally
        {
            vFile = null;
            fileInfo = null;
        }
        return (null);
    }

    /*
     Looks up the file's status in the RVI file of its directory.

     @returns 1 if checked in, 2 if checked out, 4 if the status is unknown,
     and NOT_IN_RVI if the file is not found in the RVI.
    */

    public int rviCheckedIn(String file) throws RSCException{

        int pos = file.lastIndexOf(File.separatorChar);
        RviFile rviF = getRVIFile(file.substring(0,pos));
        RviChildEntry rviChild = null;
        // Starting at NOT_IN_RVI covers a missing RVI, a missing entry and any status letter other
        // than I, O or N.
        int stat = NOT_IN_RVI;
        try{
            if(rviF != null){
                rviChild = rviF.findEntry(file.substring(pos+1));
                if(rviChild != null)
                {
                    if(rviChild.getStatus().compareTo(s_ReposChIn) == 0)
                
                {
                    stat = CHECKED_IN;
                }

                else if(rviChild.getStatus().compareTo(s_ReposChOut) == 0)
                { stat = CHECKED_OUT;}
                else if(rviChild.getStatus().compareTo(s_ReposChUnk) == 0)
                { stat = ADDED;}

                }

            }

        }
        finally{
            rviF = null;
            rviChild = null;
        }
        return stat;

    }

    long getCRC(String osFile) throws RSCException {

        int iPos = osFile.lastIndexOf(File.separatorChar);

        RviFile vFile=null;
        RviChildEntry fileInfo=null;
        // -1 is returned when the directory has no RVI or the file has no entry.
        long CRC = -1;
        try
        {
            vFile = getRVIFile(osFile.substring(0, iPos));
            // no RVI file in this directory
            if (vFile == null)
                return CRC;
            fileInfo = vFile.findEntry(osFile.substring(iPos + 1, osFile.length()));
            if (fileInfo != null)
            {
                CRC = ((RviEntry)fileInfo).getCRC();
            }
        }
        finally
        {
            vFile = null;
            fileInfo = null;
        }
        return CRC;

    }
}
