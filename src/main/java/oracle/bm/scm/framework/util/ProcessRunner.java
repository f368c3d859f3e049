package oracle.bm.scm.framework.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs one command and keeps its exit code and output; the getters throw IllegalStateException
 * until run has been called.
 */
public class ProcessRunner {    
    
    private int         m_returnCode;
    private String      m_stderr;
    private String      m_stdout;
  
    private boolean     m_haveRun = false;
    
    
    public void run(String command) throws InterruptedException, IOException 
    {
        run(command,true);
    }
    
    public void run(String command, boolean wait) throws InterruptedException, IOException {

        try {
            StringBuffer stdout = new StringBuffer();
            StringBuffer stderr = new StringBuffer();
        
            // Runtime.exec(String) splits the command on whitespace and uses no shell, so quotes,
            // pipes and redirection are not interpreted.
            Process p = Runtime.getRuntime().exec(command);
            
            //start threads to pump process' stdout and stderr
            StreamPumper outPump = new StreamPumper(null, p.getInputStream(), stdout);
            StreamPumper errPump = new StreamPumper(null, p.getErrorStream(), stderr);
            
            // Each stream is drained on its own thread so the child cannot stall on a full pipe
            // during waitFor.
            outPump.start();
            errPump.start();
            
            // With wait false, the exit code is 0 once the process has started. The text then holds
            // only what was pumped so far.
            m_returnCode = 0;
            if (wait) 
            {
                p.waitFor();
                outPump.join();
                errPump.join();
      
                m_returnCode = p.exitValue();
            }
            m_stderr = stderr.toString();
            m_stdout = stdout.toString();
        }
        finally {
            // This is set even when exec throws, so the getters then return earlier or null values
            // instead of throwing.
            m_haveRun = true;
        }
    }


    /**
     * 
     * @return The process's return code
     */
    public int getExitCode() {
        if (!m_haveRun)
            throw new IllegalStateException("You must call run() before this method");
        return m_returnCode;
    };


    /**
     * Get the output stream the process wrote to
     */    
    public String getOutputText() {
        if (!m_haveRun)
            throw new IllegalStateException("You must call run() before this method");
        return m_stdout;
    }
    
    /**
     * Get the error stream the process wrote to
     */
    public String getErrorText() {
        if (!m_haveRun)
            throw new IllegalStateException("You must call run() before this method");
        return m_stderr;
    }
    
    //------------------------------------------------------------------------------------------
    /**
     * Thread that moves the contents of an InputStream to StringBuffer.
     */
    static class StreamPumper extends Thread {
        final ProcessRunner owner;
        private InputStream m_inStream;
        private StringBuffer m_buffer;
        private final int SLEEP_TIME;
        
        public StreamPumper(ProcessRunner owner, InputStream inStream, StringBuffer outBuffer) {
            this.owner = owner;
            SLEEP_TIME = 50;
            m_inStream = inStream;
            m_buffer = outBuffer;
        }
        
        public void run() {
            //Use a loop in case there's more than one line to print - which there probably will be!
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(m_inStream));
                // Each line costs a 50 ms sleep, so 1,000 lines of output take at least 50
                // seconds.
                Thread.sleep(SLEEP_TIME);
                String line = br.readLine();
                while (line != null) {
                    // Lines are rejoined with "\n". A read error or an interrupt ends pumping and
                    // keeps what was read.
                    m_buffer.append(line);
                    m_buffer.append("\n");
                    Thread.sleep(SLEEP_TIME);
                    line = br.readLine();
                }
            }
            catch (IOException ioe) {
            }
            catch (InterruptedException ie)
            {
            }
        }
    }
    //------------------------------------------------------------------------------------------

    
    /**
     * main method. For Unit Testing purposes only!
     * @param args The command line
     */
    public static void main(String[] args) {
        ProcessRunner pr = new ProcessRunner();
        try {
            System.out.println("Command: " + args[0]);
            pr.run(args[0]);
            System.out.println("Return code: " + pr.getExitCode());
            System.out.println("STDOUT:");
            System.out.println(pr.getOutputText());
            System.out.println("STDERR:");
            System.out.println(pr.getErrorText());
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }    
}
