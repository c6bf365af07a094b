/*
 * Status entry for one remote transfer, identified by its fragment's effective storage node and
 * reporting the transfer's state index.
 */
package app.ui;

public class DownloadStatusItem implements StatusItem {

    private BaseTransfer download;

    public DownloadStatusItem(BaseTransfer download) {
        this.download = download;
    }

    public NodeId getId() {
        return download.getFragment().getEffectiveStorageNodeId();
    }

    public int getStatus() {
        return download.getStateIndex();
    }

}
