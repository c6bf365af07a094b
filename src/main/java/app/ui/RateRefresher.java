/*
 * Timer task that shows the current incoming rate while a progress task is set and re-arms itself
 * every 1000 ms until the rate label is disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class RateRefresher implements Runnable {

  final ExportPanel panel;

  RateRefresher(ExportPanel panel) {
    this.panel = panel;
  }

  public void run() {
    if (panel.rateLabel.isDisposed()) {
      return;
    }
    if (panel.progressTask != null) {
      panel.rateLabel.setText(Messages2.getString(
        "CloudBox.Export.Progress.Rate",
        Formatter.formatSize(panel.stats.getCurIn())));
    }
    Display display = panel.rateLabel.getDisplay();
    display.timerExec(1000, this);
  }
}
