/*
 * Supplies a short self-test of the FUSE mount. getMountArgs returns three localized test labels,
 * and hasFlag runs the test with the same index.
 */
package app.ui;

import java.io.File;

public class FuseDiagnostics
implements MountOptions {
    private MacFuseManager manager;

    public FuseDiagnostics(MacFuseManager macFuseManager) {
        this.manager = macFuseManager;
    }

    @Override
    public String[] getMountArgs() {
        return new String[]{Messages2.getString("FuseFunctionTest.fuseInstalled"), Messages2.getString("FuseFunctionTest.jniLoaded"), Messages2.getString("FuseFunctionTest.readMyFiles")};
    }

    @Override
    public boolean hasFlag(int test) {
        switch (test) {
            case 0: {
                return new File("/Library/Frameworks/MacFUSE.framework/Versions/A/Headers/MacFUSE.h").exists();
            }
            case 1: {
                return this.manager.isInstalled();
            }
            case 2: {
                // Passes only if the mount exposes the My Files folder as a directory.
                return new File(this.manager.getMountPoint(), FolderType.MY_FILES.getFolder().getName()).isDirectory();
            }
        }
        return false;
    }
}
