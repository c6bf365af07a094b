/*
 * Supplies "open with" choices through native calls: one lets the user pick an application, the
 * other lists applications registered for a file type; each becomes an Opener that runs open -a.
 */
package app.ui;

import com.lanladex.platform.JNIWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenWithProvider implements UserDirectory {

    public TextStore getUser(String path) {
        String appName = JNIWrapper.chooseAppForFile(path, Messages2.getString("OpenWith.recommend"), Messages2.getString("OpenWith.choose"));
        // A null name from the native chooser yields null instead of an Opener.
        if(appName == null)
            return null;
        String[] cmd = new String[] {"open", "-a", appName};
        String contentToDisplay = Messages2.getString("FileOpenWithSubmenu.2");
        return new Opener(cmd, contentToDisplay);
    }

    public List searchUsers(String type) {
        ArrayList openers = new ArrayList();
        try {
            String dummyName = "/tmp/dummy";
            // The probe file drops the type's first character: ".pdf" gives "/tmp/dummy.pdf", and
            // an empty type gives plain "/tmp/dummy".
            if (type.length() > 0)
                dummyName += ('.' + type.substring(1));
            new File(dummyName).createNewFile();
            String[] appIds = JNIWrapper.getAppsForFile(dummyName);
            // Removed only when empty, so an existing file with content at that path is left in
            // place.
            if (new File(dummyName).length() == 0)
                new File(dummyName).delete();
            for(String appId : appIds) {
                String appPath = JNIWrapper.getPathForApplication(appId);
                String[] cmds = new String[] {"open", "-a", appPath};
                String contentToDisplay = JNIWrapper.getLocalizedAppName(appPath);
                openers.add(new Opener(cmds, contentToDisplay));
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return openers;
    }

}
