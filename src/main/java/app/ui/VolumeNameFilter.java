/*
 * Filename filter matching entries whose names start with the drive's fixed name prefix.
 * MountFileSystem uses it to find stale mounts under /Volumes.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class VolumeNameFilter
implements FilenameFilter {
    final MountFileSystem owner;

    VolumeNameFilter(MountFileSystem mountFileSystem) {
        this.owner = mountFileSystem;
    }

    @Override
    public boolean accept(File file, String string) {
        // The directory argument is ignored; only the name is tested.
        return string.startsWith("CloudboxDrive");
    }
}
