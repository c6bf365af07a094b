/*
 * Starts an export run: passes the panel's progress text to the task's debug output, shuts down
 * any previous exporter, builds a new ExportRetryTask over the panel's items, target and revision,
 * restricts it to the allowed ids when a set is given, and starts it.
 */
package app.ui;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

class ExportStarter implements Runnable {

  final ExportPanel panel;

  private final File target;

  private final long exportRevision;

  private final Set allowed;

  ExportStarter(ExportPanel panel, File target, long exportRevision,
    Set allowed)
  {
    this.panel = panel;
    this.target = target;
    this.exportRevision = exportRevision;
    this.allowed = allowed;
  }

  public void run() {
    try {
      panel.progressTask.debug(panel.progressText());
      if (panel.exporter != null) {
        panel.exporter.shutDown();
      }

      panel.exporter = new ExportRetryTask(this, panel.progressTask, Arrays
        .asList(panel.items), target, exportRevision, true, true,
        panel.includeUnavailable);
      // The null set passed by start() skips the restriction; a retry passes the failed files.
      if (allowed != null) {
        panel.exporter.setAllowedIds(allowed);
      }
      panel.exporter.start();

    } catch (TaskAbortException ex) {
    }
  }

}
