/*
 * Installs the FUSE driver on the Mac. doInstall downloads a zip archive, checks its MD5 digest,
 * unzips it and hands the package to the system installer through `open`. It then marks the task
 * monitor done.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.security.DigestException;
import java.security.NoSuchAlgorithmException;

public class MacFuseInstaller
extends ComponentInstaller {
    public MacFuseInstaller() {
        super("MacFuse");
    }

    @Override
    public void doInstall(TaskMonitor taskMonitor) throws IOException, InterruptedException, TaskAbortException {
        // Download progress is reported through the same task monitor that done() is later called
        // on.
        File file = this.download(taskMonitor, "http://cdn.vendor.example/files/MacFUSE.pkg.zip", "MacFUSE.pkg.zip", 3357808L);
        try {
            // A mismatching digest raises DigestException, which the second catch turns into an
            // IOException with a user-facing message.
            this.verifyMd5(file, "976f368c5fb5e6032b521b3c561db1d4");
            File unpackedFile = this.unpack(file);
            SystemUtil.executeIn(unpackedFile.getParentFile(), "open", "MacFUSE.pkg");
            taskMonitor.done();
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            // A missing MD5 algorithm is reported as an IOException, keeping the original as its
            // cause.
            throw (IOException)new IOException().initCause(noSuchAlgorithmException);
        }
        catch (DigestException digestException) {
            throw new IOException("Invalid md5 hash. Please download and install MacFUSE from http://code.google.com/p/macfuse.");
        }
    }

    private File unpack(File file) throws IOException, InterruptedException {
        // Creates a scratch directory that the JVM tries to delete at exit.
        File tempDir = this.resolveTempFile("MacFUSE.pkg.tmp");
        tempDir.mkdirs();
        tempDir.deleteOnExit();
        // unzip runs in the download's own directory; -o overwrites earlier extractions without
        // asking, and -qq silences output.
        SystemUtil.executeIn(file.getParentFile(), "unzip", "-o", "-qq", file.getName());
        return tempDir;
    }

    @Override
    public FileSystemType getDriverType() {
        return FileSystemType.MACFUSE;
    }

    @Override
    protected String getErrorMessage() {
        return Messages2.getString("MacFuseSetupFacade.error", this.getComponentName());
    }
}
