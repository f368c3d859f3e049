package oracle.bm.scm.repos;

/**
 * Interface that determines whether a given local (O/S) directory has been
 * mapped into a Repository folder
 */
public interface RSCMapping {
    /**
     * Takes an O/S directory path, not a Repository folder name.
     */
    public boolean isFolderMapped(String OSDirectory);
    public boolean pathSubsumeMapping(String path);
}
