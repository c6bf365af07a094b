/*
 * Backs the dialog that offers new remote folders for synchronization, wrapping each one in a
 * SyncEntry with a default local path. checkFolder validates one entry's local path. A missing or
 * empty folder passes, a plain file is an error, and a folder whose remote source and local
 * contents are both non-empty gets a warning.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewSynchronizationsFacade extends DialogFacade {

    /**
     * Raw list of SyncEntry objects; getEntries returns this list itself rather than a copy.
     */
    final ArrayList entries = new ArrayList();

    public NewSynchronizationsFacade(List list) {
        for (Iterator it = list.iterator(); it.hasNext();) {
            // Every list element must be a RemoteFolder, or the cast throws.
            RemoteFolder entry = (RemoteFolder) it.next();
            SyncEntry syncEntry = new SyncEntry(this, entry);
            entries.add(syncEntry);
        }
    }

    @Override
    public FooterPane createFooter() {
        return new ValidityChecker(this);
    }

    @Override
    public FacadeHeader createHeader() {
        return new FacadeHeader(Messages2.getString("NewSynchronizationsFacade.HeaderTitle"));
    }

    @Override
    public String getTitle() {
        return Messages2.getString("NewSynchronizationsFacade.Title");
    }

    public List getEntries() {
        return entries;
    }

    public FailureInfo checkFolder(SyncEntry entry) {
        File file = new File(entry.getLocalPath());
        if (!file.exists()) {
            return null;
        }
        if (!file.isDirectory()) {
            return new FailureInfo(MessageType.ERROR, Messages2.getString("NewSynchronizationsFacade.error.notafolder", file.getAbsolutePath()));
        }
        String[] childList = file.list();
        // An empty local folder can be used without a warning.
        if (childList.length == 0) {
            return null;
        }
        try {
            int itemCount = entry.getSource().getChildren(false).size();
            childList = new File(entry.getLocalPath()).list();
            int fileCount = childList == null ? 0 : childList.length;
            // Example: 3 remote children and 2 local files give a warning; a count of 0 on either
            // side gives null.
            if (itemCount > 0 && fileCount > 0) {
                return new FailureInfo(MessageType.WARNING, Messages2.getString("NewSynchronizationsFacade.warning.notempty"));
            }
        } catch (ItemException e) {
            // ignore
        }
        return null;
    }
}
