/*
 * Represents one remote folder offered for synchronization, with a chosen local path and selected
 * and pending flags. It registers as a listener on its source and asks the owning facade for a
 * refresh on general events. Changing the path or the pending flag refreshes the owner at once.
 * The default local path lies under the roaming folder and steps past names taken by plain files.
 */
package app.ui;

import java.io.File;

public class SyncEntry implements ResultCallback3 {

    private final RemoteFolder source;
    private String localPath;
    private boolean selected;
    private boolean pending;
    final NewSynchronizationsFacade owner;

    SyncEntry(NewSynchronizationsFacade owner, RemoteFolder source) {
        this.owner = owner;
        this.source = source;
        selected = false;
        pending = false;
        localPath = computeDefaultPath();
        // Registers this entry so that onResult receives the source folder's events.
        source.getListeners().addListener(this);
    }

    /**
     * Example: if "Photos" exists as a plain file, tries "Photos(1)", then "Photos(2)", and so on.
     * An existing directory with the name is reused as it is.
     */
    private String computeDefaultPath() {
        String path = Settings2.get().getIndex().getRoamingPath().getAbsolutePath();

        final FileSystemAccess fsa = ServiceLocator.getService(FileSystemAccess.class);
        String name = fsa.resolveId(getDisplayName());
        File file = new File(path, name);
        int counter = 0;
        while (file.exists() && !file.isDirectory()) {
            file = new File(path, name + "(" + (++counter) + ")");
        }
        return file.getAbsolutePath();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Changing pending or the local path always triggers owner.refreshNow().
     */
    public void setPending(boolean pending) {
        this.pending = pending;
        owner.refreshNow();
    }

    public String getDisplayName() {
        try {
            return source.getNameString();
        } catch (ItemException exc) {
            // Falls back to "..." when the name cannot be read.
            return "...";
        }
    }

    public RemoteFolder getSource() throws ItemException {
        return source;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        // A null path is ignored and triggers no refresh.
        if (localPath != null) {
            this.localPath = localPath;
            owner.refreshNow();
        }
    }

    public void onResult(SyncElement event, EventType paramEventType, Object result) {
        // Only GENERAL events are acted on, and they use requestRefresh rather than refreshNow.
        if (paramEventType == EventType.GENERAL) {
            owner.requestRefresh();
        }
    }

    public String getShortDescription() {
        try {
            // Shortens the source's default path to at most 70 characters; any of the caught
            // failures falls back to the display name.
            return Formatter.shortenPath(getSource().getDefaultPath().toString(), 70);
        } catch (ItemException | InterruptedException exc) {
            return getDisplayName();
        } catch (ElementException exc) {
            return getDisplayName();
        }
    }

}
