/*
 * Dispatcher listener for UploadWindowFacade: each changed fragment task adds an UploadItemFacade
 * for every handle not already in the owner's itemsByKey, leaving existing entries and their
 * facades untouched; accept casts its source and does the same.
 */
package app.ui;

class UploadWindowListener implements BackupListener2 {
    final UploadWindowFacade owner;

    UploadWindowListener(UploadWindowFacade owner) {
        this.owner = owner;
    }

    public void onItemsChanged(FragmentTask v) {
        KeyPair[] handles = v.getHandles();
        for (int i = 0; i < handles.length; i++) {
            KeyPair entry = handles[i]; 
            if (!owner.itemsByKey.containsKey(entry)) {
                UploadItemFacade item = new UploadItemFacade(entry, this.owner, v);
                owner.itemsByKey.put(entry, item);
            }
        }
    }

    /**
     * The source must be a FragmentTask.
     */
    public void accept(Object source) {
        onItemsChanged((FragmentTask)source);
    }

}
