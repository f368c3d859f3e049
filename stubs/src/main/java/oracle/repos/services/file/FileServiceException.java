// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file;

import java.io.IOException;

/** A file transfer error; an IOException, not a service exception. */
public class FileServiceException extends IOException {
    public FileServiceException(String message) { super(message); }

    public FileServiceException(String message, Throwable cause) { super(message, cause); }
}
