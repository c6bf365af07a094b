/*
 * Runs on the UI thread to hand the list built by CommentLoader to the owner's loadBackupPoints.
 */
package app.ui;

import java.util.List;

class LoadResultCallback implements Runnable {
    final CommentLoader loader;
    private final List items;

    LoadResultCallback( CommentLoader loader, List items ) {
        this.loader = loader;
        this.items = items;
    }

    public void run() {
        loader.owner.loadBackupPoints( items );
    }
}
