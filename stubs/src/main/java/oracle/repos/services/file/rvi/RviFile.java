// Stand-in for the repository server API, written from the add-in's callers; not the real library.
package oracle.repos.services.file.rvi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directory's ".rvi" status file, written by FileService. One line per file:
 * "name=status,irid,ivid,crc".
 */
public class RviFile {
    public static final String NAME = ".rvi";

    private final Map<String, RviEntry> m_entries = new LinkedHashMap<>();

    /** A missing file gives FileNotFoundException. */
    public RviFile(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) throw new FileNotFoundException(path);
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            int eq = line.lastIndexOf('=');
            if (eq <= 0) continue;
            String[] v = line.substring(eq + 1).split(",");
            if (v.length != 4) throw new IOException("Bad line in " + path + ": " + line);
            try {
                m_entries.put(line.substring(0, eq),
                              new RviEntry(v[0], Long.parseLong(v[1]), Long.parseLong(v[2]), Long.parseLong(v[3])));
            } catch (NumberFormatException e) {
                throw new IOException("Bad line in " + path + ": " + line, e);
            }
        }
    }

    /** The entry for a file name, or null. */
    public RviChildEntry findEntry(String fileName) { return m_entries.get(fileName); }

    /** Sets (adds or replaces) the entry of file in its directory's .rvi file. */
    public static void put(File file, String status, long irid, long ivid, long crc) throws IOException {
        File rvi = new File(file.getParentFile(), NAME);
        List<String> out = new ArrayList<>();
        if (rvi.isFile()) {
            for (String line : Files.readAllLines(rvi.toPath(), StandardCharsets.UTF_8)) {
                int eq = line.lastIndexOf('=');
                if (eq < 0 || !line.substring(0, eq).equals(file.getName())) out.add(line);
            }
        }
        out.add(file.getName() + "=" + status + "," + irid + "," + ivid + "," + crc);
        Files.write(rvi.toPath(), out, StandardCharsets.UTF_8);
    }
}
