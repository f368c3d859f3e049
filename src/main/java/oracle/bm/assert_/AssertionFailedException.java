package oracle.bm.assert_;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * The exception trown on assertion failure.  Use --Assert.
 */
public class AssertionFailedException extends RuntimeException
{
    public AssertionFailedException(String message)
    {
        super(message);
    }

    public AssertionFailedException()
    {
    }

    /**
     * Returns the full assertion message including the location of the
     * failure.
     * @return the full assertion message.
     */
    public String getFullMessage()
    {
        StringBuffer
                         sbMessage = new StringBuffer(80);
        sbMessage.append("ASSERTION FAILED at ");

        // The location is the first stack frame outside this package, so frames inside Assert.that
        // are not reported as the failure site.
        sbMessage.append(getFailureLocation());

        String
                        superMessage = super.getMessage();

        // The ": message" part is added only for a non-blank message, so the no-arg constructor
        // yields just the location.
        if ((superMessage != null) && (superMessage.trim().length() != 0)) {
            sbMessage.append(": ");
            sbMessage.append(superMessage);
        }

        return sbMessage.toString();
    }
    private String
    getFailureLocation()
    {
        StringWriter        sw = new StringWriter();
        PrintWriter         pw = new PrintWriter(sw);
        printStackTrace(pw);
        pw.close();

        BufferedReader      br = new BufferedReader(new StringReader(sw.toString()));

        try {
            // skip the header line naming this exception.
            String          strLine = br.readLine();

            if (strLine == null) {
                return "**Unknown: Bad stack trace**";
            } else {
                while ((strLine = br.readLine()) != null) {
                    // Skip the lines in the package of this exception. Stop at
                    // the first line not in this
                    // package.
                    if (strLine.indexOf(this.getClass().getPackage().getName()) == -1) {
                        // Any frame whose text contains the package name counts as internal,
                        // including subpackages. The returned frame looks like "at
                        // pkg.Class.method(File.java:NN)".
                        return strLine.trim();
                    }
                }
                // Every frame lay inside this package, so no caller frame is left to report.
                return "**Unknown: Exception probably occurred within assert itself**";
            }
        } catch (IOException ioe) {
            return ("**Unknown: Bad stack trace - io exception**");
        }
    }

}
