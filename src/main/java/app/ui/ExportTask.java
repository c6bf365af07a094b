/*
 * Exports one file queued by FriendExporter.scheduleExport through the exporter's visitor.
 * scheduleExport only queues tasks once exportVisitor has been set.
 */
package app.ui;

import java.io.File;

class ExportTask implements Runnable {
    final FriendExporter exporter;
    private final ManagedFile item;
    private final File target;

    ExportTask(FriendExporter exporter, ManagedFile job, File target) {
        this.exporter = exporter;
        this.item = job;
        this.target = target;
    }

    @Override
    public void run() {
        exporter.exportVisitor.exportItem(item.getRef(), target);
    }
}
