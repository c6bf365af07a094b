/*
 * Reads one content item for a single handle. Transfer failures and missing files are dropped
 * silently, other I/O errors are logged, and an interruption restores the thread's flag.
 */
package app.ui;

import java.io.IOException;

class UploadTrigger implements Runnable {
  final UploadManager2 manager;
  private final Content content;
  private final KeyPair handle;

  UploadTrigger(UploadManager2 manager, Content content, KeyPair handle) {
    this.manager = manager;
    this.content = content;
    this.handle = handle;
  }

  @Override
  public void run() {
    try {
      content.read(new KeyPair[] { handle });
    }
    catch (TransferFailedException | FileNotHereException te) {
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (IOException e) {
      UploadManager2.log.warn("could not trigger upload of " + content.getSource(), e);
    }
  }
}
