/*
 * Runs one visitor export of the item with the given key into a fixed target directory on a pool
 * thread. The VisitResult that comes back is dropped.
 */
package app.ui;

import java.io.File;

class ExportItemTask implements Runnable {
    final ExportVisitor visitor;
    private final KeyPair itemId;
    private final File target;

    ExportItemTask(ExportVisitor visitor, KeyPair itemId, File target) {
        this.visitor = visitor;
        this.itemId = itemId;
        this.target = target;
    }

    @Override
    public void run() {
        visitor.exportItem(itemId, target);
    }
}
