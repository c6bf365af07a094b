/*
 * Lookups on local files and paths: cache and pin state, entries and identifiers.
 */
package app.ui;

import java.io.File;

public interface FileSystemAccess {
    boolean isCached(File file);

    Path findEntry(String path) throws InvalidFileNameException;

    boolean isPinned(File file);

    String resolveId(String path);
}
