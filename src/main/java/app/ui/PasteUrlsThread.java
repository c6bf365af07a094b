/*
 * Worker thread that turns each pasted URL into a link item in the target folder and reports to a
 * progress callback. URLs are handled in order. The first failure stops the loop, becomes an
 * ErrorEvent and goes to callback.exception. The finally block calls callback.done in every case.
 * A quota failure on a group-managed system item starts a group join instead of reporting an
 * error.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Paste urls in a separate Thread.
 * In order to allow the GUI thread working, this procedure is 
 * run in a separate Thread.
 *
 */
class PasteUrlsThread extends Thread {

  final ViewItem2 owner;
  
  private final ProgressTask callback;
  private final URL[] urls;
  private final Folder2 listener;

  PasteUrlsThread(ViewItem2 owner, ProgressTask callback, URL[] urls, Folder2 listener) {
    this.owner = owner;
    this.callback = callback;
    this.urls = urls;
    this.listener = listener;
  }
  
  public void run() {
    try {
      try {
        for (int i = 0; i < urls.length; i++) {
          URL url = urls[i];
          try {
            // The conversion only checks syntax. A URL that fails it aborts the whole paste with a
            // localized message naming that URL.
            url.toURI();
          }
          catch (URISyntaxException e) {
            throw new ErrorEvent
              (Messages2.getString("EditPasteAction.10", url), false);
          }
          
          // The second argument is true only when more than one URL is pasted.
          DefaultConflictHandler name = new FileInsertTask(callback, urls.length > 1);
          String linkName;
          // Example: an HTML URL with host h gives the name h.url, while a URL with path
          // /docs/a.pdf gives a.pdf.
          if (ViewItem2.isHtmlUrl(url)) {
            linkName = url.getHost() + ".url";
          }
          else {
            linkName = new File(url.getPath()).getName();
          }
          Name n = name.parseName(linkName);
          DownloadLinkFactory task = new DownloadLinkFactory(this, callback, name, url);
          task.insert(listener, n);
        }
        return;
      }
      catch (CacheFullException2 exception) {
        throw new ErrorEvent(exception);
      }
      catch (ItemException exception) {
        throw new ErrorEvent(exception);
      }
      catch (QuotaExceededException exception) {
        // When the owner's entity is a system item whose access info is a managed group, a join
        // starts asynchronously and the thread returns without an error. A failed lookup falls
        // through to the quota error.
        try {
          AbstractItemNode node = owner.getEntity();
          if (node.isSystemItem()) {
            GroupFolder group = (GroupFolder) node.getAccessInfo();
            if (group.isGroupManaged()) {
              owner.joinGroupAsync(owner.getWindowControl(), group);
              return;
            }
          }
        }
        catch (ItemException e) {
          // ignore
        }
        throw new ErrorEvent(exception);
      }
      catch (InterruptedException exception) {
        // ignore
      }
      catch (CacheException exception) {
        throw new ErrorEvent(exception);
      }
      catch (ExceededMaxFileSizeException exception) {
        // Unlike the other wrapped failures, this one is built with a false flag.
        throw new ErrorEvent(exception, false);
      }
      catch (IOException exception) {
        throw new ErrorEvent(exception);
      }
    }
    catch (TaskAbortException e) {
      // ignore
    }
    catch (ErrorEvent e) {
      callback.exception(e);
    }
    finally {
      // Runs after success, a reported error, an ignored abort or a group join alike.
      callback.done();
    }
  }

}
