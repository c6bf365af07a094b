/*
 * An IOException meaning that a piece download can no longer be completed, with an optional cause.
 */
package app.ui;

import java.io.IOException;

public class DownloadFailedException extends IOException {

  public DownloadFailedException() {
  }

  public DownloadFailedException(Exception cause) {
    initCause(cause);
  }
}
