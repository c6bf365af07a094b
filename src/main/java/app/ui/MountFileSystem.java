/*
 * FUSE mount lifecycle for the Mac. When configured, it first force-unmounts leftover volumes with
 * the drive's name prefix. It then takes the given mount point, or probes for a free one under
 * /Volumes or the home directory. Mount arguments carry fixed FUSE options plus an optional volume
 * icon kept in the data directory; unmounting uses a forced umount.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.slf4j.Logger;

public class MountFileSystem
extends FuseLifecycle {
    private final String dataDirectory;

    public MountFileSystem(FuseFileSystem fuseFileSystem, String dataDirectory, String mountPoint, Logger logger) {
        super(fuseFileSystem, dataDirectory, mountPoint, logger);
        this.dataDirectory = dataDirectory;
    }

    @Override
    protected void configure(String directory, String mountPoint) {
        // Stale mounts are removed before choosing a point, so a name they held can be reused.
        this.unmountStale();
        // A null or empty mount point means one is picked automatically.
        if (mountPoint == null || mountPoint.length() == 0) {
            this.setMountPoint(this.chooseMountPoint());
        } else {
            this.setMountPoint(mountPoint);
        }
    }

    private void unmountStale() {
        // list returns null if /Volumes cannot be read, hence the null check.
        String[] volumeNames = new File("/Volumes/").list(new VolumeNameFilter(this));
        if (volumeNames != null) {
            for (String string : volumeNames) {
                this.unmountAt(new File("/Volumes/", string), false);
            }
        }
    }

    private String chooseMountPoint() {
        int suffix;
        // Falls back to the home directory when there is no /Volumes folder.
        String baseDir = !new File("/Volumes/").exists() ? String.valueOf(System.getProperty("user.home")) + File.separator : "/Volumes/";
        File file = new File(String.valueOf(baseDir) + "CloudboxDrive");
        if (this.isUsableDir(file)) {
            return String.valueOf(baseDir) + "CloudboxDrive";
        }
        suffix = 1;
        // Tries suffixes -1 through -10 in order once the plain name is taken.
        while (suffix <= 10) {
            File candidate = new File(String.valueOf(baseDir) + "CloudboxDrive" + "-" + suffix);
            if (this.isUsableDir(candidate)) {
                return String.valueOf(baseDir) + "CloudboxDrive" + "-" + suffix;
            }
            ++suffix;
        }
        // After ten taken names, a random int suffix is used without probing.
        suffix = new Random().nextInt();
        return String.valueOf(baseDir) + "CloudboxDrive" + "-" + suffix;
    }

    public boolean isUsableDir(File file) {
        // Usable only if nothing exists there and a directory can be created. The probe directory
        // is removed again, so the check leaves nothing behind.
        if (!file.exists() && file.mkdir()) {
            file.delete();
            return true;
        }
        return false;
    }

    @Override
    protected String[] getMountArgs() {
        String option;
        File file = this.getIconFile();
        ArrayList<String> arrayList = new ArrayList<String>();
        // The mount point must be the first argument; the options follow it.
        arrayList.add(this.getMountPoint());
        arrayList.add("-ofsname=Cloudbox");
        arrayList.add("-ovolname=Cloudbox");
        // The icon option is added only when the icon file is present.
        if (file != null && file.exists()) {
            arrayList.add("-ovolicon=" + file.getAbsolutePath());
        }
        arrayList.add("-olocal");
        arrayList.add("-onovncache");
        arrayList.add("-oauto_cache");
        arrayList.add("-ojail_symlinks");
        arrayList.add("-odefer_permissions");
        // Standard FUSE flags: -s runs single-threaded, -f stays in the foreground.
        arrayList.add("-s");
        arrayList.add("-f");
        String[] args = new String[arrayList.size()];
        arrayList.toArray(args);
        String optionText = "";
        String[] options = args;
        int count = args.length;
        // Joins the arguments only for the debug log line.
        for (int i = 0; i < count; ++i) {
            option = options[i];
            optionText = String.valueOf(optionText) + option;
        }
        log.debug("mount options: " + optionText);
        return args;
    }

    private File getIconFile() {
        File file = new File(this.dataDirectory, "cloudbox_drive.icns");
        // Rewrites the icon when it is missing or its length differs from the expected byte count.
        if (!file.exists() || file.length() != 132474L) {
            try {
                Buffers.writeToFile(null, file);
            }
            catch (IOException iOException) {
                // On a write failure no icon is used and getMountArgs skips the option.
                file = null;
            }
        }
        return file;
    }

    @Override
    protected String[] getUnmountCommand(File file) {
        // -f forces the unmount even if files are still open.
        return new String[]{"/sbin/umount", "-f", file.getAbsolutePath()};
    }
}
