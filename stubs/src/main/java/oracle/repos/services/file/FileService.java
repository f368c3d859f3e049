// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.ReposStore;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.services.file.rvi.RviFile;

/**
 * Moves file content between the OS and the repository, and keeps each directory's .rvi file.
 * Flags: 0x8000 download, 0x4000 upload; 0x2000 a download stays writable (checked out), else it
 * is read-only; 0x20000 (restore after undo) needs nothing extra since a download always
 * overwrites; 0x1080 on an upload marks the .rvi entry checked in ("I"), as a check-in follows.
 */
public class FileService {
    private static final int DOWN = 0x8000, UP = 0x4000, WRITABLE = 0x2000, CHECK_IN = 0x1080;

    private final RepositoryConnection m_con;

    public FileService(RepositoryConnection con) throws FileServiceException {
        if (con == null) throw new FileServiceException("No repository connection");
        m_con = con;
    }

    /** Transfers one object by id; its OS file comes from the folder mappings of wa. */
    public Vector synchronize(String reposUUID, GID wa, GID irid, int flags) throws FileServiceException, ReposServiceException {
        if (!m_con.getUID().equals(reposUUID)) throw new FileServiceException("Unknown repository " + reposUUID);
        File file = ReposStore.osFile(m_con, wa, irid);
        if (file == null) throw new FileServiceException("Object " + irid + " is under no folder mapping");
        return (flags & UP) != 0 ? upload(wa, null, irid, file, flags) : download(wa, irid, file, flags);
    }

    /** Transfers osDir/fileName to or from reposFolder/fileName in the active workarea. An upload creates missing sub-folders and the file object. */
    public Vector synchronize(String osDir, String reposFolder, String fileName, int flags) throws FileServiceException {
        try {
            GID wa = ReposStore.activeWorkarea(m_con);
            File file = new File(osDir, fileName);
            if ((flags & UP) == 0) {
                GID irid = ReposStore.resolve(m_con, wa, reposFolder + File.separator + fileName);
                return irid == null ? new Vector() : download(wa, irid, file, flags);
            }
            return upload(wa, reposFolder, null, file, flags);
        } catch (CWException e) {
            throw new FileServiceException(e.getMessage(), e);
        }
    }

    private Vector download(GID wa, GID irid, File file, int flags) throws FileServiceException {
        if ((flags & DOWN) == 0) throw new FileServiceException("Neither download nor upload requested");
        try {
            ReposStore.Version v = ReposStore.current(m_con, wa, irid);
            if (v == null) return new Vector();
            byte[] data = ReposStore.content(m_con, v.ivid);
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new FileServiceException("Cannot create " + dir);
            if (file.exists()) file.setWritable(true);
            Files.write(file.toPath(), data);
            if ((flags & WRITABLE) == 0) file.setReadOnly();
            RviFile.put(file, v.state, irid.longValue(), v.ivid, crc(data));
            return result(new RID(irid, new GID(v.ivid)));
        } catch (CWException e) {
            throw new FileServiceException(e.getMessage(), e);
        } catch (FileServiceException e) {
            throw e;
        } catch (IOException e) {
            throw new FileServiceException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    /** Stores the file's content in the object's workarea version, which must not be checked in unless unchanged. */
    private Vector upload(GID wa, String reposFolder, GID irid, File file, int flags) throws FileServiceException {
        byte[] data = read(file);
        long crc = crc(data);
        boolean own = false, ok = false;
        try {
            own = ReposStore.begin(m_con);
            if (irid == null) {
                GID parent = folder(wa, reposFolder);
                irid = ReposStore.child(m_con, wa, parent, file.getName());
                if (irid == null) irid = ReposStore.create(m_con, wa, parent, "F", file.getName(), data, crc).getIRID();
            }
            ReposStore.Version v = ReposStore.mustCurrent(m_con, wa, irid);
            if (!v.state.equals("I")) {
                ReposStore.update(m_con, "UPDATE rsc_versions SET content = ?, crc = ? WHERE ivid = ?", data, crc, v.ivid);
            } else if (v.crc == null || v.crc != crc) {
                throw new FileServiceException(file + " is checked in; check it out before uploading");
            }
            RviFile.put(file, (flags & CHECK_IN) != 0 ? "I" : v.state, irid.longValue(), v.ivid, crc);
            ok = true;
            return result(new RID(irid, new GID(v.ivid)));
        } catch (CWException e) {
            throw new FileServiceException(e.getMessage(), e);
        } catch (FileServiceException e) {
            throw e;
        } catch (IOException e) {
            throw new FileServiceException("Cannot write the .rvi file of " + file + ": " + e.getMessage(), e);
        } finally {
            try {
                ReposStore.end(m_con, own, ok);
            } catch (CWException e) {
                if (ok) throw new FileServiceException(e.getMessage(), e);
            }
        }
    }

    /** The folder at path "Root/sub/..." in the workarea; missing sub-folders are created, a missing root is an error. */
    private GID folder(GID wa, String path) throws CWException, FileServiceException {
        if (path == null) throw new FileServiceException("No repository folder given");
        GID irid = null;
        for (String seg : path.split(Pattern.quote(File.separator))) {
            if (seg.isEmpty()) continue;
            GID next = ReposStore.child(m_con, wa, irid, seg);
            if (next == null && irid == null) throw new FileServiceException("No root folder " + seg + " in the workarea");
            irid = next != null ? next : ReposStore.create(m_con, wa, irid, "D", seg, null, null).getIRID();
        }
        if (irid == null) throw new FileServiceException("No repository folder given");
        return irid;
    }

    private static Vector result(RID rid) {
        Vector v = new Vector();
        v.add(new FileServiceNfo(rid, true));
        return v;
    }

    private static byte[] read(File file) throws FileServiceException {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new FileServiceException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    private static long crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return c.getValue();
    }

    /** CRC32 of the file's bytes, as stored in .rvi and ci_primary_access_files.crc. */
    public long getFileCRC(File file) throws FileServiceException {
        return crc(read(file));
    }

    /** Leaves the connection open. */
    public void close() throws FileServiceException {
    }
}
