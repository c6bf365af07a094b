/*
 * Adapts a FUSE-backed mount to the application's FileSystemService. It loads the native library,
 * starts the mount lifecycle and translates between paths under the mount point and internal
 * Paths. The mount point, started and installed state, and open-file counts all come from the
 * wrapped lifecycle object.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MacFuseManager
implements FileSystemService {
    /**
     * Created once in the constructor; every query and command below goes through it.
     */
    private FuseLifecycle fileSystem;
    static final Logger log = LoggerFactory.getLogger(MacFuseManager.class);
    /**
     * Localized log texts, looked up either raw or through a format pattern.
     */
    private static final LogBuffer texts = new LogBuffer(MacFuseManager.class.getName(), "FSILevel");

    public MacFuseManager(String dataDirectory, String mountPoint) {
        this.fileSystem = new MountFileSystem(new FuseFileSystem((byte)1), dataDirectory, mountPoint, log);
    }

    @Override
    public String formatMessage(Boolean withPattern, String string) {
        // Chooses pattern formatting when withPattern is true; a null Boolean throws on unboxing.
        if (withPattern.booleanValue()) {
            return texts.formatWithPattern(string);
        }
        return texts.getText(string);
    }

    @Override
    public int getOpenHandles() {
        return this.fileSystem.getOwner().getOpenFileCount();
    }

    @Override
    public boolean isMounted() {
        return this.isStarted();
    }

    @Override
    public boolean isStarted() {
        return this.fileSystem.isStarted();
    }

    @Override
    public boolean isInstalled() {
        return this.fileSystem.isInstalled();
    }

    @Override
    public void execute(Runnable runnable) throws MacFuseException {
        try {
            MacFuseManager.loadLibrary();
            this.fileSystem.setOnMounted(runnable);
            this.fileSystem.setInstalled(true);
            this.fileSystem.start();
        }
        catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            log.info("Could not load MacFuse", unsatisfiedLinkError);
            this.fileSystem.setInstalled(false);
            throw new MacFuseException(unsatisfiedLinkError);
        }
    }

    @Override
    public void stop() {
        // Passing true asks the lifecycle for a forced unmount.
        this.fileSystem.unmount(true);
    }

    @Override
    public MountOptions getMountOptions() {
        return new FuseDiagnostics(this);
    }

    @Override
    public String toDisplayPath(Path path) {
        // Plain concatenation: mount point "/Volumes/X" and system path "/a" give "/Volumes/X/a".
        return String.valueOf(this.fileSystem.getMountPoint()) + path.toSystemPath();
    }

    @Override
    public boolean isPathAvailable(String string) {
        String mountPoint = this.fileSystem.getMountPoint();
        // Matches the mount point itself or anything below it at a separator. With "/Volumes/X":
        // "/Volumes/X" and "/Volumes/X/a" match, "/Volumes/XY" does not.
        return string.startsWith(mountPoint) && (string.length() == mountPoint.length() || mountPoint.endsWith("/") || string.charAt(mountPoint.length()) == '/');
    }

    @Override
    public FileSystemType getDriverType() {
        return FileSystemType.MACFUSE;
    }

    @Override
    public boolean isReadOnly() {
        return this.fileSystem.getOwner().isReadOnly();
    }

    @Override
    public String getMountPoint() {
        return this.fileSystem.getMountPoint();
    }

    public static void loadLibrary() {
        System.loadLibrary("wualafs");
    }

    /*
     * Returns an installer when the native library cannot be loaded, otherwise null.
     */
    public static ComponentInstaller findInstaller() {
        try {
            MacFuseManager.loadLibrary();
        }
        catch (LinkageError linkageError) {
            return new MacFuseInstaller();
        }
        return null;
    }

    @Override
    public Path resolvePath(String string) throws IOException {
        // Paths outside the mount are rejected before any prefix is stripped.
        if (!this.isPathAvailable(string)) {
            throw new FsiIoException(string);
        }
        try {
            // Strips the mount point prefix, so "/Volumes/X/a/b" resolves from "/a/b".
            return RootFolderResolver.resolveRoot(new Path(string.substring(this.fileSystem.getMountPoint().length())));
        }
        catch (ItemException | InvalidFileNameException itemException) {
            throw (IOException)new IOException().initCause(itemException);
        }
    }

    public Logger getLogger() {
        return log;
    }
}
