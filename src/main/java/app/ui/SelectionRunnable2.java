package app.ui;

import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes the text of an activated link to the notice, unless the bar has
 * been disposed in the meantime.
 */
class SelectionRunnable2 implements Runnable {
  private final SelectionEvent event;

  SelectionRunnable2(ThumbnailCell bar, SelectionEvent event) {
    this.bar = bar;
    this.event = event;
  }

  public void run() {
    // The bar may be disposed before this queued run executes; the text is then dropped.
    if (!bar.isDisposed()) {
      bar.notice.setMessage(event.text);
    }
  }

  final ThumbnailCell bar;
}
